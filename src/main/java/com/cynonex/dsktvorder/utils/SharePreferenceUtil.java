/*
 * Wraps a private SharedPreferences file for String and boolean values, each getter returning the
 * caller's default when the key is absent.
 */
package com.cynonex.dsktvorder.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynonex.dsktvorder.common.AppConstants;

/**
 * Reads and writes one SharedPreferences file; setters save at once (commit).
 */
public class SharePreferenceUtil {

    /**
     * Opened once in the constructor; every read and write goes through it.
     */
    private SharedPreferences sp;

    /**
     * Uses AppConstants.AppConfigPath ("appconfig"), the file AppConfig and AppContext use.
     */
    public SharePreferenceUtil(Context context) {
        this(context, AppConstants.AppConfigPath);
    }

    public SharePreferenceUtil(Context context, String fileName) {
        // Android returns one shared instance per file name, so several of these objects see the
        // same values.
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getValue(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void setValue(String key, String value) {
        // commit writes to disk on the calling thread before returning; its result is not checked.
        sp.edit().putString(key, value).commit();
    }

    public void setValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }
}
