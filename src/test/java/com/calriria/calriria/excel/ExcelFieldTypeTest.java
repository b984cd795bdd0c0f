/*
 * Checks how each field type of the ALLTYP form turns an entry's answer into grid text and cell
 * views. load fetches the form definition and its entries from the test server with one account's
 * token and builds a bare Activity for inflating. type and render go through ExcelFieldTypeFactory
 * the same way the grid does: inflate the cell, process the entry into a value, then render it
 * with the field's label.
 */
package com.calriria.calriria.excel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calriria.calriria.AppTestCase;
import com.calriria.calriria.R;
import com.calriria.calriria.model.Sheet;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ExcelFieldTypeTest extends AppTestCase {

    private Activity activity;
    private Sheet sheet;
    private JSONArray entries;

    @Before
    public void load() throws Exception {
        String token = signIn("demo@example.com");
        // The v2 form JSON is reparsed into Sheet with Gson; fields are addressed below by their
        // index in sheet.fields.
        sheet = new Gson().fromJson(call("GET", "/v2/forms/ALLTYP", null, token).toString(), Sheet.class);
        entries = call("GET", "/v1/forms/ALLTYP/entries/", null, token).getJSONArray("entries");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ExcelFieldType type(int field) {
        return ExcelFieldTypeFactory.create(activity, sheet.fields.get(field));
    }

    private View render(int field, JSONObject entry) {
        ExcelFieldType type = type(field);
        View view = type.inflate(activity.getLayoutInflater());
        // process pulls this field's answer out of the entry JSON, and its result is what render
        // shows under the label.
        type.render(view, sheet.fields.get(field).label, type.process(entry));
        return view;
    }

    @Test
    public void answerFormatsRender() throws Exception {
        JSONObject second = entries.getJSONObject(1), third = entries.getJSONObject(2), fourth = entries.getJSONObject(3);
        assertEquals("苹果: 1\n橙子: 1\n香蕉: 6|钢笔: 2\n墨水: 1", text(render(16, third), R.id.field_value) + "|" + text(render(17, second), R.id.field_value));
        ViewGroup pictures = render(8, second).findViewById(R.id.image_container);
        assertEquals(2, pictures.getChildCount());
        assertEquals("鱼", ((TextView) ((ViewGroup) pictures.getChildAt(1)).getChildAt(1)).getText().toString());
        assertEquals(View.INVISIBLE, render(23, fourth).findViewById(R.id.geo_location).getVisibility());
        // The fourth entry gives empty Excel text for both fields 6 and 17, so the joined string
        // is only the separator.
        assertEquals("|", type(6).processForExcel(fourth) + "|" + type(17).processForExcel(fourth));
        JSONObject tooHigh = new JSONObject().put("field_18", 7);
        // A value of 7 for field 18 still yields five children in the image container; the test
        // holds the type to that upper bound.
        assertEquals(5, ((ViewGroup) render(18, tooHigh).findViewById(R.id.image_container)).getChildCount());
    }

    @Test
    public void missingAndMalformedAnswersGiveEmptyText() throws Exception {
        JSONObject fifth = entries.getJSONObject(4);
        // For each field the fifth entry has no answer for, the text must be empty and rendering
        // must not throw.
        for (int field = 1; field <= 24; field++) {
            String code = sheet.fields.get(field).api_code;
            if (!fifth.has(code)) {
                assertEquals(code, "", type(field).processForExcel(fifth));
                render(field, fifth);
            }
        }
        assertEquals(View.INVISIBLE, render(7, fifth).findViewById(R.id.image_area).getVisibility());
        for (int field : new int[] {6, 8, 12, 13, 14, 15, 16, 17, 23, 24}) {
            // A truncated JSON array is given to the fields whose answers are structured; each
            // must give empty text and render without throwing.
            JSONObject broken = new JSONObject().put(sheet.fields.get(field).api_code, "{\"a\":[1,");
            assertEquals(sheet.fields.get(field).api_code, "", type(field).processForExcel(broken));
            render(field, broken);
        }
    }
}
