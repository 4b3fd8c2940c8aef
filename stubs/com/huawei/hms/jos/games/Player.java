// Stand-in (stubs/) for the vendor's game player.
package com.huawei.hms.jos.games;

public class Player {
    private final String openId;
    private final String displayName;

    Player(String openId, String displayName) {
        this.openId = openId;
        this.displayName = displayName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
