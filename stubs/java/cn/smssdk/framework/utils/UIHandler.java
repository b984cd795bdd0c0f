// Stands in for the SMS SDK's UIHandler: hands a message to a callback on the main thread.
package cn.smssdk.framework.utils;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {

	/**
	 * Posts the message through the main Looper; the callback handles it there.
	 */
	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
	}
}
