/*
 * Declares the basic player controls: play and pause, each with or without an index, reset, stop,
 * loading a source by mixId together with a climax section, and a playing check.
 */
package com.zaltatro.opensdk.miniPlayer;

import com.zaltatro.opensdk.miniPlayer.entry.KGMusicWrapper;

public interface IPlayerServiceBaseManager {

    int play(int index);

    int play();

    int pause();

    int pause(int index);


    /**
     * 重置播放器
     */
    int reset();

    int stop();

    void setDataSource(String mixId, KGMusicWrapper.DataBean.ClimaxBean climax);

    boolean isPlaying();

}
