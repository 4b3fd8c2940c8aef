/*
 * Ends the game: when given an Activity, it first finishes that activity and those below it in its
 * task, then kills the current process.
 */
package com.obvavo.core.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public final class AppTool {

    private AppTool() {
    }

    /**
     * 结束游戏进程：先关闭 Activity 栈，再结束本进程。
     */
    public static void exitGameProcess(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }
}
