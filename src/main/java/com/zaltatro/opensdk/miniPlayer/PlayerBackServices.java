/*
 * Runs a bound Android service that keeps a playlist and drives one KGMediaPlayer through it.
 * playAll parses a JSON song list into wrapperList entries whose play data starts out empty.
 * onDataLoadEnd and onReady pick a target index and fetch play data through TransformManager when
 * it is not cached, and doPlayTarget commits the index in mNextStrategy and prepares the player.
 * Player callbacks in mPlayerListener then start playback, update the current song and push events
 * to the registered BackEvent listeners. showIndex, prepared and needAutoPlay are shared by these
 * paths, and mNextStrategy is rebuilt whenever the list is replaced because it is sized to the
 * list.
 */
package com.zaltatro.opensdk.miniPlayer;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.opensdk.kgmusicaidlcop.Pair;
import com.zaltatro.opensdk.kgmusicaidlcop.entity.Data;
import com.zaltatro.opensdk.kgmusicaidlcop.net.RetrofitUtils;
import com.zaltatro.opensdk.miniPlayer.entry.KGMusicWrapper;
import com.zaltatro.opensdk.miniPlayer.entry.ThirdTrans;
import com.zaltatro.opensdk.miniPlayer.player.KGMediaPlayer;
import com.zaltatro.opensdk.miniPlayer.player.KGPlayer;
import com.zaltatro.opensdk.miniPlayer.utils.BackEvent;
import com.zaltatro.opensdk.miniPlayer.utils.KGLog;
import com.zaltatro.opensdk.miniPlayer.utils.MiniTool;
import com.zaltatro.opensdk.miniPlayer.utils.PlayMode;
import com.zaltatro.opensdk.miniPlayer.utils.TransformManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerBackServices extends Service implements IPlayerServiceManager {
    private static final String TAG = "PlayerBackServices";
    /**
     * Returned from onBind; same-process clients cast it to LocalBinder to reach this instance.
     */
    private final Binder mBinder = new LocalBinder();
    KGMediaPlayer kgMediaPlayer;
    /**
     * Each entry pairs a track key with its resolved play data; second stays null until
     * TransformManager delivers it, and onReady and getCurQueue branch on that null.
     */
    private List<Pair<ThirdTrans.DataBean, KGMusicWrapper.DataBean>> wrapperList;
    /**
     * -1 means no track has been chosen yet, which sends onDataLoadEnd into its first-load branch;
     * playAll(String) sets it back to -1.
     */
    private int showIndex = -1;
    /**
     * Set only in onPrepared and cleared by onError and reset(); play() returns -1 while it is
     * false.
     */
    private boolean prepared = false;
    private boolean collected = false;
    private int playMode = PlayMode.circle;
    /**
     * Set in doPlayTarget after reset() and read in onPrepared to decide whether the newly
     * prepared track starts on its own.
     */
    private boolean needAutoPlay = false;
    /**
     * Holds order and position for the current play mode; it is built with size 0 in onCreate and
     * rebuilt with the list size in playAll.
     */
    PlayMode.NextStrategy mNextStrategy;
    Data.Song currentSong;
    /**
     * mTotalTime comes from the track's timelength in updateCurSong and is the base that seek()
     * scales; mCurTime keeps the last progress read.
     */
    long mCurTime,mTotalTime;
    /**
     * Every callback re-broadcasts the player state, so listeners see a state event after
     * buffering, info, seek, error, prepare and completion.
     */
    private final KGPlayer.IKGPlayerListener mPlayerListener = new KGPlayer.IKGPlayerListener() {
        @Override
        public void onBufferingUpdate(KGPlayer player, int progress) {
            KGLog.d(TAG, "onBufferingUpdate: ");
            updateState();
        }

        // justNotified and last rate-limit the offline error raised from onCompletion.
        boolean justNotified = false;
        long last;

        @Override
        public void onCompletion(KGPlayer player) {
            KGLog.d(TAG, "onCompletion: ");
            updateState();
            // In single mode the track at showIndex is loaded again with auto-play, and no
            // completion event is sent.
            if (mNextStrategy.isSinglePlayMode()) {
                onReady(true, null);
                return;
            }
            // With a network the completion event carries the current song. Without one, a
            // completion is reported only if onError set justError first, and it goes out as a
            // NetError play error.
            if (MiniTool.hasNetwork(PlayerBackServices.this))
                notifyEvents("api_event_completion", getCurSong());
            else if (justError) {
                // 限制相同且连续的 error 产生多个弹窗 重复率500ms
                if (justNotified && (System.currentTimeMillis() - last <= 500)) {
                    return;  // 限制连续的无网络错误仅调用一次,其余被抑制
                }
                // Worked case: an error reported at t followed by another at t+300ms gives one
                // event, because the second returns early and leaves justError set; one at t+600ms
                // is reported again.
                justNotified = false;
                justError = false;
                Bundle bundle = new Bundle();
                bundle.putInt("code", Mapping.ErrorCode.NetError);
                notifyEvents("API_EVENT_SONG_PLAY_ERROR", bundle);
                justNotified = true;
                last = System.currentTimeMillis();
            }
        }

        // Set by onError and consumed by the offline branch of onCompletion.
        boolean justError;

        @Override
        public void onError(KGPlayer player, int what, int extra) {
            justError = true;
            KGLog.d(TAG, "onError: " + what + "\t" + extra);
            // A failed player has to be prepared again before play() succeeds.
            prepared = false;
            updateState();
        }

        @Override
        public void onInfo(KGPlayer player, int what, int extra) {
            KGLog.d(TAG, "onInfo: ");
            updateState();
        }

        @Override
        public void onPrepared(KGPlayer player) {
            KGLog.d(TAG, "onPrepared: ");
            prepared = true;
            // needAutoPlay is true only when doPlayTarget asked for it, so a prepare without that
            // request leaves playback stopped.
            if (needAutoPlay) {
                // updateCurSong sends API_EVENT_PLAY_SONG_CHANGED.
                updateCurSong();
                play();
            }
            updateState();
        }

        @Override
        public void onSeekComplete(KGPlayer player) {
            KGLog.d(TAG, "onSeekComplete: ");
            updateState();
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        KGLog.d(TAG, PlayerBackServices.class.getName() + " created");
        wrapperList = Collections.synchronizedList(new ArrayList<Pair<ThirdTrans.DataBean, KGMusicWrapper.DataBean>>());
        kgMediaPlayer = new KGMediaPlayer(this);
        kgMediaPlayer.setIKGPlayerListener(mPlayerListener);
        backEventList = new ArrayList<>();
        playMode = PlayMode.circle;
        mNextStrategy = new PlayMode.NextStrategy(0).change2Mode(playMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KGLog.d(TAG, PlayerBackServices.class.getName() + " destroyed");
        kgMediaPlayer.releasePlayer();

    }

    /**
     * Sends the player's current state code to all listeners; it is called after player callbacks
     * and after play, pause, next and previous.
     */
    private void updateState() {
        Bundle bundle = new Bundle();
        bundle.putInt("playState", kgMediaPlayer.getState());
        notifyEvents("API_EVENT_PLAY_STATE_CHANGED", bundle);
    }

    /**
     * Picks the track to load once the list is filled or an index is requested. An out-of-range
     * index becomes 0, so index 7 in a 5-track list is treated as 0, and an empty list does
     * nothing. On a first load (showIndex -1) the strategy moves to the index at once and onReady
     * loads showIndex. Later loads only ask the strategy for the position with justGet2First or
     * justGet2TargetIndex and leave the commit to doPlayTarget.
     */
    void onDataLoadEnd(boolean needAutoPlay, int wantPlayIndex) {
        if (wantPlayIndex < 0 || wantPlayIndex >= wrapperList.size())
            wantPlayIndex = 0;
        if (wrapperList.size() > 0) {
            if (showIndex == -1) {// 初始化播放
                if (wantPlayIndex == 0) {
                    showIndex = mNextStrategy.reset2First();
                } else {
                    showIndex = mNextStrategy.reset2TargetIndex(wantPlayIndex);
                }
                onReady(needAutoPlay, null);
            } else {
                onReady(needAutoPlay, null, wantPlayIndex == 0 ? mNextStrategy.justGet2First() : mNextStrategy.justGet2TargetIndex(wantPlayIndex));
            }
        }
    }

    /**
     * Loads without an explicit index: next null reuses showIndex, and true or false step relative
     * to the strategy.
     */
    void onReady(boolean needAutoPlay, Boolean next) {
        onReady(needAutoPlay, next, -1);
    }

    /**
     * @param next null 播放目标位置, true 下一首, false 上一首
     */
    void onReady(final boolean needAutoPlay, final Boolean next, final int wantPlayIndex) {
        // The target is wantPlayIndex when given, else showIndex. For next or previous it only
        // peeks at the strategy position, so showIndex moves later, in doPlayTarget.
        try {
            int targetIndex = wantPlayIndex != -1 ? wantPlayIndex : showIndex;
            final int finalTargetIndex = next != null
                    ? (next ? mNextStrategy.justGetNextPos() : mNextStrategy.justGetPrePos()) : targetIndex;
            final Pair<ThirdTrans.DataBean, KGMusicWrapper.DataBean> entry = wrapperList.get(finalTargetIndex);
            final KGMusicWrapper.DataBean wrapperData = entry.second;
            // A cached entry needs no network fetch.
            if (null != wrapperData) {
                KGLog.d(TAG, "get cache for play");
                setDataSource(wrapperData.getUrl(), wrapperData.getClimax());
                kgMediaPlayer.prepareAsync();
                doPlayTarget(needAutoPlay, finalTargetIndex, next, wantPlayIndex);
            } else {
                KGLog.d(TAG, "get net for play");
                final ThirdTrans.DataBean key = wrapperList.get(finalTargetIndex).first;
                // Asynchronous fetch. The list may be replaced by playAll before the callback
                // runs, so the result is checked against the key captured here, and a stale
                // result is dropped.
                TransformManager.generatorSingle(PlayerBackServices.this, key.getMixId(), key.getHash(), new TransformManager.CallBack<KGMusicWrapper.DataBean>() {
                    @Override
                    public void onSucceed(KGMusicWrapper.DataBean dataBean) {
                        //查看当前列表中歌曲是否变更了
                        if (finalTargetIndex < wrapperList.size() && wrapperList.get(finalTargetIndex).first.same(key)) { //没有发生变化
                            KGLog.d(TAG, "loaded:" + key.getHash());
                            // Caching the result in the pair lets later plays of this position
                            // skip the fetch.
                            wrapperList.get(finalTargetIndex).second = dataBean;
                            doPlayTarget(needAutoPlay, finalTargetIndex, next, wantPlayIndex);
                        }
                    }


                    @Override
                    public void onFailed(int errorCode, String msg) {
                        Bundle bundle = new Bundle();
                        // Privilege failures are reported with the code alone; other failures also
                        // carry the message under "error".
                        if (errorCode == Mapping.ErrorCode.PRIVILEGE_FAIL) {
                            bundle.putInt("code", Mapping.ErrorCode.PRIVILEGE_FAIL);
                        } else {
                            bundle.putInt("code", errorCode);
                            bundle.putString("error", msg);
                        }
                        notifyEvents("API_EVENT_SONG_PLAY_ERROR", bundle);
                    }
                });
            }
        } catch (IndexOutOfBoundsException out) {
            // The load request is dropped after logging, and listeners get no error event from
            // this path.
            KGLog.d(TAG, "add error");
            out.printStackTrace();
            // 理论上队列被删空时,会导致异常
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Commits the strategy position for this load, then resets and prepares the player only if the
     * loaded index equals the showIndex that results. With next null and wantIndex -1 (a replay of
     * showIndex) the strategy is left alone. An explicit index moves it there, 0 going through
     * reset2First, and next true or false steps it. A mismatch leaves the player untouched.
     */
    private void doPlayTarget(boolean needAutoPlay, int finalTargetIndex, Boolean next, int wantIndex) {
        if (null == next) {
            KGLog.d(TAG, "load succeed");
            if (wantIndex != -1) {
                if (finalTargetIndex == 0) {
                    showIndex = mNextStrategy.reset2First();
                } else {
                    showIndex = mNextStrategy.reset2TargetIndex(finalTargetIndex);
                }
            }
        } else {
            if (next) showIndex = mNextStrategy.getNext();
            else showIndex = mNextStrategy.getPrevious();
        }
        if (finalTargetIndex == showIndex) {
            reset();
            // Assigned after reset(), which clears needAutoPlay; in the reverse order the
            // auto-play request would be lost.
            this.needAutoPlay = needAutoPlay;
            KGMusicWrapper.DataBean wrapperData = wrapperList.get(finalTargetIndex).second;
            setDataSource(wrapperData.getUrl(), wrapperData.getClimax());
            kgMediaPlayer.prepareAsync();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        KGLog.d(TAG, PlayerBackServices.class.getName() + " onBind");
        return mBinder;
    }

    @Override
    public int play() {
        return play(PlayerServiceUtils.INNER);
    }

    /**
     * OUTER marks the player as in outer play before starting, and INNER leaves that flag alone.
     * Returns the player's result, or -1 when no track is prepared.
     */
    @Override
    public int play(int mode) {
        if (PlayerServiceUtils.OUTER == mode){
            kgMediaPlayer.setInOuterPlay(true);
        }
        if (prepared) {
            int play = kgMediaPlayer.play();
            updateState();
            return play;
        }
        return -1;
    }


    @Override
    public int playIndex(final int index) {
        pause();
        onDataLoadEnd(true, index);
        return 0;
    }

    @Override
    public int getIndex() {
        return showIndex;
    }

    @Override
    public int playAll(String json) {
        pause();
        // Clearing showIndex makes onDataLoadEnd treat the new list as a first load and commit the
        // position at once.
        showIndex = -1;
        return playAll(json, 0);
    }

    /**
     * Parses json as a list of Data.Song, converts it to track keys and replaces the whole list
     * with unresolved entries. An empty parsed list keeps the old list and sends no event. Parse
     * or conversion errors are printed and swallowed, and the result is always 0.
     */
    @Override
    public int playAll(String json, int index) {
        try {
            List<ThirdTrans.DataBean> dataBeans = MiniTool.song2Trans(new Gson().fromJson(json, new TypeToken<List<Data.Song>>() {
            }.getType())).getDataBeans();
            if (!dataBeans.isEmpty()) {
                wrapperList.clear();
                for (int i = 0; i < dataBeans.size(); i++) {
                    wrapperList.add(new Pair<>(dataBeans.get(i), null));
                }
                // Rebuilt for the new size with the current mode before onDataLoadEnd uses it.
                mNextStrategy = new PlayMode.NextStrategy(wrapperList.size()).change2Mode(playMode);
                onDataLoadEnd(true, index);
                Bundle bundle = new Bundle();
                bundle.putInt("code", 0);
                bundle.putInt("playListSize", wrapperList.size());
                bundle.putString("data", json);
                // On a first load showIndex is already the new position; otherwise it still holds
                // the previous value, because doPlayTarget commits later.
                bundle.putInt("playListIndex", showIndex);
                notifyEvents("API_EVENT_PLAY_LIST_CHANGED", bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int next() {
        // Returns -1 on an empty list; otherwise it starts loading the next position and returns 0
        // before that track is ready.
        if (wrapperList.size() == 0) return -1;
        onReady(true, true);
        updateState();
        return 0;
    }

    @Override
    public int previous() {
        // Same as next(), stepping backwards.
        if (wrapperList.size() == 0) return -1;
        onReady(true, false);
        updateState();
        return 0;
    }

    @Override
    public void setDataSource(String url, KGMusicWrapper.DataBean.ClimaxBean climax) {
        kgMediaPlayer.setDataSource(url, climax);
    }

    @Override
    public int pause() {
        return pause(PlayerServiceUtils.INNER);
    }

    @Override
    public int pause(int mode) {
        // OUTER clears the outer-play flag even when nothing is playing; the result is -1 unless
        // the player was playing.
        if (PlayerServiceUtils.OUTER == mode) {
            kgMediaPlayer.setInOuterPlay(false);
        }
        if (kgMediaPlayer.isPlaying()) {
            int pause = kgMediaPlayer.pause();
            updateState();
            return pause;
        }
        return -1;
    }

    @Override
    public int stop() {
        return kgMediaPlayer.stop();
    }

    @Override
    public int seek(int second) {
        // Treats the argument as a percentage of mTotalTime, e.g. mTotalTime 200000 and 25 seek to
        // 50000. The cast applies to mTotalTime, so the product is computed in int.
        kgMediaPlayer.seekTo((int)mTotalTime*second/100);
        return 0;
    }

    @Override
    public int reset() {
        // Clearing prepared before resetting the player makes play() return -1 until the next
        // onPrepared.
        prepared = false;
        needAutoPlay = false;
        return kgMediaPlayer.reset();
    }

    @Override
    public Bundle getPlayState() {
        Bundle bundle = new Bundle();
        bundle.putInt("playState", kgMediaPlayer.getState());
        return bundle;
    }

    @Override
    public int add2Queue() {
        return 0;
    }

    @Override
    public int clearQueue() {
        return 0;
    }

    @Override
    public boolean isCollected() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public int removeFromQueue() {
        return 0;
    }


    private List<BackEvent> backEventList;

    @Override
    public void register(List<String> names, BackEvent iBackEvent) {
        // A listener that is already registered is ignored. names is checked only for the
        // initialized event, which is delivered at once with a null bundle; notifyEvents sends
        // every other event to each listener whatever names it gave.
        if (backEventList.contains(iBackEvent)) return;
        if (names.contains("API_EVENT_PLAY_SERVICE_INITIALIZED")) iBackEvent.onEvent("API_EVENT_PLAY_SERVICE_INITIALIZED", null);
        backEventList.add(iBackEvent);
    }

    @Override
    public Bundle supportPlay() {
        return getOKBundle();
    }

    @Override
    public void unregister(List<String> names, BackEvent iBackEvent) {
        backEventList.remove(iBackEvent);
    }

    void updateCurSong() {
        // Reads the entry at showIndex, so it relies on doPlayTarget having committed the index.
        // An unresolved entry leaves currentSong and mTotalTime unchanged.
        Pair<ThirdTrans.DataBean, KGMusicWrapper.DataBean> pair = wrapperList.get(showIndex);
        if (null != pair.second) {
            currentSong = MiniTool.wrapper2Song(pair);
            try {
                mTotalTime = Long.parseLong(pair.second.getAudio_info().getTimelength());
            } catch (Exception e) {
                // A missing or non-numeric length keeps the previous mTotalTime.
                e.printStackTrace();
            }
            if (backEventList.size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("data", RetrofitUtils.getGson().toJson(currentSong));
                notifyEvents("API_EVENT_PLAY_SONG_CHANGED", bundle);
            }
        }
    }

    @Override
    public Bundle getCurSong() {
        Bundle bundle = new Bundle();
        // Returns an empty bundle until updateCurSong has set a song.
        if (null != currentSong) {
            String json = RetrofitUtils.getGson().toJson(currentSong);
            if (!TextUtils.isEmpty(json))
                bundle.putString("data", json);
        }
        return bundle;
    }

    @Override
    public Bundle getCurTime() {
        Bundle bundle = new Bundle();
        // Also stores the progress in mCurTime.
        mCurTime = kgMediaPlayer.getProgress();
        bundle.putLong("currentTime",mCurTime);
        return bundle;
    }

    @Override
    public Bundle getCurTotalTime() {
        Bundle bundle = new Bundle();
        bundle.putLong("totalTime",mTotalTime);
        return bundle;
    }

    public static String changeImg(String imgurl) {
        // null gives an empty string; otherwise each {size} becomes 480, e.g. a/{size}/b.jpg gives
        // a/480/b.jpg.
        if (null == imgurl) return "";
        final String avatar_size = "480";
        // 用 480 替换地址中的 {size} 占位符
        return imgurl.replace("{size}", avatar_size);
    }

    @Override
    public Bundle getPlayMode() {
        Bundle bundle = getOKBundle();
        bundle.putInt("playMode", playMode);
        return bundle;
    }

    @Override
    public Bundle loopPlayMode() {
        // Cycles the mode through 0, 1 and 2, so 2 becomes 0. The strategy is switched in place,
        // and the event carries no bundle.
        playMode = (++playMode % 3);
        mNextStrategy.change2Mode(playMode);
        notifyEvents("API_EVENT_PLAY_MODE_CHANGED", null);
        return getOKBundle();
    }

    private void notifyEvents(String eventName, Bundle bundle) {
        // Listeners are called synchronously, in registration order, on the caller's thread.
        for (BackEvent iBackEvent : backEventList) {
            iBackEvent.onEvent(eventName, bundle);
        }
    }

    private Bundle getOKBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("code", 0);
        return bundle;
    }

    @Override
    public Bundle getCurQueue() {
        Bundle bundle = new Bundle();
        List<Data.Song> songs = new ArrayList<>();
        // Entries without play data get a placeholder song with fixed names, so position i in the
        // JSON always matches position i in wrapperList.
        int maxSize = wrapperList.size();
        for (int i = 0; i < maxSize; i++) {
            if (null == wrapperList.get(i).second) {
                Data.Song song = new Data.Song();
                song.setName("未知歌曲");
                songs.add(song);
                Data.Singer singer = new Data.Singer();
                singer.setName("未知歌手");
                song.setSinger(singer);
                Data.Album album = new Data.Album();
                album.setName("未知专辑");
                album.setCoverUrl("xxx");
                song.setAlbum(album);
            } else songs.add(MiniTool.wrapper2Song(wrapperList.get(i)));
        }
        bundle.putBoolean("queue_over", true);
        bundle.putString("data", RetrofitUtils.getGson().toJson(songs));
        bundle.putInt("code", 0);
        return bundle;
    }


    /**
     * Gives same-process clients direct access to this service instance; PlayerServiceUtils casts
     * the binder to it.
     */
    class LocalBinder extends Binder {
        PlayerBackServices getService() {
            return PlayerBackServices.this;
        }
    }
}
