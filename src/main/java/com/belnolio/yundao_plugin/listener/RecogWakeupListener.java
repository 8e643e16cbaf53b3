/*
 * Keeps the Handler given at construction in a final field.
 */
package com.belnolio.yundao_plugin.listener;

import android.os.Handler;

/**
 * 语音唤醒回调，结果通过Handler发回
 */
public class RecogWakeupListener {

    private final Handler handler;

    public RecogWakeupListener(Handler handler) {
        this.handler = handler;
    }
}
