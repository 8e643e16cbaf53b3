/*
 * Listener for song, progress, block, playlist and cover events, carrying Data.Song values, lists
 * or plain strings and numbers. Because every method is a default, adding a callback here breaks
 * no implementer.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.callback;

import com.zaltatro.opensdk.kgmusicaidlcop.entity.Data;

import java.util.List;

/**
 * 播放信息监听。每个方法都有空的默认实现，只需覆写关心的回调。
 */
public interface IBasePlayInfoChangeListener {
    /**
     * 播放服务初始化完成时的当前歌曲
     */
    default void onInitInfo(Data.Song song) { }

    /**
     * 切歌后的新歌曲信息
     */
    default void onNewSongUpdate(Data.Song song) { }

    /**
     * 播放进度，单位毫秒；percent 为 0-100
     */
    default void onProgressUpdate(long curTime, long totalTime, int percent) { }

    /**
     * 播放被阻止时的原因码
     */
    default void onBlockByOthersCodes(int code) { }

    default void onPlayListChanged(List<Data.Song> songList, int playIndex) { }

    /**
     * 封面获取结果，mid 为歌曲标识
     */
    default void onCoverGet(String mid, String url) { }
}
