/*
 * Shows an attachment field as its file name and opens an attachment screen when the row is
 * tapped. process returns the raw JSON string stored under the field's api_code, and
 * processForExcel parses that string and keeps only its name. render parses the same string for
 * name and url and stores them in instance fields. Its click listener reads those fields only at
 * tap time, so a tap opens whatever this object's most recent render call stored.
 */
package com.calriria.calriria.excel;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calriria.calriria.R;
import com.calriria.calriria.activity.AttachmentActivity;
import com.calriria.calriria.activity.OptionDetailActivity;
import com.calriria.calriria.model.Sheet;
import com.calriria.calriria.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentField extends ExcelFieldType {

    private String name;
    private String url;

	public AttachmentField(Context context, Sheet.Field field) {
		super(context, field);
		this.value = 23;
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
    public String processForExcel(JSONObject json) {
        String string = "";
        // Export keeps only the name key. An absent field, invalid JSON or a missing name gives an
        // empty string.
        try {
            JSONObject jsonObject = new JSONObject(json.getString(field.api_code));
            string = jsonObject.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

	@Override
	public View inflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.option_detail_attachment_item, null);
	}

	@Override
	public void render(View view, String title, String value) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The activity is started from the static OptionDetailActivity.instance rather
                    // than from the view's own context, and it opens with a slide transition.
                    Intent intent = new Intent(OptionDetailActivity.instance, AttachmentActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("name", name);
                    OptionDetailActivity.instance.startActivity(intent);
                    OptionDetailActivity.instance.overridePendingTransition(R.anim.slide_right_in_2, R.anim.slide_left_out_2);

            }
        });
		TextView tvTitle = (TextView) view.findViewById(R.id.field_title);
		tvTitle.setText(StringUtil.filterNull(title));

        // Both are reset before parsing, so a failed parse leaves them empty instead of holding
        // earlier values. If url is missing, name keeps the value already read, but the text view
        // is not set.
        name = "";
        url = "";
        try {
            JSONObject jsonObject = new JSONObject(value);
            name = jsonObject.getString("name");
            url = jsonObject.getString("url");
            TextView tvValue = (TextView) view.findViewById(R.id.field_text);
            tvValue.setText(StringUtil.filterNull(name));
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
}
