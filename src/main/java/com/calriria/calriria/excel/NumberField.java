/*
 * Shows a numeric entry value as a titled text row. process pulls the raw string stored under the
 * field's api_code from one entry. inflate builds the plain text row layout, and render fills its
 * title and value views, passing both through filterNull.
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

public class NumberField extends ExcelFieldType {

    public NumberField(Context context, Sheet.Field field) {
        super(context, field);
        value = 17;
    }

    @Override
    public String process(JSONObject entry) {
        // Starts as "" so a missing or unreadable key returns an empty string instead of null; the
        // JSONException is only printed, never rethrown.
        String value = "";
        try {
            value = entry.getString(field.api_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        // Inflated with a null parent, so the caller must attach the returned view itself.
        return inflater.inflate(R.layout.option_detail_text_item, null);
    }

    @Override
    public void render(View root, String title, String value) {
        TextView titleTextView = (TextView) root.findViewById(R.id.field_title);
        titleTextView.setText(StringUtil.filterNull(title));

        TextView valueTextView = (TextView) root.findViewById(R.id.field_value);
        valueTextView.setText(StringUtil.filterNull(value));
    }
}
