/*
 * Turns a failed in-app purchase request into a toast and a code. An IapApiException returns its
 * status code, with a specific message for cancel, not signed in or already owned. Any other
 * exception is logged with its stack trace and returns EXTERNAL_ERROR with a generic toast.
 */
package com.obvavo.huaweiAdapter.pay.common;

import android.app.Activity;
import android.widget.Toast;

import com.huawei.hms.iap.IapApiException;
import com.obvavo.core.tool.LogTool;

/**
 * 处理 IapClient 请求的异常：提示用户失败原因，并返回失败码。
 */
public final class ExceptionHandle {

    // 不是支付服务的异常
    public static final int EXTERNAL_ERROR = -1;
    /**
     * Payment service status codes that get their own message; any other code shows the generic
     * failure text with the code appended.
     */
    public static final int ORDER_STATE_CANCEL = 60000;
    public static final int ORDER_HWID_NOT_LOGIN = 60050;
    public static final int ORDER_PRODUCT_OWNED = 60051;

    private ExceptionHandle() {
    }

    /**
     * @return 支付服务异常的状态码，其他异常为 EXTERNAL_ERROR。
     */
    public static int handle(Activity activity, Exception e) {
        if (!(e instanceof IapApiException)) {
            LogTool.e(ExceptionHandle.class.getSimpleName(), "external error", e);
            Toast.makeText(activity, "支付服务异常", Toast.LENGTH_SHORT).show();
            return EXTERNAL_ERROR;
        }
        int code = ((IapApiException) e).getStatusCode();
        String msg;
        switch (code) {
            case ORDER_STATE_CANCEL:
                msg = "已取消支付";
                break;
            case ORDER_HWID_NOT_LOGIN:
                msg = "请先登录华为帐号";
                break;
            case ORDER_PRODUCT_OWNED:
                msg = "已拥有该商品";
                break;
            default:
                // For example, a status code of 1 shows the failure text ending in 1.
                msg = "支付失败，错误码：" + code;
        }
        // Service failures log only the code, not the exception.
        LogTool.e(ExceptionHandle.class.getSimpleName(), "iap failed, code=" + code);
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        return code;
    }
}
