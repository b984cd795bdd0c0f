/*
 * Exercises the spreadsheet-style grid of a form's entries: a header bar of field labels, one row
 * per entry, horizontal scrolling shared by the header and every row, a footer that loads more,
 * and blank padding rows for short forms. openGrid starts the activity with the extras the form
 * list sends and waits until the first batch is laid out. firstRow and cells read views back as
 * strings to compare, and Touch supplies the gestures and the main-looper idling.
 */
package com.calriria.calriria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calriria.calriria.AppTestCase;
import com.calriria.calriria.R;
import com.calriria.calriria.util.StringUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SheetDetailActivityTest extends AppTestCase {

    /** The ALLTYP grid started as the form list starts it, with its first batch laid out. */
    static SheetDetailActivity openGrid() throws Exception {
        return openGrid("ALLTYP", 25, "全部题型", 20);
    }

    /** A form's grid started with the form list's extras, once it shows the given number of rows. */
    static SheetDetailActivity openGrid(String token, int count, String title, int rows) throws Exception {
        signIn("demo@example.com");
        Intent intent = new Intent().putExtra("token", token).putExtra("count", count).putExtra("title", title);
        SheetDetailActivity activity = Robolectric.buildActivity(SheetDetailActivity.class, intent).setup().get();
        ListView grid = activity.findViewById(R.id.grids);
        // Waiting only for the row count is not enough to read children; the extra 100 ms idle
        // lets the layout passes queued after loading run first.
        waitUntil(() -> Touch.rows(grid) == rows);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    static View firstRow(ListView grid) {
        // The grid has one header view at position 0, so the first entry sits at position 1;
        // subtracting the first visible position turns that into a child index, e.g. 1 - 0 = child
        // 1 when scrolled to the top.
        return grid.getChildAt(1 - grid.getFirstVisiblePosition());
    }

    /**
     * Joins the field text of every cell in a bar with "|", so a whole header or row compares as
     * one string; an empty cell shows as nothing between two bars.
     */
    static String cells(ViewGroup bar) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            texts.add(((TextView) bar.getChildAt(i).findViewById(R.id.field)).getText().toString());
        }
        return String.join("|", texts);
    }

    @Test
    public void gridShowsHeaderAndRowsScrollsTogetherAndLoadsMore() throws Exception {
        SheetDetailActivity activity = openGrid();
        ListView grid = activity.findViewById(R.id.grids);
        assertEquals("姓名|单行文字|多行文字|数字|单选|多选|图片单选|图片多选|日期|时间|日期时间|地址|级联选择|量表|矩阵|商品|基础商品|评分|链接|邮箱|电话|手机|地理位置|附件",
                cells(activity.findViewById(R.id.title_bar)));
        View row = firstRow(grid);
        assertEquals("1", ((TextView) row.findViewById(R.id.entries_id)).getText().toString());
        assertEquals("张三|北京大学|第一行说明\n第二行说明|28|选项一|选项一, 选项三|猫,|狗,鸟|2016-03-01|09:30|"
                + StringUtil.formatDateTime("2016-03-01T09:30:00+08:00") + "|北京市 北京市 海淀区 中关村大街1号|浙江 - 杭州"
                + "|服务态度:  满意,  响应速度:  一般|早餐:  (口味:  好,  价格:  适中)午餐:  (口味:  一般,  价格:  偏高)|苹果: 2\n香蕉: 3\n"
                + "|笔记本: 1|4|https://example.com/profile/zhangsan|zhangsan@example.com|010-88886666|13800138000"
                + "|北京市海淀区中关村大街1号|简历.png", cells(row.findViewById(R.id.value_bar)));

        View head = activity.findViewById(R.id.toplayout).findViewById(R.id.horizontalScrollView_excel);
        // A 180 px leftward drag on the first row must scroll the header by the same amount, and a
        // horizontal drag must not open the entry.
        Touch.drag(grid, row, -180, 0);
        assertTrue(head.getScrollX() > 0);
        assertEquals(head.getScrollX(), row.findViewById(R.id.horizontalScrollView_excel).getScrollX());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.refresh).performClick();
        // Refresh loads the rest of the 25 entries: 25 rows plus header and footer give 27, and
        // position 21 holds entry 21 because of the header.
        waitUntil(() -> grid.getCount() == 27);
        assertEquals("21 25", ((List<?>) grid.getItemAtPosition(21)).get(0) + " " + ((List<?>) grid.getItemAtPosition(25)).get(0));
        grid.setSelection(25);
        Touch.idle(400);
        // The last child is the footer, which has no cell scroll view; every other row laid out
        // after the jump must match the header's offset.
        for (int i = 0; i < grid.getChildCount() - 1; i++) {
            View cells = grid.getChildAt(i).findViewById(R.id.horizontalScrollView_excel);
            cells.computeScroll(); // a frame's step of the row's smooth scroll
            assertEquals(head.getScrollX(), cells.getScrollX());
        }

        // Each pull-up after the last batch asks again and toasts again; the footer is not left loading.
        ViewGroup footer = (ViewGroup) grid.getAdapter().getView(26, null, grid);
        // Position 26 is the footer; pulling twice shows the first pull put the footer text back
        // instead of leaving it loading.
        for (int pull = 0; pull < 2; pull++) {
            ShadowToast.reset();
            grid.performItemClick(footer, 26, 0);
            waitUntil(() -> "没有更多数据了...".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(27, grid.getCount());
            assertEquals("查看更多", ((TextView) footer.getChildAt(0)).getText().toString());
        }

        activity.findViewById(R.id.sheet_online).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The online button opens the form's public page, built from the web_server string and the
        // form token.
        assertEquals(activity.getString(R.string.web_server) + "/f/ALLTYP", web.getDataString());
    }

    @Test
    public void aShortFormIsPaddedWithBlankRowsThatOpenNothing() throws Exception {
        // EVENTS has 8 entries, yet the grid waits for 19 rows: it pads a short form with blank
        // rows.
        SheetDetailActivity activity = openGrid("EVENTS", 8, "春季活动报名", 19);
        ListView grid = activity.findViewById(R.id.grids);
        // Position 9 is the first padding row and starts nothing; position 8, the last real entry,
        // opens its detail.
        Touch.tap(grid, Touch.row(grid, 9));
        assertNull(shadowOf(activity).getNextStartedActivity());
        Touch.tap(grid, Touch.row(grid, 8));
        assertEquals(OptionDetailActivity.class.getName(), next(activity));
    }
}
