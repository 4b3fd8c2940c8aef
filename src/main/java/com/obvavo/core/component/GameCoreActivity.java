/*
 * Game activity whose only added behaviour is passing every activity result, after the platform's
 * own handling, to ActivityApiCallForward, where a listener registered for that request code
 * receives it.
 */
package com.obvavo.core.component;

import android.app.Activity;
import android.content.Intent;

import com.obvavo.core.forward.ActivityApiCallForward;

/**
 * 游戏主界面，把每个 onActivityResult 交给 ActivityApiCallForward。
 */
public class GameCoreActivity extends Activity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityApiCallForward.sendOnActivityResultBroadcast(requestCode, resultCode, data);
    }
}
