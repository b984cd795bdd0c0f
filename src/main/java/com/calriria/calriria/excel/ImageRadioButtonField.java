/*
 * Handles a single-choice image answer, where the answer is one bare choice code. The choices come
 * from field_specific with the same percent-encoding of slashes and colons used by the
 * multi-select image field. processForExcel returns the name of the matching choice. render shows
 * the matching image and name in the fixed layout. When there is no answer, it hides and flattens
 * image_area.
 */
package com.calriria.calriria.excel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calriria.calriria.R;
import com.calriria.calriria.model.Sheet;
import com.calriria.calriria.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageRadioButtonField extends ExcelFieldType {

    public ImageRadioButtonField(Context context, Sheet.Field field) {
        super(context, field);
        this.value = 11;
    }

    @Override
    public String process(JSONObject json) {
        String content = "";
        try {
            // A missing key prints the exception and returns "".
            content = json.getString(field.api_code);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public String processForExcel(JSONObject data) {
        String content = "";
        String selection = process(data);
        try {
            String s = field.field_specific.toString();
            // Slashes and colons are encoded before parsing. Names and urls read from choices are
            // decoded back.
            JSONArray choices = new JSONArray(s.replaceAll("/", "%2F").replaceAll(":", "%3A"));
            for(int i=0; i<choices.length(); i+=1){
                JSONObject choice = choices.getJSONObject(i);
                String api_code = choice.getString("api_code");
                // The answer must equal the code exactly. The matched name keeps its trailing
                // comma, so choice Red gives "Red,".
                if(selection.equals(api_code))
                    content += choice.getString("name").replaceAll("%2F", "/").replaceAll("%3A", ":") + ",";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.option_detail_image_item, null);
    }

    @Override
    public void render(View view, String name, String content) {
        TextView title = (TextView) view.findViewById(R.id.field_title);
        title.setText(StringUtil.filterNull(name));
        ImageView imageView = (ImageView) view.findViewById(R.id.field_value);
        TextView textView = (TextView) view.findViewById(R.id.field_text);
        LinearLayout imageArea = (LinearLayout) view.findViewById(R.id.image_area);
        RelativeLayout placeHolder = (RelativeLayout) view.findViewById(R.id.place_holder);

        // The text "null" is treated the same as an empty answer.
        if(!TextUtils.isEmpty(content) && !content.equals("null")) {
            try {
                String s = field.field_specific.toString();
                JSONArray choices = new JSONArray(s.replaceAll("/", "%2F").replaceAll(":", "%3A"));
                for (int i = 0; i < choices.length(); i += 1) {
                    JSONObject choice = choices.getJSONObject(i);
                    String api_code = choice.getString("api_code");
                    // An exact match, as in processForExcel.
                    if (api_code.equals(content)) {
                        String url = choice.getString("url").replaceAll("%2F", "/").replaceAll("%3A", ":");
                        // The image is loaded and shown only on a match. If nothing matches, the
                        // image and text views keep their state from the layout, and place_holder
                        // still collapses.
                        imageLoader.displayImage(url, imageView, options, new ExcelFieldType.MyImageLoadingListener());
                        imageView.setVisibility(View.VISIBLE);
                        textView.setText(choice.getString("name").replaceAll("%2F", "/").replaceAll("%3A", ":"));
                    }
                }
                // Collapses place_holder once the choices have been scanned. A JSON failure skips
                // this.
                ViewGroup.LayoutParams params = placeHolder.getLayoutParams();
                params.height = 0;
                placeHolder.setLayoutParams(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // INVISIBLE still takes up space, so the height is also set to zero to remove the gap.
            imageArea.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams params = imageArea.getLayoutParams();
            params.height = 0;
            imageArea.setLayoutParams(params);
        }
    }

}
