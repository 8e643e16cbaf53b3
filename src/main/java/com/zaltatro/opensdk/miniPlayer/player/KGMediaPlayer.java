/*
 * Plays audio through Android's MediaPlayer behind the KGPlayer API. Each source url is rewritten
 * to a url of a lazily built HttpProxyCacheServer, which caches the stream on disk. Inner platform
 * listeners update the shared state (mState, isPrepared, mDuration, mBufferSize) and then forward
 * each event to the KGPlayer listeners with this wrapper as the source. Audio focus is requested
 * on every setDataSource, and focus changes pause or resume playback through PlayerServiceUtils.
 * Callers are expected to call setDataSource, then prepareAsync and wait for onPrepared, and then
 * play, pause or seekTo. reset returns the player to idle, and releasePlayer frees the platform
 * player, focus and proxy.
 */
package com.zaltatro.opensdk.miniPlayer.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zaltatro.opensdk.miniPlayer.Mapping;
import com.zaltatro.opensdk.miniPlayer.PlayerServiceUtils;
import com.zaltatro.opensdk.miniPlayer.entry.KGMusicWrapper;
import com.zaltatro.opensdk.miniPlayer.mediacache.CacheListener;
import com.zaltatro.opensdk.miniPlayer.mediacache.CacheUtils;
import com.zaltatro.opensdk.miniPlayer.mediacache.HttpProxyCacheServer;
import com.zaltatro.opensdk.miniPlayer.mediacache.file.KGMd5FileNameGenerator;
import com.zaltatro.opensdk.miniPlayer.utils.KGLog;

import java.io.File;

public class KGMediaPlayer extends KGPlayer implements CacheListener {

    private static final String TAG = "KG_PLAYER";
    private final MediaPlayer mediaPlayer;
    /**
     * Built on the first getProxy call, then reused for every source until releasePlayer shuts it
     * down.
     */
    private HttpProxyCacheServer proxy;
    /**
     * Looked up on the first requestAudioFocus call.
     */
    private AudioManager mAudioManager = null;
    /**
     * Only read on focus gain: when true, playback resumes there through PlayerServiceUtils.
     */
    boolean inOuterPlay = false;
    Context mContext;
    /**
     * Both permanent and transient loss pause through the shared PlayerServiceUtils instance, not
     * this player directly. Ducking only logs and leaves the volume unchanged.
     */
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                KGLog.d(TAG, "AUDIOFOCUS_GAIN");
                if (isInOuterPlay()) {
                    PlayerServiceUtils.getInstance().play();
                } else {
                    KGLog.d(TAG, "outer play is true");
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // 永久丢失焦点，如被其他播放器抢占
                KGLog.d(TAG, "AUDIOFOCUS_LOSS");
                PlayerServiceUtils.getInstance().pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // 短暂丢失焦点，比如来电
                PlayerServiceUtils.getInstance().pause();
                KGLog.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // 此事件表示当前焦点可以继续播音，但要"duck"一下（降低回放的音量）
                // 有通知或提示音时会被客户端回调
                KGLog.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;

        }
    };

    /**
     * Turns the percent into buffered time: 40 percent of a 200000 ms duration gives 80000. Before
     * onPrepared, mDuration is 0, so the result is 0.
     */
    private final MediaPlayer.OnBufferingUpdateListener innerBufferingUpdateListener = (MediaPlayer mp, int percent) -> {
        KGLog.d(TAG, "onBufferingUpdate percent = " + percent);
        mBufferSize = (int) ((percent * 1.0 / 100) * mDuration);
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(KGMediaPlayer.this, percent);
        }
    };

    /**
     * The state is set to COMPLETE before the outer listener runs, so getState already reports
     * completion inside that callback.
     */
    private final MediaPlayer.OnCompletionListener innerCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            KGLog.d(TAG, "onCompletion");
            // 播放完成
            mState = Mapping.PlayState.COMPLETE;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(KGMediaPlayer.this);
            }
        }
    };

    /**
     * The outer listener is told first. Returning true for -38 marks that error as handled.
     * Returning false lets MediaPlayer go on to call the completion listener as well.
     */
    private final MediaPlayer.OnErrorListener innerErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            KGLog.d(TAG, "onError what = " + what + ", extra = " + extra);
            // 出错
            mState = Mapping.PlayState.ERROR;
            isPrepared = false;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(KGMediaPlayer.this, what, extra);
            }
            if (what == -38) {
                return true;
            }
            //如果返回true，则认为错误已被处理
            return false;
        }
    };

    /**
     * Records the duration from the platform player. When isNetPlay is false, meaning the stored
     * source starts with "/", the whole duration counts as buffered.
     */
    private final MediaPlayer.OnPreparedListener innerPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            KGLog.d(TAG, "onPrepared");
            // 已准备
            mState = Mapping.PlayState.PREPARED;
            isPrepared = true;
            mDuration = mediaPlayer.getDuration();
            if (!isNetPlay()) {
                mBufferSize = mDuration;
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(KGMediaPlayer.this);
            }
        }
    };

    /**
     * Buffering start and end codes are mapped to Mapping constants, and all other codes pass
     * through unchanged. Nothing is forwarded when no info listener is set.
     */
    private final MediaPlayer.OnInfoListener innerInfoListener = (MediaPlayer mp, int what, int extra) -> {
        KGLog.d(TAG, "onInfo what = " + what + ", extra = " + extra);
        if (mOnInfoListener != null) {
            // 缓冲开始/结束转换为 0/1，其余原样传出
            int type = what;
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                type = Mapping.PlayInfo.KPLAYER_BUFFERING_START;
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                type = Mapping.PlayInfo.KPLAYER_BUFFERING_END;
            }
            mOnInfoListener.onInfo(KGMediaPlayer.this, type, extra);
        }
        return false;
    };

    /**
     * A finished seek sets isPrepared back to true.
     */
    private final MediaPlayer.OnSeekCompleteListener innerSeekCompleteListener = mp -> {
        KGLog.d(TAG, "onSeekComplete");
        isPrepared = true;
        if (mOnSeekCompletionListener != null) {
            mOnSeekCompletionListener.onSeekComplete(KGMediaPlayer.this);
        }
    };
    /**
     * The last state this wrapper recorded, not one read back from MediaPlayer. Control methods
     * and callbacks update it, and getState returns it.
     */
    private int mState;

    /**
     * Installs the inner listeners on a fresh platform player and starts in IDLE.
     */
    public KGMediaPlayer(Context context) {
        mContext = context;
        mediaPlayer = new MediaPlayer();
        disablePlayerListener();
        enablePlayerListener();
        // 空闲
        mState = Mapping.PlayState.IDLE;
    }

    @Override
    public void setDataSource(String path, KGMusicWrapper.DataBean.ClimaxBean climaxBean) {
        try {
            HttpProxyCacheServer proxy = getProxy();
            proxy.registerCacheListener(this, path);
            String proxyPath = proxy.getProxyUrl(path);
            // Only used in the log line below.
            boolean fullyCached = proxy.isCached(path);
            super.setDataSource(proxyPath, climaxBean);
            mediaPlayer.setDataSource(proxyPath);
            requestAudioFocus();
            KGLog.d(TAG, "setDataSource()  fullyCached=" + fullyCached + " proxyUrl=" + proxyPath + " path = " + path);
        } catch (Exception e) {
            if (e instanceof IllegalStateException) {
                KGLog.d(TAG, "setDataSource()  IllegalStateException-errorMsg=" + e.getMessage() + " PlayStatus=");
            } else {
                KGLog.d(TAG, "setDataSource()  errorMsg=" + e.getMessage());
            }
        }
    }


    /**
     * Cache files go into CacheUtils' directory and are named by KGMd5FileNameGenerator, so they
     * keep the url's file name. The field is not synchronized.
     */
    HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer.Builder(mContext)
                    .cacheDirectory(CacheUtils.getVideoCacheDir(mContext))
                    .fileNameGenerator(new KGMd5FileNameGenerator())
                    .build();
        }
        return proxy;
    }

    /**
     * Returns silently when the audio service is unavailable.
     */
    public void requestAudioFocus() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioManager == null) {
            return;
        }
        int request = mAudioManager.requestAudioFocus(mAudioFocusListener
                , AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // The result only affects the log.
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == request) {
            KGLog.d(TAG, "requestAudioFocus succeed");
        } else {
            KGLog.d(TAG, "requestAudioFocus failed: " + request);
        }
    }

    /**
     * Only starts preparation; completion arrives through innerPreparedListener. If the platform
     * throws, the exception is printed and mState keeps its value.
     */
    public void prepareAsync() {
        KGLog.d(TAG, "prepareAsync,curPlayStatus: " + mState);
        try {
            mediaPlayer.prepareAsync();
            // 准备中
            mState = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 0 and sets PLAYING only if start does not throw, otherwise -1, for example when the
     * player is not prepared.
     */
    @Override
    public int play() {
        KGLog.d(TAG, "play");
        try {
            mediaPlayer.start();
            // 播放中
            mState = Mapping.PlayState.PLAYING;
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * PAUSE is recorded even when nothing was playing. isPlaying swallows errors, so that case
     * still returns 0.
     */
    @Override
    public int pause() {
        KGLog.d(TAG, "pause");
        try {
            if (isPlaying()) {
                mediaPlayer.pause();
            }
            // 已暂停
            mState = Mapping.PlayState.PAUSE;
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The progress argument is ignored, and the same holds for pause(int).
     */
    @Override
    public int play(int progress) {
        return play();
    }

    @Override
    public int pause(int progress) {
        return pause();
    }

    /**
     * Returns -1, with mState unchanged, when the platform refuses to stop.
     */
    @Override
    public int stop() {
        KGLog.d(TAG, "stop");
        try {
            mediaPlayer.stop();
            // 已停止
            mState = Mapping.PlayState.STOP;
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    @Override
    public int reset() {
        KGLog.d(TAG, "reset");
        // Always returns 0. Cached fields are cleared before the stop and the platform reset; a
        // stop that the player's state refuses is only logged.
        mDuration = 0;
        mBufferSize = 0;
        dataSource = null;
        isPrepared = false;
        stop();
        // Overrides the STOP state that stop() just set.
        mState = Mapping.PlayState.IDLE;
        mediaPlayer.reset();
        return 0;
    }

    /**
     * The position is in milliseconds. true only means the request was accepted: completion comes
     * through innerSeekCompleteListener, and mState is not changed.
     */
    public boolean seekTo(int pos) {
        KGLog.d(TAG, "seekTo :" + pos);
        try {
            mediaPlayer.seekTo(pos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Reports false when the platform player throws, for example after release.
     */
    @Override
    public boolean isPlaying() {
        boolean playing = false;
        try {
            playing = mediaPlayer.isPlaying();
        } catch (Exception e) {
            KGLog.d(TAG, "isPlaying error");
            e.printStackTrace();
        }
        return playing;
    }

    /**
     * Clears every platform callback, including the video size one that enablePlayerListener never
     * sets.
     */
    @Override
    protected void disablePlayerListener() {
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnSeekCompleteListener(null);
        mediaPlayer.setOnInfoListener(null);
        mediaPlayer.setOnBufferingUpdateListener(null);
        mediaPlayer.setOnVideoSizeChangedListener(null);
    }

    /**
     * Routes six platform callbacks to the inner listeners above.
     */
    @Override
    protected void enablePlayerListener() {
        mediaPlayer.setOnPreparedListener(innerPreparedListener);
        mediaPlayer.setOnCompletionListener(innerCompletionListener);
        mediaPlayer.setOnErrorListener(innerErrorListener);
        mediaPlayer.setOnSeekCompleteListener(innerSeekCompleteListener);
        mediaPlayer.setOnInfoListener(innerInfoListener);
        mediaPlayer.setOnBufferingUpdateListener(innerBufferingUpdateListener);
    }

    /**
     * Only logs cache progress: percentsAvailable does not feed mBufferSize.
     */
    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        KGLog.d(TAG, "onCacheAvailable: "
                + String.format("onCacheAvailable. percents: %d, file: %s, url: %s", percentsAvailable, file, url));
    }

    /**
     * Releases the platform player first, then detaches the listeners, gives up focus and shuts
     * down the proxy, leaving the state STOP.
     */
    public void releasePlayer() {
        KGLog.d(TAG, "releasePlayer()");
        mediaPlayer.release();
        disablePlayerListener();
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
        }
        if (proxy != null) {
            proxy.shutdown();
        }
        mState = Mapping.PlayState.STOP;
    }

    public int getState() {
        return mState;
    }

    /**
     * Reads the current position in milliseconds straight from MediaPlayer, with no exception
     * handling.
     */
    public int getProgress() {
        return mediaPlayer.getCurrentPosition();
    }

    public boolean isInOuterPlay() {
        return inOuterPlay;
    }

    public void setInOuterPlay(boolean inOuterPlay) {
        this.inOuterPlay = inOuterPlay;
    }
}
