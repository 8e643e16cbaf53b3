/*
 * Base for player wrappers. It holds the source path, duration and buffered amount shared with
 * subclasses, plus six listener slots that subclasses invoke from their own platform callbacks.
 * setIKGPlayerListener fills all six slots with one object, and subclasses attach or detach their
 * platform callbacks through enablePlayerListener and disablePlayerListener.
 */
package com.zaltatro.opensdk.miniPlayer.player;

import com.zaltatro.opensdk.miniPlayer.IPlayerServiceBaseManager;
import com.zaltatro.opensdk.miniPlayer.entry.KGMusicWrapper;
import com.zaltatro.opensdk.miniPlayer.utils.KGLog;

public abstract class KGPlayer implements IPlayerServiceBaseManager {

    private static final String TAG = "KG_PLAYER";

    public interface OnCompletionListener {

        void onCompletion(KGPlayer mp);
    }

    public interface OnErrorListener {

        void onError(KGPlayer mp, int what, int extra);
    }

    public interface OnPreparedListener {

        void onPrepared(KGPlayer mp);
    }

    public interface OnInfoListener {

        void onInfo(KGPlayer mp, int what, int extra);
    }

    public interface OnSeekCompletionListener {

        void onSeekComplete(KGPlayer mp);
    }

    public interface OnBufferingUpdateListener {

        void onBufferingUpdate(KGPlayer mp, int percent);
    }

    /**
     * The path last passed to setDataSource, which in KGMediaPlayer is the proxy url. A subclass
     * reset sets it back to null.
     */
    String dataSource;

    /**
     * Buffered amount in the same unit as mDuration, which is milliseconds in KGMediaPlayer.
     */
    int mBufferSize = 0;

    /**
     * 0 until the subclass records a duration after preparing.
     */
    int mDuration = 0;

    protected OnCompletionListener mOnCompletionListener;

    protected OnErrorListener mOnErrorListener;

    protected OnPreparedListener mOnPreparedListener;

    protected OnInfoListener mOnInfoListener;

    protected OnSeekCompletionListener mOnSeekCompletionListener;

    protected OnBufferingUpdateListener mOnBufferingUpdateListener;

    /**
     * In KGMediaPlayer this becomes true after prepare or seek completes, and false after an error
     * or reset.
     */
    protected boolean isPrepared = false;

    @Override
    public synchronized void setDataSource(String path, KGMusicWrapper.DataBean.ClimaxBean climaxBean) {
        KGLog.d(TAG, "setDataSource:" + path);
        this.dataSource = path;
    }

    boolean isNetPlay() {
        if (dataSource == null || !dataSource.startsWith("/")) {
            //如果dataSource为空默认为网络播放。dataSource!=null && !dataSource.startsWith("/")，均为网络播放
            return true;
        }
        return false;
    }


    public void setOnCompletionListener(OnCompletionListener listener) {
        this.mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.mOnErrorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.mOnPreparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.mOnInfoListener = listener;
    }

    public void setOnSeekCompletionListener(OnSeekCompletionListener listener) {
        this.mOnSeekCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.mOnBufferingUpdateListener = listener;
    }

    protected abstract void disablePlayerListener();

    protected abstract void enablePlayerListener();

    /**
     * Replaces all six slots at once; passing null clears every one.
     */
    public void setIKGPlayerListener(IKGPlayerListener listener){
        setOnCompletionListener(listener);
        setOnErrorListener(listener);
        setOnInfoListener(listener);
        setOnPreparedListener(listener);
        setOnSeekCompletionListener(listener);
        setOnBufferingUpdateListener(listener);
    }

    /**
     * Combines the six callback interfaces so one object can receive every event.
     */
    public interface IKGPlayerListener extends KGPlayer.OnPreparedListener,KGPlayer.OnCompletionListener,KGPlayer.OnErrorListener,
    KGPlayer.OnInfoListener,KGPlayer.OnSeekCompletionListener, KGPlayer.OnBufferingUpdateListener{}
}
