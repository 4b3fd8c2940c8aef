/*
 * Implemented by WaitRunHostTemplate, where queued tasks run on the thread calling notifyRun.
 */
package com.obvavo.core.tool;

/**
 * 任务在 notifyRun 之前排队等待，之后按顺序执行；之后加入的任务立即执行。
 */
public interface WaitRunHost {

    void addWaitRunTask(Runnable task);

    void notifyRun();
}
