package com.calriria.calriria.util;

import android.content.Context;

public class AndroidUtil {

    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static int dpToPixel(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
