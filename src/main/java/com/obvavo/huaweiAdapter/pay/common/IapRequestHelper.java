/*
 * Wraps Huawei IapClient calls. Each request method fills the matching request object, sends it
 * through the given client and, via forward, hands the asynchronous Task's outcome to an
 * IapApiCallback. Consuming a purchase only logs its outcome, while the two Activity methods open
 * a service page directly. The page from startResolutionForResult reports back through
 * onActivityResult with the given request code, where GameCoreActivity passes it to
 * ActivityApiCallForward. The helper keeps no state beyond its log tag, so the client is supplied
 * on every call.
 */
package com.obvavo.huaweiAdapter.pay.common;

import android.app.Activity;
import android.content.IntentSender;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.support.api.client.Status;
import com.obvavo.core.tool.LogTool;

import java.util.List;

/**
 * 发起 IapClient 请求，把请求的结果交给回调，或拉起对应页面。
 */
public final class IapRequestHelper {

    private static final String TAG = IapRequestHelper.class.getSimpleName();

    private IapRequestHelper() {
    }

    /**
     * A completed task triggers one of the two listeners, so the callback sees either onSuccess or
     * onFail.
     */
    private static <T> void forward(Task<T> task, IapApiCallback<T> callback) {
        task.addOnSuccessListener(callback::onSuccess).addOnFailureListener(callback::onFail);
    }

    /**
     * Asks the service whether payment can be used in this environment. A failure reaches
     * callback.onFail, where ExceptionHandle can turn the exception into a toast and a code.
     */
    public static void isEnvReady(IapClient client, IapApiCallback<IsEnvReadyResult> callback) {
        forward(client.isEnvReady(), callback);
    }

    /**
     * Queries details for the given product ids under one price type.
     */
    public static void obtainProductInfo(IapClient client, List<String> productIds, int priceType,
                                         IapApiCallback<ProductInfoResult> callback) {
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(priceType);
        req.setProductIds(productIds);
        forward(client.obtainProductInfo(req), callback);
    }

    /**
     * The continuation token selects which page of owned purchases of this price type is returned.
     */
    public static void obtainOwnedPurchases(IapClient client, int priceType, String continuationToken,
                                            IapApiCallback<OwnedPurchasesResult> callback) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(priceType);
        req.setContinuationToken(continuationToken);
        forward(client.obtainOwnedPurchases(req), callback);
    }

    /**
     * Asks for a purchase of one product; the caller opens the page carried by the successful
     * result so the user can pay.
     */
    public static void createPurchaseIntent(IapClient client, String productId, int priceType,
                                            IapApiCallback<PurchaseIntentResult> callback) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        req.setPriceType(priceType);
        forward(client.createPurchaseIntent(req), callback);
    }

    /**
     * Consumption is fire and forget: the caller gets no callback, and success or failure only
     * reaches the log.
     */
    public static void consumeOwnedPurchase(IapClient client, String purchaseToken) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        client.consumeOwnedPurchase(req)
                .addOnSuccessListener(result -> LogTool.d(TAG, "consumeOwnedPurchase success"))
                .addOnFailureListener(e -> LogTool.e(TAG, "consumeOwnedPurchase failed", e));
    }

    /**
     * 用 status 中的页面处理请求，页面的结果以 requestCode 回到 onActivityResult。
     */
    public static void startResolutionForResult(Activity activity, Status status, int requestCode) {
        // If the page cannot be launched, the exception is only logged and no result returns to
        // onActivityResult for requestCode.
        try {
            status.startResolutionForResult(activity, requestCode);
        } catch (IntentSender.SendIntentException e) {
            LogTool.e(TAG, "startResolutionForResult failed", e);
        }
    }

    /**
     * 拉起订阅管理页面。
     */
    public static void showSubscription(Activity activity, String productId) {
        // Requests the subscription edit page for one product, using a client obtained from the
        // activity itself.
        StartIapActivityReq req = new StartIapActivityReq();
        req.setType(StartIapActivityReq.TYPE_SUBSCRIBE_EDIT_ACTIVITY);
        req.setSubscribeProductId(productId);
        // On success the returned page is started from the same activity. A failure only shows
        // ExceptionHandle's toast, and its returned code is discarded.
        Iap.getIapClient(activity).startIapActivity(req)
                .addOnSuccessListener(result -> result.startActivity(activity))
                .addOnFailureListener(e -> ExceptionHandle.handle(activity, e));
    }
}
