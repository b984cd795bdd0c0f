/*
 * Shows a two-level cascading choice as "level_1 - level_2", built from the nested JSON string
 * under the field's api_code, and renders it as a title and value pair.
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

public class CascadeDropDownField extends ExcelFieldType {
	public CascadeDropDownField(Context context, Sheet.Field field) {
		super(context, field);
		this.value = 3;
	}

	@Override
	public String process(JSONObject json) {
		String string = "";
		try {
			JSONObject jsonObject = new JSONObject(json.getString(field.api_code));
			// Both levels must be present. If either key is missing, the exception is printed and
			// the result stays empty.
			string = jsonObject.getString("level_1")+" - "+jsonObject.getString("level_2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}

	@Override
	public View inflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.option_detail_text_item, null);
	}

	@Override
	public void render(View view, String title, String value) {
		TextView tvTitle = (TextView) view.findViewById(R.id.field_title);
		tvTitle.setText(StringUtil.filterNull(title));
		TextView tvValue = (TextView) view.findViewById(R.id.field_value);
		// A value of exactly " - " means both levels were empty strings, so the value view is left
		// unset.
		if (!value.equals(" - ")) {
			tvValue.setText(StringUtil.filterNull(value));
		}
	}
}
