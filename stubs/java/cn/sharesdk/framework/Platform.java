// Stands in for ShareSDK's Platform: a sign-in account whose id comes from a system property.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * showUser answers the listener on the main thread with ACTION_USER_INFOR: onComplete with the account id
 * that the system property sharesdk.&lt;name&gt;.uid names, or onCancel when it names none. The id
 * is kept in the "sharesdk" preferences file until removeAccount.
 */
public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	private static final String PREFERENCES = "sharesdk";

	private final Context context;
	private final String name;
	private PlatformActionListener listener;

	public Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(getDb().getUserId());
	}

	public Db getDb() {
		return new Db();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		final String uid = System.getProperty("sharesdk." + name + ".uid");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (TextUtils.isEmpty(uid)) {
					if (listener != null) {
						listener.onCancel(Platform.this, ACTION_USER_INFOR);
					}
					return;
				}
				preferences().edit().putString(name, uid).apply();
				if (listener != null) {
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("id", uid);
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}

	public void removeAccount() {
		preferences().edit().remove(name).apply();
	}

	private SharedPreferences preferences() {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * The account kept for this platform.
	 */
	public class Db {

		public String getUserId() {
			return preferences().getString(name, null);
		}
	}

	/**
	 * What is shared to one platform.
	 */
	public static class ShareParams {
		private String title;
		private String titleUrl;
		private String text;
		private String imageUrl;
		private String url;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
