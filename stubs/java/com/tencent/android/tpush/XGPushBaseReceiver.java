// Stands in for XG push's base receiver: hands push broadcasts to onTextMessage.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the push broadcast (action com.tencent.android.tpush.action.PUSH_MESSAGE, extras "title"
 * and "content") and, while push is registered, hands it to onTextMessage.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	private static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			return;
		}
		if (!XGPushManager.isRegistered(context)) {
			return;
		}
		XGPushTextMessage message = new XGPushTextMessage(intent.getStringExtra("title"),
				intent.getStringExtra("content"));
		onTextMessage(context, message);
	}

	public abstract void onTextMessage(Context context, XGPushTextMessage message);
}
