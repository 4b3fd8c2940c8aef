// Stand-in (stubs/) for the vendor's floating buoy: it only records whether the buoy shows.
package com.huawei.hms.jos.games;

public class BuoyClient {
    private static volatile boolean showing;

    public static boolean isShowing() {
        return showing;
    }

    public void showFloatWindow() {
        showing = true;
    }

    public void hideFloatWindow() {
        showing = false;
    }
}
