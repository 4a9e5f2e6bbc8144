package com.cynonex.dsktvorder.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 字符串工具: empty checks, lenient number parsing and literal replace.
 */
public class StringUtil {

    /**
     * null, "" and blank text all count as empty.
     */
    public static boolean isEmpty(String str) {
        // trim removes all characters up to U+0020, so "  \t" counts as empty too.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 0 for null, empty or non-numeric text; never throws. Negative values are kept.
     */
    public static int toInt(String str) {
        if (str == null) {
            return 0;
        }
        try {
            // The text is trimmed first, so " 12 " gives 12, while "12.5" and values beyond the
            // int range give 0.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 0 for null, empty or non-numeric text; never throws.
     */
    public static float toFloat(String str) {
        if (str == null) {
            return 0f;
        }
        try {
            // This accepts whatever Float.parseFloat takes, including "1e3" and "NaN".
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Formats with a fixed '.' separator, since the text is stored and read back with toFloat.
     */
    public static String formatFloat(float value, String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * true only for a plain decimal number such as "12" or "-3.5".
     */
    public static boolean isFloatNumeric(String str) {
        // No exponent and no bare dot are allowed: "3.", ".5" and "1e3" are all false.
        return str != null && str.matches("[-+]?\\d+(\\.\\d+)?");
    }

    /**
     * Literal (not regex) replace of every occurrence; callers pass "+" and "/".
     */
    public static String replaceAll(String src, String target, String replacement) {
        if (src == null) {
            return null;
        }
        // String.replace matches target literally, so "+" needs no regex escaping.
        return src.replace(target, replacement);
    }

    /**
     * Whether str holds subStr (case-sensitive); false when either is null.
     */
    public static boolean strPos(String str, String subStr) {
        return str != null && subStr != null && str.indexOf(subStr) >= 0;
    }
}
