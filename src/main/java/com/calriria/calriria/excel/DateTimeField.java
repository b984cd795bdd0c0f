/*
 * Shows a date-time field. process reformats the string stored under the field's api_code through
 * StringUtil.formatDateTime, and render places the title and the processed value in the text item
 * layout.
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

public class DateTimeField extends ExcelFieldType {
	public DateTimeField(Context context, Sheet.Field field) {
		super(context, field);
		this.value = 6;
	}

	@Override
	public String process(JSONObject json) {
		String string = "";
		try {
			// Only the JSONException for an absent key is caught here. When the key is absent,
			// formatDateTime is never called and the result stays empty.
			string = StringUtil.formatDateTime(json.getString(field.api_code));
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
		tvValue.setText(StringUtil.filterNull(value));
	}
}
