/*
 * Adapts the IAP kit to the PayCenter interface around one shared IapClient, which init creates
 * and clears again if the environment check fails. pay reads a JSON request, maps its type to a
 * price type and hands off to buy. buy opens the purchase screen and turns the activity result
 * into a success, cancel or failure callback. queryPurchases pages through owned purchases of each
 * price type and reports them as PurchasesInfo lists. Results arrive asynchronously through
 * IapApiCallback objects, so pay and queryPurchases only do real work once init has set the
 * client.
 */
package com.obvavo.huaweiAdapter.pay

import android.app.Activity
import android.text.TextUtils
import android.widget.Toast
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.IsEnvReadyResult
import com.huawei.hms.iap.entity.ProductInfo
import com.huawei.hms.iap.entity.ProductInfoResult
import com.huawei.hms.iap.entity.PurchaseIntentResult
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.iapdemo.common.CipherUtil
import com.huawei.iapdemo.common.DeliveryUtils
import com.obvavo.ad.AdPlatformType
import com.obvavo.core.AndroidApplication
import com.obvavo.core.forward.ActivityApiCallForward
import com.obvavo.core.tool.LogTool
import com.obvavo.huaweiAdapter.pay.common.ExceptionHandle
import com.obvavo.huaweiAdapter.pay.common.IapApiCallback
import com.obvavo.huaweiAdapter.pay.common.IapRequestHelper
import com.obvavo.huaweiAdapter.pay.data.PurchasesInfo
import com.obvavo.user.PayCenter
import com.obvavo.user.result.PayErrorInfo
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import org.json.JSONException
import org.json.JSONObject

class HuaweiPay : PayCenter {

    /**
     * Set by init and reset to null when the environment check fails; pay and queryPurchases test
     * it for null before use, and deliverProduct passes it on as it is.
     */
    private var mClient: IapClient? = null
    /**
     * In this class the field is only read by the failure log of querySupplementaryOrder, so that
     * log reports this value rather than that method's priceType argument.
     */
    var mPriceType: Int = 0
    /**
     * Holds the MD5 hex of the id given to setUniqueId, or the raw id if hashing failed; it starts
     * as an empty string.
     */
    private var mPayUniqueId = ""

    /**
     * Replaced by queryProducts whenever a result carries a non-null product list; a null result
     * or null list leaves the previous list in place.
     */
    private var mProducts: List<ProductInfo> = ArrayList()

    companion object {
        // Built on first access under a lock, so concurrent first calls receive the same object.
        val S_INSTANCE: HuaweiPay by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { HuaweiPay() }
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes of text, always 32 characters, or null if
     * the MD5 algorithm is unavailable.
     */
    private fun md5(text: String)= try {
        val md = MessageDigest.getInstance("MD5")
        md.update(text.toByteArray())
        val md5bytes = md.digest()
        val hexValue = StringBuffer("")
        var value = 0
        for (i in md5bytes.indices) {
            // Bytes are signed, so negatives are shifted into 0..255; for example -1 becomes 255
            // and prints as ff.
            value = md5bytes[i].toInt()
            if (value < 0) {
                value += 256
            }
            // Pads single-digit values so each byte yields exactly two characters; for example 10
            // gives 0a instead of a.
            if (value < 16) {
                hexValue.append("0")
            }
            hexValue.append(Integer.toHexString(value))
        }
        hexValue.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        null
    }

    /**
     * 设置唯一标识（保存其MD5值，计算失败时保存原值）
     */
    fun setUniqueId(id: String){
        this.mPayUniqueId = md5(id) ?: id
    }

    fun getUniqueId() = mPayUniqueId

    /**
     * The environment check is asynchronous, so mClient is already non-null until onFail runs, and
     * calls made right after init go ahead with the client.
     */
    fun init(activity: Activity) {
        mClient = Iap.getIapClient(activity)
        IapRequestHelper.isEnvReady(mClient!!, object : IapApiCallback<IsEnvReadyResult> {
            override fun onSuccess(result: IsEnvReadyResult?) {
                LogTool.d(HuaweiPay.javaClass.name, "isEnvReady success!")
            }

            override fun onFail(e: Exception?) {
                // Clearing the client makes later pay and queryPurchases calls return early
                // instead of using a client whose environment failed the check.
                mClient = null
                LogTool.e(HuaweiPay.javaClass.name, "isEnvReady fail, ${e!!.message}")
                ExceptionHandle.handle(activity, e)
            }
        })
    }

    /**
     * 查询用户补单列表
     */
    fun queryPurchases(activity: Activity, goodsSupplementaryOrderListener: GoodsSupplementaryOrderListener? = null) {
        // Without a client, the listener still gets one empty result for each price type 0, 1 and
        // 2, so a caller counting one result per type still receives three. With a client, each of
        // the three queries below runs asynchronously and may call the listener once per page, or
        // never if its request fails.
        if (null == mClient) {
            LogTool.e(HuaweiPay.javaClass.name, "queryPurchases mClient is null")
            val purchaseInfoList = ArrayList<Map<String, String>>()
            goodsSupplementaryOrderListener?.onSuccess(PurchasesInfo(0,purchaseInfoList))
            goodsSupplementaryOrderListener?.onSuccess(PurchasesInfo(1,purchaseInfoList))
            goodsSupplementaryOrderListener?.onSuccess(PurchasesInfo(2,purchaseInfoList))
            return
        }
        // 消耗型商品补单
        querySupplementaryOrder(activity, mClient!!, 0, null,goodsSupplementaryOrderListener)
        // 非消耗型商品补单
        querySupplementaryOrder(activity, mClient!!, 1, null,goodsSupplementaryOrderListener)
        // 订阅型商品补单
        querySupplementaryOrder(activity, mClient!!, 2, null,goodsSupplementaryOrderListener)
    }

    /**
     * 支付
     *  @param activity : 当前上下文持有的activity
     * @param jsonStringParams 支付所需要的其他参数（json格式，转字符串后）
     * @param payListener 支付回调（成功、失败、取消）
     */
    override fun pay(
        activity: Activity,
        jsonStringParams: String,
        payListener: PayCenter.PayListener
    ) {
        // Returning here calls no payListener method, so the caller gets no result at all.
        if(mClient == null){
            LogTool.e(HuaweiPay.javaClass.name, "mClient is null")
            return
        }
        try {
            // A configuration whose platform is not AdPlatformType.HUAWEI is logged with its
            // channel flag, and nothing is bought.
            val adPlatformType = AndroidApplication.queryAdPlatform()
            if(adPlatformType != AdPlatformType.HUAWEI) {
                LogTool.e(
                    HuaweiPay.javaClass.name,
                    "cur json conf is not huawei. channel:" + adPlatformType.flag
                )
                return
            }
            val json = JSONObject(jsonStringParams)
            // Missing keys fall back to type 0 and to empty productId and outTradeNo.
            val type = json.optInt("type", 0)
            val productId = json.optString("productId", "")
            val outTradeNo = json.optString("outTradeNo", "") //orderNo

            // Only 1 and 2 pass through unchanged; any other value, e.g. 5 or -1, becomes price
            // type 0.
            val priceType = when(type){
                1 -> {
                    1
                }
                2 -> {
                    2
                }
                else -> { //0
                    0
                }
            }
            // outTradeNo is captured here, so the success data and both error payloads carry the
            // caller's order number.
            buy(activity, mClient!!, priceType, productId, outTradeNo, object : GoodsPayListener{
                override fun onSuccess(purchasesInfo: PurchasesInfo) {
                    payListener.onSuccess(purchasesInfo.toJson())
                }

                override fun onCancel() {
                    // A cancellation is reported with code 2 in PayErrorInfo.
                    payListener.onCancel(PayErrorInfo(outTradeNo, "user has cancel", 2).toJson())
                }

                override fun onFailed(errCode: Int) {
                    // errCode comes from buy: -1, 60051 or the code returned by
                    // ExceptionHandle.handle.
                    payListener.onFailed(PayErrorInfo(outTradeNo, "user pay failed", errCode).toJson())
                }
            })
        } catch (e1 : Exception){
            // Any exception thrown inside the try ends here, such as malformed JSON or one raised
            // while starting buy, with only a debug log and no payListener call.
            LogTool.d(HuaweiPay.javaClass.name, "prase json failed! User purchase cancellation")
        }
    }

    /**
     * 查询商品
     */
    fun queryProducts(activity: Activity, client: IapClient, priceType: Int, productIds: List<String>) {
        // The result only updates mProducts and nothing is returned, so the list is available only
        // after this callback has run.
        IapRequestHelper.obtainProductInfo(
            client,
            productIds,
            priceType,
            object : IapApiCallback<ProductInfoResult> {
                override fun onSuccess(result: ProductInfoResult?) {
                    LogTool.d(HuaweiPay.javaClass.name, "obtainProductInfo, success")
                    if (result == null) {
                        LogTool.d(HuaweiPay.javaClass.name, "result is null")
                        return
                    }
                    result.productInfoList?.let {
                        mProducts = it
                    }
                }

                override fun onFail(e: Exception?) {
                    LogTool.e(HuaweiPay.javaClass.name, "obtainProductInfo: ${e!!.message}")
                    ExceptionHandle.handle(activity, e)
                }
            })
    }

    /**
     * 发货
     */
    private fun deliverProduct(activity: Activity, inAppPurchaseDataStr: String, inAppPurchaseDataSignature: String) {
        // Checks the signature of the purchase data and, for a purchase in state 0, consumes it
        // through the IAP kit. The toast text depends on whether DeliveryUtils already records the
        // token as delivered, but the purchase is consumed in both cases.
        var checkResult = false
        // Key string passed to CipherUtil.doCheck together with the purchase data and its
        // signature.
        val base64EcodedPublicKey = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAurhXhpGm2VYNt/B1zFfJPPARBo0bRRHBoi7Xt9ReX1sqCQSs/VpkKq80aetnS19lgAwy+Go6+uMpX4fHvhhy4yJU5zfg+G1S9MKHThpH0kRMFgSQXeq91+8XHtPO+frtqlTD8ezGLF/OpQVOjltfN2U1ob5bUNkHf9Qd22a1q7OiATFBDoX6I+pjE4ykvE/dX41NAlTCepX4DRjLZmUqdQGqvcICg85Q7zu+9vT+9TmhzP7mtMuxic0M7taPAewHC8GB3IEcwXDMQ0Awudx447Jx7EJmR8P2duSd+3W48RB6hl5Q/Y069KisB/LAiydZg9coptrii4LK5tJo6eyFYsTz9ft5CT1mVokdBDEz0/xv7zX8UN4xi5FblIjYQJOArYXeRGnU0QNM8KJ54M1jMyDXF7vW7lezOYSDADeNoaMpNtuziJv3HlauQKKMP5Mbqfh4bV/zdgNeCvFNV3GfTg+xnGciCn/4MPHAO5Ie7lEiY6PGqjDbrFBK36pyGUhdAgMBAAE="
        checkResult = CipherUtil.doCheck(
            inAppPurchaseDataStr,
            inAppPurchaseDataSignature,
            base64EcodedPublicKey
        )
        if (checkResult) {
            try {
                val inAppPurchaseDataBean = InAppPurchaseData(inAppPurchaseDataStr)
                // Any purchaseState other than 0 returns without delivering or consuming.
                when (inAppPurchaseDataBean.purchaseState) {
                    0 -> {
                        // 购买成功 发货
                        val purchaseToken = inAppPurchaseDataBean.purchaseToken
                        val productId = inAppPurchaseDataBean.productId
                        if (DeliveryUtils.isDelivered(activity, purchaseToken)) {
                            Toast.makeText(
                                activity,
                                productId + " has been delivered",
                                Toast.LENGTH_SHORT
                            ).show()
                            // A token already recorded as delivered is still consumed, so a
                            // purchase left unconsumed earlier gets cleared.
                            IapRequestHelper.consumeOwnedPurchase(mClient, purchaseToken)
                        } else {
                            LogTool.d(HuaweiPay.javaClass.name, "delivery success")
                            Toast.makeText(
                                activity,
                                productId + " delivery success",
                                Toast.LENGTH_SHORT
                            ).show()
                            // 调用Iap kit 消耗型商品消耗接口
                            IapRequestHelper.consumeOwnedPurchase(mClient, purchaseToken)
                        }
                    }
                    else -> return
                }
            } catch (e: JSONException) {
                // Reached when inAppPurchaseDataStr cannot be parsed as purchase data; nothing is
                // consumed.
                LogTool.e(HuaweiPay.javaClass.name, "delivery:" + e.message)
            }
        } else {
            // When the signature check fails, the user only sees a short toast and the purchase is
            // not consumed.
            LogTool.e(HuaweiPay.javaClass.name, "delivery:" + "faied ")
            Toast.makeText(activity, "failed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 补单结果回调
     */
    interface GoodsSupplementaryOrderListener {
        /**
         * Called once per page of owned purchases of one price type, including pages with an empty
         * list.
         */
        fun onSuccess(purchasesInfo: PurchasesInfo)
    }

    /**
     * 支付结果回调
     */
    interface GoodsPayListener {
        fun onSuccess(purchasesInfo: PurchasesInfo)
        fun onCancel()
        /**
         * Receives -1, 60051 or an ExceptionHandle code; buy calls none of these methods for
         * purchase return codes it does not list.
         */
        fun onFailed(errCode: Int)
    }

    /**
     * 补单
     */
    internal fun querySupplementaryOrder(activity: Activity, client: IapClient, priceType: Int, continuationToken: String?,
                                        goodsSupplementaryOrderListener: GoodsSupplementaryOrderListener? = null) {
        // Fetches one page of owned purchases for priceType; a null continuationToken requests the
        // first page.
        IapRequestHelper.obtainOwnedPurchases(
            client,
            priceType,
            continuationToken,
            object : IapApiCallback<OwnedPurchasesResult> {
                override fun onSuccess(result: OwnedPurchasesResult?) {
                    if (null == result) {
                        LogTool.d(HuaweiPay.javaClass.name, "obtainOwnedPurchases result is null")
                        return
                    }
                    LogTool.d(HuaweiPay.javaClass.name, "obtainOwnedPurchases, success")
                    result.inAppPurchaseDataList?.let { inAppPurchaseDataList ->
                        val inAppSignature = result.inAppSignature
                        val purchaseInfoList = ArrayList<Map<String, String>>()
                        // Signatures are read at the same index as the data list, so
                        // inAppSignature needs an entry for each purchase. outTradeNo is left
                        // empty because owned purchases carry no caller order number here.
                        inAppPurchaseDataList.forEachIndexed { index, inAppPurchaseDataStr ->
                            val inAppPurchaseDataSignature = inAppSignature[index]
                            purchaseInfoList.add(mapOf("purchaseData" to inAppPurchaseDataStr,"dataSignature" to inAppPurchaseDataSignature,"outTradeNo" to ""))
                        }
                        if(purchaseInfoList.size > 0) {
                            LogTool.d(HuaweiPay.javaClass.name,"successPurchaseList size > 0")
                        }else{
                            LogTool.d(HuaweiPay.javaClass.name,"No abnormal orders from users")
                        }
                        // The listener is called even when the list is empty, but not when the
                        // data list itself is null.
                        goodsSupplementaryOrderListener?.onSuccess(PurchasesInfo(priceType,purchaseInfoList))
                    }
                    // A non-empty continuation token fetches the next page with the same listener,
                    // so one price type can produce several onSuccess calls.
                    if (!TextUtils.isEmpty(result.continuationToken)) {
                        querySupplementaryOrder(activity, client, priceType, result.continuationToken,goodsSupplementaryOrderListener)
                    }
                }

                override fun onFail(e: Exception?) {
                    // A failure calls no listener method; for that page and any later ones, the
                    // caller hears nothing.
                    LogTool.e(HuaweiPay.javaClass.name, "obtainOwnedPurchases, type=${mPriceType}, ${e!!.message}")
                    ExceptionHandle.handle(activity, e)
                }
            })
    }

    /**
     * 购买
     */
    private fun buy(activity: Activity,client : IapClient,priceType : Int,productId : String, outTradeNo: String,goodsPayListener : GoodsPayListener) {
        // Asks the IAP kit for a purchase intent, opens its screen and listens for the matching
        // activity result. It then maps the return code to onSuccess, onFailed or onCancel on
        // goodsPayListener.
        IapRequestHelper.createPurchaseIntent(
            client,
            productId,
            priceType,
            object : IapApiCallback<PurchaseIntentResult> {
                override fun onSuccess(result: PurchaseIntentResult?) {
                    if (result == null) {
                        LogTool.d(HuaweiPay.javaClass.name, "result is null")
                        return
                    }
                    val status = result.status
                    // A null result or null status returns without calling goodsPayListener.
                    if (status == null) {
                        LogTool.d(HuaweiPay.javaClass.name, "status is null")
                        return
                    }
                    // 调起商品购买界面
                    IapRequestHelper.startResolutionForResult(activity, status, 4002)
                    // The same code 4002 starts the purchase screen and matches the activity
                    // result, so changing one without the other would lose the result.
                    val requestKey = 4002
                    ActivityApiCallForward.receiveOnActivityResultBroadcast(
                        activity,
                        requestKey,
                        object : ActivityApiCallForward.ApiCallListener<ActivityApiCallForward.OnActivityResultMessage> {
                            override fun receive(result: ActivityApiCallForward.OnActivityResultMessage) {
                                val requestCode = result.requestCode
                                when (requestCode) {
                                    requestKey -> {
                                        // A new client taken from the activity parses the returned
                                        // intent.
                                        val purchaseResultInfo = Iap.getIapClient(activity)
                                            .parsePurchaseResultInfoFromIntent(result.mIntent)
                                        when (purchaseResultInfo.returnCode) {
                                            0 -> {
                                                LogTool.d(
                                                    HuaweiPay.javaClass.name,
                                                    "Order has been successed!"
                                                )
                                                val orderData = ArrayList<Map<String, String>>()
                                                // The success data holds the purchase data, its
                                                // signature and the caller's outTradeNo, under the
                                                // same keys that querySupplementaryOrder uses.
                                                val outMap = mapOf<String, String>("purchaseData" to purchaseResultInfo.inAppPurchaseData,"dataSignature" to purchaseResultInfo.inAppDataSignature, "outTradeNo" to outTradeNo)
                                                orderData.add(outMap)
                                                goodsPayListener.onSuccess(PurchasesInfo(priceType, orderData))
                                            }
                                            -1 -> {
                                                LogTool.d(
                                                    HuaweiPay.javaClass.name,
                                                    "Order has been failed!"
                                                )
                                                goodsPayListener.onFailed(-1)
                                            }
                                            // Per the branch logs, 60000 is handled as a user
                                            // cancel and 60051 as an already owned product.
                                            60000 -> {
                                                LogTool.d(
                                                    HuaweiPay.javaClass.name,
                                                    "Order has been canceled!"
                                                )
                                                goodsPayListener.onCancel()
                                            }
                                            60051 -> {
                                                LogTool.d(
                                                    HuaweiPay.javaClass.name,
                                                    "Order has been owned!"
                                                )
                                                goodsPayListener.onFailed(60051)
                                            }
                                            else -> {
                                                // Return codes not listed above are only logged, and
                                                // goodsPayListener is not called for them.
                                                LogTool.d(
                                                    HuaweiPay.javaClass.name,
                                                    "unkonw err,errcode=" + purchaseResultInfo.returnCode + ",errMsg=" + purchaseResultInfo.errMsg
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        })
                }

                override fun onFail(e: Exception?) {
                    val errorCode = ExceptionHandle.handle(activity, e!!)
                    LogTool.d(HuaweiPay.javaClass.name, "user pay failed. errorCode:" + errorCode)
                    // The code from ExceptionHandle.handle is forwarded to onFailed before any
                    // logging, even when it is 0.
                    goodsPayListener.onFailed(errorCode)
                    when (errorCode) {
                        0 -> {
                        }
                        60051 -> {
                            LogTool.d(
                                HuaweiPay.javaClass.name,
                                "already own this product"
                            )
                        }
                        else -> {
                            LogTool.d(
                                HuaweiPay.javaClass.name,
                                "unkonw err,errcode=$errorCode"
                            )
                        }
                    }
                }
            })
    }

    /**
     * Passes straight through to IapRequestHelper.showSubscription without looking at mClient.
     */
    fun showSubscription(activity: Activity, productId: String){
        IapRequestHelper.showSubscription(activity, productId)
    }
}
