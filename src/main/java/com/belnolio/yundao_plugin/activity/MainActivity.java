/*
 * Launcher activity; all startup work is left to the PandoraEntry base class, which it extends
 * unchanged.
 */
package com.belnolio.yundao_plugin.activity;

import android.os.Bundle;

import io.dcloud.PandoraEntry;

/**
 * 应用的主程序入口
 */
public class MainActivity extends PandoraEntry {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
