/*
 * Stores a Context and a RecogWakeupListener given at construction. Both are final, and the class
 * declares nothing beyond its constructor.
 */
package com.belnolio.yundao_plugin.entity;

import android.content.Context;

import com.belnolio.yundao_plugin.listener.RecogWakeupListener;

/**
 * 语音唤醒（只保留上下文与回调，不含语音引擎）
 */
public class MyWakeup {

    private final Context context;
    private final RecogWakeupListener listener;

    public MyWakeup(Context context, RecogWakeupListener listener) {
        this.context = context;
        this.listener = listener;
    }
}
