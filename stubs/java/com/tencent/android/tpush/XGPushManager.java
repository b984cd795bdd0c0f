// Stands in for XG push's manager: turns delivery to the app's receiver on and off.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	private static final String REGISTERED = "registered";

	public static void registerPush(Context context) {
		XGPushConfig.preferences(context).edit().putBoolean(REGISTERED, true).commit();
	}

	public static void unregisterPush(Context context) {
		XGPushConfig.preferences(context).edit().putBoolean(REGISTERED, false).commit();
	}

	static boolean isRegistered(Context context) {
		return XGPushConfig.preferences(context).getBoolean(REGISTERED, false);
	}
}
