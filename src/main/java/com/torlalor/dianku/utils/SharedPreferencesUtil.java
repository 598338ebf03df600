/*
 * Reads and writes typed values in one private preferences file, "dianku_config". The file is
 * fetched from the Context anew on each call, so no instance is held.
 */
package com.torlalor.dianku.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存取
 */
public final class SharedPreferencesUtil {

    private static final String NAME = "dianku_config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread, and its boolean result is dropped.
        // Each put opens its own editor, so several values are never saved as one unit.
        getSp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSp(context).getLong(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }
}
