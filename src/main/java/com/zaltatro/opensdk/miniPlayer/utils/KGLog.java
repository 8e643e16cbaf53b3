/*
 * Wraps android.util.Log so that the five level methods pass tag and message on only while the
 * shared DEBUG flag is true.
 */
package com.zaltatro.opensdk.miniPlayer.utils;

import android.util.Log;

public class KGLog {
    /**
     * Public, mutable and true by default, so every call logs until some code sets it to false.
     * Each call reads the flag afresh.
     */
    public static boolean DEBUG = true;

    public KGLog() {
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }
}
