/*
 * Handles a location field stored under the field's api_code as a JSON string with an address and
 * optional latitude and longitude. process parses and re-serializes the object, processForExcel
 * keeps only the address for export, and render fills the geo item layout with the address and
 * coordinates.
 */
package com.calriria.calriria.excel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.calriria.R;
import com.calriria.calriria.model.Sheet;
import com.calriria.calriria.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoField extends ExcelFieldType {
	public GeoField(Context context, Sheet.Field field) {
		super(context, field);
		this.value = 8;
	}

	@Override
	public String process(JSONObject json) {
		// An absent key or invalid JSON is caught and ends in an empty string. The
		// NullPointerException branch also covers a null json argument.
		try {
			JSONObject jsonObject = new JSONObject(json.getString(field.api_code));
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "";
	}

	@Override
	public String processForExcel(JSONObject json) {
        try {
            JSONObject jsonObject = new JSONObject(json.getString(field.api_code));
            return jsonObject.getString("address");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }

	@Override
	public View inflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.option_detail_geo_item, null);
	}

	@Override
	public void render(View view, String title, String value) {
		TextView tvTitle = (TextView) view.findViewById(R.id.field_title);
		tvTitle.setText(StringUtil.filterNull(title));
        try {
			JSONObject jsonObject = new JSONObject(value);
			String address = jsonObject.getString("address");
			// Coordinates are read with optString, so absent keys give empty strings instead of
			// aborting. Only address is required, and without it nothing below is filled.
			String latitude = jsonObject.optString("latitude");
			String longitude = jsonObject.optString("longitude");
			TextView tvValue = (TextView) view.findViewById(R.id.field_value);
			tvValue.setText(StringUtil.filterNull(address));
			TextView latitudeV = (TextView) view.findViewById(R.id.latitude);
			latitudeV.setText(StringUtil.filterNull(latitude));
			TextView longitudeV = (TextView) view.findViewById(R.id.longitude);
			longitudeV.setText(StringUtil.filterNull(longitude));
			LinearLayout geoLocation = (LinearLayout) view.findViewById(R.id.geo_location);
			// If either coordinate is empty, the coordinate row is hidden with INVISIBLE, which
			// keeps its space in the layout, unlike GONE.
			if (StringUtil.isNullOrEmpty(latitude) || StringUtil.isNullOrEmpty(longitude)) {
                geoLocation.setVisibility(View.INVISIBLE);
            }
        } catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
