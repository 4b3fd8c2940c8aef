// Stand-in (stubs/) for the vendor's anti-addiction callback: onExit when the player must stop.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
