/*
 * Builds the signed-in user from a JSON object. Each profile key is read separately, and a missing
 * one is silently skipped. The "token" value is a JWT: it is kept whole in codedToken, then
 * parsed, and its "token" claim becomes token.
 */
package com.calriria.calriria.model;

import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    public String token;
    public String nickname;
    public String email;
    public String avatar;
    public String plan;
    public String planStart;
    public String planEnd;
    /**
     * Stays false when "vip" is absent or not a boolean, as does formNotificationEnabled below.
     */
    public boolean vip;
    public boolean formNotificationEnabled;

    public String codedToken;
    private static final String TAG = "User";

    public User(JSONObject jsonObject) {
        try {
            nickname = jsonObject.getString("nickname");
        } catch (JSONException e) {
        }

        try {
            email = jsonObject.getString("email");
        } catch (JSONException e) {
        }

        try {
            avatar = jsonObject.getString("avatar");
        } catch (JSONException e) {
        }

        try {
            plan = jsonObject.getString("plan");
        } catch (JSONException e) {
        }

        try {
            planStart = jsonObject.getString("plan_start");
        } catch (JSONException e) {
        }

        try {
            planEnd = jsonObject.getString("plan_end");
        } catch (JSONException e) {
        }

        try {
            vip = jsonObject.getBoolean("vip");
        } catch (JSONException e) {
        }

        try {
            formNotificationEnabled = jsonObject.getBoolean("form_notification_enabled");
        } catch (JSONException e) {
        }

        // If "token" is missing, codedToken and token both stay null. If it is present but not a
        // parseable JWT, codedToken keeps the raw string while token stays null.
        try {
            codedToken = jsonObject.getString("token");
            SignedJWT signedJWT = SignedJWT.parse(codedToken);
            JWTClaimsSet claims = signedJWT.getJWTClaimsSet();
            // A missing "token" claim leaves token null.
            token = (String) claims.toJSONObject().get("token");
        } catch (ParseException e) {
        } catch (JSONException e) {
        }
    }
}
