/*
 * Exercises the form list screen against the stub server: the first page of forms and how its rows
 * render, tapping rows, paging with the footer, pull-to-refresh, recovery after a failed page, the
 * empty-user placeholder, the swipe menu's view and share actions, and the push badge. open signs
 * in before building the activity so its first requests carry a session. Row helpers read views by
 * list position, where position 1 is a divider and forms start at 2.
 */
package com.calriria.calriria.activity;

import static com.calriria.calriria.activity.Touch.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calriria.calriria.AppTestCase;
import com.calriria.calriria.R;
import com.calriria.calriria.service.FormService;
import com.calriria.calriria.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * A 2000dp-high screen lets the list lay out more rows at once, since a ListView only builds views
 * for positions on screen and row(list, n) needs those views.
 */
@Config(qualifiers = "h2000dp")
public class MainFormListTest extends AppTestCase {

    private MainFormListActivity activity;
    private ListView list;

    private void open(String email) throws Exception {
        signIn(email);
        activity = Robolectric.buildActivity(MainFormListActivity.class).setup().get();
        list = activity.findViewById(R.id.grids);
    }

    private String text(int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * The icon's background is a GradientDrawable; the default color of its ColorStateList is
     * compared below with parsed hex values.
     */
    private int colour(int position) {
        return ((GradientDrawable) row(list, position).findViewById(R.id.icon).getBackground()).getColor().getDefaultColor();
    }

    /**
     * Drags the row by -150 horizontally to open its swipe menu, then searches the row's second
     * child, the menu, for an item whose title matches; throws an AssertionError naming the title
     * if none does.
     */
    private View menuItem(int position, String title) {
        drag(list, row(list, position), -150, 0);
        ViewGroup menu = (ViewGroup) ((ViewGroup) row(list, position)).getChildAt(1);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (title.equals(((TextView) menu.getChildAt(i)).getText().toString())) return menu.getChildAt(i);
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void formListShowsFormsAndPages() throws Exception {
        open("demo@example.com");
        // The first page fills ten rows; the footer page later adds two, giving 12.
        waitUntil(() -> rows(list) == 10);

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.place_holder).getVisibility());
        assertEquals("全部题型", text(2, R.id.sheet_title));
        // A long description is cut and ends with an ellipsis, while an empty one, as at row 7,
        // shows an empty string.
        assertEquals("包含所有题型的示例表单，用来查看每一种字…", text(2, R.id.description));
        assertEquals("25", text(2, R.id.count));
        assertEquals("\ue80c", text(2, R.id.icon));
        assertEquals(Color.parseColor("#3A7BD5"), colour(2));
        assertEquals("春季活动报名", text(3, R.id.sheet_title));
        assertEquals(Color.parseColor("#27AE60"), colour(3));
        assertEquals("课程反馈", text(7, R.id.sheet_title));
        assertEquals("", text(7, R.id.description));
        assertEquals("\ue807", text(7, R.id.icon));

        tap(list, row(list, 1)); // the divider above the forms opens nothing
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(list, row(list, 3));
        Intent grid = shadowOf(activity).getNextStartedActivity();
        assertEquals(SheetDetailActivity.class.getName(), grid.getComponent().getClassName());
        // The grid screen receives the form's token, its entry count and its title; the count of 8
        // belongs to row 3's form.
        assertEquals("EVENTS 8 春季活动报名", grid.getStringExtra("token") + " " + grid.getIntExtra("count", 0) + " " + grid.getStringExtra("title"));

        // Tapping the footer requests the next page, which adds two rows.
        tap(list, footer(list));
        idle(2000);
        waitUntil(() -> rows(list) == 12);
        assertEquals("午餐预订", text(13, R.id.sheet_title));

        // Pulling refreshes from the first page, replacing the loaded rows rather than adding to
        // them, so the count returns to 10 and the first form is back at position 2.
        pull(list);
        waitUntil(() -> rows(list) == 10);
        assertEquals("全部题型", text(2, R.id.sheet_title));
    }

    @Test
    public void aFailedPageDoesNotStopLaterPages() throws Exception {
        open("demo@example.com");
        waitUntil(() -> rows(list) == 10);
        // Signing out on the server ends the session the app holds, so the next page request
        // fails.
        call("POST", "/v1/signout", "{}", SharedPreferencesUtil.fetchString(activity, "token"));

        tap(list, footer(list));
        idle(2000);
        // canLoad on the shared FormService turning true again shows the failed request released
        // the loading state, while the row count stays at 10.
        waitUntil(() -> FormService.getInstance(activity).canLoad);
        assertEquals(10, rows(list));

        // signIn puts a fresh token into Http's headers, and a second footer tap then loads the
        // page, so the failure did not block later pages.
        signIn("demo@example.com");
        tap(list, footer(list));
        idle(2000);
        waitUntil(() -> rows(list) == 12);
    }

    @Test
    public void userWithoutFormsSeesThePlaceholder() throws Exception {
        open("empty@example.com");
        // A user with no forms gets the placeholder instead of the list.
        waitUntil(() -> activity.findViewById(R.id.place_holder).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void swipeMenuOpensAndSharesTheForm() throws Exception {
        open("demo@example.com");
        waitUntil(() -> rows(list) == 10);
        // Both menu actions target the web server URL plus /f/ and the form's token, which is
        // EVENTS for row 3.
        String url = activity.getString(R.string.web_server) + "/f/EVENTS";

        tap(list, menuItem(3, "查看"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());

        // Share goes through a chooser wrapping an ACTION_SEND with the invitation text and URL;
        // the replacement extras hold per-platform bundles carrying only the title, or an empty
        // subject.
        tap(list, menuItem(3, "分享"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("我刚刚在 @表单云 上创建了表单[春季活动报名]，邀请大家轻击链接来填写，谢谢！" + url, send.getStringExtra(Intent.EXTRA_TEXT));
        Bundle platforms = chooser.getBundleExtra(Intent.EXTRA_REPLACEMENT_EXTRAS);
        assertEquals("春季活动报名", platforms.getBundle("QQ").getString(Intent.EXTRA_TEXT));
        assertEquals("春季活动报名", platforms.getBundle("Wechat").getString(Intent.EXTRA_TEXT));
        assertEquals("", platforms.getBundle("WechatMoments").getString(Intent.EXTRA_SUBJECT));

        // the end of a swipe loads the next page too
        idle(2000);
        waitUntil(() -> rows(list) == 12);
    }

    @Test
    public void pushShowsTheBadgeUntilNotificationsOpen() throws Exception {
        open("demo@example.com");
        waitUntil(() -> rows(list) == 10);
        // The badge starts hidden; a push broadcast shows it, and tapping the bell both hides it
        // and opens the notification screen.
        View badge = activity.findViewById(R.id.badge);
        assertEquals(View.INVISIBLE, badge.getVisibility());

        // The broadcast uses the push library's message action, which the screen answers by
        // showing the badge.
        activity.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE"));
        idle(10);
        assertEquals(View.VISIBLE, badge.getVisibility());

        activity.findViewById(R.id.bell_icon).performClick();
        idle(10);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals(NotificationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
