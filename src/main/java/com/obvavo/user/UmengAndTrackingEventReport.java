/*
 * Immutable holder for the device advertising id; ReportEventFactory keeps the current instance.
 */
package com.obvavo.user;

/**
 * 登录成功后使用的事件上报，带设备的广告 id。
 */
public class UmengAndTrackingEventReport {

    private final String mAdId;

    public UmengAndTrackingEventReport(String adId) {
        mAdId = adId;
    }

    public String getAdId() {
        return mAdId;
    }
}
