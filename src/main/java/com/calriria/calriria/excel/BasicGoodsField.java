/*
 * Formats a goods list for export and for display. The list is a JSON array string whose entries
 * are objects with name and number. process passes the raw string through unchanged.
 * processForExcel and render parse it the same way but join entries differently: semicolons for
 * export and newlines on screen.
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

public class BasicGoodsField extends ExcelFieldType {
	public BasicGoodsField(Context context, Sheet.Field field) {
		super(context, field);
		this.value = 2;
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
    JSONArray values = null;
    String s = "";
    try {
      values = new JSONArray(json.getString(field.api_code));
      for (int i = 0; i < values.length(); i++) {
        JSONObject obj = values.getJSONObject(i);
        // Each key is read in its own try, so an entry without a name still adds its number, and
        // the reverse. For example, [{name:A,number:2},{number:3}] builds "A: 2;3;" before
        // trimming.
        try {
          String name = obj.getString("name");
          s = s + name + ": ";
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          String number = obj.getString("number");
          s = s + number + ";";
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      // Removes the last character, normally the trailing separator. If the last entry had no
      // number, the space after its colon is removed instead, so {name:A} alone becomes "A:".
      if (s.length() > 0) {
        s = s.substring(0, s.length()-1);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      // A failure on the outer array, or on any element that is not an object, discards the
      // partial text and returns an empty string.
      s = "";
    }
    return s;
  }

	@Override
	public View inflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.option_detail_text_item, null);
	}

	@Override
	public void render(View view, String title, String value) {
		TextView tvTitle = (TextView) view.findViewById(R.id.field_title);
		tvTitle.setText(StringUtil.filterNull(title));
		String s = "";
		JSONArray values = null;
		try {
			values = new JSONArray(value);
			for (int i = 0; i < values.length(); i++) {
				JSONObject obj = values.getJSONObject(i);
				try {
					String name = obj.getString("name");
					s = s + name + ": ";
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					String number = obj.getString("number");
					s = s + number + "\n";
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (s.length() > 0) {
				s = s.substring(0, s.length()-1);
			}
		} catch (JSONException e) {
			// Unlike processForExcel, a parse failure here keeps the text built before it, and
			// that text is still displayed.
			e.printStackTrace();
		}
		TextView tvValue = (TextView) view.findViewById(R.id.field_value);
		tvValue.setText(StringUtil.filterNull(s));
	}
}
