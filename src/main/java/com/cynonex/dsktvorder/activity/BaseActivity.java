package com.cynonex.dsktvorder.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cynonex.dsktvorder.common.AppManager;

/**
 * Base of the app's screens: registers each screen with AppManager while it lives, as Setting.java
 * does by hand, so that currentActivity() and finishing all screens see it.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first so the screen is fully created before it is registered; onDestroy
        // unregisters it before its own super call.
        super.onCreate(savedInstanceState);
        // 添加Activity到堆栈
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Paired with addActivity in onCreate.
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }
}
