package com.calriria.calriria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calriria.calriria.AppTestCase;
import com.calriria.calriria.R;
import com.calriria.calriria.manager.UserManager;
import com.calriria.calriria.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

    @Test
    public void emailSignInOpensTheFormList() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText("demo@example.com");
        ((EditText) activity.findViewById(R.id.password)).setText("secret");
        activity.findViewById(R.id.login_button).performClick();

        waitUntil(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainFormListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("demo@example.com", UserManager.getInstance().user.email);
        assertNotNull(SharedPreferencesUtil.fetchString(activity, "token"));
        assertTrue(call("GET", "/v1/users/current", null, SharedPreferencesUtil.fetchString(activity, "token")).has("email"));
    }

    @Test
    public void wrongPasswordToastsTheServersMessage() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText("demo@example.com");
        ((EditText) activity.findViewById(R.id.password)).setText("wrong");
        activity.findViewById(R.id.login_button).performClick();

        waitUntil(() -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
