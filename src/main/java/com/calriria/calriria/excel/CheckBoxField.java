/*
 * Joins the options of a multi-select field into one comma-separated line and shows it as a title
 * and value pair. The options are stored as a JSON array string under the field's api_code.
 */
package com.calriria.calriria.excel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calriria.calriria.R;
import com.calriria.calriria.model.Sheet;
import com.calriria.calriria.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckBoxField extends ExcelFieldType {
	public CheckBoxField(Context context, Sheet.Field field) {
		super(context, field);
		this.value = 4;
	}

	@Override
	public String process(JSONObject json) {
		String string = "";
		try {
			String fieldString = json.getString(field.api_code);
			JSONArray jsonArray = new JSONArray(fieldString);
			// Each option is appended with ", " and the last two characters are removed
			// afterwards. So ["a","b"] becomes "a, b", and an empty array stays empty.
			for (int i = 0; i < jsonArray.length(); i++) {
				String option = jsonArray.getString(i);
				string += option + ", ";
			}
			if (string.length() > 0) {
				string = string.substring(0, string.length()-2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// If the array or any element fails to parse, the partial text is discarded, so the
			// result holds either all options or none.
			string = "";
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
