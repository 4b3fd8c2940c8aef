package com.obvavo.core.component;

import android.app.Activity;

/**
 * 闪屏界面。
 */
public class SplashActivity extends Activity {
}
