/*
 * Draws a rating as a row of icons under a title. render reads "length" and "rating_type" from the
 * field's field_specific settings. It picks the icon with RatingTypeFactory and adds one icon per
 * rated point, capped by length. process only returns the stored rating string unchanged.
 */
package com.calriria.calriria.excel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calriria.calriria.App;
import com.calriria.calriria.R;
import com.calriria.calriria.model.Sheet;
import com.calriria.calriria.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingField extends ExcelFieldType {

    /**
     * Icons are created with this app-wide context, not the context passed to the constructor.
     */
    public static final Context context = App.getContext();

    public RatingField(Context context, Sheet.Field field) {
        super(context, field);
        value = 19;
    }

    @Override
    public String process(JSONObject entry) {
        String value = "";
        try {
            value = entry.getString(field.api_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.option_detail_rating_item, null);
    }

    @Override
    public void render(View root, String title, String value) {
        TextView titleTextView = (TextView) root.findViewById(R.id.field_title);
        titleTextView.setText(StringUtil.filterNull(title));

        RelativeLayout placeHolder = (RelativeLayout) root.findViewById(R.id.place_holder);
        try {
            // field_specific is an untyped Object, so it is converted to a JSONObject through its
            // string form. If "length" or "rating_type" is missing, the catch below ends render
            // after the title, and no icons are drawn.
            JSONObject field_specific_object  = new JSONObject(field.field_specific.toString());
            double length = field_specific_object.getDouble("length");
            String rating_type = field_specific_object.getString("rating_type");
            // A null or empty rating leaves the placeholder visible and adds no icons.
            if (!StringUtil.isNullOrEmpty(value)) {
                ViewGroup.LayoutParams params = placeHolder.getLayoutParams();
                // Collapses the placeholder to zero height, so only the icon row takes up space
                // once a rating exists.
                params.height = 0;
                placeHolder.setLayoutParams(params);

                LinearLayout container = (LinearLayout) root.findViewById(R.id.image_container);
                int number = Integer.parseInt(value);
                // One icon per rated point
                for(int i = 0; i<length; i++) {
                    // The icon count is the smaller of the rating and the length. With length 5, a
                    // value of "3" gives three icons and "7" gives five. A fractional length such
                    // as 4.5 lets the loop run five times.
                    if(i<number) {

                        ImageView image = new ImageView(context);
                        Drawable drawable = RatingTypeFactory.create(rating_type);
                        image.setImageDrawable(drawable);
                        // Icons are appended without clearing the container, so rendering into the
                        // same view twice doubles the row.
                        container.addView(image);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
