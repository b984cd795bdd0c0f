/*
 * Shows the chosen option of a radio field as a titled text row. process returns the string stored
 * under the field's api_code. The spreadsheet export path reuses that same string, so the screen
 * and the exported cell always match.
 */
package com.calriria.calriria.excel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calriria.calriria.R;
import com.calriria.calriria.model.Sheet;
import com.calriria.calriria.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RadioButtonField extends ExcelFieldType {

    public RadioButtonField(Context context, Sheet.Field field) {
        super(context, field);
        value = 18;
    }

    @Override
    public String process(JSONObject entry) {
        // A missing key leaves this as "", so both the on-screen row and the exported cell come
        // out empty.
        String value = "";
        try {
            value = entry.getString(field.api_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public String processForExcel(JSONObject entry) {
        // Delegates to process, so any change to how process reads the entry also changes the
        // exported value.
        return process(entry);
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.option_detail_text_item, null);
    }

    @Override
    public void render(View root, String title, String value) {
        TextView titleTextView = (TextView) root.findViewById(R.id.field_title);
        titleTextView.setText(StringUtil.filterNull(title));

        TextView valueTextView = (TextView) root.findViewById(R.id.field_value);
        // filterNull keeps a null title or value from reaching setText.
        valueTextView.setText(StringUtil.filterNull(value));
    }
}
