/*
 * Wraps android.util.Log so that nothing is written unless the public DEBUG flag is true, and it
 * starts false. The v to e methods log under the caller's tag. The logV to logE methods log under
 * the shared "[OpenPlanSdk]" tag and put the caller's tag in front of the message.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.utils;

import android.util.Log;

public class KGLog {
    /**
     * Each call reads this flag, so changing it takes effect on the next log call.
     */
    public static boolean DEBUG = false;
    private static final String sign = "[OpenPlanSdk]";
    public static void v(String tag, String message) {
        if (DEBUG)
            Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        if (DEBUG)
            Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        if (DEBUG)
            Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        if (DEBUG)
            Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        if (DEBUG)
            Log.e(tag, message);
    }

    /**
     * Example: logV("Player", "start") writes "Player: start" under the tag "[OpenPlanSdk]".
     */
    public static void logV(String tag, String message) {
        if (DEBUG)
            Log.v(sign, tag + ": " + message);
    }

    public static void logD(String tag, String message) {
        if (DEBUG)
            Log.d(sign, tag + ": " + message);

    }

    public static void logI(String tag, String message) {
        if (DEBUG)
            Log.i(sign, tag + ": " + message);
    }

    public static void logW(String tag, String message) {
        if (DEBUG)
            Log.w(sign, tag + ": " + message);
    }

    public static void logE(String tag, String message) {
        if (DEBUG)
            Log.e(sign, tag + ": " + message);
    }


}
