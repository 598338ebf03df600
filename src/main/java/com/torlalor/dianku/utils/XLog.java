/*
 * Wraps android.util.Log so that debug output depends on BuildConfig.DEBUG while error output does
 * not.
 */
package com.torlalor.dianku.utils;

import android.util.Log;

import com.torlalor.dianku.BuildConfig;

/**
 * 日志工具：调试日志只在DEBUG版本输出，错误日志总是输出
 */
public final class XLog {

    public static void d(String tag, String msg) {
        // BuildConfig.DEBUG is a constant, so release builds skip this call entirely.
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
