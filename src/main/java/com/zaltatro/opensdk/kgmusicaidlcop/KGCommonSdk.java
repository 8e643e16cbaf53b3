/*
 * Exposes the SDK's public API as one object that implements every API facet and forwards the
 * calls unchanged to a KGEngine fetched when the object is built. Callers get the object through
 * getInstance, then use it directly or through the six getXxxApi accessors, which all return that
 * same instance. Arguments, results, callbacks and listeners pass straight through to the engine.
 * The one call handled locally is setLogEnable, and apart from the static instance the class keeps
 * only the engine reference.
 */
package com.zaltatro.opensdk.kgmusicaidlcop;

import android.app.Application;
import android.content.Context;

import com.zaltatro.opensdk.kgmusicaidlcop.callback.CallBack;
import com.zaltatro.opensdk.kgmusicaidlcop.callback.Connection;
import com.zaltatro.opensdk.kgmusicaidlcop.callback.IBasePlayInfoChangeListener;
import com.zaltatro.opensdk.kgmusicaidlcop.callback.IBasePlayStateChangeListener;
import com.zaltatro.opensdk.kgmusicaidlcop.entity.ClientInfo;
import com.zaltatro.opensdk.kgmusicaidlcop.entity.Data;
import com.zaltatro.opensdk.kgmusicaidlcop.interfaces.IAccountApi;
import com.zaltatro.opensdk.kgmusicaidlcop.interfaces.IInfoFlowApi;
import com.zaltatro.opensdk.kgmusicaidlcop.interfaces.IOpenDataApi;
import com.zaltatro.opensdk.kgmusicaidlcop.interfaces.IPlayControlApi;
import com.zaltatro.opensdk.kgmusicaidlcop.interfaces.IPlayInfoApi;
import com.zaltatro.opensdk.kgmusicaidlcop.interfaces.ISearchApi;
import com.zaltatro.opensdk.kgmusicaidlcop.interfaces.KGOpenPlanSdk;
import com.zaltatro.opensdk.kgmusicaidlcop.utils.KGLog;
import com.zaltatro.opensdk.kgmusicaidlcop.utils.PlayMode;

import java.util.List;

import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;

import retrofit2.Callback;

/**
 * @Description: Common SDK 在KGOpenPlan的基础上进行拆分，所有调用转交给KGEngine
 */
public class KGCommonSdk implements ICommonApi, KGOpenPlanSdk {

    private static volatile KGCommonSdk sInstance;

    /**
     * Lazily creates the instance with double-checked locking on the class. The volatile field
     * makes the fully built object visible to other threads, and the inner null check stops two
     * threads that both passed the outer check from building two. Only the first caller's context
     * is used: its application context is cast to Application, and later calls return the existing
     * instance whatever context they pass.
     */
    public static KGOpenPlanSdk getInstance(Context context) {
        if (sInstance == null) {
            synchronized (KGCommonSdk.class) {
                if (sInstance == null) {
                    sInstance = new KGCommonSdk(((Application) context.getApplicationContext()));
                }
            }
        }
        return sInstance;
    }

    /**
     * Each facet accessor returns the static sInstance rather than this, so all six give the one
     * object stored by getInstance.
     */
    @Override
    public IAccountApi getAccountApi() {
        return sInstance;
    }

    @Override
    public IPlayControlApi getPlayControlApi() {
        return sInstance;
    }

    @Override
    public IPlayInfoApi getPlayInfoApi() {
        return sInstance;
    }

    @Override
    public ISearchApi getSearchApi() {
        return sInstance;
    }

    @Override
    public IInfoFlowApi getInfoFlowApi() {
        return sInstance;
    }

    @Override
    public IOpenDataApi getOpenDataApi() {
        return sInstance;
    }

    //==================== 具体能力参考ICommonApi ============================

    private KGEngine kgEngine;

    /**
     * The engine is fetched once here and kgEngine is assigned only here, so every forwarded call
     * below reaches the same engine.
     */
    public KGCommonSdk(Application application) {
        this.kgEngine = KGEngine.getInstance(application);
    }

    @Override
    public int init(String openAppId, String openId, Application application, ClientInfo clientInfo) {
        return kgEngine.init(openAppId, openId, application, clientInfo);
    }

    @Override
    public void askAuthority(String verifyCode, String linkCode, Connection callBack) {
        kgEngine.askAuthority(verifyCode, linkCode, callBack);
    }

    @Override
    public Data.Song getCurMusic() {
        return kgEngine.getCurMusic();
    }

    @Override
    public int collectMusic() {
        return kgEngine.collectMusic();
    }

    @Override
    public boolean isCollection() {
        return kgEngine.isCollection();
    }

    @Override
    public long getSongTime() {
        return kgEngine.getSongTime();
    }

    /**
     * The callback is a Kotlin Function1 from Integer to Boolean and is handed to the engine
     * untouched, so when it runs and with what value is decided there.
     */
    @Override
    public void playList(String page, List<? extends Data.Song> songlist, int waitSongId, Function1<? super Integer, Boolean> callBack) {
        kgEngine.playList(page, songlist, waitSongId, callBack);
    }

    @Override
    public void playSingSong(String hash, String innerTarget, Function1<? super Integer, Boolean> callBack) {
        kgEngine.playSingSong(hash, innerTarget, callBack);
    }

    @Override
    public void queryCommonInfo(String type, String page, int waitSongId, String innerTarget, Callback<ResponseBody> callback) {
        kgEngine.queryCommonInfo(type, page, waitSongId, innerTarget, callback);
    }

    @Override
    public boolean isSupportPlay() {
        return kgEngine.isSupportPlay();
    }

    @Override
    public int play() {
        return kgEngine.play();
    }

    @Override
    public int pause() {
        return kgEngine.pause();
    }

    @Override
    public int next() {
        return kgEngine.next();
    }

    @Override
    public int previous() {
        return kgEngine.previous();
    }

    @Override
    public PlayMode getPlayMode() {
        return kgEngine.getPlayMode();
    }

    @Override
    public int loopPlayMode() {
        return kgEngine.loopPlayMode();
    }

    @Override
    public void syncPlayInfo() {
        kgEngine.syncPlayInfo();
    }

    @Override
    public int getCurIndex() {
        return kgEngine.getCurIndex();
    }

    @Override
    public int playIndex(int index) {
        return kgEngine.playIndex(index);
    }

    @Override
    public int seek(int position) {
        return kgEngine.seek(position);
    }

    @Override
    public int seekIndex(long position) {
        return kgEngine.seekIndex(position);
    }

    @Override
    public void registerPlayInfoListener(IBasePlayInfoChangeListener listener) {
        kgEngine.registerPlayInfoListener(listener);
    }

    @Override
    public void unRegisterPlayInfoListener(IBasePlayInfoChangeListener listener) {
        kgEngine.unRegisterPlayInfoListener(listener);
    }

    @Override
    public void registerPlayStateListener(IBasePlayStateChangeListener listener) {
        kgEngine.registerPlayStateListener(listener);
    }

    @Override
    public void unRegisterPlayStateListener(IBasePlayStateChangeListener listener) {
        kgEngine.unRegisterPlayStateListener(listener);
    }

    /**
     * Releases the engine but does not clear sInstance, so getInstance afterwards returns this
     * same object holding the same engine reference.
     */
    @Override
    public void release() {
        kgEngine.release();
    }

    /**
     * Does not reach the engine: it sets the static KGLog.DEBUG field, so the switch is
     * process-wide and applies to every KGLog user at once.
     */
    @Override
    public void setLogEnable(boolean enable) {
        KGLog.DEBUG = enable;
    }

    @Override
    public void search(String keyword, CallBack<Integer> callBack) {
        kgEngine.search(keyword, callBack);
    }
}
