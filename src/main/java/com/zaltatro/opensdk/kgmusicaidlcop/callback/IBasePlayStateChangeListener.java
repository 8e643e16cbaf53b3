/*
 * Nine play-state callbacks, including a PlayMode change and an error with code and message. An
 * implementer can override just onPlay and onPause and still compile.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.callback;

import com.zaltatro.opensdk.kgmusicaidlcop.utils.PlayMode;

/**
 * 播放状态监听。每个方法都有空的默认实现，只需覆写关心的回调。
 */
public interface IBasePlayStateChangeListener {
    default void onPlay() { }

    default void onPause() { }

    default void onPlayModeChange(PlayMode playMode) { }

    default void onBufferingStart() { }

    default void onBufferingEnd() { }

    default void onError(int code, String msg) { }

    default void onPrepared() { }

    default void onSeekComplete() { }

    default void onCompletion() { }
}
