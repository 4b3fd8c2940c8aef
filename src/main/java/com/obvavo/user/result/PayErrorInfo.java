/*
 * Serialises an order number, a message and a code into one JSON object describing a failed or
 * cancelled payment.
 */
package com.obvavo.user.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付失败或取消的信息。
 */
public class PayErrorInfo {
    private final String outTradeNo;
    private final String msg;
    private final int code;

    public PayErrorInfo(String outTradeNo, String msg, int code) {
        this.outTradeNo = outTradeNo;
        this.msg = msg;
        this.code = code;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        // A null outTradeNo or msg drops that key from the JSON; code is always written.
        try {
            json.put("outTradeNo", outTradeNo);
            json.put("msg", msg);
            json.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
