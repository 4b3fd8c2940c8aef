/*
 * Holds one process-wide event reporter. The volatile field lets any thread read the latest value,
 * and getReportEvent returns null until setReportEvent is called.
 */
package com.obvavo.core.statistics;

import com.obvavo.user.UmengAndTrackingEventReport;

/**
 * 保存 SDK 当前的事件上报对象。
 */
public final class ReportEventFactory {

    private static volatile UmengAndTrackingEventReport sReportEvent;

    private ReportEventFactory() {
    }

    public static void setReportEvent(UmengAndTrackingEventReport reportEvent) {
        sReportEvent = reportEvent;
    }

    public static UmengAndTrackingEventReport getReportEvent() {
        return sReportEvent;
    }
}
