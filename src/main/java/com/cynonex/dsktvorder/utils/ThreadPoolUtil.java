package com.cynonex.dsktvorder.utils;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background pool for the screens' work.
 */
public class ThreadPoolUtil {

    private static final String TAG = ThreadPoolUtil.class.getSimpleName();

    /**
     * Idle threads are reused, and a new thread starts whenever none is free, with no upper limit.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    /**
     * A runtime exception thrown by the task is logged and does not end the app: such a task
     * ends without a message, leaving its dialog up.
     */
    public static void execute(final Runnable task) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    EvLog.e(TAG, "后台任务异常: " + Log.getStackTraceString(e));
                }
            }
        });
    }
}
