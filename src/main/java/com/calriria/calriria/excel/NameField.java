/*
 * Shows a name answer as plain text. process returns the value stored under the field's api_code,
 * and render puts the title and that value into the shared text item layout.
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

public class NameField extends ExcelFieldType {

    public NameField(Context context, Sheet.Field field) {
        super(context, field);
        this.value = 16;
    }

    @Override
    public String process(JSONObject json) {
        String content = "";
        try {
            // A missing key prints the exception and leaves content as the empty string.
            content = json.getString(field.api_code);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.option_detail_text_item, null);
    }

    @Override
    public void render(View view, String name, String content) {
        TextView title = (TextView) view.findViewById(R.id.field_title);
        title.setText(StringUtil.filterNull(name));

        TextView text = (TextView) view.findViewById(R.id.field_value);
        // The value is shown as stored, with no parsing.
        text.setText(StringUtil.filterNull(content));
    }

}
