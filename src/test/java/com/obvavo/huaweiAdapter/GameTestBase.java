/*
 * Before each test, clears the static configuration of the Huawei client classes the tests drive,
 * so failures, accounts and upgrade info set by one test do not leak into the next. startGame
 * builds a GameCoreActivity through its full setup. userCenter reads the UserCenter that
 * AndroidApplication created, and answerPage plays back the result of the next page opened for a
 * result.
 */
package com.obvavo.huaweiAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.AccountAuthManager;
import com.obvavo.core.AndroidApplication;
import com.obvavo.core.component.GameCoreActivity;
import com.obvavo.user.UserCenter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the game as the manifest does: AndroidApplication, then a GameCoreActivity that inits the services.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    @Before
    public void resetStandIns() {
        IapClient.reset();
        JosAppsClient.setInitFailure(null);
        AppUpdateClient.setUpgradeInfo(null);
        PlayersClient.setFailure(null);
        AccountAuthManager.setSignedInAccount(null);
        // Hides the floating buoy, so its showing state starts off in every test.
        Games.getBuoyClient(null).hideFloatWindow();
    }

    protected static GameCoreActivity startGame() {
        // setup drives create, start, postCreate, resume and visible, so lifecycle callbacks
        // registered by the adapter fire as on a device.
        return Robolectric.buildActivity(GameCoreActivity.class).setup().get();
    }

    protected static UserCenter userCenter() {
        return AndroidApplication.getUserCenter();
    }

    /** Answers the page that the activity started for a result with that request code. */
    protected static void answerPage(Activity activity, int requestCode, Intent data) {
        // Takes pages in the order they were started for a result; the assertion catches answering
        // the wrong page.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // Delivers RESULT_OK with the data to onActivityResult, which passes it on to
        // ActivityApiCallForward.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }
}
