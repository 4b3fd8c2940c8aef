// Stand-in (stubs/) for the vendor's billing client. It never pays by itself: the pay page's result
// intent, which only a test hands back, says whether a purchase went through. Every client shares the
// state below, which only a test's own calls fill: a failure for isEnvReady or createPurchaseIntent,
// the catalogue of products, and the owned purchases of each price type.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IapClient {
    public static final String ACTION_PAY = "com.huawei.hms.iap.PAY";
    public static final String ACTION_SUBSCRIPTION = "com.huawei.hms.iap.SUBSCRIPTION";

    private static Integer envReadyFailure;
    private static Integer purchaseIntentFailure;
    private static final List<ProductInfo> catalogue = new ArrayList<>();
    // price type -> [purchase data, signature] pairs
    private static final Map<Integer, List<String[]>> owned = new HashMap<>();

    public static synchronized void reset() {
        envReadyFailure = null;
        purchaseIntentFailure = null;
        catalogue.clear();
        owned.clear();
    }

    public static synchronized void setEnvReadyFailure(Integer statusCode) {
        envReadyFailure = statusCode;
    }

    public static synchronized void setPurchaseIntentFailure(Integer statusCode) {
        purchaseIntentFailure = statusCode;
    }

    public static synchronized void addProduct(ProductInfo product) {
        catalogue.add(product);
    }

    public static synchronized void addOwnedPurchase(int priceType, String purchaseData, String signature) {
        owned.computeIfAbsent(priceType, k -> new ArrayList<>()).add(new String[] {purchaseData, signature});
    }

    private static <T> Task<T> failure(int statusCode) {
        return Task.ofException(new IapApiException(new Status(statusCode)));
    }

    public synchronized Task<IsEnvReadyResult> isEnvReady() {
        return envReadyFailure != null ? failure(envReadyFailure) : Task.ofResult(new IsEnvReadyResult());
    }

    public synchronized Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> found = new ArrayList<>();
        for (ProductInfo product : catalogue) {
            if (product.getPriceType() == req.getPriceType() && req.getProductIds().contains(product.getProductId())) {
                found.add(product);
            }
        }
        return Task.ofResult(new ProductInfoResult(found));
    }

    /**
     * Unlike the real client, which asks the billing server and fails for an unknown product, this
     * builds the pay page without looking at the catalogue, so any product id gets one.
     */
    public synchronized Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (purchaseIntentFailure != null) {
            return failure(purchaseIntentFailure);
        }
        Intent payPage = new Intent(ACTION_PAY)
                .putExtra("productId", req.getProductId())
                .putExtra("priceType", req.getPriceType());
        return Task.ofResult(new PurchaseIntentResult(new Status(0, payPage)));
    }

    /**
     * Reads the pay page's answer; a missing intent is a failure, never a purchase.
     */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null) {
            return new PurchaseResultInfo(-1, null, null, "no result from the pay page");
        }
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1), data.getStringExtra("inAppPurchaseData"),
                data.getStringExtra("inAppDataSignature"), data.getStringExtra("errMsg"));
    }

    /**
     * The request's continuation token is ignored: every owned purchase of the price type comes
     * back in one page, where the real service can split them across pages.
     */
    public synchronized Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.getOrDefault(req.getPriceType(), new ArrayList<>())) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        return Task.ofResult(new OwnedPurchasesResult(data, signatures));
    }

    public synchronized Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        for (List<String[]> purchases : owned.values()) {
            for (Iterator<String[]> it = purchases.iterator(); it.hasNext(); ) {
                try {
                    if (new InAppPurchaseData(it.next()[0]).getPurchaseToken().equals(req.getPurchaseToken())) {
                        it.remove();
                        return Task.ofResult(new ConsumeOwnedPurchaseResult());
                    }
                } catch (org.json.JSONException ignored) {
                    // not a purchase of this token
                }
            }
        }
        return failure(60052);
    }

    /**
     * The request's type is ignored and the task never fails: it always opens the subscription
     * page for the product, where the real client opens the page the type names.
     */
    public Task<StartIapActivityResult> startIapActivity(StartIapActivityReq req) {
        Intent page = new Intent(ACTION_SUBSCRIPTION).putExtra("productId", req.getSubscribeProductId());
        return Task.ofResult(new StartIapActivityResult(page));
    }
}
