package com.calriria.calriria.receiver;

import android.content.Context;

import com.calriria.calriria.activity.MainFormListActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * Receives push messages and shows the new-notification badge on the bell of the form list, when
 * one has been created.
 */
public class MessageReceiver extends XGPushBaseReceiver {

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		MainFormListActivity activity = MainFormListActivity.instance;
		if (activity != null) {
			activity.mHandler.sendEmptyMessage(MainFormListActivity.SHOW_BADGE);
		}
	}
}
