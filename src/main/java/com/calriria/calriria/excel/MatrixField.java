/*
 * Handles a matrix answer: JSON text of an array of statements, each with a dimensions object that
 * maps names to values. processForExcel flattens each statement to "S:  (d1:  v1,  d2:  v2)" and
 * joins them with no separator. render writes the same entries one per line. It sets the value
 * text only when some dimension value is non-empty.
 */
package com.calriria.calriria.excel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calriria.calriria.R;
import com.calriria.calriria.model.Sheet;
import com.calriria.calriria.util.StringUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatrixField extends ExcelFieldType {

    public MatrixField(Context context, Sheet.Field field) {
        super(context, field);
        this.value = 14;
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
            // Parses the stored JSON text again. A failure here clears content.
            JSONArray statements = new JSONArray(data.getString(field.api_code));
            for(int i=0; i<statements.length(); i+=1){
                JSONObject statement = statements.getJSONObject(i);
                try {
                    // choice holds the statement text. If it is missing, no label is written, but
                    // that statement's dimensions are still appended.
                    String choice = statement.getString("statement");
                    content += choice+":  (";
                }catch (JSONException e){
                    e.printStackTrace();
                }
                try {
                    JSONObject dimensions = statement.getJSONObject("dimensions");
                    // Dimensions appear in the order the parsed object yields its keys. getString
                    // turns numeric values into text.
                    Iterator<String> its = dimensions.keys();
                    while(its.hasNext()) {
                        String key = its.next();
                        String value = dimensions.getString(key);
                        content += key + ":  " + value + ",  ";
                    }
                    // Drops the ",  " after the last dimension before the bracket is closed; an empty
                    // dimensions object leaves "S:  ()".
                    if(content.endsWith(",  "))
                        content = content.substring(0, content.length() - 3);
                    // Statements run together, so two give "A:  (x:  1)B:  (y:  2)".
                    content += ")";
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any outer failure discards the partial text.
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

        // result holds the display lines. temp joins all dimension values only so that the code
        // can test whether any of them is non-empty.
        String result = "";
        String temp = "";
        try {
            JSONArray statements = new JSONArray(content);
            for(int i=0; i<statements.length(); i+=1){
                JSONObject statement = statements.getJSONObject(i);
                try {
                    String choice = statement.getString("statement");
                    result += choice+":  (";
                }catch (JSONException e){
                    e.printStackTrace();
                }
                try {
                    JSONObject dimensions = statement.getJSONObject("dimensions");
                    Iterator<String> its = dimensions.keys();
                    while(its.hasNext()) {
                        String key = its.next();
                        String value = dimensions.getString(key);
                        result += key+":  "+value+",  ";
                        temp += value;
                    }
                    if(result.endsWith(",  "))
                        result = result.substring(0, result.length() - 3);
                    // Each statement ends with a newline, and the last one is trimmed after the
                    // loop.
                    result += ")\n";
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            if(result.length() > 0)
                result = result.substring(0, result.length() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TextView text = (TextView) view.findViewById(R.id.field_value);
        // When no dimension value is non-empty, including when there are no dimensions or the
        // parse fails, the text is not set. An unanswered matrix therefore shows no "S:  ()"
        // lines.
        if(!StringUtil.isNullOrEmpty(temp)){
            text.setText(StringUtil.filterNull(result));
        }
    }

}
