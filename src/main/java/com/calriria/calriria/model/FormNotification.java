/*
 * Parses a notification about a form from JSON. Each key is read in its own try, so a missing key
 * leaves that field null while the others still load. count is kept as a string.
 * getTargetVerbString turns the verb into display text.
 */
package com.calriria.calriria.model;

import com.calriria.calriria.util.StringUtil;

import org.json.JSONObject;

public class FormNotification {
    public String startTime;
    public String endTime;
    public String count;
    public String formName;
    public String targetVerb;
    public String formToken;

    public FormNotification(JSONObject jsonObject) {

        try {
            startTime = jsonObject.getString("start_time");
        } catch (Exception e) {

        }

        try {
            endTime = jsonObject.getString("end_time");
        } catch (Exception e) {

        }

        try {
            count = jsonObject.getString("count");
        } catch (Exception e) {

        }

        try {
            formName = jsonObject.getString("form_name");
        } catch (Exception e) {

        }

        try {
            targetVerb = jsonObject.getString("target_verb");
        } catch (Exception e) {

        }

        try {
            formToken = jsonObject.getString("form_token");
        } catch (Exception e) {

        }
    }

    /**
     * Leaves every field null for the caller to fill.
     */
    public FormNotification() {}

    public String getTargetVerbString() {
        if (StringUtil.isNullOrEmpty(targetVerb)) {
            return "";
        } else {
            // Only "new_entry" maps to a phrase (Chinese for "newly added"). Any other verb, or
            // none, gives "".
            if(targetVerb.equals("new_entry")) {
                return "新增加了";
            } else {
                return "";
            }
        }
    }
}
