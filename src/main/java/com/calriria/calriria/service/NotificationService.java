/*
 * Fetches notifications page by page and turns form notifications on or off, either for one form
 * or for all forms, through requests on the shared Http instance. retrieve stores the caller's
 * Handler, and its callback posts both outcomes to it as REFRESH_LIST; on error it sends an empty
 * JSONObject so the list still gets a message. The all-forms toggle changes UserManager's user
 * flag at once, and its callback writes the opposite value back when the reply lacks status 200 or
 * the request fails. The single-form toggle ignores its reply.
 */
package com.calriria.calriria.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calriria.calriria.activity.NotificationActivity;
import com.calriria.calriria.manager.UserManager;
import com.calriria.calriria.model.User;
import com.calriria.calriria.util.ToastUtil;
import com.calriria.calriria.web.Http;
import com.calriria.calriria.web.WebException;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton. Each getInstance call replaces the stored context with its application context.
 */
public class NotificationService {
	
	private static NotificationService instance = null;
	private static Context mContext;
	
	/**
	 * retrieve sets this field and the callback reads it when the reply arrives, so a newer
	 * retrieve sends an older pending reply to the newer Handler.
	 */
	private Handler mHandler;
	
	public static NotificationService getInstance( Context context ) {
		if ( instance == null ) {
			instance = new NotificationService();
		}
		
		mContext = context.getApplicationContext();
		
		return instance;
	}
	
	public void retrieve( Handler handler, int page ) {
		mHandler = handler;
		Http http = Http.getInstance( mContext );
		
		String url = "/v1/notifications";

		Map<String,String> params = new HashMap<String,String>();
		// The page number is sent as a string parameter; for example, page 2 becomes page=2.
		params.put("page", ""+page);
		Http.Callback callback = new NotificationCallback();
		http.setCallback(callback);
		http.get(Http.SERVER()+url, params);
	}
	
	
	/**
	 * 	设置一个表单通知的打开与关闭
	 */
	public void toggleOneFormNotification( String token, boolean enable ) {
		// The form token goes into the path, and enable picks the endpoint; for example, token abc
		// with false gives /v1/forms/abc/disable_notification.
		String url = "/v1/forms/"+token+"/enable_notification";
		if ( enable == false ) {
			url = "/v1/forms/"+token+"/disable_notification";
		}
		Http http = Http.getInstance( mContext );
		// Both toggles send an empty parameter map, because the URL alone says what to do.
		Map<String,String> params = new HashMap<String,String>();
		Http.Callback callback = new NotificationFormToggleCallback();
		http.setCallback(callback);
		http.patch( Http.SERVER()+url, params );
	}
	
	/**
	 * 	设置所有的表单通知的打开与关闭
	 */
	public void toggleAllFormsNotification( boolean enable ) {
		String url = "/v1/enable_form_notification";

		if ( enable == false ) {
			url = "/v1/disable_form_notification";
		}
		Http http = Http.getInstance( mContext );
		Map<String,String> params = new HashMap<String,String>();
		// The callback keeps the requested value so it can write back the opposite if the change
		// does not go through.
		Http.Callback callback = new NotificationAllFormToggleCallback(enable);
		http.setCallback(callback);
		http.patch( Http.SERVER()+url, params );

		// The local flag changes as soon as the request is issued, without waiting for the
		// response. A rejected or failed change shows a toast and sets the flag back.
		// UserManager.user must be non-null.
		User user = UserManager.getInstance().user;
		user.formNotificationEnabled = enable;
	}
	
	
	private class NotificationCallback implements Http.Callback{

		@Override
		public void onResponse(JSONObject response) {
			Logger.e(response.toString());
			//POINT:  切换到主线程进行处理
			Message msg = new Message();
			// The handler receives what = REFRESH_LIST with the raw response JSONObject in obj.
			msg.what = NotificationActivity.REFRESH_LIST;
			msg.obj = response;
			mHandler.sendMessage(msg);
		}

		@Override
		public void setWebException(WebException e) {
			Logger.e(e.toString());
			ToastUtil.toast(e.message);
			// An answer without notifications lets the list stop refreshing and keep its rows.
			Message msg = new Message();
			msg.what = NotificationActivity.REFRESH_LIST;
			msg.obj = new JSONObject();
			mHandler.sendMessage(msg);
		}
		
	}
	
	private class NotificationToggleCallback implements Http.Callback{
		@Override
		public void onResponse(JSONObject response) {
			
		}
		@Override
		public void setWebException(WebException e) {
			
		}
	}
	
	private class NotificationFormToggleCallback implements Http.Callback {

		@Override
		public void onResponse(JSONObject response) {
		}

		@Override
		public void setWebException(WebException e) {
		}
		
	}
	
	private class NotificationAllFormToggleCallback implements Http.Callback {

		private boolean enable;

		NotificationAllFormToggleCallback(boolean enable) {
			this.enable = enable;
		}

		@Override
		public void onResponse(JSONObject response) {
			// Starting at -1 makes a reply without a status count as a failure; for example, {}
			// leads to the toast and the revert.
			int status = -1;
			try {
				status = (Integer) response.get("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if ( status != 200 ) {
				ToastUtil.toast("未修改成功,请稍后重试");
				// This writes back !enable, so UserManager's user must still be non-null when the
				// reply arrives.
				UserManager.getInstance().user.formNotificationEnabled = !enable;
			}
		}

		@Override
		public void setWebException(WebException e) {
			Logger.e(e.toString());
			ToastUtil.toast("未修改成功,请稍后重试");
			UserManager.getInstance().user.formNotificationEnabled = !enable;
		}
		
	}

}
