// Stand-in (stubs/) for the vendor's sign-in page answer, read from the JSON
// {"statusCode": int, "authorizationCode": string, "openId": string} that the page puts in HUAWEIID_SIGNIN_RESULT.
package com.huawei.hms.support.hwid.result;

import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiIdAuthResult {
    private Status status;
    private AuthAccount huaweiId;

    public HuaweiIdAuthResult fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        status = new Status(object.getInt("statusCode"));
        huaweiId = new AuthAccount(object.optString("openId", null), null,
                object.optString("authorizationCode", null));
        return this;
    }

    public Status getStatus() {
        return status;
    }

    public AuthAccount getHuaweiId() {
        return huaweiId;
    }
}
