package com.zaltatro.opensdk.kgmusicaidlcop.interfaces;

import com.zaltatro.opensdk.kgmusicaidlcop.callback.IBasePlayStateChangeListener;
import com.zaltatro.opensdk.kgmusicaidlcop.utils.PlayMode;

/**
 * play control interface
 */
public interface IPlayControlApi {



    /**
     * to get the loop play mode
     * @return PlayMode
     */
    PlayMode getPlayMode();

    /**
     * play
     *
     * @return result code
     */
    int play();

    /**
     *
     * @param index index of the song to play
     * @return result code
     */
    int playIndex(int index);

    /**
     * pause
     *
     * @return result code
     */
    int pause();

    /**
     * Playing seek location
     *
     * @param position play position
     * @return result code
     */
    int seek(int position);

    /**
     * play next
     *
     * @return result code
     */
    int next();

    /**
     * play previous
     *
     * @return result code
     */
    int previous();

    /**
     * loop play mode
     *
     * @return result code
     */
    int loopPlayMode();

    /**
     * register play state listener
     *
     * @param l listener
     */
    void registerPlayStateListener(IBasePlayStateChangeListener l);

    /**
     * remove play state listener
     *
     * @param l listener
     */
    void unRegisterPlayStateListener(IBasePlayStateChangeListener l);

    /**
     * to judge if support play
     *
     * @return true: supported otherwise false
     */
    boolean isSupportPlay();

    /**
     * synchronize play information
     */
    void syncPlayInfo();

    /**
     * get current position
     *
     * @return index of the current song
     */
    int getCurIndex();

    /**
     * seek to mills second
     * @param mills play time
     * @return result code
     */
    int seekIndex(long mills);
}
