/*
 * Drives HuaweiUserCenter through a started GameCoreActivity and checks what the game sees:
 * listener calls, dialogs, toasts, started intents, and whether the process was killed. The tests
 * cover service init on the first game activity with its retry and exit dialogs, the floating buoy
 * following resume and pause, and login both silently and through the sign-in page. They also
 * cover player signature and info, verified info, the exit dialog, and the store review page.
 */
package com.obvavo.huaweiAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.view.View;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.BuoyClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.obvavo.core.AndroidApplication;
import com.obvavo.core.component.GameCoreActivity;
import com.obvavo.core.component.SplashActivity;
import com.obvavo.core.statistics.ReportEventFactory;
import com.obvavo.huaweiAdapter.pay.HuaweiPay;
import com.obvavo.user.result.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class HuaweiUserCenterTest extends GameTestBase {

    /**
     * openId, display name and authorization code, as checked by the assertions below.
     */
    private static final AuthAccount ACCOUNT = new AuthAccount("open-1", "Player One", "code-1");

    @Test
    public void firstGameActivityInitsOnceThenRunsQueuedTasksAndChecksUpdate() {
        AccountAuthManager.setSignedInAccount(ACCOUNT);
        AppUpdateClient.setUpgradeInfo(new ApkUpgradeInfo());
        ActivityController<GameCoreActivity> game = Robolectric.buildActivity(GameCoreActivity.class);
        List<String> names = new ArrayList<>();
        // Before the activity is set up, getUserInfo only queues its request, so nothing is
        // reported yet.
        userCenter().getUserInfo(game.get(), info -> names.add(info.name));
        assertTrue(names.isEmpty());

        // setup runs init on the first game activity. Init then runs the queued request and,
        // because upgrade info is present, shows an update AlertDialog.
        game.setup();
        assertEquals(List.of("Player One"), names);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // A second game activity does not init again, so no second dialog appears.
        startGame();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void initFailureForPrivacyAgreementRetriesInit() {
        // Init failure 7401 shows the privacy agreement layout with a re_call button, identified
        // through the view's source layout.
        JosAppsClient.setInitFailure(7401);
        AccountAuthManager.setSignedInAccount(ACCOUNT);
        GameCoreActivity activity = startGame();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(R.layout.dialog_request_huawei_privacy_agreenment,
                dialog.findViewById(R.id.re_call).getSourceLayoutResId());
        List<Boolean> logins = new ArrayList<>();
        // Login waits while init has not succeeded.
        userCenter().login(activity, logins::add);
        assertTrue(logins.isEmpty());

        // Clearing the failure and pressing re_call retries init. This dismisses the dialog and
        // runs the waiting login with the signed-in account.
        JosAppsClient.setInitFailure(null);
        dialog.findViewById(R.id.re_call).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(true), logins);
    }

    @Test
    public void initFailureOtherwiseOffersExit() {
        // Any other init failure shows the install layout, whose exit_game button kills the
        // process.
        JosAppsClient.setInitFailure(1);
        startGame();
        View exit = ShadowDialog.getLatestDialog().findViewById(R.id.exit_game);
        assertEquals(R.layout.dialog_request_install_hms, exit.getSourceLayoutResId());
        exit.performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void antiAddictionExitEndsTheGame() {
        GameCoreActivity activity = startGame();
        // The anti-addiction exit shows a dialog whose kill button finishes the activity and kills
        // the process.
        JosAppsClient.fireAntiAddictionExit();
        ShadowDialog.getLatestDialog().findViewById(R.id.kill).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void buoyShowsOnResumeAndHidesOnPauseOnlyAfterInit() {
        // The buoy stays hidden while init has failed. After the retry succeeds, it shows for the
        // resumed game activity and hides on pause. It also follows SplashActivity's resume and
        // pause, so the tracking is not tied to GameCoreActivity.
        JosAppsClient.setInitFailure(1);
        ActivityController<GameCoreActivity> game = Robolectric.buildActivity(GameCoreActivity.class).setup();
        assertFalse(BuoyClient.isShowing());

        JosAppsClient.setInitFailure(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.re_call).performClick();
        assertTrue(BuoyClient.isShowing());
        game.pause();
        assertFalse(BuoyClient.isShowing());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(BuoyClient.isShowing());
        splash.pause();
        assertFalse(BuoyClient.isShowing());
    }

    @Test
    public void silentLoginReportsTrueAndKeepsThePlayer() throws Exception {
        // The signed-in account logs in without a page. Login reports true, sets HuaweiPay's
        // unique id to the MD5 hex of the openId, gives the report event the device advertising
        // id, and shows no dialog.
        AccountAuthManager.setSignedInAccount(ACCOUNT);
        GameCoreActivity activity = startGame();
        List<Boolean> logins = new ArrayList<>();
        userCenter().login(activity, logins::add);

        assertEquals(List.of(true), logins);
        assertEquals(md5Hex("open-1"), HuaweiPay.Companion.getS_INSTANCE().getUniqueId());
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(),
                ReportEventFactory.getReportEvent().getAdId());
        assertNull(ShadowDialog.getLatestDialog());

        // Once player requests fail with 7018, the next login reports false.
        PlayersClient.setFailure(7018);
        userCenter().login(activity, logins::add);
        assertEquals(List.of(true, false), logins);
    }

    @Test
    public void interactiveLoginReadsTheSignInPageAnswer() throws Exception {
        // With no signed-in account, login opens the sign-in page with request code 3000001 and
        // reads its JSON answer; status 0 with code-2 and open-2 logs in.
        GameCoreActivity activity = startGame();
        List<Boolean> logins = new ArrayList<>();
        userCenter().login(activity, logins::add);
        answerPage(activity, 3000001, signInResult("{\"statusCode\":0,\"authorizationCode\":\"code-2\",\"openId\":\"open-2\"}"));
        assertEquals(List.of(true), logins);
        assertEquals(md5Hex("open-2"), HuaweiPay.Companion.getS_INSTANCE().getUniqueId());

        // The account set here has a null code, yet the signature carries code-2 from the sign-in
        // answer.
        AccountAuthManager.setSignedInAccount(new AuthAccount("open-2", "Two", null));
        userCenter().getUserSignature(activity, data -> logins.add(data.toJson().contains("\"code-2\"")));
        assertEquals(List.of(true, true), logins);

        // Clearing the account makes each login open the sign-in page again.
        AccountAuthManager.setSignedInAccount(null);
        logins.clear();
        // Each answer reports false: status 7021, status 1, an intent without the extra, text that
        // is not JSON, and no intent at all.
        for (Intent answer : new Intent[] {signInResult("{\"statusCode\":7021}"), signInResult("{\"statusCode\":1}"),
                new Intent(), signInResult("not json"), null}) {
            userCenter().login(activity, logins::add);
            answerPage(activity, 3000001, answer);
        }
        assertEquals(List.of(false, false, false, false, false), logins);
    }

    /**
     * Lowercase hex of the MD5 digest, left-padded to 32 digits, so a digest that starts with zero
     * bytes still gives 32 characters.
     */
    private static String md5Hex(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
    }

    /**
     * Sign-in page answer carrying the JSON under the extra key the adapter reads.
     */
    private static Intent signInResult(String json) {
        return new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", json);
    }

    @Test
    public void userSignatureAndInfoComeFromThePlayer() {
        // Signature and info come from the logged-in player. An activity context gets the JSON of
        // code-1 and open-1, while the Application context gets null. After a player request
        // failure, the signature is null too.
        AccountAuthManager.setSignedInAccount(ACCOUNT);
        GameCoreActivity activity = startGame();
        userCenter().login(activity, ok -> { });
        List<Object> answers = new ArrayList<>();
        userCenter().getUserSignature(activity, data -> answers.add(data.toJson()));
        userCenter().getUserSignature(AndroidApplication.getApplication(), answers::add);
        userCenter().getUserInfo(activity, info -> answers.add(info.name));
        PlayersClient.setFailure(7018);
        userCenter().getUserSignature(activity, answers::add);

        assertEquals("{\"authorizationCode\":\"code-1\",\"openId\":\"open-1\"}", answers.get(0));
        assertNull(answers.get(1));
        assertEquals("Player One", answers.get(2));
        assertNull(answers.get(3));
    }

    @Test
    public void verifiedInfoAlwaysSucceeds() {
        // Reports code 1004 with a Result whose data is "success" and whose code is 1000; a null
        // listener is accepted without error.
        GameCoreActivity activity = startGame();
        List<Result> results = new ArrayList<>();
        userCenter().doGetVerifiedInfo(activity, (code, result) -> {
            assertEquals(1004, code);
            results.add(result);
        });
        userCenter().doGetVerifiedInfo(activity, null);
        assertEquals("success", results.get(0).data);
        assertEquals(1000, results.get(0).code);
    }

    @Test
    public void exitDialogAgreeStaysAndRefuseEndsTheGame() {
        // The agree button closes the exit dialog, keeps the game running and reports false. The
        // refuse button reports true and kills the process.
        GameCoreActivity activity = startGame();
        List<Boolean> exits = new ArrayList<>();
        userCenter().exitGame(activity, exits::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // These button ids come from the com.obvavo.ads resource package.
        dialog.findViewById(com.obvavo.ads.R.id.agree).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        userCenter().exitGame(activity, exits::add);
        ShadowDialog.getLatestDialog().findViewById(com.obvavo.ads.R.id.refuse).performClick();
        assertEquals(List.of(false, true), exits);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void storeReviewPageOpensTheAppMarketWhenInstalled() {
        // Without the app market package, the method returns false and shows a toast. Once
        // com.huawei.appmarket is installed, it returns true and starts a market details intent
        // for this package, directed at that market.
        GameCoreActivity activity = startGame();
        assertFalse(userCenter().openStoreReviewPage(activity));
        assertEquals("您未安装应用商店", ShadowToast.getTextOfLatestToast());

        PackageInfo market = new PackageInfo();
        market.packageName = "com.huawei.appmarket";
        shadowOf(activity.getPackageManager()).installPackage(market);
        assertTrue(userCenter().openStoreReviewPage(activity));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.obvavo.huaweiAdapter", started.getDataString());
        assertEquals("com.huawei.appmarket", started.getPackage());
    }
}
