/*
 * Extends the basic player contract with queue handling, state queries returned as Bundles,
 * stepping and seeking, a collected check and event listening. Listeners are added and removed per
 * list of event names through register and unregister with a BackEvent.
 */
package com.zaltatro.opensdk.miniPlayer;

import android.os.Bundle;

import com.zaltatro.opensdk.miniPlayer.utils.BackEvent;

import java.util.List;

public interface IPlayerServiceManager extends IPlayerServiceBaseManager {

    Bundle supportPlay();

    int playAll(String queue);

    int playAll(String queue, int index);

    int add2Queue();

    int removeFromQueue();

    int clearQueue();

    Bundle getPlayState();

    /**
     * 获取当前播放歌曲
     */
    Bundle getCurSong();

    Bundle getCurQueue();

    Bundle getCurTime();

    Bundle getCurTotalTime();

    Bundle getPlayMode();

    /** 播放器循环模式 */
    Bundle loopPlayMode();

    /** 播放下一首歌曲,队列可以循环播放 */
    int next();

    /** 播放上一首歌曲,队列可以循环播放 */
    int previous();

    /** 定位播放 */
    int playIndex(int index);

    /** 定位音频 */
    int seek(int msec);

    /**
     * 获取正在播放的歌曲是否被收藏
     */
    boolean isCollected();


    int getIndex();


    /**
     * unregister takes an event list and the same BackEvent to stop delivery.
     */
    void register(List<String> events, BackEvent backEvent);

    void unregister(List<String> events, BackEvent backEvent);

}
