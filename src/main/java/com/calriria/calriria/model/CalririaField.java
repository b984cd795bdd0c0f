/*
 * Builds a form field from one JSON object. Each key is read in its own try, so a missing or
 * mistyped key leaves only that member at its default (null, or 0 for position) while the rest
 * still load. field_specific entries become CalririaSpecific objects. isAllowed filters out four
 * system info codes. render writes value, which the constructor does not read from JSON, into a
 * TextView.
 */
package com.calriria.calriria.model;

import android.widget.TextView;

import com.calriria.calriria.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalririaField {
    public String label;
    public String apiCode;
    public int position;
    public String predefinedValue;
    public String type;
    public String value;

    /**
     * Starts empty, so a missing field_specific array leaves an empty list rather than null.
     */
    public List<CalririaSpecific> specifics = new ArrayList<CalririaSpecific>();

    public CalririaField(JSONObject jsonObject) {
        try {
            label = jsonObject.getString("label");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            apiCode = jsonObject.getString("api_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            position = jsonObject.getInt("position");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            predefinedValue = jsonObject.getString("predefined_value");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            type = jsonObject.getString("_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray jsonArray = jsonObject.getJSONArray("field_specific");
            // If an array element fails part way through, the specifics parsed before it stay in
            // the list.
            specifics.clear();
            for(int i = 0; i<jsonArray.length(); i++) {
                JSONObject specificObject = jsonArray.getJSONObject(i);
                CalririaSpecific specific = new CalririaSpecific(specificObject);
                specifics.add(specific);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isAllowed() {
        String[] forbidden = new String[] {"info_remote_ip", "info_platform", "info_os", "info_browser"};

        for (String f : forbidden) {
            // A null apiCode matches none of these codes, so the field counts as allowed.
            if (f.equals(apiCode)) {
                return false;
            }
        }
        return true;
    }

    public void render(TextView textView) {
        textView.setText(StringUtil.filterNull(value));
    }
}
