/*
 * Drives HuaweiPay through the UserCenter of a started game. report flattens each pay listener
 * call into one string: success flag, code, then either the error code when the message JSON has a
 * msg key, or the price type and purchase list. The tests then compare these strings, the intents
 * started for results, and the toasts shown.
 */
package com.obvavo.huaweiAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.support.api.client.Status;
import com.obvavo.core.component.GameCoreActivity;
import com.obvavo.huaweiAdapter.pay.HuaweiPay;
import com.obvavo.huaweiAdapter.pay.common.ExceptionHandle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class HuaweiPayTest extends GameTestBase {

    /**
     * The game's order: price type 1, product gem, and an order number that each reported purchase
     * echoes back as outTradeNo.
     */
    private static final String ORDER = "{\"type\":1,\"productId\":\"gem\",\"outTradeNo\":\"order-1\"}";

    private final List<String> reports = new ArrayList<>();

    private void report(boolean success, int code, String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            // For example, a failure with error code 60051 gives "false 1 60051", and a paid order
            // gives "true 0 1" followed by the purchase array.
            reports.add(success + " " + code + " " + (json.has("msg") ? json.getInt("code")
                    : json.getInt("priceType") + " " + json.getString("purchaseInfoList")));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Shaped like the pay page's result: a return code, purchase data with token t1, and its
     * signature.
     */
    private static Intent payResult(int returnCode) {
        return new Intent().putExtra("returnCode", returnCode)
                .putExtra("inAppPurchaseData", "{\"purchaseToken\":\"t1\"}").putExtra("inAppDataSignature", "sig");
    }

    @Test
    public void paidOrderReportsThePurchase() throws Exception {
        GameCoreActivity activity = startGame();
        userCenter().doPay(activity, ORDER, this::report);
        // peek leaves the pay page queued, so answerPage below can still take it.
        Intent payPage = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("gem", payPage.getStringExtra("productId"));
        assertEquals(1, payPage.getIntExtra("priceType", -1));
        // The pay page was started with request code 4002; a return code of 0 reports success.
        answerPage(activity, 4002, payResult(0));
        // Delivering the same result again must not report twice, because the listener for 4002
        // was removed after the first result.
        shadowOf(activity).receiveResult(payPage, Activity.RESULT_OK, payResult(0));
        assertEquals(1, reports.size());

        // The split limit of 4 keeps everything after the third space, the purchase array, as one
        // piece.
        JSONObject purchase = new JSONArray(reports.get(0).split(" ", 4)[3]).getJSONObject(0);
        // The first eight characters hold success true, code 0 and price type 1, taken from the
        // order.
        assertEquals("true 0 1", reports.get(0).substring(0, 8));
        assertEquals("{\"purchaseToken\":\"t1\"}", purchase.getString("purchaseData"));
        assertEquals("sig", purchase.getString("dataSignature"));
        assertEquals("order-1", purchase.getString("outTradeNo"));
    }

    @Test
    public void unpaidOrdersReportCancelOrFailure() {
        GameCoreActivity activity = startGame();
        // Answers in order: 60000 reports a cancel with code 2 and error code 2; -1 and 60051
        // report code 1 with their own error code; a missing intent reports code 1 with -1.
        for (Intent answer : new Intent[] {payResult(60000), payResult(-1), payResult(60051), null}) {
            userCenter().doPay(activity, ORDER, this::report);
            answerPage(activity, 4002, answer);
        }
        // This time the purchase request itself fails, so no page is answered and the failure goes
        // through ExceptionHandle, which leaves the already-owned toast.
        IapClient.setPurchaseIntentFailure(60051);
        userCenter().doPay(activity, ORDER, this::report);
        assertEquals(List.of("false 2 2", "false 1 -1", "false 1 60051", "false 1 -1", "false 1 60051"), reports);
        assertEquals("已拥有该商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownedPurchasesAreReportedForEachPriceType() {
        // One owned purchase of price type 2 with token t2.
        IapClient.addOwnedPurchase(2, "{\"purchaseToken\":\"t2\"}", "sig2");
        // One report arrives per price type 0, 1 and 2, each with code 3. Only type 2 lists the
        // purchase, and its outTradeNo is empty because no order supplied one.
        userCenter().queryPurchases(startGame(), this::report);
        assertEquals(List.of("true 3 0 []", "true 3 1 []",
                "true 3 2 [{\"purchaseData\":\"{\\\"purchaseToken\\\":\\\"t2\\\"}\",\"dataSignature\":\"sig2\",\"outTradeNo\":\"\"}]"),
                reports);
    }

    @Test
    public void withoutPayEnvironmentNothingIsPaidAndNoPurchaseIsOwned() {
        // The environment check fails with the not-signed-in code during startup and shows its
        // toast. After that, doPay adds no report, and every price type reports an empty list even
        // though a type 0 purchase exists.
        IapClient.setEnvReadyFailure(60050);
        IapClient.addOwnedPurchase(0, "{}", "sig");
        GameCoreActivity activity = startGame();
        assertEquals("请先登录华为帐号", ShadowToast.getTextOfLatestToast());
        userCenter().doPay(activity, ORDER, this::report);
        userCenter().queryPurchases(activity, this::report);
        assertEquals(List.of("true 3 0 []", "true 3 1 []", "true 3 2 []"), reports);
    }

    @Test
    public void productsAreKeptAndSubscriptionPageOpens() {
        // gem has price type 0 and vip has 2; querying type 0 with both ids keeps only gem.
        IapClient.addProduct(new ProductInfo("gem", 0));
        IapClient.addProduct(new ProductInfo("vip", 2));
        GameCoreActivity activity = startGame();
        // The shared HuaweiPay instance is read through its Companion getter.
        HuaweiPay pay = HuaweiPay.Companion.getS_INSTANCE();
        pay.queryProducts(activity, Iap.getIapClient(activity), 0, List.of("gem", "vip"));
        // Reads the mProducts field by reflection.
        List<ProductInfo> kept = ReflectionHelpers.getField(pay, "mProducts");
        assertEquals("gem", kept.get(0).getProductId());
        assertEquals(1, kept.size());

        pay.showSubscription(activity, "vip");
        // The subscription page is started with startActivity, not for a result, and its intent
        // carries the product id.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(IapClient.ACTION_SUBSCRIPTION, page.getAction());
        assertEquals("vip", page.getStringExtra("productId"));
    }

    @Test
    public void exceptionHandleAnswersTheServiceCode() {
        GameCoreActivity activity = startGame();
        // A service exception returns its own status code; any other exception returns
        // EXTERNAL_ERROR and shows the generic toast.
        assertEquals(60051, ExceptionHandle.handle(activity, new IapApiException(new Status(60051))));
        assertEquals(ExceptionHandle.EXTERNAL_ERROR, ExceptionHandle.handle(activity, new IllegalStateException()));
        assertTrue(ShadowToast.showedToast("支付服务异常"));
    }
}
