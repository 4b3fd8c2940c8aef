/*
 * Adapts the UserCenter interface to Huawei Mobile Services, starting with the AGConnect config
 * loaded from assets and an HMS game init that runs when the first GameCoreActivity is created.
 * Login, signature, user-info and buoy float-window work is handed to mWaitInitRunHost, which the
 * init success path releases with notifyRun. Login tries a silent sign-in first. If that fails
 * with an ApiException, it starts the interactive Huawei sign-in and reads its result from a
 * forwarded onActivityResult broadcast. Both paths store the authorization code and openId in
 * shared fields that getUserSignature and HuaweiPay use. Payments, purchase queries and the store
 * page are delegated to the HuaweiPay singleton or to market intents.
 */
package com.obvavo.huaweiAdapter.usercenter;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.AGConnectOptionsBuilder;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.hwid.result.HuaweiIdAuthResult;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.obvavo.core.AndroidApplication;
import com.obvavo.core.ObvavoActivityLifecycleCallback;
import com.obvavo.core.component.GameCoreActivity;
import com.obvavo.core.component.SplashActivity;
import com.obvavo.core.dialog.DialogTool;
import com.obvavo.core.forward.ActivityApiCallForward;
import com.obvavo.core.statistics.ReportEventFactory;
import com.obvavo.core.tool.AppTool;
import com.obvavo.core.tool.LogTool;
import com.obvavo.core.tool.ObjEmptySafety;
import com.obvavo.core.tool.WaitRunHost;
import com.obvavo.core.tool.WaitRunHostTemplate;
import com.obvavo.huaweiAdapter.R;
import com.obvavo.huaweiAdapter.pay.HuaweiPay;
import com.obvavo.huaweiAdapter.pay.data.PurchasesInfo;
import com.obvavo.user.PayCenter;
import com.obvavo.user.UmengAndTrackingEventReport;
import com.obvavo.user.UserCenter;
import com.obvavo.user.UserCenterListener;
import com.obvavo.user.result.Data;
import com.obvavo.user.result.Result;
import com.obvavo.user.result.UserInfoData;

/**
 * 华为应用市场的登录回调，主要有如下 result code 返回
 * 7021 ：拒绝实名认证。
 */
public class HuaweiUserCenter implements UserCenter{

    // 被拒绝实名认证的 REQ Code
    public static final int REJECT_REAL_NAME_AUTHENTICATION_CODE = 7021;

    /**
     * Asset name opened by initUserCenter to build the AGConnect options; if the file is absent,
     * open throws, and the catch block logs and swallows the error.
     */
    public static final String HUAWEI_AUTH_JSON_NAME = "agconnect-services.json";


    /**
     * Holds the authorization code from the latest successful sign-in and stays empty until then;
     * getUserSignature pairs it with a freshly fetched openId.
     */
    private String mAuthorizationCode = "";

    /**
     * Set by each successful sign-in, silent or interactive.
     */
    private String mOpenId = "";

    // 等待 init 执行完成。
    private final WaitRunHost mWaitInitRunHost = new WaitRunHostTemplate();

    /**
     * Entry point called with the Application; no Activity exists yet, so it only prepares config
     * and registers callbacks that defer the real init.
     */
    @Override
    public void initUserCenter(final Application application) {

        // Gives HMS the application context before any other HMS call in this method.
        HuaweiMobileServicesUtil.setApplication(application);

        // Any Throwable from opening the asset or initializing AGConnect is caught and logged, so
        // the lifecycle callbacks below are still registered.
        try {
            AGConnectOptionsBuilder builder = new AGConnectOptionsBuilder();
            builder.setInputStream(application.getAssets().open(HUAWEI_AUTH_JSON_NAME));
            AGConnectInstance.initialize(application, builder);
        }catch (Throwable e){
            LogTool.e(HuaweiUserCenter.class.getSimpleName(), "init huawei conf failed", e);
        }

        // A one-shot callback: it fires on the first GameCoreActivity and unregisters itself.
        application.registerActivityLifecycleCallbacks(new ObvavoActivityLifecycleCallback(){
            /**
             * Activity 被创建时调用，遇到 GameCoreActivity 时执行初始化并注销自身。
             *
             * @param activity       被创建的 Activity 对象。
             * @param savedState     该 Activity 对象被重建时携带的历史状态值。
             */
            @Override
            public void onActivityCreated(Activity activity, Bundle savedState) {
                if(activity instanceof GameCoreActivity){
                    // Unregistering before init keeps a later GameCoreActivity re-creation from
                    // running init a second time.
                    application.unregisterActivityLifecycleCallbacks(this);
                    init(activity);
                }
            }
        });


        // Stays registered for the app's lifetime, so the buoy float window follows each resume
        // and pause of the game and splash screens.
        application.registerActivityLifecycleCallbacks(new ObvavoActivityLifecycleCallback(){
            /**
             * Activity 每次调用 onResume 的时候执行。
             *
             * @param activity   被恢复的 Activity 对象。
             */
            @Override
            public void onActivityResumed(Activity activity) {
                if(activity instanceof GameCoreActivity){

                    // Added to the wait host instead of run directly, because the buoy client
                    // needs the init to have finished; before init the task waits.
                    mWaitInitRunHost.addWaitRunTask(() -> {
                        Games.getBuoyClient(activity).showFloatWindow();
                    });
                }else if(activity instanceof SplashActivity){
                    mWaitInitRunHost.addWaitRunTask(() -> {
                        Games.getBuoyClient(activity).showFloatWindow();
                    });
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if(activity instanceof GameCoreActivity){
                    // The pause path mirrors the resume path, so the float window is hidden while
                    // these activities are in the background.
                    mWaitInitRunHost.addWaitRunTask(() -> {
                        Games.getBuoyClient(activity).hideFloatWindow();
                    });
                }else if(activity instanceof SplashActivity){
                    mWaitInitRunHost.addWaitRunTask(() -> {
                        Games.getBuoyClient(activity).hideFloatWindow();
                    });
                }
            }
        });
    }


    /**
     *  init 时一定要传入 Activity， 不可以传入 application Context 进行 init。
     */
    private void init(final Activity activity) {

        // The apps client comes from the Activity, per the rule above that init must not get an
        // application Context.
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);


        // 设置 hw 资源 context
        ResourceLoaderUtil.setmContext(activity);

        // The second AppParams argument is a callback that shows the anti-addiction dialog. Its
        // single button dismisses the dialog and kills the game process.
        AppParams appParams = new AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME, () -> {
            DialogTool.showLyDialog(activity, R.layout.dialog_anti_addiction)
                    // 被拒绝， 直接退出游戏。
                    .setClickListen(R.id.kill, (d, v) -> {
                        d.dismiss();
                        AppTool.exitGameProcess(activity);
                    });

            LogTool.d(HuaweiUserCenter.class.getSimpleName(), "onExit");
        });
        // On success, the waiting tasks are released first, so queued logins and float-window
        // calls run before the update check and HuaweiPay init that follow.
        appsClient.init(appParams).addOnSuccessListener(aVoid -> {

            // 只有 init 执行完成。才能进行其他包装的 UserCenter 的功能。
            mWaitInitRunHost.notifyRun();

            // 检查游戏更新
            JosApps.getAppUpdateClient(activity).checkAppUpdate(activity, new UpdateCallBack(activity));

            LogTool.d(HuaweiUserCenter.class.getSimpleName(), "init huawei userCenter success");

            // 初始化 华为支付
            HuaweiPay.Companion.getS_INSTANCE().init(activity);

        }).addOnFailureListener(e -> {

            // 验证是否隐私协议对话框未同意。
            ObjEmptySafety.ofNullable(e)
                    .map(exception -> (exception instanceof ApiException) ? (ApiException)exception : null)
                    .ifPresent((apiException) -> {
                        // 7401 means the privacy agreement was not accepted. Both retry
                        // buttons call init again with the same activity, so each retry can
                        // show a new dialog. A non-ApiException failure maps to null and shows no
                        // dialog; it is only logged.
                        if(apiException.getStatusCode() == 7401){
                            // 针对未同意华为隐私协议， 让玩家再次同意
                            DialogTool.showLyDialog(activity, R.layout.dialog_request_huawei_privacy_agreenment)
                                    .setClickListen(R.id.re_call, (dialog, view) -> {
                                        dialog.dismiss();
                                        init(activity);
                                    })
                                    .setClickListen(R.id.exit_game, (dialog, view) -> {
                                        dialog.dismiss();
                                        AppTool.exitGameProcess(activity);
                                    });
                        }else{
                            // 提示用户下载 hms 服务。
                            DialogTool.showLyDialog(activity, R.layout.dialog_request_install_hms)
                                    .setClickListen(R.id.re_call, (dialog, view) -> {
                                        dialog.dismiss();
                                        init(activity);
                                    })
                                    .setClickListen(R.id.exit_game, (dialog, view) -> {
                                        dialog.dismiss();
                                        AppTool.exitGameProcess(activity);
                                    });
                        }
                    });

            // Every init failure is logged, whether or not a retry dialog was shown above.
            LogTool.e(HuaweiUserCenter.class.getSimpleName(), "init huawei user center failed", e);
        });
    }

    /**
     * The single-listener form passes a skip listener that simply reports true to the same
     * listener.
     */
    @Override
    public void login(final Activity activity, final LoginAdListener listener){
        login(activity, listener, () -> {
            listener.result(true);
        });
    }
    @Override
    public void login(final Activity activity, final LoginAdListener listener, SkipListener skipListener){
        // Wraps the caller's listener. On success it reads the device advertising ID and installs
        // a UmengAndTrackingEventReport before forwarding the result. A null adInfo gives a null
        // adId.
        final LoginAdListener reportingListener = (isSuccess) ->{

            if(isSuccess){
                //为了采集事件，在登录成功后进行数据采集
                //此处采集设备的广告id
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AndroidApplication.getApplication());
                String adId = adInfo != null ? adInfo.getId() : null;
                ReportEventFactory.setReportEvent(new UmengAndTrackingEventReport(adId));
            }
            listener.result(isSuccess);
        };

        // The whole sign-in runs only after init has released the wait host.
        mWaitInitRunHost.addWaitRunTask(() -> {
            final AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                    .setAuthorizationCode().createParams();
            AccountAuthService authService = AccountAuthManager.getService(activity, authParams);
            // Silent sign-in reuses an existing authorization. Its failure listener below switches
            // to the interactive sign-in.
            Task<AuthAccount> task = authService.silentSignIn();
            task.addOnSuccessListener((authAccount) -> {
                // The code is stored before the player fetch, so it is kept even if the player
                // lookup then fails.
                mAuthorizationCode = authAccount.getAuthorizationCode();


                // The openId comes from the game player, not from the auth account, and is passed
                // to HuaweiPay as its unique id.
                Games.getPlayersClient(activity).getGamePlayer()

                        .addOnSuccessListener(player -> {
                            mOpenId = player.getOpenId();
                            HuaweiPay.Companion.getS_INSTANCE().setUniqueId(mOpenId);

                            // 这里 code 为正常 1000

                            Result result = new Result();
                            result.data = new Data(mAuthorizationCode, mOpenId).toJson();
                            result.code = 1000;

                            reportingListener.result(true);

                        })
                        .addOnFailureListener(e -> {
                            // A failed player fetch reports false even though the silent sign-in
                            // itself succeeded.
                            reportingListener.result(false);
                        });

            }).addOnFailureListener((e) -> {
                // Only an ApiException failure leads to the interactive sign-in below.
                if (e instanceof ApiException) {

                    // 静默登录失败，拉起华为登录界面并等待其返回结果
                    ActivityApiCallForward.receiveOnActivityResultBroadcast(activity,
                            3000001,
                            (message) -> {


                                // A missing intent, a missing HUAWEIID_SIGNIN_RESULT extra, or a
                                // JSON parse error (mapped to null) leaves the chain empty, and
                                // ifNotPresent reports false.
                                ObjEmptySafety.ofNullable(message.mIntent).map((intent) -> intent.getStringExtra("HUAWEIID_SIGNIN_RESULT"))
                                        .map((resultJson) -> {
                                            HuaweiIdAuthResult accountAuthResult;
                                            try {
                                                accountAuthResult = new HuaweiIdAuthResult().fromJson(resultJson);
                                            }catch (Throwable e1){
                                                LogTool.e(HuaweiUserCenter.class.getSimpleName(),
                                                        "parsing huawei login result txt error", e1);
                                                accountAuthResult = null;
                                            }
                                            return accountAuthResult;
                                        })
                                        .ifPresent((result) -> {
                                            // 登录成功
                                            if (result.getStatus().getStatusCode() == 0) {
                                                // Status 0 is success. The account's openId is
                                                // handed to HuaweiPay as on the silent path.
                                                mAuthorizationCode = result.getHuaweiId().getAuthorizationCode();
                                                mOpenId = result.getHuaweiId().getOpenId();
                                                HuaweiPay.Companion.getS_INSTANCE().setUniqueId(mOpenId);
                                                reportingListener.result(true);
                                            }
                                            // 拒绝实名认证
                                            else if (result.getStatus().getStatusCode() == REJECT_REAL_NAME_AUTHENTICATION_CODE) {
                                                // Apart from status 0, every status, including the
                                                // rejected real-name check (7021), reports false.
                                                reportingListener.result(false);
                                            } else {
                                                reportingListener.result(false);
                                            }
                                        })
                                        .ifNotPresent(() -> {
                                            reportingListener.result(false);
                                        });
                            });

                    // Builds a new AccountAuthService with the same game params and launches its
                    // sign-in intent; the result comes back through the receiver registered above.
                    activity.startActivityForResult(
                            AccountAuthManager.getService(activity, new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                                            .setAuthorizationCode().createParams())
                                    .getSignInIntent(),
                            3000001);
                }
            });
        });
    }

    /**
     * 华为使用授权码和玩家 openId 作为用户签名。
     */
    @Override
    public void getUserSignature(Context context, final UserSignatureListener listener){
        // Deferred until init. A non-Activity context gets a null result. Otherwise the player is
        // fetched again, and its openId is paired with the stored authorization code; a failed
        // fetch also yields null.
        mWaitInitRunHost.addWaitRunTask(() -> {
            if(context instanceof Activity){
                Games.getPlayersClient((Activity) context).getGamePlayer()
                        .addOnSuccessListener(player -> {
                            listener.result(new Data(mAuthorizationCode, player.getOpenId()));
                        })
                        .addOnFailureListener(e -> listener.result(null));
            }else{
                listener.result(null);
            }
        });
    }

    @Override
    public void getUserInfo(Context context, final UserInfoListener listener){
        // With a non-Activity context this returns without ever calling the listener. With an
        // Activity, the display name of the current game player is reported, or null on failure.
        if(context instanceof Activity){
            mWaitInitRunHost.addWaitRunTask(() -> {
                Games.getPlayersClient((Activity) context).getGamePlayer()
                        .addOnSuccessListener(player -> {
                            listener.result(new UserInfoData(player.getDisplayName()));
                        })
                        .addOnFailureListener(e -> listener.result(null));
            });
        }
    }

    /**
     * 直接返回认证成功的结果。
     */
    @Override
    public void doGetVerifiedInfo(Activity activity, UserCenterListener userCenterListener) {
        // A null listener is skipped. Otherwise it always gets a success result without contacting
        // Huawei.
        ObjEmptySafety.ofNullable(userCenterListener)
                .ifPresent((l) -> l.onSuccess(1004, new Result("success", 1000)));
    }

    /**
     * 使用自定义的退出框。
     */
    @Override
    public void exitGame(Activity activity, final ExitListener listener) {
        // The exit dialog is shown on the UI thread. The agree button reports false (stay in the
        // game) and dismisses the dialog. The refuse button reports true and then kills the
        // process through the application context.
        activity.runOnUiThread(() -> DialogTool.showLyDialog(activity,
                com.obvavo.core.R.layout.obvavo_exit)
                .setClickListen(com.obvavo.ads.R.id.agree, (d, v) -> {
                    listener.result(false);
                    d.dismiss();
                })
                .setClickListen(com.obvavo.ads.R.id.refuse, v -> {
                    listener.result(true);
                    AppTool.exitGameProcess(AndroidApplication.getApplication());
                }));
    }

    /**
     * Left as a no-op for Huawei.
     */
    @Override
    public void jumpLeisureSubject() {

    }

    /**
     * In this class jumpToGameCenter always returns false, so unless a subclass overrides it, the
     * result comes from jumpToAppStore with the Huawei app market package.
     */
    @Override
    public boolean openStoreReviewPage(Activity activity) {
        // 跳转游戏中心
        boolean isOK = jumpToGameCenter(activity, "com.huawei.gamebox");
        // 如果不存在游戏中心则跳转华为商店
        if(!isOK){
            isOK = jumpToAppStore(activity, "com.huawei.appmarket");
        }else{
            LogTool.e(HuaweiUserCenter.class.getSimpleName(), "openStoreReviewPage failed");
        }
        return isOK;
    }

    @Override
    public void doPay(Activity context, String orderNo, PayListener payListener) {
        // Maps the HuaweiPay outcomes onto the listener's codes: success gives (true, 0), cancel
        // gives (false, 2), failure gives (false, 1), each with the message passed through.
        HuaweiPay.Companion.getS_INSTANCE().pay(context, orderNo, new PayCenter.PayListener() {
            @Override
            public void onSuccess(String msg) {
                payListener.result(true, 0, msg);
            }

            @Override
            public void onCancel(String msg) {
                payListener.result(false, 2, msg);
            }

            @Override
            public void onFailed(String msg) {
                payListener.result(false, 1, msg);
            }
        });
    }

    @Override
    public void queryPurchases(Activity activity, PayListener payListener) {
        // Only the success callback is implemented; each result is reported as (true, 3) with the
        // purchases serialized to JSON.
        HuaweiPay.Companion.getS_INSTANCE().queryPurchases(activity, new HuaweiPay.GoodsSupplementaryOrderListener() {
            @Override
            public void onSuccess(PurchasesInfo purchasesInfo) {
                payListener.result(true, 3, purchasesInfo.toJson());
            }
        });
    }

    /**
     * 检查应用是否安装
     * @return true 已安装   false 未安装
     */
    public boolean checkAppInstalled(Activity context, String packageName) {
        // getPackageInfo with flags 0 throws NameNotFoundException for a package that is not
        // installed, which is what turns this into a true/false check.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            LogTool.d(HuaweiUserCenter.class.getSimpleName(), "PackageInfo " + packageInfo);
            return true;
        } catch (ActivityNotFoundException | PackageManager.NameNotFoundException e) {
            LogTool.e(HuaweiUserCenter.class.getSimpleName(), "app is not install, packageName is " + packageName, e);
            return false;
        }
    }


    /**
     * 跳转游戏中心，默认不支持，子类可覆盖实现。
     */
    public boolean jumpToGameCenter(Activity activity, String packageName){
        return false;
    }
    /**
     * 跳转华为应用市场
     */
    public boolean jumpToAppStore(Activity activity, String packageName){
        // Starts true and is set false only when the store is absent or no activity can handle the
        // intent.
        boolean result = true;
        if (checkAppInstalled(activity, packageName)) {
            try {
                Uri uri = new Uri.Builder()
                        .scheme("market")
                        .authority("details")
                        .appendQueryParameter("id", activity.getPackageName())
                        .build();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // setPackage limits the intent to the checked store package, so another market app
                // cannot handle it.
                intent.setPackage(packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                result = false;
                LogTool.e(HuaweiUserCenter.class.getSimpleName(), "jumpToAppStore failed", e);
            }
        } else {
            result = false;
            // Shows the user a long toast saying no app store is installed, and the method returns
            // false.
            Toast.makeText(activity, "您未安装应用商店", Toast.LENGTH_LONG).show();
        }
        return result;
    }
}
