/*
 * Copies play and pause callbacks into the shared Constant.IS_PLAY flag; all other play-state
 * callbacks keep the interface's empty defaults.
 */
package com.belnolio.yundao_plugin.listener;

import com.belnolio.yundao_plugin.common.Constant;
import com.zaltatro.opensdk.kgmusicaidlcop.callback.IBasePlayStateChangeListener;

/**
 * 音乐播放状态监听，记录是否正在播放
 */
public class MusicListener implements IBasePlayStateChangeListener {

    @Override
    public void onPlay() {
        Constant.IS_PLAY = true;
    }

    @Override
    public void onPause() {
        Constant.IS_PLAY = false;
    }
}
