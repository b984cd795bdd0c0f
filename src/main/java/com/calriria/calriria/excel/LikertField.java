/*
 * Handles a Likert answer: JSON text of an array of objects, each with a statement and a choice.
 * process returns the raw text. processForExcel writes "statement:  choice" pairs on one line,
 * separated by ",  ". render puts each pair on its own line in the detail view.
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

public class LikertField extends ExcelFieldType {

    public LikertField(Context context, Sheet.Field field) {
        super(context, field);
        this.value = 12;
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
        try {
            // The stored value is JSON text and is parsed again into an array of statements.
            JSONArray statements = new JSONArray(data.getString(field.api_code));
            for(int i=0; i<statements.length(); i+=1){
                JSONObject statement = statements.getJSONObject(i);
                // choice is read before statement is used, so if either key is missing the whole
                // pair is skipped.
                try {
                    String choice = statement.getString("choice");
                    content += statement.getString("statement") + ":  " + choice+",  ";
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            // Removes the final ",  ", three characters. For example,
            // [{"statement":"Q1","choice":"4"},{"statement":"Q2","choice":"2"}] gives "Q1:  4,
            // Q2:  2".
            if(content.length() > 0)
                content = content.substring(0, content.length() - 3);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any parse failure clears the pairs collected so far, so the export cell is empty.
            content = "";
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

        try {
            // If the content is not a JSON array, the catch skips setText, and the value view
            // keeps its layout text.
            JSONArray statements = new JSONArray(content);
            String result = "";
            for(int i=0; i<statements.length(); i+=1){
                JSONObject statement = statements.getJSONObject(i);
                try {
                    String choice = statement.getString("choice");
                    result += statement.getString("statement") + ":  " + choice + "\n";
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            // Drops the newline after the last pair.
            if(result.length() > 0)
                result = result.substring(0, result.length() - 1);
            TextView text = (TextView) view.findViewById(R.id.field_value);
            text.setText(StringUtil.filterNull(result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
