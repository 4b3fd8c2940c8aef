// Stand-in (stubs/) for the vendor's player service: it answers the signed-in account's player, and
// fails when there is none or when a test's own call sets a failure status.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class PlayersClient {
    public static final int NOT_SIGNED_IN = 7018;

    private static volatile Integer failure;

    public static void setFailure(Integer statusCode) {
        failure = statusCode;
    }

    public Task<Player> getGamePlayer() {
        AuthAccount account = AccountAuthManager.getSignedInAccount();
        Integer code = failure != null ? failure : account == null ? Integer.valueOf(NOT_SIGNED_IN) : null;
        if (code != null) {
            return Task.ofException(new ApiException(new Status(code)));
        }
        return Task.ofResult(new Player(account.getOpenId(), account.getDisplayName()));
    }
}
