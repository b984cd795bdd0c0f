/*
 * Checks the notification list: the first page's rows against the server's own page 1,
 * newest-first order across paging and refresh, and opening a notification's form. A separate case
 * renders a notification with no count through the adapter alone. Row positions start at 1, so row
 * n shows page item n-1.
 */
package com.calriria.calriria.activity;

import static com.calriria.calriria.activity.Touch.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calriria.calriria.AppTestCase;
import com.calriria.calriria.R;
import com.calriria.calriria.adapter.NotificationAdapter;
import com.calriria.calriria.model.FormNotification;
import com.calriria.calriria.util.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h2000dp")
public class NotificationTest extends AppTestCase {

    private ListView list;

    private String text(int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Unwraps the HeaderViewListAdapter that ListView puts around an adapter once header or footer
     * views are added, to reach the NotificationAdapter's items; each endTime must compare no
     * lower than the next, so the order is newest first.
     */
    private void assertNewestFirst(int size) {
        List<FormNotification> items = ((NotificationAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).items;
        assertEquals(size, items.size());
        for (int i = 1; i < size; i++) {
            assertTrue(items.get(i - 1).endTime.compareTo(items.get(i).endTime) >= 0);
        }
    }

    @Test
    public void notificationsListPageAndOpenTheirForm() throws Exception {
        String token = signIn("demo@example.com");
        // Page 1 fetched directly gives the counts and times the rows must show.
        JSONArray page = call("GET", "/v1/notifications?page=1", null, token).getJSONArray("notifications");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        list = activity.findViewById(R.id.notification_list);
        waitUntil(() -> rows(list) == 10);

        assertNewestFirst(10);
        JSONObject one = page.getJSONObject(0), range = page.getJSONObject(6);
        assertEquals(1, one.getInt("count"));
        assertEquals("午餐预订", text(1, R.id.title));
        assertEquals("新增加了", text(1, R.id.verb));
        assertEquals("1条数据", text(1, R.id.notification));
        // Row 1's item has a count of 1 and shows its formatted start time, while row 7 shows its
        // start-to-end range.
        assertEquals(StringUtil.formatMonthDayTime(one.getString("start_time")), text(1, R.id.timestamp));
        assertEquals("资产登记", text(7, R.id.title));
        assertEquals(range.getInt("count") + "条数据", text(7, R.id.notification));
        assertEquals(StringUtil.formatTimeRange(range.getString("start_time"), range.getString("end_time")), text(7, R.id.timestamp));

        // The footer appends page 2, ten more rows, and the whole list must still be newest first.
        tap(list, footer(list));
        waitUntil(() -> rows(list) == 20);
        assertNewestFirst(20);

        pull(list);
        waitUntil(() -> rows(list) == 10);
        assertNewestFirst(10);

        // Tapping a notification opens its form's grid with the form's token and title.
        tap(list, row(list, 7));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SheetDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ASSETS", next.getStringExtra("token"));
        assertEquals("资产登记", next.getStringExtra("title"));
    }

    @Test
    public void aNotificationWithoutACountStillShowsItsRow() throws Exception {
        // The adapter is built on an activity that was never set up and is called with no convert
        // view or parent.
        NotificationAdapter adapter = new NotificationAdapter(Robolectric.buildActivity(Activity.class).get());
        // The JSON has only form_name and target_verb; with no count, the notification text is
        // empty while the title and verb still render.
        adapter.items.add(new FormNotification(new JSONObject("{\"form_name\":\"意见箱\",\"target_verb\":\"new_entry\"}")));
        View row = adapter.getView(0, null, null);
        assertEquals("意见箱 新增加了", text(row, R.id.title) + " " + text(row, R.id.verb));
        assertEquals("", text(row, R.id.notification));
    }
}
