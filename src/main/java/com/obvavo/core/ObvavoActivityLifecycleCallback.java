/*
 * Implements every ActivityLifecycleCallbacks method with an empty body. A subclass registered
 * with the Application can then override only the events it handles and silently ignore the rest.
 */
package com.obvavo.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 空实现的生命周期回调，只需覆盖关心的方法。
 */
public class ObvavoActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
