package com.zaltatro.opensdk.kgmusicaidlcop.interfaces;

import com.zaltatro.opensdk.kgmusicaidlcop.callback.IBasePlayInfoChangeListener;
import com.zaltatro.opensdk.kgmusicaidlcop.entity.Data;

/**
 * play info operation interface
 */
public interface IPlayInfoApi {

    /**
     * get the time of current Song
     * @return time
     */
    long getSongTime();

    /**
     * to get current play Song
     *
     * @return Song entity
     */
    Data.Song getCurMusic();

    /**
     * Is the current song collected
     *
     * @return true: collected
     * false not collected
     */
    boolean isCollection();

    /**
     * Collect current play Song
     * @return result code
     */
    int collectMusic();

    /**
     * register play info listener
     *
     * @param l listener
     */
    void registerPlayInfoListener(IBasePlayInfoChangeListener l);

    /**
     * remove play info listener
     *
     * @param l listener
     */
    void unRegisterPlayInfoListener(IBasePlayInfoChangeListener l);

}
