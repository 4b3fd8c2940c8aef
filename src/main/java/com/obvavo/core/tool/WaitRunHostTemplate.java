/*
 * Queues tasks under this object's lock until notifyRun sets mReady. It then runs a copy of the
 * queue in order on the notifying thread; tasks added afterwards run on the adding thread.
 */
package com.obvavo.core.tool;

import java.util.ArrayList;
import java.util.List;

public class WaitRunHostTemplate implements WaitRunHost {

    private final List<Runnable> mTasks = new ArrayList<>();
    private boolean mReady;

    @Override
    public void addWaitRunTask(Runnable task) {
        synchronized (this) {
            if (!mReady) {
                mTasks.add(task);
                return;
            }
        }
        // Runs outside the lock, so a task may itself add further tasks.
        task.run();
    }

    @Override
    public void notifyRun() {
        List<Runnable> tasks;
        synchronized (this) {
            mReady = true;
            // Copying and clearing inside the lock means a second notifyRun finds an empty queue.
            tasks = new ArrayList<>(mTasks);
            mTasks.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
