/*
 * Thin static wrappers that pass a tag, a message and an optional throwable straight to
 * android.util.Log at debug or error level.
 */
package com.obvavo.core.tool;

import android.util.Log;

public final class LogTool {

    private LogTool() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
