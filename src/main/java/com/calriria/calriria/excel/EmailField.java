/*
 * Shows an email address and starts an email action when it is tapped. inflate attaches the click
 * handler once per view. render stores the latest value in the emailAddress field, and the handler
 * reads that field at click time. So a tap uses whichever address render last set on this object,
 * and a tap does nothing until render has stored a non-empty value.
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

public class EmailField extends ExcelFieldType {
	private String emailAddress;
	private final Context context;

	public EmailField(Context context, Sheet.Field field) {
		super(context, field);
		this.context = context;
		this.value = 7;
	}

	@Override
	public String process(JSONObject json) {
		String string = "";
		try {
			string = json.getString(field.api_code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}

	@Override
	public View inflate(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.option_detail_email_item, null);
		View tvValue = view.findViewById(R.id.field_value);
		tvValue.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// A null or empty address means no render has stored one yet, or the stored value
				// was empty, so the tap is ignored.
				if (!TextUtils.isEmpty(emailAddress)) {
                    DialogUtil.sendEmail(null, emailAddress, context);
                }
			}
		});
		return view;
	}

	@Override
	public void render(View view, String title, String value) {
		TextView tvTitle = (TextView) view.findViewById(R.id.field_title);
		tvTitle.setText(StringUtil.filterNull(title));
		TextView tvValue = (TextView) view.findViewById(R.id.field_value);
		this.emailAddress = value;
		tvValue.setText(StringUtil.filterNull(value));
	}
}
