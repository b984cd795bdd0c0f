/*
 * Retrieves the current user's profile and sends it to a Handler as a User. retrieve stores the
 * Handler, installs UserInfoCallback on the shared Http instance and issues a GET. The reply goes
 * to the Handler of the latest retrieve, and an error only shows a toast. Unlike FormService,
 * NotificationService and SheetService, getInstance here stores the context as passed, not its
 * application context.
 */
package com.calriria.calriria.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calriria.calriria.activity.PersonalCenterActivity;
import com.calriria.calriria.model.User;
import com.calriria.calriria.util.ToastUtil;
import com.calriria.calriria.web.Http;
import com.calriria.calriria.web.WebException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserService {
	
	private static UserService instance = null;
	private static Context mContext;
	
	private Handler mHandler;
	
	public static UserService getInstance( Context context ) {
		if ( instance == null ) {
			instance = new UserService();
		}
		
		mContext = context;
		
		return instance;
	}
	

	/**
	 * A later retrieve replaces mHandler, so a reply that is still pending goes to the newer
	 * Handler.
	 */
	public void retrieve( Handler handler ) {
		mHandler = handler;
		Http http = Http.getInstance( mContext );
		Http.Callback callback = new UserInfoCallback();
		http.setCallback(callback);
		String url = "/v1/users/current";
		Map<String,String> params = new HashMap<String,String>();
		
		http.get(Http.SERVER()+url, params);
	}
	
	/**
	 * 获取当前用户信息
	 */
	private class UserInfoCallback implements Http.Callback {

		@Override
		public void onResponse(JSONObject response) {

			// The whole response is passed to User, and the handler receives what = HANDLE_DATA with
			// that User in obj.
			User user = new User(response);
			//POINT:  切换到主线程进行处理
			Message msg = mHandler.obtainMessage();
			msg.what = PersonalCenterActivity.HANDLE_DATA;
			msg.obj = user;
			mHandler.sendMessage(msg);
		}

		@Override
		public void setWebException(WebException e) {
            ToastUtil.toast( e.message );
		}
	}

}
