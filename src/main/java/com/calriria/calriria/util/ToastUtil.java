package com.calriria.calriria.util;

import android.content.Context;
import android.widget.Toast;

import com.calriria.calriria.App;

public class ToastUtil {

    public static void toast(String text) {
        toast(App.getContext(), text);
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
