/*
 * Loads a form's title and its entries, page by page, for SheetDetailActivity and passes each
 * result to a Handler. fetchTitle stores the Handler and requests the form by token from the v2
 * path; fetchSheets requests entries from the v1 path, with an optional cursor. Both replies go to
 * the Handler saved by the last fetchTitle, tagged HANDLE_TITLE or HANDLE_LISTVIEW, and errors
 * only show a toast. fetchSheets sets no Handler, so fetchTitle must run first.
 */
package com.calriria.calriria.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calriria.calriria.activity.SheetDetailActivity;
import com.calriria.calriria.util.ToastUtil;
import com.calriria.calriria.web.Http;
import com.calriria.calriria.web.WebException;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton used by SheetDetailActivity. It keeps only the activity's application context, which
 * every getInstance call sets again.
 */
public class SheetService {
	
    private static SheetService instance = null;
    private static Context mContext = null;
    
    private Handler mHandle;
    
	public static SheetService getInstance( SheetDetailActivity activity ) {
		if ( instance == null ) {
			instance = new SheetService();
		}
		
		mContext = activity.getApplicationContext();
		
		return instance;
	}
	
	public void fetchTitle(Handler handle, String token) {
		mHandle = handle;
        Http http = Http.getInstance(mContext);
        String url = "/v2/forms/"+ token;
        Map<String,String> params = new HashMap<String,String>();
        Http.Callback callback = new TitleCallback();
        http.setCallback(callback);
        http.get(Http.SERVER()+url, params);
    }


    public void fetchSheets (String token, @Nullable String cursor) {
        Http http = Http.getInstance(mContext);
        String url;


        // A null or empty cursor requests the first page. Otherwise the cursor is added to the URL
        // itself while params stays empty; for example, cursor c2 gives
        // /v1/forms/<token>/entries/?cursor=c2.
        if(TextUtils.isEmpty(cursor)) {
            url = "/v1/forms/"+token+"/entries/";
        } else {
            url = "/v1/forms/"+token+"/entries/?cursor="+cursor;
        }

        Map<String,String> params = new HashMap<String,String>();
        Http.Callback callback = new SheetsCallback();
        http.setCallback(callback);
        http.get(Http.SERVER()+url, params);
    }
	
	private class TitleCallback implements Http.Callback{

		@Override
		public void onResponse(JSONObject response) {
			Message msg = mHandle.obtainMessage();
			// what = HANDLE_TITLE carries the title response JSONObject.
			msg.what = SheetDetailActivity.HANDLE_TITLE;
			msg.obj = response;
			mHandle.sendMessage(msg);
		}

		@Override
		public void setWebException(WebException e) {
			ToastUtil.toast(e.message);
		}

	}
	
	private class SheetsCallback implements Http.Callback{

		@Override
		public void onResponse(JSONObject response) {

			Logger.e(response.toString());

			try {
				// If entries is missing or is not an array, this throws and the catch only prints
				// the stack trace, so the Handler gets no message for that page.
				JSONArray dataJson = response.getJSONArray("entries");
				Message msg = mHandle.obtainMessage();
				// what = HANDLE_LISTVIEW carries the entries JSONArray.
				msg.what = SheetDetailActivity.HANDLE_LISTVIEW;
				msg.obj = dataJson;
				mHandle.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void setWebException(WebException e) {
			ToastUtil.toast(e.message);
		}
	}

}
