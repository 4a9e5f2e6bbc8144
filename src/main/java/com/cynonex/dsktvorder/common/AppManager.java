package com.cynonex.dsktvorder.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理: a stack of the live activities (each registers in onCreate and leaves in
 * onDestroy), used to find the current screen and to close them all on exit. UI thread only.
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * The top activity, or null when none is alive.
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Removes the activity from the stack and finishes it.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removing an activity no longer in the stack does nothing, so the later call from
            // onDestroy after finish has no effect.
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        // Loops over a copy, so removals made through finishActivity cannot disturb the iteration.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // onDestroy comes later than finish, so the stack is emptied here rather than waiting for
        // it.
        activityStack.clear();
    }
}
