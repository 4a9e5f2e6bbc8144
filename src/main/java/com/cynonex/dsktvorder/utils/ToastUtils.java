package com.cynonex.dsktvorder.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; called on the UI thread only. Empty text shows nothing.
 */
public class ToastUtils {

    public static void showShort(Context context, CharSequence message) {
        if (message == null || message.length() == 0) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        // No empty check; resId must name an existing string, or Resources throws
        // NotFoundException.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
