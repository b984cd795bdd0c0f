/*
 * Drives the personal-center screen of a signed-in account through Robolectric and checks what it
 * shows, where its bars lead and what logging out takes down. Each test reaches the screen through
 * open, which signs in, builds the activity and waits for the server's user record to appear. The
 * logout test installs a security manager that turns System.exit into an exception, so the
 * process-ending path runs inside the test JVM, and it puts the previous manager back whatever
 * happens.
 */
package com.calriria.calriria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.view.View;

import cn.sharesdk.tencent.qq.QQ;

import com.calriria.calriria.AppTestCase;
import com.calriria.calriria.R;
import com.calriria.calriria.util.SharedPreferencesUtil;
import com.calriria.calriria.web.Http;
import com.tencent.android.tpush.XGPushConfig;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

public class PersonalCenterTest extends AppTestCase {

    /**
     * The activity fills its views from an asynchronous request, so reading email or plan right
     * after setup would race it; the nickname showing up is taken as the sign that the whole user
     * record has arrived.
     */
    private static PersonalCenterActivity open(String email, String nickname) throws Exception {
        signIn(email);
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        waitUntil(() -> nickname.equals(text(activity.getWindow().getDecorView(), R.id.nickname)));
        return activity;
    }

    @Test
    public void showsTheUserAndOpensFeedbackAndAbout() throws Exception {
        PersonalCenterActivity activity = open("demo@example.com", "演示用户");
        assertEquals("demo@example.com", text(activity.getWindow().getDecorView(), R.id.email));
        // The plan label joins the plan name with its end date in parentheses; this professional
        // account's VIP mark uses main_color, while the enterprise account in the next test gets
        // blue_color.
        assertEquals("专业版 (至2017-01-01)", text(activity.getWindow().getDecorView(), R.id.plan));
        View vip = activity.findViewById(R.id.vip_mark);
        assertEquals(View.VISIBLE, vip.getVisibility());
        assertEquals(activity.getColor(R.color.main_color), ((ColorDrawable) vip.getBackground()).getColor());

        activity.findViewById(R.id.bar_feedback).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        // Feedback opens no screen of the app: it sends an ACTION_VIEW intent for a page on the
        // web server.
        assertEquals(Http.WEB_SERVER() + "/f/HSUQHZ", feedback.getDataString());

        activity.findViewById(R.id.bar_about).performClick();
        assertEquals(AboutActivity.class.getName(), next(activity));
        // next only reports the started class name, so About is built on its own to click through
        // its agreement and privacy bars.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.bar_agreement).performClick();
        assertEquals(AgreementActivity.class.getName(), next(about));
        about.findViewById(R.id.bar_privacy).performClick();
        assertEquals(PrivacyActivity.class.getName(), next(about));
    }

    @Test
    public void freePlanHasNoVipAndEnterpriseVipIsBlue() throws Exception {
        PersonalCenterActivity activity = open("empty@example.com", "空空");
        assertEquals("免费版", text(activity.getWindow().getDecorView(), R.id.plan));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.vip_mark).getVisibility());

        // open signs in again each time, so this second screen shows the team account and not the
        // free one.
        activity = open("team@example.com", "团队");
        assertEquals("企业版 (至2018-01-01)", text(activity.getWindow().getDecorView(), R.id.plan));
        View vip = activity.findViewById(R.id.vip_mark);
        assertEquals(View.VISIBLE, vip.getVisibility());
        assertEquals(activity.getColor(R.color.blue_color), ((ColorDrawable) vip.getBackground()).getColor());
    }

    @Test
    public void logoutEndsTheSessionAndTheProcess() throws Exception {
        PersonalCenterActivity activity = open("demo@example.com", "演示用户");
        String session = SharedPreferencesUtil.fetchString(activity, "token");
        // The body matches the device registration so the server holds this device under the
        // session; logout must then release it, which the last assertion checks.
        String device = "{\"device_token\":\"" + XGPushConfig.getToken(activity) + "\"}";
        call("POST", "/v1/users/push_tokens", device, session);
        MainFormListActivity list = Robolectric.buildActivity(MainFormListActivity.class).setup().get();
        QQ qq = new QQ(activity);
        // showUser reads this property before it posts its answer, so clearing it straight after
        // the call does not stop the QQ account from being stored.
        System.setProperty("sharesdk.QQ.uid", "qq-demo-uid");
        qq.showUser(null);
        System.clearProperty("sharesdk.QQ.uid");
        // isValid turns true only once the posted answer has run on the main looper and saved the
        // account id.
        waitUntil(qq::isValid);

        SecurityManager old = System.getSecurityManager();
        // checkPermission is left empty so that setting and restoring the manager, and everything
        // else the test does, is allowed; only checkExit refuses, carrying the exit status in its
        // message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.findViewById(R.id.bar_logout).performClick();
            // only LogoutCallback's System.exit(0), thrown by checkExit, ends this wait
            waitUntil(() -> false);
        } catch (AssertionError exit) {
            // waitUntil is expected to report the exception from the exit as the cause of its
            // AssertionError, so the message proves exit was called with status 0.
            assertEquals("exit 0", exit.getCause().getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // After the exit, the test checks each effect of logout: the process was killed, login was
        // started, the open form list is finishing, the QQ account is gone, app preferences are
        // empty and the push registration flag is reset.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(LoginActivity.class.getName(), next(activity));
        assertTrue(list.isFinishing());
        assertFalse(qq.isValid());
        assertTrue(activity.getSharedPreferences("calriria", 0).getAll().isEmpty());
        assertFalse(activity.getSharedPreferences("xgpush", 0).getBoolean("registered", true));
        // The old session token is refused after logout with the server's sign-in-required
        // message.
        assertEquals("请先登录", call("GET", "/v1/users/current", null, session).getString("message"));
        // the server let go of the device token, so registering it again is new rather than 304
        assertEquals("设备已登记", call("POST", "/v1/users/push_tokens", device, signIn("demo@example.com")).getString("message"));
    }
}
