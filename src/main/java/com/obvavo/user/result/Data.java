/*
 * Carries the authorization code and openId, and serialises them as a two-key JSON object for the
 * game.
 */
package com.obvavo.user.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户签名：授权码和玩家 openId。
 */
public class Data {
    private final String authorizationCode;
    private final String openId;

    public Data(String authorizationCode, String openId) {
        this.authorizationCode = authorizationCode;
        this.openId = openId;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        // JSONObject.put with a null value removes the key, so a null field is left out of the
        // output rather than written as null.
        try {
            json.put("authorizationCode", authorizationCode);
            json.put("openId", openId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
