/*
 * Stores two string values in a private SharedPreferences file through a lazily created singleton.
 * getInstance builds the single instance from the first context it receives and returns that
 * instance from then on. The setters write with apply, and the getters return "" for keys never
 * written.
 */
package com.zaltatro.opensdk.miniPlayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

class SpHelper {
    private static SpHelper spHelper;
    private final SharedPreferences sp;

    private static final String SP_NAME = "kg_sp_player";

    /**
     * Double-checked creation: only the first caller's context is used, and later contexts are
     * ignored.
     */
    public static SpHelper getInstance(Context ct) {
        if (spHelper == null) {
            synchronized (SpHelper.class) {
                if (spHelper == null) {
                    spHelper = new SpHelper(ct);
                }
            }
        }
        return spHelper;
    }

    private SpHelper(Context ct) {
        sp = ct.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void setIMEI(String IMEI) {
        putString(Keys.KEY_IMEI, IMEI);
    }

    public String getIMEI() {
        return getString(Keys.KEY_IMEI);
    }

    public void setRICH_IMEI(String IMEI) {
        putString(Keys.KEY_RICH_IMEI, IMEI);
    }

    public String getRICH_IMEI() {
        return getString(Keys.KEY_RICH_IMEI);
    }

    private void putString(String key, String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the new value even before it is saved.
        editor.apply();
    }

    private String getString(String key) {
        // A key that was never written reads as "".
        return sp.getString(key, "");
    }

    interface Keys {
        /**
         * 保存imei
         */
        String KEY_IMEI = "KEY_IMEI";
        String KEY_RICH_IMEI = "KEY_RICH_IMEI";

    }
}
