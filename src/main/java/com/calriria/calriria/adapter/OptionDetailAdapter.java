/*
 * Shows one sheet row as a vertical list of field views, one for each sheet field after the first.
 * The constructor rebuilds the Sheet and parses row.entries into a JSONObject. getView then asks
 * ExcelFieldTypeFactory for a field type, inflates its view, and renders the field label with the
 * value that type extracts from entries. Positions are offset by one throughout, so position 0
 * maps to fields index 1.
 */
package com.calriria.calriria.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.calriria.calriria.excel.ExcelFieldType;
import com.calriria.calriria.excel.ExcelFieldTypeFactory;
import com.calriria.calriria.model.Sheet;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionDetailAdapter extends BaseAdapter {

	private Context mContext;
	Sheet sheet;
	JSONObject entries;

	public OptionDetailAdapter(Context context, Sheet.Row row) {
		mContext = context;
        Gson gson = new Gson();
        // The Sheet is rebuilt by passing row.sheet through Gson.
        this.sheet = gson.fromJson(row.sheet, Sheet.class);

        try {
            // If parsing fails, the stack trace is printed and entries stays null.
            this.entries = new JSONObject(row.entries);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	@Override
	public int getCount() {
		return sheet.countFields();
	}

	@Override
	public Sheet.Field getItem(int position) {
		return sheet.fields.get(position+1);
	}

	@Override
	public long getItemId(int position) {
		return position+1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        try {
            // Example: with countRealFields() of 4, positions 0 to 2 render fields 1 to 3, and
            // position 3 or more takes the placeholder branch.
            if (sheet.countRealFields()>position+1) {
                Sheet.Field field = sheet.fields.get(position+1);
                ExcelFieldType excel_field_type = ExcelFieldTypeFactory.create(mContext, field);
                // The context is cast to Activity for its LayoutInflater, so the adapter needs an
                // Activity context. A new view is inflated on each call and convertView is not
                // reused.
                convertView = excel_field_type.inflate(((Activity) mContext).getLayoutInflater());
                excel_field_type.render(convertView, field.label, excel_field_type.process(entries));
            } else {
                // When fields is not long enough
                Sheet.Field field = new Sheet.Field();
                // A plain text field with an empty label and an empty value fills the slot.
                field._type="Fields::TextField";
                ExcelFieldType excel_field_type = ExcelFieldTypeFactory.create(mContext, field);
                convertView = excel_field_type.inflate(((Activity) mContext).getLayoutInflater());
                excel_field_type.render(convertView, "", "");
            }
        } catch (Exception e) {
            // A failure is only printed. The view returned is then whatever convertView held at
            // that point, which may be the one passed in.
            e.printStackTrace();
        }

		return convertView;
	}
}
