/*
 * Channel payment contract: pay takes an activity and JSON-string parameters, and reports success,
 * cancel or failure with a message.
 */
package com.obvavo.user;

import android.app.Activity;

/**
 * 渠道支付。
 */
public interface PayCenter {

    interface PayListener {
        void onSuccess(String msg);

        void onCancel(String msg);

        void onFailed(String msg);
    }

    void pay(Activity activity, String jsonStringParams, PayListener payListener);
}
