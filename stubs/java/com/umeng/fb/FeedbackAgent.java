package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for outside code: the Umeng feedback SDK's FeedbackAgent, which cannot be had here.
 * sync() does nothing; startFeedbackActivity() only tells the user feedback is not available.
 */
public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    /** The real SDK fetches replies in the background; there is no feedback service here. */
    public void sync() {
    }

    public void startFeedbackActivity() {
        Toast.makeText(context, "反馈功能暂不可用", Toast.LENGTH_SHORT).show();
    }
}
