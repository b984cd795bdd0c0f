/*
 * Shows a phone number answer that starts a call when tapped. inflate attaches a click listener
 * that reads the mobile field, and render fills that field. inflate must therefore run before
 * render, and a tap dials the value that render stored last.
 */
package com.calriria.calriria.excel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calriria.calriria.R;
import com.calriria.calriria.model.Sheet;
import com.calriria.calriria.util.DialogUtil;
import com.calriria.calriria.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone number answer. Tapping the number starts a call through DialogUtil.dial.
 */
public class MobileField extends ExcelFieldType {
    private final Context context;
    /**
     * This field is shared between render and the click listener. If one instance renders several
     * views, every listener dials the most recent number.
     */
    private String mobile;

    public MobileField(Context context, Sheet.Field field) {
        super(context, field);
        this.context = context;
        this.value = 15;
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
        View view = inflater.inflate(R.layout.option_detail_telephone_item, null);
        TextView text = (TextView) view.findViewById(R.id.field_value);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before render runs, or when the answer is empty, a tap does nothing.
                if(!TextUtils.isEmpty(mobile))
                    DialogUtil.dial(null, mobile, context);
            }
        });
        return view;
    }

    @Override
    public void render(View view, String name, String content) {
        TextView title = (TextView) view.findViewById(R.id.field_title);
        title.setText(StringUtil.filterNull(name));

        TextView text = (TextView) view.findViewById(R.id.field_value);
        // Stored before display so that a tap on this view uses this answer.
        mobile = content;
        text.setText(StringUtil.filterNull(content));
    }

}
