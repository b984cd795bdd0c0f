/*
 * Stores a refresh time through RefreshTime, reads it back, then checks that a newly built
 * PullToRefreshListView shows that time in its header.
 */
package com.lanlenex.pulltorefresh;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefreshTimeTest {

    @Test
    public void keptTimeShowsInTheNextList() {
        Context context = RuntimeEnvironment.getApplication();
        RefreshTime.setRefreshTime(context, "2016-03-01 09:30");
        assertEquals("2016-03-01 09:30", RefreshTime.getRefreshTime(context));

        PullToRefreshListView list = new PullToRefreshListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, 0));
        // The header sits at adapter position 0 even with an empty ArrayAdapter; the second child
        // of its content group holds the label, prefixed to the stored time.
        ViewGroup header = (ViewGroup) list.getAdapter().getView(0, null, list);
        ViewGroup content = (ViewGroup) ((ViewGroup) header.getChildAt(0)).getChildAt(0);
        assertEquals("最后更新：2016-03-01 09:30", ((TextView) content.getChildAt(1)).getText().toString());
    }
}
