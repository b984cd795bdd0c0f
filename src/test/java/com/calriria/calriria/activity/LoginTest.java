/*
 * Drives the sign-in screen under Robolectric through the email, input-check, wrong-password and
 * social sign-in paths. Each outcome is checked through the toast or started activity the screen
 * leaves behind, and for successful sign-ins also through the in-memory user or the server's view
 * of the saved token. Email and social success both end with the activity finishing and the form
 * list started next. Social sign-in is steered by system properties set before a click, and the
 * after-each hook clears them.
 */
package com.calriria.calriria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.calriria.calriria.AppTestCase;
import com.calriria.calriria.R;
import com.calriria.calriria.manager.UserManager;
import com.calriria.calriria.util.SharedPreferencesUtil;
import com.calriria.calriria.web.Http;
import com.tencent.android.tpush.XGPushConfig;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

    /**
     * System properties outlive each activity and test in the same JVM, so a uid set by one test
     * would otherwise change how a later social click ends; with no uid, the QQ click ends in the
     * cancel toast.
     */
    @After
    public void clearUids() {
        System.clearProperty("sharesdk.QQ.uid");
        System.clearProperty("sharesdk.SinaWeibo.uid");
    }

    /**
     * setup() runs create, start, resume and visible, so views can be found and clicked right
     * away.
     */
    private static LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void submit(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
    }

    /**
     * Asks the server which user the token saved in preferences belongs to, so a pass proves the
     * stored session works, not only the in-memory user.
     */
    private static String currentEmail(LoginActivity activity) throws Exception {
        return call("GET", "/v1/users/current", null, SharedPreferencesUtil.fetchString(activity, "token")).getString("email");
    }

    @Test
    public void emailSignInOpensTheFormList() throws Exception {
        // UserManager is a singleton that other tests fill through signIn, so clearing it first
        // makes the check below prove that this login set the user.
        UserManager.getInstance().user = null;
        LoginActivity activity = start();
        submit(activity, "demo@example.com", "secret");

        waitUntil(() -> activity.isFinishing());
        assertEquals(MainFormListActivity.class.getName(), next(activity));
        assertEquals("demo@example.com", UserManager.getInstance().user.email);
        assertEquals("demo@example.com", currentEmail(activity));

        // the push token post is still in flight when login finishes
        Field field = Http.class.getDeclaredField("client");
        // Reads Http's private OkHttpClient by reflection so the wait below can see when its
        // dispatcher has no running calls, meaning the push token post has answered.
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(Http.getInstance(activity));
        waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
        // Posting the same device token again as the test's own client must answer 304, which
        // shows the app's own post already registered this token under this session.
        HttpURLConnection again = (HttpURLConnection) new URL(base() + "/v1/users/push_tokens").openConnection();
        again.setRequestMethod("POST");
        again.setRequestProperty("Authorization", "Bear " + SharedPreferencesUtil.fetchString(activity, "token"));
        again.setDoOutput(true);
        again.getOutputStream().write(("{\"device_token\":\"" + XGPushConfig.getToken(activity) + "\"}").getBytes());
        assertEquals(304, again.getResponseCode());
    }

    @Test
    public void inputChecksToastWithoutARequest() {
        LoginActivity activity = start();
        // Each input pair matches by index the toast it must raise: an empty email, an email
        // without '@', then an empty password.
        String[][] inputs = {{"", "secret"}, {"demo.example.com", "secret"}, {"demo@example.com", ""}};
        int[] toasts = {R.string.email_not_inputted, R.string.email_incorrect, R.string.password_not_inputted};
        for (int i = 0; i < inputs.length; i++) {
            submit(activity, inputs[i][0], inputs[i][1]);
            assertEquals(activity.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.rotating_wrapper).getVisibility());
        }
        // No activity started across all three submissions, so none of them signed in.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordToastsTheServersMessage() throws Exception {
        LoginActivity activity = start();
        for (int i = 0; i < 2; i++) {
            // Resetting toasts makes the wait see this attempt's toast, not the one left by the
            // first; two rounds show a failed attempt leaves the screen ready for another.
            ShadowToast.reset();
            submit(activity, "demo@example.com", "wrong");
            // The expected text is the server's error message, not an app string resource.
            waitUntil(() -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.rotating_wrapper).getVisibility());
        }
    }

    @Test
    public void qqSignInOpensTheFormList() throws Exception {
        // Set before start so the uid is in place when the social sign-in runs.
        System.setProperty("sharesdk.QQ.uid", "qq-demo-uid");
        LoginActivity activity = start();
        activity.findViewById(R.id.tvQq).performClick();

        waitUntil(() -> activity.isFinishing());
        assertEquals(MainFormListActivity.class.getName(), next(activity));
        assertEquals("demo@example.com", currentEmail(activity));
    }

    @Test
    public void socialSignInCancelledOrUnknown() throws Exception {
        LoginActivity activity = start();
        // No QQ uid is set in this test, so this click ends in the cancel toast.
        activity.findViewById(R.id.tvQq).performClick();
        waitUntil(() -> activity.getString(R.string.auth_cancel).equals(ShadowToast.getTextOfLatestToast()));

        // A uid the server has no user for sends the app to a fresh sign-in screen instead of the
        // form list, and this activity stays open.
        System.setProperty("sharesdk.SinaWeibo.uid", "nobody");
        activity.findViewById(R.id.weibo).performClick();
        // peekNextStartedActivity leaves the intent queued, so next() below can still take it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next(activity));
        assertFalse(activity.isFinishing());
    }
}
