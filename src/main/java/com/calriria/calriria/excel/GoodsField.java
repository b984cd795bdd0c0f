/*
 * Turns a goods answer into readable text. The answer is JSON text of an array of objects with
 * name and number, stored under the field's api_code. process returns that text unchanged.
 * processForExcel builds one "name: number" line per good. render builds the same lines for the
 * detail view, without the final newline.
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

public class GoodsField extends ExcelFieldType{

    public GoodsField(Context context, Sheet.Field field) {
        super(context, field);
        this.value = 9;
    }

    @Override
    public String process(JSONObject json) {
        String content = "";
        try {
            // A missing key prints the exception and leaves content as the empty string.
            content = json.getString(field.api_code);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public String processForExcel(JSONObject data) {
        String content = "";
        try {
            // The stored value is itself JSON text, so it is parsed a second time. If it is not an
            // array, the outer catch returns only what was built before the failure.
            JSONArray goods = new JSONArray(data.getString(field.api_code));
            for(int i=0; i<goods.length(); i+=1){
                JSONObject good = goods.getJSONObject(i);
                // Name and number are read separately, so a good missing one of them loses only
                // that part. For example, {"name":"Tea","number":"2"} adds "Tea: 2\n". The
                // trailing newline stays in the export text.
                try {
                    String name = good.getString("name");
                    content +=(name+": ");
                }catch (JSONException e){
                    e.printStackTrace();
                }
                try {
                    String number = good.getString("number");
                    content +=(number+"\n");
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.option_detail_text_item, null);
    }

    @Override
    public void render(View view, String name, String content) {
        TextView title = (TextView) view.findViewById(R.id.field_title);
        title.setText(StringUtil.filterNull(name));
        String goodStr = "";
        try {
            JSONArray goods = new JSONArray(content);
            for(int i=0; i<goods.length(); i+=1){
                JSONObject good = goods.getJSONObject(i);
                try {
                    String value = good.getString("name");
                    goodStr += value + ": ";
                }catch (JSONException e){
                    e.printStackTrace();
                }
                try {
                    String value = good.getString("number");
                    goodStr += value + "\n";
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            // Removes only the last character. After a complete good this is the newline. After a
            // good with no number it is the space from ": ", so "Tea: " becomes "Tea:".
            if(goodStr.length() > 0)
                goodStr = goodStr.substring(0, goodStr.length() - 1);
        }catch(JSONException e){
            e.printStackTrace();
        }
        // If the content does not parse, goodStr is still empty when it is passed to the value
        // view.
        TextView text = (TextView) view.findViewById(R.id.field_value);
        text.setText(StringUtil.filterNull(goodStr));
    }

}
