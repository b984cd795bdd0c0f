/*
 * Shows a phone number as a titled row whose value can be tapped to dial. inflate attaches the tap
 * handler once. render later stores the number in the instance's telephone field, and the handler
 * reads that field only when tapped. Until render has run, a tap does nothing.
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

public class TelephoneField extends ExcelFieldType {

    private final Context context;
    /**
     * Shared between render and the click listener and holds only the last rendered number. If one
     * instance renders several views, a tap on any of them dials the most recent value.
     */
    private String telephone;

    public TelephoneField(Context context, Sheet.Field field) {
        super(context, field);
        this.context = context;
        value = 20;
    }

    @Override
    public String process(JSONObject entry) {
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
        View view = inflater.inflate(R.layout.option_detail_telephone_item, null);
        View valueTextView = view.findViewById(R.id.field_value);
        valueTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty number, including before any render, makes the tap a no-op.
                if (!TextUtils.isEmpty(telephone)) {
                    DialogUtil.dial(null, telephone, context);
                }
            }
        });
        return view;
    }

    @Override
    public void render(View root, String title, String value) {
        TextView titleTextView = (TextView) root.findViewById(R.id.field_title);
        titleTextView.setText(StringUtil.filterNull(title));

        TextView valueTextView = (TextView) root.findViewById(R.id.field_value);
        // Stored before filterNull, so a null value keeps the tap inert while the text view shows
        // the filtered text.
        telephone = value;
        valueTextView.setText(StringUtil.filterNull(value));
    }
}
