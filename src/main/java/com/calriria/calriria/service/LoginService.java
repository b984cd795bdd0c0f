/*
 * Signs users in by email and password or by a social account uid, signs them out, and registers
 * the push device token. Each of these sets a callback on the shared Http instance and posts to
 * the server. A successful sign-in runs uploadUUIDService, which stores the user in UserManager,
 * saves the token and sets the Authorization header, then posts the push token; after that the
 * account details are saved and the form list opens. Sign-out removes the QQ and Sina Weibo
 * authorizations, clears the "calriria" preferences and unregisters push before it posts, and each
 * reply ends the process after opening the login screen. mContext is cast to Activity on success,
 * so the latest getInstance caller must be an Activity.
 */
package com.calriria.calriria.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.calriria.calriria.R;
import com.calriria.calriria.activity.LoginActivity;
import com.calriria.calriria.activity.MainFormListActivity;
import com.calriria.calriria.activity.PersonalCenterActivity;
import com.calriria.calriria.manager.UserManager;
import com.calriria.calriria.model.User;
import com.calriria.calriria.util.AndroidUtil;
import com.calriria.calriria.util.SharedPreferencesUtil;
import com.calriria.calriria.util.ToastUtil;
import com.calriria.calriria.web.Http;
import com.calriria.calriria.web.WebException;
import com.orhanobut.logger.Logger;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginService {
    private static LoginService instance = null;
    /**
     * This field is public and static and holds the context exactly as passed, not its application
     * context, because the login callbacks start activities from it and finish it.
     */
    public static Context mContext = null;

    /**
     * social_login does not set this field, so it keeps any responder left by an earlier login
     * call.
     */
    private LoginActivity responder;
    private String email;
    private String password;

    private LoginService() {
    }

    public static LoginService getInstance(Context context) {
        if (instance == null) {
            instance = new LoginService();
        }

        mContext = context;
        return instance;
    }

    /**
     * 使用用户的名字和密码来登陆
     * @param email
     * @param password
     */
    public void login(LoginActivity responder, String email, String password) {
        this.responder = responder;
        this.email = email;
        this.password = password;

        Http http = Http.getInstance(mContext);
        Http.Callback callback = new LoginCallback();
        http.setCallback(callback);
        String url = "/v1/signin";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        params.put("password", password);

        http.post(Http.SERVER() + url, params);
    }


    /**
     * 使用用户的SNS账号登陆
     */
    public void social_login(String uid) {

        Http http = Http.getInstance(mContext);
        Http.Callback callback = new LoginCallback();
        http.setCallback(callback);
        String url = "/v1/social_signin";

        // Only the uid is sent, and the reply goes through the same LoginCallback as an email
        // login.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);

        http.post(Http.SERVER() + url, params);
    }

    /**
     * 注销登录
     */
    public void logout(PersonalCenterActivity context) {

        // - clear the shared_preferences
        // - unregister the push token

        ShareSDK.initSDK(context);
        // A platform's authorization is removed only when it is valid, so platforms the user never
        // linked are not touched.
        Platform qq = ShareSDK.getPlatform(context,QQ.NAME);
        if (qq.isValid()) {
            qq.removeAccount();
        }

        Platform sina = ShareSDK.getPlatform(context,SinaWeibo.NAME);
        if (sina.isValid()) {
            sina.removeAccount();
        }

        // Clears every key in the "calriria" file, including user_account, login_token, token and
        // xg_token written at login.
        SharedPreferences shared_preferences = context.getSharedPreferences("calriria", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared_preferences.edit();
        editor.clear();
        editor.apply();

        XGPushManager.unregisterPush(context);

        // http
        Http http = Http.getInstance(context);
        // LogoutCallback keeps this activity so its success path can start the login screen from
        // it.
        Http.Callback callback = new LogoutCallback(context);
        http.setCallback(callback);
        String url = "/v1/signout";
        Map<String, Object> params = new HashMap<String, Object>();
        // The push device token is the only parameter of the signout post, and it is read after
        // unregisterPush has run.
        String token = XGPushConfig.getToken(context);
        params.put("token", token);

        http.post(Http.SERVER() + url, params);
    }

    private class LoginCallback implements Http.Callback {

        private static final String TAG = "LoginCallback";

        @Override
        public void onResponse(JSONObject response) {
            try {

                // getString and getJSONObject throw JSONException when a key is missing or has the
                // wrong type, and the catch block then shows the password-incorrect toast.
                String message = response.getString("message");
                JSONObject userJson = response.getJSONObject("user");

                if ( userJson != null ) {

                    // This runs first because it saves the token and sets the Authorization
                    // header, which FormService reads for later requests.
                    uploadUUIDService(userJson);

                    User user = new User(userJson);

                    SharedPreferences shared_preferences = mContext.getSharedPreferences("calriria", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = shared_preferences.edit();
                    // These keys are stored in the same "calriria" file that logout and
                    // TokenCallback clear.
                    editor.putString("user_account", user.email);
                    editor.putString("login_token", user.token);
                    editor.apply();

                    // mContext is cast to Activity and finished, so it must be the Activity passed
                    // to the latest getInstance call; an application context would throw
                    // ClassCastException.
                    mContext.startActivity(new Intent(mContext, MainFormListActivity.class));
                    ((Activity)mContext).finish();

                } else {
                    ToastUtil.toast(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.toast(AndroidUtil.getString(mContext, R.string.password_is_incorrect));
            }

            // This runs after both a success and a parse error, so the button is re-enabled and
            // the spinner hidden in either case.
            if ( responder != null ) {
                responder.enableClick(true);
                responder.hideRotate();
            }
        }

        @Override
        public void setWebException(WebException e) {

            if ( responder != null ) {
                responder.enableClick(true);
                responder.hideRotate();
            }

            // Errors are split three ways: a message containing the first text is only shown; one
            // containing the second text is shown, and the QQ and Sina Weibo authorizations and
            // the saved preferences are also cleared; any other message opens LoginActivity.
            if (e.message.contains("邮箱或密码错误")) {
                ToastUtil.toast(e.message);
            } else if (e.message.contains("请先在金数据网站注册后再尝试登录")) {
                ToastUtil.toast(e.message);

                //注销第三方授权
                ShareSDK.initSDK(mContext);
                Platform qq = ShareSDK.getPlatform(mContext, QQ.NAME);
                if (qq.isValid()) {
                    qq.removeAccount();
                }
                Platform sina = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
                if (sina.isValid()) {
                    sina.removeAccount();
                }

                SharedPreferences shared_preferences = mContext.getSharedPreferences("calriria", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared_preferences.edit();
                editor.clear();
                editor.apply();

            } else {
                Log.e(TAG, "-----------GOTO LoginActivity-------");
                mContext.startActivity(new Intent(mContext,LoginActivity.class));
            }
        }
    }

    /**
     * Both outcomes do the same thing: finish the form list if it is still running, open
     * LoginActivity with CLEAR_TOP, and end the process.
     */
    private class LogoutCallback implements Http.Callback {

        private static final String TAG = "LogoutCallback";

        private PersonalCenterActivity context;
        public LogoutCallback(PersonalCenterActivity context){
            this.context = context;
        }

        @Override
        public void onResponse(JSONObject response) {
            Logger.e(response.toString());

            // MainFormListActivity.instance must be non-null here, so sign-out assumes the form
            // list was opened earlier in this process.
            if (!MainFormListActivity.instance.isFinishing()) {
                MainFormListActivity.instance.finish();
            }

            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

            // Ending the process drops every static singleton, including the stored contexts and
            // the UserManager user, so the next launch starts with no session in memory.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

        @Override
        public void setWebException(WebException e) {
            Logger.e(e.message);

            // 无论从服务器获取的结果如何，都跳回LoginActivity
            if (!MainFormListActivity.instance.isFinishing()) {
                MainFormListActivity.instance.finish();
            }

            // This path starts the activity from the static mContext rather than the stored
            // activity, so it uses whatever context the latest getInstance call set.
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }


    /**
     * Only LoginCallback calls this, on success. The shared Http auth state is set before the
     * post, so the push-token request already carries the new token.
     */
    private void uploadUUIDService(JSONObject userJson) {
        Logger.e("uploadUUIDService");


        UserManager userManager = UserManager.getInstance();
        // This User is built from the same JSON as the one created in onResponse, and UserManager
        // keeps this copy.
        userManager.user = new User(userJson);

        Http http = Http.getInstance(mContext);

        http.clearToken();
        SharedPreferencesUtil.putString(mContext, "token", userManager.user.token);
        Http.putHeader("Authorization", "Bear " + userManager.user.token);

        Http.Callback callback = new TokenCallback();
        // This replaces the Http callback with TokenCallback while LoginCallback.onResponse is
        // still running.
        http.setCallback(callback);
        String url = "/v1/users/push_tokens";

        Map<String, Object> params = new HashMap<String, Object>();

        // The device token is also saved as xg_token, where it stays until logout or a
        // TokenCallback error clears the file.
        String xg_token = XGPushConfig.getToken(mContext);
        Logger.e(xg_token);
        params.put("device_token", xg_token);
        params.put("model","Android");

        SharedPreferences shared_preferences = mContext.getSharedPreferences("calriria", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared_preferences.edit();
        editor.putString("xg_token", xg_token);
        editor.apply();

        http.post(Http.SERVER() + url, params);

    }

    private class TokenCallback implements Http.Callback {

        /**
         * No action is needed on success, because the token and header were set before the request
         * went out.
         */
        @Override
        public void onResponse(JSONObject response) {

        }

        @Override
        public void setWebException(WebException e) {
            Logger.e(e.message);

            // An error containing "Not Modified" leaves preferences alone. Any other error clears
            // the whole "calriria" file, dropping the saved session.
            if ( ! e.message.contains("Not Modified") ) {
                SharedPreferences shared_preferences = mContext.getSharedPreferences("calriria", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared_preferences.edit();
                editor.clear();
                editor.apply();
            }
        }
    }
}
