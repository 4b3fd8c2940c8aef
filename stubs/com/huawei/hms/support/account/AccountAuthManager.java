// Stand-in (stubs/) for the vendor's sign-in service. It holds the account signed in on this device,
// which only a test's own call sets; there is none by default.
package com.huawei.hms.support.account;

import android.app.Activity;

import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public final class AccountAuthManager {
    private static volatile AuthAccount signedInAccount;

    private AccountAuthManager() {
    }

    public static void setSignedInAccount(AuthAccount account) {
        signedInAccount = account;
    }

    public static AuthAccount getSignedInAccount() {
        return signedInAccount;
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService();
    }
}
