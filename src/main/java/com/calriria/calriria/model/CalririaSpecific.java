package com.calriria.calriria.model;

import org.json.JSONObject;

/**
 * One choice of a field's field_specific array.
 */
public class CalririaSpecific {
    public String apiCode;
    public String name;
    public String url;

    public CalririaSpecific(JSONObject jsonObject) {
        apiCode = jsonObject.optString("api_code", null);
        name = jsonObject.optString("name", null);
        url = jsonObject.optString("url", null);
    }
}
