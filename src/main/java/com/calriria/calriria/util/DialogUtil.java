package com.calriria.calriria.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the user to confirm, then hands on to the mail app or the dialer.
 */
public class DialogUtil {

    public static void sendEmail(String title, String address, Context context) {
        confirm(title, "发送邮件给 " + address + "？", new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)), context);
    }

    public static void dial(String title, String number, Context context) {
        confirm(title, "拨打 " + number + "？", new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)), context);
    }

    private static void confirm(String title, String message, final Intent intent, final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title == null ? "提示" : title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
