/*
 * Turns an address field into one display line and shows it as a title and value pair. process
 * reads the string stored under the field's api_code, parses it as a JSON object, and joins
 * province, city, district and street with single spaces. render then writes the given title and
 * value into the text item layout.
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

public class AddressField extends ExcelFieldType {
	public AddressField(Context context, Sheet.Field field) {
		super(context, field);
		this.value = 1;
	}

	@Override
	public String process(JSONObject json) {
		String string = "";
		// If the field is absent, is not valid JSON, or lacks any of the four keys, the exception
		// is printed and the method returns an empty string.
		try {
			JSONObject jsonObject = new JSONObject(json.getString(field.api_code));
			string = jsonObject.getString("province")+" "
                    +jsonObject.getString("city")+" "
                    +jsonObject.getString("district")+" "
                    +jsonObject.getString("street");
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
