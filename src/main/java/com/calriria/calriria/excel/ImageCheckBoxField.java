/*
 * Handles a multi-select image choice answer. field_specific holds a JSON array of choices, each
 * with api_code, name and url. The answer holds the selected codes inside quotes. processForExcel
 * joins the names of the selected choices with commas. render appends a 100 dp image with a
 * caption under it for each selected choice, then collapses place_holder. Images load through the
 * inherited imageLoader and options.
 */
package com.calriria.calriria.excel;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calriria.calriria.R;
import com.calriria.calriria.model.Sheet;
import com.calriria.calriria.util.AndroidUtil;
import com.calriria.calriria.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageCheckBoxField extends ExcelFieldType {
    /**
     * Held so that addImageView can build new views; the same context also goes to the superclass.
     */
    Context context;

    public ImageCheckBoxField(Context context, Sheet.Field field){
        super(context, field);
        this.context = context;
        this.value = 10;
    }

    @Override
    public String process(JSONObject json) {
        String content = "";
        try {
            content = json.getString(field.api_code);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public String processForExcel(JSONObject data) {
        String content = "";
        // This is the raw answer from process. A missing key gives "", which matches no code.
        String selection = process(data);
        try {
            String s = field.field_specific.toString();
            // Slashes and colons are percent-encoded across the whole text before parsing. Every
            // string read from choices therefore holds %2F and %3A in their place, and name and url
            // are decoded back.
            JSONArray choices = new JSONArray(s.replaceAll("/", "%2F").replaceAll(":", "%3A"));
            for(int i=0; i<choices.length(); i+=1){
                JSONObject choice = choices.getJSONObject(i);
                String api_code = choice.getString("api_code");
                // The answer is a JSON array of codes, so a code counts as selected only in quotes.
                if(selection.contains("\"" + api_code + "\""))
                    content += choice.getString("name").replaceAll("%2F","/").replaceAll("%3A",":") + ",";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Strips the trailing comma. For example, selection ["a","c"] with choice names Red and
        // Blue gives "Red,Blue," and then "Red,Blue".
        if(content.length() > 0)
            content = content.substring(0, content.length() - 1);
        return content;
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.option_detail_multi_image_item, null);
    }

    @Override
    public void render(View view, String name, String content) {
        TextView title = (TextView) view.findViewById(R.id.field_title);
        title.setText(StringUtil.filterNull(name));
        RelativeLayout placeHolder = (RelativeLayout) view.findViewById(R.id.place_holder);
        // An empty answer, or the text "null", returns early. place_holder then keeps its height
        // and no cells are added.
        if(TextUtils.isEmpty(content) || content.equals("null")){
            return;
        }
        try {
            String s = field.field_specific.toString();
            JSONArray choices = new JSONArray(s.replaceAll("/","%2F").replaceAll(":","%3A"));
            for(int i=0; i<choices.length(); i+=1) {
                JSONObject choice = choices.getJSONObject(i);
                String api_code = choice.getString("api_code");
                // Uses the same quoted-code test as processForExcel. Cells appear in the order of
                // the choices, not the order of the answer.
                if (content.contains("\"" + api_code + "\"")) {
                    String url = choice.getString("url").replaceAll("%2F","/").replaceAll("%3A",":");
                    addImageView(view, url, choice.getString("name").replaceAll("%2F","/").replaceAll("%3A",":"));
                }
            }
            // place_holder is set to zero height after the loop, even when no choice matched. A
            // JSON failure skips this step and leaves it at full height.
            ViewGroup.LayoutParams params = placeHolder.getLayoutParams();
            params.height = 0;
            placeHolder.setLayoutParams(params);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one caption-and-image column and appends it to image_container. Each call appends a
     * new cell and does not remove earlier ones.
     */
    private void addImageView(View view, String url, String name) {
        LinearLayout imageContainer = (LinearLayout) view.findViewById(R.id.image_container);
        LinearLayout cell = new LinearLayout(context);
        // The cell is added before its params are read. Adding it to the LinearLayout gives it
        // default LinearLayout.LayoutParams, which the cast and setMargins need.
        imageContainer.addView(cell);
        LinearLayout.LayoutParams paramsCell = (LinearLayout.LayoutParams) cell.getLayoutParams();
        // Sets a 5 dp margin on the left and on the right, converted to pixels with dpToPixel.
        paramsCell.setMargins(AndroidUtil.dpToPixel(context,5),0,AndroidUtil.dpToPixel(context,5),0);
        cell.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(context);
        // As with the cell, the image is added first so that getLayoutParams returns params that
        // can be resized to 100 by 100 dp.
        cell.addView(image);
        ViewGroup.LayoutParams paramsImage = image.getLayoutParams();
        paramsImage.width = AndroidUtil.dpToPixel(context, 100);
        paramsImage.height = AndroidUtil.dpToPixel(context, 100);
        // FIT_XY stretches the picture to fill the square box and ignores its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setLayoutParams(paramsImage);
        TextView text = new TextView(context);
        cell.addView(text);
        // Only the width is changed. The caption keeps the default height of its container, and
        // its text is centred under the image.
        ViewGroup.LayoutParams paramsText = text.getLayoutParams();
        paramsText.width = AndroidUtil.dpToPixel(context, 100);
        text.setText(name);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(AndroidUtil.dpToPixel(context,3.5f));
        // The loader fetches the url into the image with the shared options. The caption text is
        // already in place by this point.
        imageLoader.displayImage(url, image, options, new ExcelFieldType.MyImageLoadingListener());
    }
}
