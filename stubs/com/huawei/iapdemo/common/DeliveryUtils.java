// Stand-in (stubs/) for the vendor's sample delivery record: the purchase tokens delivered on this
// device, kept in shared preferences.
package com.huawei.iapdemo.common;

import android.content.Context;

public final class DeliveryUtils {
    private static final String PREFERENCES = "iap_delivered_tokens";

    private DeliveryUtils() {
    }

    public static boolean isDelivered(Context context, String purchaseToken) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(purchaseToken, false);
    }
}
