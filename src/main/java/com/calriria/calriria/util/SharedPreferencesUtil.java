package com.calriria.calriria.util;

import android.content.Context;

/**
 * Reads and writes the "calriria" preferences file, the one that logout clears.
 */
public class SharedPreferencesUtil {

    private static final String NAME = "calriria";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String fetchString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
