/*
 * Logs the user in either with an email and password or through QQ or Sina Weibo via ShareSDK, and
 * hands the credentials or social user id to LoginService. The email button validates its input,
 * shows a spinning icon font glyph, and blocks repeat taps with the clicked flag until enableClick
 * clears it. For social login, authorize reuses a stored platform user id when one exists, or asks
 * ShareSDK for the user's info. The ShareSDK callbacks store their results in fields and post
 * message codes through UIHandler, and handleMessage then shows toasts and, on completion, calls
 * login. ShareSDK is started in onCreate and stopped in onDestroy.
 */
package com.calriria.calriria.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.smssdk.framework.utils.UIHandler;

import com.calriria.calriria.R;
import com.calriria.calriria.service.LoginService;
import com.calriria.calriria.util.AndroidUtil;
import com.calriria.calriria.util.StringUtil;
import com.calriria.calriria.util.ToastUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

public class LoginActivity extends FragmentActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {
	/**
	 * These message codes are posted through UIHandler and handled by handleMessage.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	
	private EditText emailText;
	private EditText passwordText;
	private RelativeLayout rotatingWrapper;
	private TextView rotating;
	
	/**
	 * Guards the email login button against repeat taps. It is set on the first tap and cleared
	 * only through enableClick.
	 */
	private boolean clicked;

	/**
	 * These are set by onComplete and read by handleMessage for MSG_AUTH_COMPLETE, so they carry
	 * the user-info result across the posted message.
	 */
	private Platform platform;
	private HashMap<String, Object> res;
	
	public void hideRotate() {
		rotatingWrapper.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		ShareSDK.initSDK(this);
		emailText = (EditText) findViewById(R.id.email);
		passwordText = (EditText) findViewById(R.id.password);
		rotatingWrapper = (RelativeLayout) findViewById(R.id.rotating_wrapper);
		rotating = (TextView) findViewById(R.id.rotating);
		Typeface font = Typeface.createFromAsset(getAssets(), "fontelico.ttf");
		rotating.setTypeface(font);
		// The glyph is drawn with the fontelico asset font and serves as the spinner; it stays
		// hidden until a login starts.
		rotating.setText("\ue838");
		hideRotate();
		
		RelativeLayout login = (RelativeLayout) findViewById(R.id.login_button);
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!clicked) {
					clicked = true;
					String account = emailText.getText().toString();
					String password = passwordText.getText().toString();
					// Each failed check shows a toast and clears the guard so the user can fix the
					// input and tap again. Only a valid email with a non-empty password reaches
					// LoginService.
					if (StringUtil.isNullOrEmpty(account)) {
						ToastUtil.toast(AndroidUtil.getString(LoginActivity.this, R.string.email_not_inputted));
						enableClick(true);
					} else if (!StringUtil.isEmail(account)) {
						ToastUtil.toast(AndroidUtil.getString(LoginActivity.this, R.string.email_incorrect));
						enableClick(true);
					} else if (StringUtil.isNullOrEmpty(password)) {
						ToastUtil.toast(AndroidUtil.getString(LoginActivity.this, R.string.password_not_inputted));
						enableClick(true);
					} else {
						rotatingWrapper.setVisibility(View.VISIBLE);
						animate();
						LoginService service = LoginService.getInstance(LoginActivity.this);
						service.login(LoginActivity.this, account, password);
					}
				}
			}
		});

		findViewById(R.id.tvQq).setOnClickListener(this);
		findViewById(R.id.weibo).setOnClickListener(this);

	}

	/**
	 * The spinner rotates 3600 degrees every 3000 ms about a point 12 dp from its top-left corner,
	 * so ten turns run every three seconds and repeat without end. The pivot is converted with
	 * dpToPixel so it scales with screen density.
	 */
	public void animate() {
		int pivotX = AndroidUtil.dpToPixel(this, 12f);
		int pivotY = AndroidUtil.dpToPixel(this, 12f);
		RotateAnimation animation = new RotateAnimation(0, 3600, pivotX, pivotY);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(3000);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
			}
		});
		rotating.startAnimation(animation);
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Lifting a finger on an area that no child view handles hides the soft keyboard.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			hideKeyboard();
		}
		return false;
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// No hide is attempted when nothing has focus, since there is then no window token to
		// pass.
		if(imm.isActive() && focus != null){       
			imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(),0);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvQq: {
				authorize(new QQ(this));
				break;
			}
			// The Weibo case has no break, so it falls into the default case, which only breaks.
			case R.id.weibo: {
				authorize(new SinaWeibo(this));
			}
			default: {
				break;
			}
		}
	}

	/** 授权 */
	private void authorize(Platform plat) {
		// If the platform already holds a valid session with a stored user id, the social login
		// goes ahead at once without a new authorization.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		// Otherwise this activity becomes the listener, single sign-on is enabled, and the current
		// user's info is requested; the result arrives in onComplete, onError or onCancel.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	/* 获取用户信息成功后发送授权完成消息 */
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only the user-info action counts as success. Any other action logs the stored user id
		// and asks the user to log in again.
		if (action == Platform.ACTION_USER_INFOR) {
			this.platform = platform;
			this.res = res;
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
		} else {
			Logger.e(platform.getDb().getUserId());
			ToastUtil.toast("请重新登录...");
		}
	}

	/**
	 * The error is always logged, but a toast is queued only for the user-info action.
	 */
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		Logger.e(t.getMessage());
	}

	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	/**
	 * Only the user id is passed to LoginService.social_login; the platform name and user info are
	 * not used.
	 */
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		LoginService service = LoginService.getInstance(this);
		service.social_login(userId);
	}

	/**
	 * This runs for the codes posted through UIHandler. Returning false reports that the message
	 * was not consumed.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_USERID_FOUND: {
				Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_LOGIN: {
				Logger.e("MSG_LOGIN");
				String text = getString(R.string.logining, msg.obj);
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_AUTH_CANCEL: {
				Logger.e("MSG_AUTH_CANCEL");
				Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
				System.out.println("-------MSG_AUTH_CANCEL--------");
			}
			break;
			case MSG_AUTH_ERROR: {
				Logger.e("MSG_AUTH_ERROR");
				Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_AUTH_COMPLETE: {
				Logger.e("MSG_AUTH_COMPLETE");
				Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
				// The guard skips the login when the user-info callback has not stored both a
				// platform and a result.
				if (platform != null && res != null) {
					login(platform.getName(), platform.getDb().getUserId(), res);
				}
			}
			break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Clears the clicked guard so the login button accepts the next tap.
	 */
	public void enableClick(boolean flag) {
		clicked = false;
	}

}
