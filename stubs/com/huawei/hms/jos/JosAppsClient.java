// Stand-in (stubs/) for the vendor's game service init. init succeeds unless a test's own call sets a
// failure status; the last AppParams' anti-addiction callback is kept so that a test can fire it.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class JosAppsClient {
    private static volatile Integer initFailure;
    private static volatile AntiAddictionCallback antiAddictionCallback;

    public static void setInitFailure(Integer statusCode) {
        initFailure = statusCode;
    }

    public static void fireAntiAddictionExit() {
        antiAddictionCallback.onExit();
    }

    public Task<Void> init(AppParams params) {
        antiAddictionCallback = params.antiAddictionCallback;
        Integer failure = initFailure;
        return failure == null ? Task.ofResult(null) : Task.ofException(new ApiException(new Status(failure)));
    }
}
