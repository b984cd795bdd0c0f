/*
 * Shows a link answer as plain text in the shared text layout, with web addresses turned into
 * tappable links. process returns the raw value stored under api_code.
 */
package com.calriria.calriria.excel;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calriria.calriria.R;
import com.calriria.calriria.model.Sheet;
import com.calriria.calriria.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkField extends ExcelFieldType {

    public LinkField(Context context, Sheet.Field field) {
        super(context, field);
        this.value = 13;
    }

    @Override
    public String process(JSONObject json) {
        String content = "";
        try {
            // A missing key prints the exception and returns "".
            content = json.getString(field.api_code);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.option_detail_text_item, null);
        TextView text = (TextView) view.findViewById(R.id.field_value);
        // The mask is set once when the view is inflated. Each later setText in render is then
        // scanned for web URLs, and any other text is shown as it is.
        text.setAutoLinkMask(Linkify.WEB_URLS);
        return view;
    }

    @Override
    public void render(View view, String name, String content) {
        TextView title = (TextView) view.findViewById(R.id.field_title);
        title.setText(StringUtil.filterNull(name));

        TextView text = (TextView) view.findViewById(R.id.field_value);
        // The raw answer is shown without any parsing.
        text.setText(StringUtil.filterNull(content));
    }

}
