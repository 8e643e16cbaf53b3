/*
 * Wraps one SharedPreferences file in a lazily created singleton and exposes typed get/set pairs:
 * three strings (open app id, open id, secret key) and four longs for token durations and last
 * times. Each setter writes one key through its own editor and apply, and each getter falls back
 * to "" or 0 when the key is absent. A caller therefore cannot tell an unset value from one stored
 * as "" or 0. Keys come from the nested Keys interface, so changing a key string leaves values
 * saved under the old name unread.
 */
package com.zaltatro.opensdk.kgmusicaidlcop;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One instance per process, over the "kg_sp_open" preferences file. Holds the credentials and the
 * token lifetimes written after authorization.
 */
public class SpHelper {
    /**
     * Set once by getInstance and never cleared, so it lives as long as the process.
     */
    private static SpHelper spHelper;
    private final SharedPreferences sp;

    private static final String SP_NAME = "kg_sp_open";

    /**
     * Only the first call's context opens the file. Later contexts are ignored.
     */
    public static SpHelper getInstance(Context ct) {
        // The outer check skips the lock on every call after the first.
        if (spHelper == null) {
            synchronized (SpHelper.class) {
                // The second check stops two threads that both passed the outer check from each
                // building an instance.
                if (spHelper == null) {
                    spHelper = new SpHelper(ct);
                }
            }
        }
        return spHelper;
    }

    private SpHelper(Context ct) {
        // MODE_PRIVATE keeps the file readable only by this app.
        sp = ct.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void setOpenAppId(String openAppId) {
        putString(Keys.KEY_OPEN_APP_ID, openAppId);
    }

    public String getOpenAppId() {
        return getString(Keys.KEY_OPEN_APP_ID);
    }

    public void setOpenId(String openId) {
        putString(Keys.KEY_OPEN_ID, openId);
    }

    public String getOpenId() {
        return getString(Keys.KEY_OPEN_ID);
    }

    public void setSecretKey(String secretKey) {
        putString(Keys.KEY_SECRET_KEY, secretKey);
    }

    public String getSecretKey() {
        return getString(Keys.KEY_SECRET_KEY);
    }

    /**
     * 短期 token 有效时长（秒）
     */
    public void setShortTokenOutTime(long outTime) {
        putLong(Keys.KEY_SHORT_TOKEN_OUT, outTime);
    }

    public long getShortTokenOutTime() {
        return getLong(Keys.KEY_SHORT_TOKEN_OUT);
    }

    /**
     * 短期 token 获取时间（毫秒）
     */
    public void setShortTokenLastTime(long lastTime) {
        putLong(Keys.KEY_SHORT_TOKEN_LAST, lastTime);
    }

    public long getShortTokenLastTime() {
        return getLong(Keys.KEY_SHORT_TOKEN_LAST);
    }

    /**
     * 无 token（未登录）时的有效时长（秒）
     */
    public void setNoTokenOut(long outTime) {
        putLong(Keys.KEY_NO_TOKEN_OUT, outTime);
    }

    public long getNoTokenOut() {
        return getLong(Keys.KEY_NO_TOKEN_OUT);
    }

    public void setNoTokenLast(long lastTime) {
        putLong(Keys.KEY_NO_TOKEN_LAST, lastTime);
    }

    public long getNoTokenLast() {
        return getLong(Keys.KEY_NO_TOKEN_LAST);
    }

    private void putString(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private String getString(String key) {
        // Unset keys read as "" rather than null.
        return sp.getString(key, "");
    }

    private void putLong(String key, long value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    private long getLong(String key) {
        // Unset keys read as 0.
        return sp.getLong(key, 0L);
    }

    /**
     * Package-private, with constants that are implicitly public static final. Each value equals
     * its constant's name, and that string is the stored key.
     */
    interface Keys {
        String KEY_OPEN_APP_ID = "KEY_OPEN_APP_ID";
        String KEY_OPEN_ID = "KEY_OPEN_ID";
        String KEY_SECRET_KEY = "KEY_SECRET_KEY";
        String KEY_SHORT_TOKEN_OUT = "KEY_SHORT_TOKEN_OUT";
        String KEY_SHORT_TOKEN_LAST = "KEY_SHORT_TOKEN_LAST";
        String KEY_NO_TOKEN_OUT = "KEY_NO_TOKEN_OUT";
        String KEY_NO_TOKEN_LAST = "KEY_NO_TOKEN_LAST";
    }
}
