/*
 * Each channel adapter implements this contract for the game. initUserCenter runs first, from
 * AndroidApplication.onCreate; the game then calls the login, player, exit, store and pay methods.
 * Each method answers through its own single-method listener, except openStoreReviewPage, which
 * returns whether the page could be opened.
 */
package com.obvavo.user;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.obvavo.user.result.Data;
import com.obvavo.user.result.UserInfoData;

/**
 * 渠道用户中心：初始化、登录、玩家信息、退出、商店页和支付，由各渠道适配实现。
 */
public interface UserCenter {

    interface LoginAdListener {
        void result(boolean success);
    }

    interface SkipListener {
        void onSkip();
    }

    interface UserSignatureListener {
        void result(Data data);
    }

    interface UserInfoListener {
        void result(UserInfoData userInfoData);
    }

    interface ExitListener {
        void result(boolean exit);
    }

    interface PayListener {
        void result(boolean success, int code, String msg);
    }

    void initUserCenter(Application application);

    void login(Activity activity, LoginAdListener listener);

    /**
     * Same as the two-argument login, with an extra listener for the skip event.
     */
    void login(Activity activity, LoginAdListener listener, SkipListener skipListener);

    void getUserSignature(Context context, UserSignatureListener listener);

    void getUserInfo(Context context, UserInfoListener listener);

    void doGetVerifiedInfo(Activity activity, UserCenterListener userCenterListener);

    void exitGame(Activity activity, ExitListener listener);

    void jumpLeisureSubject();

    boolean openStoreReviewPage(Activity activity);

    /**
     * orderNo is the game's order as a string; in HuaweiPayTest it is JSON with type, productId
     * and outTradeNo.
     */
    void doPay(Activity context, String orderNo, PayListener payListener);

    /**
     * Reports owned purchases through the same listener type as doPay.
     */
    void queryPurchases(Activity activity, PayListener payListener);
}
