/*
 * Opens an entry's detail screen from the first row of a form grid and checks how each field type
 * renders and what tapping contact and attachment fields starts. The grid and its first row come
 * from SheetDetailActivityTest's helpers, and confirm drives the confirmation dialog that email
 * and phone fields raise before their intent starts.
 */
package com.calriria.calriria.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calriria.calriria.AppTestCase;
import com.calriria.calriria.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class OptionDetailActivityTest extends AppTestCase {

    /**
     * Taps a value, accepts the latest dialog, and idles the main looper so work posted by the
     * button runs before the started intent is read; the result is null if nothing started.
     */
    static Intent confirm(OptionDetailActivity detail, View value) {
        value.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void tappedEntryListsItsFieldsWithTheirActions() throws Exception {
        SheetDetailActivity grid = SheetDetailActivityTest.openGrid();
        ListView rows = grid.findViewById(R.id.grids);
        Touch.tap(rows, SheetDetailActivityTest.firstRow(rows));
        OptionDetailActivity detail = Robolectric.buildActivity(OptionDetailActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup().get();
        ListView list = detail.findViewById(R.id.form_content);
        // Views come straight from the adapter for all 24 positions, so each exists even where the
        // list would not lay it out on screen.
        View[] f = new View[24];
        for (int i = 0; i < f.length; i++) {
            f[i] = list.getAdapter().getView(i, null, list);
        }

        assertEquals("姓名 张三", text(f[0], R.id.field_title) + " " + text(f[0], R.id.field_value));
        assertEquals("选项一, 选项三", text(f[5], R.id.field_value));
        assertEquals("猫", text(f[6], R.id.field_text));
        assertEquals("北京市 北京市 海淀区 中关村大街1号", text(f[11], R.id.field_value));
        assertEquals("浙江 - 杭州", text(f[12], R.id.field_value));
        // Matrix-style fields show one line per row as label, colon, two spaces, value; nested
        // groups wrap their columns in parentheses, separated by a comma and two spaces.
        assertEquals("服务态度:  满意\n响应速度:  一般", text(f[13], R.id.field_value));
        assertEquals("早餐:  (口味:  好,  价格:  适中)\n午餐:  (口味:  一般,  价格:  偏高)", text(f[14], R.id.field_value));
        assertEquals(4, ((ViewGroup) f[17].findViewById(R.id.image_container)).getChildCount());
        assertEquals("北京市海淀区中关村大街1号 39.983 116.311",
                text(f[22], R.id.field_value) + " " + text(f[22], R.id.latitude) + " " + text(f[22], R.id.longitude));

        // Email opens ACTION_SENDTO with a mailto URI, while phone and mobile numbers both open
        // ACTION_DIAL with a tel URI.
        Intent mail = confirm(detail, f[19].findViewById(R.id.field_value));
        assertEquals(Intent.ACTION_SENDTO + " mailto:zhangsan@example.com", mail.getAction() + " " + mail.getDataString());
        Intent phone = confirm(detail, f[20].findViewById(R.id.field_value));
        assertEquals(Intent.ACTION_DIAL + " tel:010-88886666", phone.getAction() + " " + phone.getDataString());
        Intent mobile = confirm(detail, f[21].findViewById(R.id.field_value));
        assertEquals(Intent.ACTION_DIAL + " tel:13800138000", mobile.getAction() + " " + mobile.getDataString());

        f[23].performClick();
        Intent attachment = shadowOf(detail).getNextStartedActivity();
        assertEquals(AttachmentActivity.class.getName(), attachment.getComponent().getClassName());
        // The attachment URL is the API base plus the stored path, and the viewer shows the file
        // name as its title.
        assertEquals(base() + "/pictures/attachment.png", attachment.getStringExtra("url"));
        AttachmentActivity shown = Robolectric.buildActivity(AttachmentActivity.class, attachment).setup().get();
        assertEquals("简历.png", text(shown.getWindow().getDecorView(), R.id.attachment_title));
    }
}
