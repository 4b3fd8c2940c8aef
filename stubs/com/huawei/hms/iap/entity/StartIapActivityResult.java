// Stand-in (stubs/) for the vendor's answer to StartIapActivityReq: it starts the page.
package com.huawei.hms.iap.entity;

import android.app.Activity;
import android.content.Intent;

public class StartIapActivityResult {
    private final Intent page;

    public StartIapActivityResult(Intent page) {
        this.page = page;
    }

    public void startActivity(Activity activity) {
        activity.startActivity(page);
    }
}
