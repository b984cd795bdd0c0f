/*
 * Stores one refresh-time string in the "refresh_time" preferences file and reads it back,
 * returning an empty string if it was never set.
 */
package com.lanlenex.pulltorefresh;

import android.content.Context;
import android.content.SharedPreferences;

public class RefreshTime {
	
	static final String PRE_NAME="refresh_time";
	static final String SET_FRESHTIME="set_refresh_time";
	
	public static String getRefreshTime(Context context){
		SharedPreferences sharedPreferences=context.getSharedPreferences(PRE_NAME, Context.MODE_APPEND);
		return sharedPreferences.getString(SET_FRESHTIME, "");
	}
	
	public static void setRefreshTime(Context context,String refreshTime){
		SharedPreferences preferences=context.getSharedPreferences(PRE_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString(SET_FRESHTIME, refreshTime);
		// commit writes synchronously, so a getRefreshTime call made right after this sees the new
		// value.
		editor.commit();
	}

}
