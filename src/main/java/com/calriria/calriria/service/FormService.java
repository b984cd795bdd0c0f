/*
 * Requests the form list from the server and passes the parsed result to a caller's Handler. fetch
 * stores the Handler, installs a callback on the shared Http instance, sets the Authorization
 * header from the saved "token" preference and issues a GET. The callback turns the JSON into a
 * Form with Gson and posts it as a HANDLE_DATA message, and both outcomes set canLoad to true. The
 * Handler sits in one field, so a second fetch made before the first reply arrives sends that
 * earlier reply to the newer Handler.
 */
package com.calriria.calriria.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.calriria.calriria.model.Form;
import com.calriria.calriria.util.SharedPreferencesUtil;
import com.calriria.calriria.web.Http;
import com.calriria.calriria.web.WebException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton. Every getInstance call replaces the stored context with the application context of
 * the one passed, so no activity is kept.
 */
public class FormService {

	/**
	 * The callback puts this code in Message.what so the receiving Handler can tell form data
	 * apart from its other messages.
	 */
	public static final int HANDLE_DATA = 0xf0f0;
	
    private static FormService instance = null;
    private static Context mContext = null;

    /**
     * Both callback paths set this to true, and nothing in this class sets it to false.
     */
    public boolean canLoad = true;
    private Handler mHandle;

    public static FormService getInstance(Context context) {
        if ( instance == null ) {
            instance = new FormService();
        }

        mContext = context.getApplicationContext();
        return instance;
    }


    public void fetch(Handler handle, String token) {
        mHandle = handle;
        Http http = Http.getInstance( mContext );
        Http.Callback callback = new SheetListCallback();
        http.setCallback( callback );
        String url = "/v1/forms";

        // The stored token is cleared before a new Authorization header is built from the "token"
        // preference, which LoginService writes at sign-in.
        http.clearToken();

        Http.putHeader("Authorization","Bear " + SharedPreferencesUtil.fetchString(mContext, "token"));

        Map<String,String> params = new HashMap<String,String>();

        // A null token requests the first page, and any other value is sent as the cursor query
        // parameter.
        if ( token != null ) {
            params.put("cursor",token);
        }

        http.get( Http.SERVER() + url, params );
    }

    private class SheetListCallback implements Http.Callback {
        @Override
        public void onResponse(JSONObject response) {

            canLoad = true;
            
            Gson gson = new Gson();
            Form form = gson.fromJson(response.toString(), Form.class);

			// The message is obtained from the Handler stored by the latest fetch, so it is
			// delivered on that Handler's thread.
			Message message = mHandle.obtainMessage();
			message.what = HANDLE_DATA;
            message.obj = form;

            mHandle.sendMessage(message);

        }

        @Override
        public void setWebException(WebException e) {
            canLoad = true;
        }
    }
}
