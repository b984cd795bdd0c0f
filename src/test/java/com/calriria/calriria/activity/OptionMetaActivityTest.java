/*
 * Checks the entry metadata screen reached through the detail screen's meta button: submitter,
 * times, network and device values, and a WeChat block shown only for entries that carry that
 * data. openMeta builds the detail screen straight from sheet and entry JSON, so no grid is
 * needed.
 */
package com.calriria.calriria.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calriria.calriria.AppTestCase;
import com.calriria.calriria.R;
import com.calriria.calriria.model.Sheet;
import com.calriria.calriria.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class OptionMetaActivityTest extends AppTestCase {

    /**
     * The row carries the sheet and entry as JSON strings and goes in as a Serializable under
     * "row" inside the "entries" bundle extra, next to the title extra.
     */
    static OptionMetaActivity openMeta(String sheet, JSONObject entry) {
        Sheet.Row row = new Sheet.Row();
        row.sheet = sheet;
        row.entries = entry.toString();
        Bundle bundle = new Bundle();
        bundle.putSerializable("row", row);
        Intent intent = new Intent().putExtra("title", "全部题型").putExtra("entries", bundle);
        OptionDetailActivity detail = Robolectric.buildActivity(OptionDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.meta).performClick();
        Intent meta = shadowOf(detail).getNextStartedActivity();
        assertEquals(OptionMetaActivity.class.getName(), meta.getComponent().getClassName());
        return Robolectric.buildActivity(OptionMetaActivity.class, meta).setup().get();
    }

    /**
     * Appends '|' after each text, the last one included: ids showing a and b give "a|b|".
     */
    static String texts(View screen, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(text(screen, id)).append('|');
        }
        return s.toString();
    }

    @Test
    public void metaShowsSubmitterAndWechatOnlyWhenTheEntryHasIt() throws Exception {
        String token = signIn("demo@example.com");
        // The sheet comes from the v2 form API and the entries from v1; entry 0 has WeChat data
        // and entry 1 does not.
        String sheet = call("GET", "/v2/forms/ALLTYP", null, token).toString();
        JSONArray entries = call("GET", "/v1/forms/ALLTYP/entries/", null, token).getJSONArray("entries");

        View first = openMeta(sheet, entries.getJSONObject(0)).getWindow().getDecorView();
        // Times are formatted with the app's own StringUtil, so the expected text follows that
        // formatter's output rather than a fixed string.
        assertEquals("张三|" + StringUtil.formatDateTime("2016-03-01T09:30:00+08:00") + "|123.120.10.5|iOS 9.2|iPhone|微信 6.3|张三|"
                + StringUtil.formatDateTime("2016-03-01T10:15:00+08:00") + "|", texts(first, R.id.creator, R.id.created_at,
                R.id.ip, R.id.os, R.id.device, R.id.browser, R.id.updater, R.id.updated_at));
        assertEquals("小张|男|中国 北京 海淀|oWx01demoOpenIdZhang|",
                texts(first, R.id.wechat_nickname, R.id.wechat_gender, R.id.wechat_place, R.id.wechat_openid));
        assertEquals(View.VISIBLE, first.findViewById(R.id.wechat_area).getVisibility());

        View second = openMeta(sheet, entries.getJSONObject(1)).getWindow().getDecorView();
        assertEquals("李四", text(second, R.id.creator));
        assertEquals(View.INVISIBLE, second.findViewById(R.id.wechat_area).getVisibility());
    }
}
