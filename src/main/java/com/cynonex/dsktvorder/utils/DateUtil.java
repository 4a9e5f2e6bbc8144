package com.cynonex.dsktvorder.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具.
 */
public class DateUtil {

    /**
     * A new formatter per call, since SimpleDateFormat is not thread-safe.
     */
    public static String dateFormat(Date date, String pattern) {
        // Locale.US keeps digits and month names the same whatever the device language is.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
