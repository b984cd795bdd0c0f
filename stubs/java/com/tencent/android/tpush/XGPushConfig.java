// Stands in for XG push's settings: the debug switch and this install's device token.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The token is made once, at random, and kept in the "xgpush" preferences file, which also holds
 * whether delivery is on (see XGPushManager).
 */
public class XGPushConfig {
	private static final String PREFERENCES = "xgpush";
	private static final String TOKEN = "token";

	public static void enableDebug(Context context, boolean debug) {
	}

	public static String getToken(Context context) {
		SharedPreferences preferences = preferences(context);
		String token = preferences.getString(TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString(TOKEN, token).commit();
		}
		return token;
	}

	static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
