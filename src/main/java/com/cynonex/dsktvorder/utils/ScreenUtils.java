package com.cynonex.dsktvorder.utils;

import android.content.Context;

/**
 * 屏幕工具.
 */
public class ScreenUtils {

    /**
     * Screen width in px, used to centre popups.
     */
    public static int getScreenWidth(Context context) {
        // This is the width in the current orientation, so it changes when the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
