/*
 * Routes activity results to one-shot listeners keyed by request code. A caller registers a
 * listener for a code, GameCoreActivity sends each result here, and the listener for that code is
 * removed and then called with the code, result code and intent. Results with no registered
 * listener are dropped. The map is guarded by the class lock.
 */
package com.obvavo.core.forward;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * 转发 GameCoreActivity 的 onActivityResult：某个 requestCode 的监听只收到该 code 的下一个结果，一次。
 */
public final class ActivityApiCallForward {

    private static final Map<Integer, ApiCallListener<OnActivityResultMessage>> sListeners = new HashMap<>();

    private ActivityApiCallForward() {
    }

    public interface ApiCallListener<T> {
        void receive(T t);
    }

    public static final class OnActivityResultMessage {
        public final int requestCode;
        public final int resultCode;
        public final Intent mIntent;

        public OnActivityResultMessage(int requestCode, int resultCode, Intent intent) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.mIntent = intent;
        }
    }

    public static synchronized void receiveOnActivityResultBroadcast(Activity activity, int requestCode,
                                                                     ApiCallListener<OnActivityResultMessage> listener) {
        // A second registration for the same code replaces the first listener.
        sListeners.put(requestCode, listener);
    }

    public static void sendOnActivityResultBroadcast(int requestCode, int resultCode, Intent intent) {
        ApiCallListener<OnActivityResultMessage> listener;
        synchronized (ActivityApiCallForward.class) {
            // Removing rather than reading makes each listener fire at most once, so a repeated
            // result for the same code is ignored.
            listener = sListeners.remove(requestCode);
        }
        if (listener != null) {
            // Runs outside the lock, so a slow listener does not hold up registrations from other
            // threads.
            listener.receive(new OnActivityResultMessage(requestCode, resultCode, intent));
        }
    }
}
