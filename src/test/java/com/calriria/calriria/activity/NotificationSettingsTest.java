/*
 * Checks the notification settings screen against server state: the master toggle mirrors the
 * user's setting and shows or hides the per-form list, each toggle writes its change to the
 * server, and the list pages and refreshes. Server values are read first and each toggle is
 * flipped back, so the test holds whatever state the stub data starts in and leaves that state
 * unchanged.
 */
package com.calriria.calriria.activity;

import static com.calriria.calriria.activity.Touch.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.calriria.calriria.AppTestCase;
import com.calriria.calriria.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h2000dp")
public class NotificationSettingsTest extends AppTestCase {

    private String token;

    private boolean userSetting() throws Exception {
        return call("GET", "/v1/users/current", null, token).getBoolean("form_notification_enabled");
    }

    /**
     * Reads the setting of the first form in the server's form list, which the test compares with
     * the toggle at row 1.
     */
    private boolean formSetting() throws Exception {
        return call("GET", "/v1/forms", null, token).getJSONArray("forms").getJSONObject(0).getBoolean("app_notification_enabled");
    }

    @Test
    public void togglesSwitchNotificationsOnTheServer() throws Exception {
        token = signIn("demo@example.com");
        boolean enabled = userSetting(), formEnabled = formSetting();
        NotificationSettingsActivity activity = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.form_list);
        ToggleButton all = activity.findViewById(R.id.enable_notification);
        View forms = activity.findViewById(R.id.form_container);
        waitUntil(() -> rows(list) == 10);
        assertEquals(enabled, all.isChecked());
        assertEquals(enabled ? View.VISIBLE : View.INVISIBLE, forms.getVisibility());

        // The form list's visibility flips at once on click, while the server write happens later,
        // hence the wait after each toggle.
        all.performClick();
        assertEquals(enabled ? View.INVISIBLE : View.VISIBLE, forms.getVisibility());
        waitUntil(() -> userSetting() != enabled);
        all.performClick();
        assertEquals(enabled ? View.VISIBLE : View.INVISIBLE, forms.getVisibility());
        waitUntil(() -> userSetting() == enabled);

        ToggleButton first = row(list, 1).findViewById(R.id.enable_notification);
        assertEquals(formEnabled, first.isChecked());
        first.performClick();
        waitUntil(() -> formSetting() != formEnabled);
        first.performClick();
        waitUntil(() -> formSetting() == formEnabled);

        // The footer adds a page of two forms, and pulling refreshes back to the first ten.
        tap(list, footer(list));
        idle(2000);
        waitUntil(() -> rows(list) == 12);
        pull(list);
        waitUntil(() -> rows(list) == 10);
    }

    @Test
    public void switchedOffUserSeesNoFormList() throws Exception {
        signIn("empty@example.com");
        NotificationSettingsActivity activity = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        // The empty user has notifications off, so the form list is hidden right after setup.
        assertFalse(((ToggleButton) activity.findViewById(R.id.enable_notification)).isChecked());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.form_container).getVisibility());
    }
}
