/*
 * Connects a host app to a remote music-playback service and exposes playback control, search and
 * playlist playback through one shared engine. askAuthority runs a one-time setup (stored
 * credentials, a source cache, a handler thread and an orders proxy) and then authorizes. It
 * either hands authorization to the proxy or sends a "v2_check_authority" command over the bound
 * service. Once authorized, a remote event listener is registered and allowCommonCmd opens the
 * gate in executeAction, through which every remote command passes. Incoming events fan out to the
 * registered state and info listeners, and the handler thread ticks play progress and replays
 * requests queued behind a token refresh. release tears this down so the next askAuthority repeats
 * the setup.
 */
package com.zaltatro.opensdk.kgmusicaidlcop;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.opensdk.IKGMapApi;
import com.zaltatro.android.opensdk.IKGMapApiCallback;
import com.zaltatro.android.opensdk.IKGMapApiEventListener;
import com.zaltatro.opensdk.BuildConfig;
import com.zaltatro.opensdk.commomtransformer.ErrorCodes;
import com.zaltatro.opensdk.commomtransformer.Events;
import com.zaltatro.opensdk.kgmusicaidlcop.callback.CallBack;
import com.zaltatro.opensdk.kgmusicaidlcop.callback.Connection;
import com.zaltatro.opensdk.kgmusicaidlcop.callback.IBasePlayInfoChangeListener;
import com.zaltatro.opensdk.kgmusicaidlcop.callback.IBasePlayStateChangeListener;
import com.zaltatro.opensdk.kgmusicaidlcop.entity.ClientInfo;
import com.zaltatro.opensdk.kgmusicaidlcop.entity.Data;
import com.zaltatro.opensdk.kgmusicaidlcop.entity.MusicListBaseData;
import com.zaltatro.opensdk.kgmusicaidlcop.net.OpenPlatKt;
import com.zaltatro.opensdk.kgmusicaidlcop.net.RetrofitUtils;
import com.zaltatro.opensdk.kgmusicaidlcop.proxy.Orders;
import com.zaltatro.opensdk.kgmusicaidlcop.proxy.ProxySelect;
import com.zaltatro.opensdk.kgmusicaidlcop.transmission.CoverAndTagV2Strategy;
import com.zaltatro.opensdk.kgmusicaidlcop.utils.KGLog;
import com.zaltatro.opensdk.kgmusicaidlcop.utils.OpenToolsKt;
import com.zaltatro.opensdk.kgmusicaidlcop.utils.PlayMode;
import com.zaltatro.opensdk.kgmusicaidlcop.utils.Tools;
import com.zaltatro.opensdk.miniPlayer.protocol.KGOpenAPiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class KGEngine extends BaseEngine implements ICommonApi {

    /**
     * Double-checked locking on the class, together with the volatile instance field, means only
     * one engine is ever built, even under concurrent first calls. The context is reduced to its
     * application context, which the cast requires to be an Application. Later calls ignore their
     * context argument and return the existing engine.
     */
    protected static KGEngine getInstance(Context context) {
        if (instance == null) {
            synchronized (KGEngine.class) {
                if (instance == null) {
                    instance = new KGEngine((Application) context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Message code for the progress tick that sendPlayMsg posts and MyHandler consumes.
     */
    private static final int MSG_PLAYING = 0X00010001;
    private static final String TAG = "KGEngine";
    /**
     * Message code for the token-refresh result that sendRefreshEndMsg posts; arg1 carries one of
     * the two queue selectors below.
     */
    private static final int MSG_TOKEN_REFRESH = 0X00010002;
    /**
     * Selectors sent as arg1: QUEUE_SEQ drains queue (load requests) and QUEUE_VALUE_SEQ drains
     * queueValue (play-detail requests). Any other value, including 0, drains neither.
     */
    private static final int QUEUE_SEQ = 1;
    private static final int QUEUE_VALUE_SEQ = 2;

    // 封装数据
    public class Carrier {
        /**
         * Set by parseVerify from "ShortToken", with "-" put in its place when that is empty. So
         * after a successful verification it is never empty, and release sets it back to null.
         */
        String token; // 刷新的短期token

        /**
         * Clears the token and the timestamped value cache but leaves othersMap untouched, so
         * radio, song-list and collection entries survive a release.
         */
        void release() {
            token = null;
            mValuesMap.clear();
        }

        /**
         * A source counts as cached when its key is in either map; executeDetail uses this to play
         * or succeed straight away instead of fetching.
         */
        public boolean isValid(String source) {
            return mValuesMap.containsKey(source) || othersMap.containsKey(source);
        }

        public String getToken() {
            return token;
        }

        public ConcurrentHashMap<String, String> getOthersMap() {
            return othersMap;
        }

        // 用以动态刷新
        public void setRadio(String key, String data) {
            // Removes at most one existing key starting with "radio" and then stores the new pair.
            // As long as radio entries only arrive through this method, one radio entry is kept.
            // Example: {radio_1, songlist_9} after setRadio("radio_2", d) becomes {songlist_9,
            // radio_2}. Removing while iterating is allowed because ConcurrentHashMap iterators
            // are weakly consistent.
            Iterator<String> iterator = othersMap.keySet().iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (next.startsWith("radio")) {
                    othersMap.remove(next);
                    break;
                }
            }
            othersMap.put(key, data);
        }

        public void setSongList(String key, String data) {
            // Same one-entry replacement as setRadio, applied to keys that start with "songlist".
            Iterator<String> iterator = othersMap.keySet().iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (next.startsWith("songlist")) {
                    othersMap.remove(next);
                    break;
                }
            }
            othersMap.put(key, data);
        }

        public void setLiked(String key, String data) {
            // Same one-entry replacement as setRadio, applied to keys that start with
            // "collection".
            Iterator<String> iterator = othersMap.keySet().iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (next.startsWith("collection")) {
                    othersMap.remove(next);
                    break;
                }
            }
            othersMap.put(key, data);
        }

        /**
         * Returns the live map, not a copy; doPlay reads the raw data for "rank" sources from the
         * first element of its pairs.
         */
        public ConcurrentHashMap<String, Pair<String, Long>> getValuesMap() {
            return mValuesMap;
        }

        // 最多缓存6条，超出时移除时间戳最早的一条
        final ConcurrentHashMap<String, Pair<String, Long>> mValuesMap = new ConcurrentHashMap<String, Pair<String, Long>>() {
            // Before each insert, a map already holding 6 or more entries scans every entry and
            // evicts the one whose timestamp (the pair's second element) is smallest. Example:
            // with six entries stamped 10 through 60, a put of a new key removes the entry stamped
            // 10 and the map holds six again. Replacing an existing key while full still evicts
            // the oldest entry first, so the size drops to 5. Any exception during the scan is
            // printed and the insert still happens.
            @Override
            public Pair<String, Long> put(String key, Pair<String, Long> value) {
                try {
                    if (mValuesMap.size() >= 6) {
                        //删除map中存活时间最长的key
                        long timeVal = Long.MAX_VALUE;
                        String removeKey = "";
                        Set<String> keySet = mValuesMap.keySet();
                        for (String key1 : keySet) {
                            if (mValuesMap.get(key1).second < timeVal) {
                                timeVal = mValuesMap.get(key1).second;
                                removeKey = key1;
                            }
                        }
                        // removeKey stays empty only when no entry has a timestamp below
                        // Long.MAX_VALUE; in that case nothing is evicted.
                        if (!TextUtils.isEmpty(removeKey)) {
                            mValuesMap.remove(removeKey);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.put(key, value);
            }
        };

        /**
         * Holds raw data for radio, song-list and collection sources keyed by source id; doPlay
         * reads every source not prefixed "rank" from here.
         */
        final ConcurrentHashMap<String, String> othersMap = new ConcurrentHashMap<>();

    }

    /**
     * Zero-length array used only as a monitor for verification-state changes and for the proxy
     * check in executeDetail.
     */
    private final Byte lock[] = new Byte[0];
    /**
     * Set true on service connect and false on disconnect, binder death or release; askAuthority
     * branches on it.
     */
    private boolean mBound = false;
    private volatile boolean mImplLinkVerified = false;
    private String linkCode;
    /**
     * Becomes true only when a "v2_check_authority" reply carries code 0; askAuthority uses it to
     * answer a repeat call with onRepeatInit.
     */
    private volatile boolean mImplVerified = false;
    /**
     * Sent with every command by executeAction; it comes from the last verification reply and is
     * cleared on disconnect and release.
     */
    private String verifyCode;
    /**
     * Gate read by executeAction: while it is false, only the two authorization commands reach the
     * proxy. registerKgMusicEvent sets it and unRegisterKgMusicEvent clears it.
     */
    private boolean allowCommonCmd = false;
    /**
     * Guards the one-time block in installBaseCfg; release resets it so that setup runs again.
     */
    boolean authorityClicked = false; // 防止重复点击

    /**
     * Credentials set by init, askAuthority or the setters and sent in the verify and
     * token-refresh bundles.
     */
    private String openAppId;
    private String secretKey;
    String backupsPackageName;
    /**
     * Receives the outcome of authorization and connection loss; while it is null, verification
     * replies update state without notifying anyone.
     */
    private Connection connection;
    Application app;

    // 额外的参数信息
    private long mStartTime;

    // 播放进度
    private long mCurPlayTime;
    private long mTotalPlayTime;
    /**
     * Last play state reported in event args or a sync reply; isPlaying compares it with
     * Events.State.PLAYING.
     */
    private int playState;
    /**
     * Null until a current-song query gets a reply, and an empty Song when the reply has no data;
     * isPlaying returns false while it is null.
     */
    private Data.Song mCurPlaySong;
    private boolean mLiked;
    /**
     * Built lazily by getEvents.
     */
    private List<String> events;

    //私人api
    private IKGMapApi musicApi;
    /**
     * Created by installBaseCfg. While it is null, executeAction and executeDetail answer
     * ERROR_NEED_USER_AUTHENTICATION instead of sending anything.
     */
    OrdersProxy mOrdersProxy;

    private static volatile KGEngine instance;
    /**
     * Static thread whose looper runs MyHandler. installBaseCfg starts it lazily, and release
     * quits it and puts a new, unstarted thread in its place.
     */
    private static HandlerThread handlerThread = new HandlerThread("token_refresh");

    /**
     * Load requests parked until a token refresh finishes; drained by MyHandler on QUEUE_SEQ.
     */
    private List<Pair<String, CallBack<MusicListBaseData>>> queue = new LinkedList<>();
    /**
     * Play-detail requests parked until a token refresh finishes; drained by MyHandler on
     * QUEUE_VALUE_SEQ.
     */
    private List<Pair<String, CallBack<String>>> queueValue = new LinkedList<>(); // value 等待队列
    /**
     * Built over the same two listener lists, so registrations made here are also seen by the
     * manager, which also relays cover results.
     */
    private final ListenerManager listenerManager;
    private List<Data.Song> mCurSongList = new ArrayList<>();
    /**
     * Assigned in installBaseCfg; every tick, refresh result and retry is posted through it.
     */
    private Handler handler;
    private final List<IBasePlayStateChangeListener> stateChangeListeners = new CopyOnWriteArrayList<>();
    private final List<IBasePlayInfoChangeListener> infoChangeListeners = new CopyOnWriteArrayList<>();
    /**
     * Created in the one-time block of installBaseCfg and read by parseVerify, executeDetail,
     * doPlay and getCurrSong.
     */
    Carrier mCarrier;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            KGLog.logD(TAG, "onServiceConnected:" + name + "\t ");
            // Turns the raw binder into the service interface and passes it to an existing proxy
            // so proxied commands can use it too.
            musicApi = IKGMapApi.Stub.asInterface(service);
            if (mOrdersProxy != null) {
                mOrdersProxy.transObj(musicApi);
            }
            mBound = true;
            try {
                // Registers the death recipient so a dying service process clears mBound; a
                // RemoteException here is only printed.
                service.linkToDeath(mDeathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            KGLog.logD(TAG, "auto Execute: " + mAutoExecute);
            // mAutoExecute starts true and release sets it back to true, so verification normally
            // begins as soon as the service binds.
            if (mAutoExecute) {
                autoAfterBind();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            KGLog.logD(TAG, "onServiceDisconnected: " + name);
            // Unbinds this connection before resetting state.
            app.unbindService(this);
            // Resets the verification state under the same lock the verify callback uses, so a
            // late reply cannot interleave with the reset.
            synchronized (lock) {
                // 连接断开 重置校验状态
                mBound = false;
                mImplLinkVerified = false;
                linkCode = null;
                mImplVerified = false;
                verifyCode = null;
                // Stops the progress ticker, since no further progress can be queried.
                handler.removeMessages(MSG_PLAYING);
                // The proxy is released and loss is reported only when a connection callback is
                // registered.
                if (connection != null) {
                    mOrdersProxy.release();
                    connection.onLostConn();
                }
            }
        }
    };

    /**
     * Only clears mBound; the verification flags stay set until onServiceDisconnected or release
     * resets them.
     */
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            mBound = false;
        }
    };

    /**
     * Private so getInstance is the only way to build the engine; stores the application and wires
     * the listener manager to the engine's own lists.
     */
    private KGEngine(Application application) {
        this.app = application;
        listenerManager = new ListenerManager(stateChangeListeners, infoChangeListeners);
    }


    /**
     * 初始化，
     *
     * @param openAppId
     * @param secretKey
     * @param application
     * @return
     */
    @Override
    public int init(String openAppId, String secretKey, Application application, ClientInfo info) {
        // Stores the credentials and copies the package name and extra data from the client info
        // into static KGOpenAPiUtils fields. A null or invalid info throws IllegalStateException;
        // otherwise the method returns 0.
        this.openAppId = openAppId;
        this.secretKey = secretKey;
        if (info != null && info.isValid()) {
            KGOpenAPiUtils.bundleId = info.getPkgName();
            KGOpenAPiUtils.ext = info.getExt();
        } else {
            throw new IllegalStateException(" 请正确填写接入app的 包名 和 版本 信息。");
        }
        KGLog.logD(TAG, "init succeed");
        return 0;
    }

    /**
     * 申请权限
     */
    @Override
    public void askAuthority(String openAppId, String secretKey, Connection connection) {
        // Same as the four-argument form with auto jump enabled.
        askAuthority(openAppId, secretKey, connection, true);
    }

    private void installBaseCfg() {
        // One-time block, skipped until release clears authorityClicked: it persists the
        // credentials, creates a fresh carrier, wraps both queues and creates the handler.
        if (!authorityClicked) {
            SpHelper.getInstance(app).setOpenAppId(openAppId);
            SpHelper.getInstance(app).setSecretKey(secretKey);
            mCarrier = new Carrier();
            // Wrapping synchronizes each individual add and remove, since requests are queued by
            // callers and drained on the handler thread.
            queue = Collections.synchronizedList(queue);
            queueValue = Collections.synchronizedList(queueValue);
            try {
                // A Thread can be started only once, hence the isAlive check; after release, the
                // new unstarted thread is started here on the next call.
                if (!handlerThread.isAlive()) {
                    handlerThread.start();
                }
                handler = new MyHandler(handlerThread.getLooper());
            } catch (Exception e) {
                e.printStackTrace();
            }
            authorityClicked = true;
        }
        // Runs on every call, unlike the block above, so a proxy released on connection loss or by
        // release is rebuilt before the next authorization.
        if (mOrdersProxy == null || mOrdersProxy.isReleased()) {
            Orders orders = ProxySelect.selectProxy();
            mOrdersProxy = new OrdersProxy(orders);
            mOrdersProxy.test();
            mOrdersProxy.init(app);
        }
    }

    boolean allowAutoJump = false;

    /**
     * installBaseCfg must run first, because every branch below uses mOrdersProxy, the handler or
     * the carrier that it creates.
     */
    public void askAuthority(String openAppId, String secretKey, Connection connection, boolean autoJump) {
        this.openAppId = openAppId;
        this.secretKey = secretKey;
        allowAutoJump = autoJump;
        this.connection = connection;
        // 1 安装base配置以防空指针 必须首先安装
        installBaseCfg();
        // When the proxy handles authorization, the direct bind path below is skipped entirely,
        // and the proxy's outcome is relayed to the caller.
        if (mOrdersProxy.isUseProxy()) {
            mOrdersProxy.askAuthority(app, new Connection() {
                @Override
                public void onSuccess(int code) {
                    connection.onSuccess(code);
                    // Registering the event listener also sets allowCommonCmd, which opens
                    // executeAction to ordinary commands.
                    registerKgMusicEvent();
                }

                @Override
                public void onFail(int code) {
                    connection.onFail(code);
                }

                @Override
                public void onRepeatInit() {
                    connection.onRepeatInit();
                }

                @Override
                public void onLostConn() {
                    // Releasing the proxy here makes installBaseCfg build a new one on the next
                    // askAuthority.
                    mOrdersProxy.release();
                    connection.onLostConn();
                }
            });
            return;
        }
        // 2 逻辑判断
        if (mBound) {
            // Already bound: an unverified session re-runs the authority check, while a verified
            // one reports onRepeatInit without sending anything.
            if (!mImplVerified) {
                // 校验权限 自动走私人通道
                verifyV2();
            } else {
                connection.onRepeatInit();
            }
        } else {
            // Not bound: binding is tried only when Tools.isPackageSupport accepts the installed
            // app; otherwise the caller gets ERROR_KGMUSIC_NEED_UPDATE.
            if (Tools.isPackageSupport(app)) {
                boolean bindOk = bindKGApiService(true);
                KGLog.d(TAG, "BindResult:" + bindOk);
                // A failed bind posts a RetryBinder 200 ms later on the handler.
                if (!bindOk) {
                    openKGMusic();
                    handler.postDelayed(new RetryBinder(true), 200);
                }
            } else {
                connection.onFail(ErrorCodes.ERROR_KGMUSIC_NEED_UPDATE);
            }
        }

    }

    /**
     * Called from onServiceConnected when mAutoExecute is true.
     */
    void autoAfterBind() {
        // 校验权限 自动走私人通道
        verifyV2();
    }

    private void verifyV2() {
        // Returns without sending anything, and without calling back, until a service binder has
        // been received.
        if (musicApi == null) return;
        KGLog.d(TAG, "execute verify");
        Bundle bundle = createBundle();
        bundle.putString("openAppId", openAppId);
        bundle.putString("secretKey", secretKey);
        bundle.putString("packageName", app.getPackageName());
        // 异步回调
        executeAction("v2_check_authority", bundle, false, new IKGMapApiCallback.Stub() {
            @Override
            public void onResult(Bundle result) throws RemoteException {
                synchronized (lock) {
                    // Code 0 marks the session verified; any other code is passed unchanged to
                    // connection.onFail.
                    int code = result.getInt("code");
                    KGLog.d("TAG", "execute succeed,code:" + code);
                    mImplVerified = code == 0;
                    verifyCode = result.getString("verify_code");
                    // With no connection registered, the flags and verify code are still updated
                    // but nobody is notified.
                    if (connection != null) {
                        if (mImplVerified) {
                            // 授权成功
                            parseVerify(result);
                            // Registers the event listener only when it has not already been
                            // opened by an earlier success, to avoid registering it twice.
                            if (!allowCommonCmd) {
                                registerKgMusicEvent();
                            }
                            connection.onSuccess(0);
                        } else {
                            //授权失败错误提示
                            connection.onFail(code);
                        }
                    }

                }
            }
        });
    }

    /**
     * Reads mCarrier, so installBaseCfg must already have run. Missing long keys read as 0 from
     * the Bundle. The credentials are persisted again alongside the new token timing values.
     */
    private void parseVerify(Bundle result) {
        String openId = result.getString("openId");
        SpHelper.getInstance(app).setOpenId(openId);
        mCarrier.token = result.getString("ShortToken");
        if (TextUtils.isEmpty(mCarrier.token)) {
            mCarrier.token = "-";
        }
        SpHelper.getInstance(app).setShortTokenOutTime(result.getLong("ShortTokenOut"));
        SpHelper.getInstance(app).setShortTokenLastTime(result.getLong("ShortTokenLAST"));
        SpHelper.getInstance(app).setNoTokenOut(result.getLong("noLoginOut"));
        SpHelper.getInstance(app).setNoTokenLast(result.getLong("noLoginLast"));
        SpHelper.getInstance(app).setOpenAppId(openAppId);
        SpHelper.getInstance(app).setSecretKey(secretKey);
    }

    private boolean checkTokenValid() {
        // When the built SDK versionCode is 5 or above, the token always counts as valid and
        // executeDetail never queues behind a refresh; below that, the proxy judges the carrier's
        // token.
        if (BuildConfig.versionCode >= 5) {
            return true;
        }
        return mOrdersProxy.checkTokenValid(mCarrier.getToken());
    }


    /**
     * Cached so registerKgMusicEvent and unRegisterKgMusicEvent pass the very same listener
     * object.
     */
    IKGMapApiEventListener ikgMapApiEventListener;

    // 播放的相关回调
    public IKGMapApiEventListener getIkgMapApiEventListener() {
        // Created once and reused; each event name maps to a state refresh or listener
        // notification below, and names not listed are ignored.
        if (ikgMapApiEventListener == null) {
            ikgMapApiEventListener = new IKGMapApiEventListener.Stub() {
                @Override
                public void onEvent(String eventName, Bundle args) {
                    KGLog.d("zgf_zgf", "onEvent: " + eventName);
                    // The service finished starting: the current song is queried and reported
                    // through onInitInfo, possibly as null when the query got no reply.
                    if ("API_EVENT_PLAY_SERVICE_INITIALIZED".equals(eventName)) {
                        getCurrSong();
                        if (infoChangeListeners.size() > 0) {

                            for (IBasePlayInfoChangeListener listener : infoChangeListeners) {
                                listener.onInitInfo(mCurPlaySong);
                            }
                        }
                    } else if ("API_EVENT_PLAY_STATE_CHANGED".equals(eventName)) {
                        // The args carry the new play state; notifyPlayState then restarts the
                        // progress ticker from the refreshed time.
                        getPlayProgressInfo(args);
                        notifyPlayState();
                    } else if ("API_EVENT_PLAY_SONG_CHANGED".equals(eventName)) {
                        syncSongInfo();
                    } else if ("API_EVENT_PLAY_MODE_CHANGED".equals(eventName)) {
                        notifyPlayMode();
                    } else if ("api_event_buffer_start".equals(eventName)) {
                        notifyBufferStart();
                    } else if ("api_event_buffer_end".equals(eventName)) {
                        notifyBufferEnd();
                    } else if ("api_event_no_play".equals(eventName)) {
                        // 不做处理
                    } else if ("api_event_play_error".equals(eventName)) {
                        // The parameterless form reports code -1 with an empty message; the form
                        // with args reports only a nonzero code.
                        notifyError();
                    } else if ("API_EVENT_SONG_PLAY_ERROR".equals(eventName)) {
                        notifyError(args);
                    } else if ("api_event_prepared".equals(eventName)) {
                        notifyPrepared();

                    } else if ("api_event_seeking".equals(eventName)) {
                        // A seek refreshes the times first, so the seek-complete and play-state
                        // callbacks see the new position.
                        getPlayProgressInfo(args);
                        notifySeekComplete();
                        notifyPlayState();
                    } else if ("api_play_on".equals(eventName)) {
                        notifyPlayState();
                        notifyPlay();
                    } else if ("api_pause".equals(eventName)) {
                        notifyPlayState();
                        notifyPause();
                    } else if ("api_event_completion".equals(eventName)) {
                        notifyCompletion();
                    } else if ("API_EVENT_COLLECTION_SUCCEED".equals(eventName)
                            || "API_EVENT_COLLECTION_FAILED".equals(eventName)) {
                        // A collection result only triggers a full resync of the current song.
                        syncSongInfo();
                    } else if ("API_EVENT_LOGIN_IN".equals(eventName)) {
                        syncSongInfo();
                        // After login or logout the token is refreshed with no reply, so no queued
                        // request is drained.
                        refreshExpiredToken(false);
                    } else if ("API_EVENT_LOGIN_OUT".equals(eventName)) {
                        syncSongInfo();
                        refreshExpiredToken(false);
                    } else if ("API_EVENT_MUSIC_BLOCKED_NO_WIFI".equals(eventName)) {
                        // Each blocking event is reported to info listeners as a fixed ErrorCodes
                        // value.
                        notifyBlockedByOther(ErrorCodes.ERROR_SHOW_NO_WIFI);
                    } else if ("API_EVENT_MUSIC_BLOCKED_WIFI_ONLY".equals(eventName)) {
                        notifyBlockedByOther(ErrorCodes.ERROR_ONLY_WIFI_PLAY);
                    } else if ("API_EVENT_PLAY_LIST_ERROR".equals(eventName)) {
                        notifyBlockedByOther(ErrorCodes.ERROR_EMPTY_PLAY_LIST);
                    } else if ("API_EVENT_PLAY_LIST_CHANGED".equals(eventName)) {
                        // The playlist can arrive in several chunks; onPlayListChange collects
                        // them.
                        onPlayListChange(args);
                    }
                }
            };
        }
        return ikgMapApiEventListener;
    }

    private void doNotifyPlayList(List<Data.Song> songList, int playIndex) {
        if (infoChangeListeners.size() > 0) {
            for (IBasePlayInfoChangeListener listener : infoChangeListeners) {
                listener.onPlayListChanged(songList, playIndex);
            }
        }
    }

    /**
     * Collects playlist chunks across events until one marks the queue as over.
     */
    List<Data.Song> newDataList = new ArrayList<>();

    public void onPlayListChange(Bundle args) {
        // A missing code defaults to -1 and is logged as an error. A missing queue_over defaults
        // to true, so an event carrying a single chunk notifies listeners straight away.
        int code = args.getInt("code", -1);
        int playListSize = args.getInt("playListSize");
        int listIndex = args.getInt("playListIndex");
        boolean isQueueOver = args.getBoolean("queue_over", true);
        boolean isNewQueue = args.getBoolean("newQueue", false);
        String data = args.getString("data");
        if (code == 0) {
            // newQueue drops any chunks left from an unfinished earlier list.
            if (isNewQueue) {
                newDataList.clear();
                KGLog.d(TAG, "onPlayListChange: new Queue");
            }
            if (!TextUtils.isEmpty(data)) {
                List<Data.Song> newList = RetrofitUtils.getGson().fromJson(data, new TypeToken<List<Data.Song>>() {
                }.getType());
                KGLog.d(TAG, "onPlayListChange: add size:" + newList.size());
                KGLog.d(TAG, "onPlayListChange: " + newList.toString());
                newDataList.addAll(newList);
            }
            if (isQueueOver) {
                // Listeners get a copy, because the buffer is cleared right after. Example: chunks
                // of 50 (newQueue, not over), 50 (not over) and 20 (over) reach listeners as one
                // list of 120 with the index from the last event.
                doNotifyPlayList(new ArrayList<>(newDataList), listIndex);
                newDataList.clear();
                KGLog.d(TAG, "onPlayListChange: over");
            } else {
                KGLog.d(TAG, "onPlayListChange: not over");
            }
        } else {
            KGLog.d(TAG, "onPlayListChange: error" + code);
        }
    }

    /**
     * Built once, so registration and unregistration name the same six events.
     */
    public List<String> getEvents() {
        if (events == null) {
            events = new ArrayList<>();
            events.add("API_EVENT_PLAY_SERVICE_INITIALIZED");
            events.add("API_EVENT_PLAY_STATE_CHANGED");
            events.add("API_EVENT_PLAY_SONG_CHANGED");
            events.add("API_EVENT_PLAY_LIST_CHANGED");
            events.add("API_EVENT_MUSIC_BLOCKED_NO_WIFI");
            events.add("API_EVENT_MUSIC_BLOCKED_WIFI_ONLY");
        }
        return events;
    }


    // 移除监听
    private void unRegisterKgMusicEvent() {
        // Clears allowCommonCmd before unregistering, so ordinary commands are refused from here
        // on.
        if (mOrdersProxy != null) {
            allowCommonCmd = false;
            mOrdersProxy.unregisterEventListener(getEvents(), getIkgMapApiEventListener());
        }
    }

    // 注册监听
    private void registerKgMusicEvent() {
        // Setting allowCommonCmd here is what lets executeAction pass ordinary commands to the
        // proxy.
        if (mOrdersProxy != null) {
            allowCommonCmd = true;
            mOrdersProxy.registerEventListener(getEvents(), getIkgMapApiEventListener());
        }
    }

    /**
     * 切歌时更新信息
     */
    public void syncSongInfo() {
        // Order matters: the current song is queried before listeners are told. Progress is
        // refreshed with null args, which keeps the last play state, and notifyPlayState then
        // restarts the ticker from the refreshed time.
        getCurMusic();
        syncLyric();
        getPlayProgressInfo(null);
        if (infoChangeListeners.size() > 0) {
            for (IBasePlayInfoChangeListener listener : infoChangeListeners) {
                listener.onNewSongUpdate(mCurPlaySong);
            }
        }
        notifyPlayState();
    }


    private void getPlayProgressInfo(Bundle args) {
        // Only event args update the play state; a null argument keeps the previous one.
        if (args != null) {
            playState = args.getInt("playState");
        }
        Bundle bundle = createBundle();
        // 获取播放进度相关信息
        Bundle currTimeBundle = executeAction("v1_getCurrTime", bundle, true, null);
        if (currTimeBundle != null) {
            mCurPlayTime = currTimeBundle.getLong("currentTime");
        }
        Bundle totalTimeBundle = executeAction("v1_getTotalTime", bundle, true, null);
        if (totalTimeBundle != null) {
            mTotalPlayTime = totalTimeBundle.getLong("totalTime");
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "mCurPlayTime: " + mCurPlayTime + ", mTotalPlayTime: " + mTotalPlayTime);
        }
    }

    private Data.Song getCurrSong() {
        Bundle bundle = createBundle();
        // 获取当前播放信息
        Bundle song = executeAction("v1_getCurrentSong", bundle, true, null);
        // A null reply returns null and keeps the old song. A reply without data, which includes a
        // refused command's error bundle, installs an empty Song.
        if (song != null) {
            String sJson = song.getString("data");
            mLiked = song.getBoolean("liked");
            if (!TextUtils.isEmpty(sJson)) {
                Gson gson = new Gson();
                final Data.Song currSong = gson.fromJson(sJson, Data.Song.class);
                KGLog.d(TAG, "currSong: " + currSong.toString());
                mCurPlaySong = currSong;
                // 获取kmr信息
                CoverAndTagV2Strategy.getKmrData("" + currSong.getMid(), mCarrier, app, new CoverAndTagV2Strategy.LoadResult() {
                    @Override
                    public void onCoverGet(String mid) {
                        listenerManager.notifyCover("" + currSong.getMid(), mid);
                    }

                    @Override
                    public void onFail(int code) {
                        KGLog.e(TAG, "get kmr info failed");
                    }
                });
                return currSong;
            } else {
                mCurPlaySong = new Data.Song();
                return mCurPlaySong;
            }
        }
        return null;
    }


    /**
     * 更新歌词
     */
    private void syncLyric() {

    }


    @Override
    public Data.Song getCurMusic() {
        // Sends a fresh remote query on each call rather than returning the cached song.
        return getCurrSong();
    }

    @Override
    public long getSongTime() {

        // Returns the total cached by the last progress refresh, with no remote call.
        return mTotalPlayTime;
    }

    /**
     * 刷新token
     */
    private void refreshExpiredToken(boolean reply) {
        // 默认不做为主动调起 不回复
        refreshExpiredToken(reply, 0);
    }

    /**
     * Sends the credentials as "v1_refresh_token"; on code 0, the reply is parsed like a
     * verification. With reply set, the result and qSeq are posted to the handler. executeDetail
     * passes QUEUE_VALUE_SEQ (2), so success replays its parked requests and failure fails them
     * with code 1.
     */
    private void refreshExpiredToken(boolean reply, int qSeq) {
        // 走私有api
        Bundle bundle = createBundle();
        bundle.putString("openAppId", openAppId);
        bundle.putString("secretKey", secretKey);
        bundle.putString("packageName", app.getPackageName());
        executeAction("v1_refresh_token", bundle, false, new IKGMapApiCallback.Stub() {
            @Override
            public void onResult(Bundle result) throws RemoteException {
                boolean isSuccess = result.getInt("code") == 0;
                KGLog.d(TAG, "刷新token结果： " + isSuccess);
                if (isSuccess) {
                    parseVerify(result);
                }
                if (reply) {
                    sendRefreshEndMsg(0, isSuccess, qSeq);
                }
            }
        });
    }

    /**
     * 播放列表
     *
     * @param sourceId
     * @param callBack
     * @param startIndex
     */
    @Override
    public void playList(String sourceId, List<? extends Data.Song> data, int startIndex, Function1<? super Integer, Boolean> callBack) {
        // The song list itself is serialized to JSON and sent as the raw playlist; sourceId is
        // only logged. The callback receives 0 on success and the failing code otherwise.
        KGLog.logD(TAG, "play sourceId：" + sourceId);
        doPlayForOpen(RetrofitUtils.getGson().toJson(data), startIndex, new CallBack<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                callBack.invoke(integer);
            }

            @Override
            public void onFail(int code) {
                callBack.invoke(code);
            }
        });
    }

    /**
     * 播放单曲
     */
    @Override
    public void playSingSong(String songName, String hash, Function1<? super Integer, Boolean> callBack) {
        KGLog.logD(TAG, "play sing song：" + songName + "\t hash" + hash);
        // Wraps one generated song in a list and plays it from index 0 through the same path as
        // playList.
        Data.Song song = OpenToolsKt.generateSong(songName, hash);
        List<Data.Song> songs = new ArrayList<>();
        songs.add(song);
        doPlayForOpen(RetrofitUtils.getGson().toJson(songs), 0, new CallBack<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                callBack.invoke(integer);
            }

            @Override
            public void onFail(int code) {
                callBack.invoke(code);
            }
        });
    }

    /**
     * The first argument holds the JSON song list. When executeAction refuses the command, the
     * callback runs synchronously with ERROR_NEED_USER_AUTHENTICATION and lands in onFail.
     */
    private void doPlayForOpen(String sourceId, int startIndex, CallBack<Integer> callBack) {
        KGLog.logD(TAG, "playSource info:" + sourceId);
        Bundle bundle = createBundle();
        try {
            bundle.putString("raw", sourceId);
            bundle.putInt("play_index", startIndex);
            executeAction("v1_do_playlist", bundle, false, new IKGMapApiCallback.Stub() {
                @Override
                public void onResult(Bundle result) throws RemoteException {
                    int code = result.getInt("code");
                    if (code == 0) {
                        KGLog.d(TAG, "执行播放成功");
                        callBack.onSuccess(code);
                    } else {
                        KGLog.d(TAG, "执行播放失败：" + code);
                        callBack.onFail(code);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询接口转发，用来查询其他的信息
     *
     * @param apiName
     * @param params
     * @param requestType
     * @param url
     */
    @Override
    public void queryCommonInfo(String apiName, String params, int requestType, String url, retrofit2.Callback<ResponseBody> callback) {
        // Forwards straight to the open-platform route, bypassing executeAction, so neither the
        // proxy check nor the allowCommonCmd gate applies.
        OpenPlatKt.route2OpenPlat(apiName, params, requestType, url, callback);
    }

    /**
     * 获取数据并播放
     *
     * @param sourceId 数据源id 比如 歌单/排行榜/电台
     * @param back     播放回调
     * @param pos      指定播放下标
     * @param doPlay   是否执行播放
     */
    private void executeDetail(final String sourceId, final CallBack<Integer> back, final int pos, final boolean doPlay) {
        // Re-checking under the lock lets a caller racing a disconnect see a consistent proxy
        // state before failing with ERROR_NEED_USER_AUTHENTICATION.
        if (mOrdersProxy == null) {
            synchronized (lock) {
                if (mOrdersProxy == null) {
                    back.onFail(ErrorCodes.ERROR_NEED_USER_AUTHENTICATION);
                    return;

                }
            }
        }
        // Cached sources skip fetching: with doPlay set they play at once, otherwise the caller
        // gets 0.
        if (mCarrier.isValid(sourceId)) {
            if (doPlay) {
                KGLog.d(TAG, "有缓存数据，直接去播");
                doPlay(sourceId, back, pos);
            } else {
                back.onSuccess(0);
            }
        } else {
            // 此时判断token过期效果
            final CallBack<String> strategyCallback = new CallBack<String>() {

                @Override
                public void onSuccess(String mid) {
                    if (doPlay) {
                        doPlay(sourceId, back, pos);
                    } else {
                        back.onSuccess(0);
                    }
                }

                @Override
                public void onFail(int code) {
                    back.onFail(code);
                }
            };
            // With a valid token, the source is looked up straight away. Otherwise the request
            // waits in queueValue and MyHandler replays or fails it once the refresh reply
            // arrives.
            if (checkTokenValid()) {
                KGLog.d(TAG, "token未过期，直接去拿数据播这个歌单");
                findStrategyPlay(sourceId, strategyCallback);
            } else {
                KGLog.d(TAG, "token过期，先挂起，刷个新的token");
                queueValue.add(new Pair<>(sourceId, strategyCallback));
                refreshExpiredToken(true, QUEUE_VALUE_SEQ);
            }
        }

    }

    /**
     * Same playlist command as doPlayForOpen, but the result is only logged and never reported to
     * a caller.
     */
    public void doPlayList(String raw, int index) {
        Bundle bundle = createBundle();
        try {
            bundle.putString("raw", raw);
            bundle.putInt("play_index", index);
            executeAction("v1_do_playlist", bundle, false, new IKGMapApiCallback.Stub() {
                @Override
                public void onResult(Bundle result) throws RemoteException {
                    int code = result.getInt("code");
                    if (code == 0) {
                        KGLog.d(TAG, "执行播放成功");
                    } else {
                        KGLog.d(TAG, "执行播放失败：" + code);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void doPlay(String sourceId, final CallBack<Integer> back, int index) {
        Bundle bundle = createBundle();
        try {
            // "rank" sources take their raw data from the timestamped values map, and all others
            // from othersMap.
            bundle.putString("raw", sourceId.startsWith("rank") ? mCarrier.getValuesMap().get(sourceId).first :
                    mCarrier.othersMap.get(sourceId));
            bundle.putInt("play_index", index);
            executeAction("v1_do_playlist", bundle, false, new IKGMapApiCallback.Stub() {
                @Override
                public void onResult(Bundle result) throws RemoteException {
                    int code = result.getInt("code");
                    if (code == 0) {
                        back.onSuccess(code);
                        KGLog.d(TAG, "执行播放成功");
                    } else {
                        back.onFail(code);
                        KGLog.d(TAG, "执行播放失败：" + code);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public boolean isSupportPlay() {
        // True only when the reply carries code 0; no reply or a refused command gives false.
        return isResponseOk(executeAction("v1_support_ok", createBundle(), true, null));
    }

    @Override
    public int play() {
        // Index -1 tells doPlayAction to resume without choosing a track.
        return doPlayAction(-1);
    }


    /**
     * -1 只做为播放 其他值 指定播放下标
     *
     * @param index
     * @return
     */
    private int doPlayAction(int index) {
        // Sends "v1_play" synchronously with the index; -1 means plain play, any other value
        // selects a track.
        Bundle bundle = createBundle();
        bundle.putInt("play_index", index);
        return getErrorCode(executeAction("v1_play", bundle, true, null));
    }

    @Override
    public int pause() {

        // Returns the reply code, or -1 when there is no reply; pause, next and previous follow
        // this pattern.
        return getErrorCode(executeAction("v1_pause", createBundle(), true, null));
    }


    @Override
    public int next() {

        return getErrorCode(executeAction("v1_next", createBundle(), true, null));
    }

    @Override
    public int previous() {

        return getErrorCode(executeAction("v1_previous", createBundle(), true, null));
    }

    @Override
    public PlayMode getPlayMode() {
        // A null reply falls back to CYCLE; a refused command's error bundle has no "playMode",
        // which reads 0 and also maps to CYCLE.
        Bundle bundle = executeAction("v1_query_play_mode", createBundle(), true, null);
        if (bundle != null) {
            return toPlayMode(bundle.getInt("playMode"));
        }
        return PlayMode.CYCLE;
    }

    private int getErrorCode(Bundle bundle) {
        // A null reply and a reply without "code" both give -1.
        if (bundle == null) return -1;
        return bundle.getInt("code", -1);
    }

    private boolean isResponseOk(Bundle bundle) {
        return 0 == getErrorCode(bundle);
    }

    private PlayMode toPlayMode(int playMode) {
        // default shares its branch with case 0, so any unknown value maps to CYCLE; for example 5
        // gives CYCLE.
        switch (playMode) {
            default:
            case 0:
                return PlayMode.CYCLE;
            case 1:
                return PlayMode.SINGLE;
            case 2:
                return PlayMode.RANDOM;
        }
    }


    @Override
    public int loopPlayMode() {
        // Returns the reply code, or -1 when there is no reply.
        Bundle bundle = executeAction("v1_loop_play_mode", createBundle(), true, null);
        if (bundle != null) {
            return bundle.getInt("code");
        }
        return -1;
    }

    @Override
    public int getCurIndex() {
        // Returns the queue index only when the reply code is 0, defaulting to 0 if the index is
        // missing; any other outcome gives -1.
        Bundle bundle = executeAction("v1_cur_index_queue", createBundle(), true, null);
        if (null != bundle && bundle.getInt("code") == 0) {
            return bundle.getInt("playListIndex", 0);
        }
        return -1;
    }

    @Override
    public int playIndex(int index) {
        return doPlayAction(index);
    }

    @Override
    public int seek(int val) {
        // 0-100
        Bundle bundle = createBundle();
        // Values outside 0..100 become 0 rather than the nearest bound: 150 and -5 both seek to 0.
        bundle.putInt("progress", (val < 0 || val > 100) ? 0 : val);
        Bundle seek = executeAction("v1_play_seek", bundle, true, null);
        if (seek != null) {
            return seek.getInt("code");
        }
        return -1;
    }


    @Override
    public int seekIndex(long index) {
        return 0;
    }


    @Override
    public void syncPlayInfo() {
        // The synced play state is stored before syncSongInfo, so its notifyPlayState call sees
        // it.
        Bundle bundle = executeAction("v1_sync_playing_info", createBundle(), true, null);
        if (bundle != null) {
            playState = bundle.getInt("playState");
        }
        syncSongInfo();
    }

    private Bundle executeAction(String cmd, Bundle params, boolean sync, IKGMapApiCallback callBack) {
        // Every command is stamped with the SDK versionCode and the current verify and link codes;
        // the caller's bundle is modified in place.
        if (params == null) params = new Bundle();
        params.putInt("versionCode", BuildConfig.versionCode);
        params.putString("verify_code", verifyCode);
        params.putString("link_code", linkCode);
        // With no proxy, an error bundle is returned and also handed synchronously to any
        // callback, so callers must not assume the callback runs later.
        if (mOrdersProxy == null) {
            Bundle bundleError = createBundle();
            bundleError.putInt("code", ErrorCodes.ERROR_NEED_USER_AUTHENTICATION);
            if (callBack != null) {
                try {
                    callBack.onResult(bundleError);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return bundleError;
        }

        // Before authorization opens the gate, only "v2_check_authority" and "v1_link_acquire"
        // pass; any other command gets ERROR_NEED_USER_AUTHENTICATION, again delivered
        // synchronously.
        if (!allowCommonCmd && !"v2_check_authority".equals(cmd) && !"v1_link_acquire".equals(cmd)) {
            // 非通用指令 且不是授权指令
            Bundle bundleError = createBundle();
            bundleError.putInt("code", ErrorCodes.ERROR_NEED_USER_AUTHENTICATION);
            if (callBack != null) {
                try {
                    callBack.onResult(bundleError);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return bundleError;
        }

        // The proxy decides, from sync, whether a result Bundle is returned or the callback is
        // used.
        return mOrdersProxy.executeComm(cmd, params, sync, callBack);
    }


    /**
     * 收藏
     */

    @Override
    public int collectMusic() {

        return -1;
    }

    @Override
    public boolean isCollection() {

        return false;
    }

    /**
     * 语音搜索
     *
     * @param rawSearchKey 原始搜索词
     * @param searchExtra  其他参数所有信息都在这
     * @param callback     回调
     */
    public void doSearch(final String rawSearchKey, String searchExtra, final CallBack<Integer> callback) {
        mStartTime = System.currentTimeMillis();
        // The timestamp is in seconds, unlike mStartTime. The query is sent only when non-empty,
        // and the semantic slots only when Tools.isValidate accepts them.
        long timestamp = System.currentTimeMillis() / 1000;
        final String appId = this.openAppId;
        String version = "1";
        Bundle params = createBundle();
        params.putString("ver", version);
        params.putString("client", appId);
        params.putString("timestamp", String.valueOf(timestamp));
        if (!TextUtils.isEmpty(rawSearchKey)) {
            params.putString("query", rawSearchKey);
        }
        if (!TextUtils.isEmpty(searchExtra) && Tools.isValidate(searchExtra)) {
            params.putString("semanticslots", searchExtra);
        }
        // 回调只应答一次：已应答或异步请求（无返回）时不再按返回码回调
        final AtomicBoolean answered = new AtomicBoolean(false);
        // code = 0 成功
        Bundle response = executeAction("v1_SemanticSlots", params, false, new IKGMapApiCallback.Stub() {
            @Override
            public void onResult(Bundle result) throws RemoteException {
                answered.set(true);
                final long costTime = System.currentTimeMillis() - mStartTime;
                if (KGLog.DEBUG) {

                    StringBuilder sb = new StringBuilder();
                    for (String key : result.keySet()) {
                        sb.append(key)
                                .append(":").append(result.get(key)).append(", ");
                    }
                    KGLog.d(TAG, "cost: " + costTime);
                    KGLog.d(TAG, "result: " + sb.toString());
                }
                int code = result.getInt("code");
                String jsonSlot = result.getString("data", "");
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "result:  code = " + code + ", data= " + jsonSlot);
                }
                if (callback == null) {
                    return;
                }
                int resultCode = ErrorCodes.ERROR_FAILED; // 默认错误值
                // The outer code must be 0 with non-empty data. The inner JSON must then have code
                // 0, status 1 and a "data" object, whose positive total and "songList" array give
                // ERROR_OK. Example: {"code":0,"status":1,"data":{"total":0}} gives
                // ERROR_API_NOSONG. A parse error or any other mismatch leaves ERROR_FAILED.
                if (code == 0 && !TextUtils.isEmpty(jsonSlot)) {
                    try {
                        JSONObject reply = new JSONObject(jsonSlot);
                        JSONObject sub = reply.optJSONObject("data");
                        boolean isReplyOk = reply.optInt("code", -1) == 0 && reply.optInt("status", 1) == 1 && sub != null;
                        if (isReplyOk) {
                            int total = sub.optInt("total");
                            if (total <= 0 || sub.optJSONArray("songList") == null) {
                                //没找到想找的结果
                                resultCode = ErrorCodes.ERROR_API_NOSONG;
                            } else {
                                resultCode = ErrorCodes.ERROR_OK;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (resultCode == ErrorCodes.ERROR_OK) {
                    callback.onSuccess(0);
                    return;
                }
                callback.onFail(resultCode);
            }
        });
        // A refused command returns an error bundle after already calling back, which sets
        // answered; this check then skips a second onFail. An asynchronous call returns no bundle
        // and is answered by its callback alone.
        int code = getErrorCode(response);
        if (callback != null && code != 0 && response != null && !answered.get()) {
            callback.onFail(code);
        }
    }

    @Override
    public void search(String songName, CallBack<Integer> back) {
        // Plain song-name search with no semantic slots.
        doSearch(songName, null, back);
    }


    @Override
    public void registerPlayInfoListener(IBasePlayInfoChangeListener listener) {
        // The list accepts duplicates, so a listener added twice is notified twice; each remove
        // drops one occurrence.
        infoChangeListeners.add(listener);
    }

    @Override
    public void unRegisterPlayInfoListener(IBasePlayInfoChangeListener listener) {
        infoChangeListeners.remove(listener);
    }

    @Override
    public void registerPlayStateListener(IBasePlayStateChangeListener listener) {
        stateChangeListeners.add(listener);
    }

    @Override
    public void unRegisterPlayStateListener(IBasePlayStateChangeListener listener) {
        stateChangeListeners.remove(listener);
    }


    /**
     * Posted 200 ms after a failed bind in askAuthority.
     */
    class RetryBinder implements Runnable {
        int retryTime = 0;
        boolean start = true;

        public RetryBinder(boolean start) {
            this.start = start;
        }

        @Override
        public void run() {
        }
    }


    public long getCurPlayTime() {
        // Includes the local 1000-per-tick advance since the last refresh from the service.
        return mCurPlayTime;
    }

    public boolean isBindOk() {
        return mBound;
    }

    /**
     * Resets verification flags and authorityClicked, so the next askAuthority repeats the
     * one-time setup. Also quits the shared handler thread, leaving a new one for the next
     * askAuthority to start, and restores mAutoExecute to true.
     */
    public void release() {
        // 销毁对象所有
        mOrdersProxy.release();
        // The parked queue and queueValue requests are left in place; only listeners, caches and
        // flags are reset.
        this.connection = null;
        mCurSongList.clear();
        mCarrier.release();
        listenerManager.release();
        stateChangeListeners.clear();
        infoChangeListeners.clear();
        unRegisterKgMusicEvent();
        // Pending ticks and refresh results are dropped before the old thread quits, so none are
        // delivered afterwards.
        handler.removeCallbacksAndMessages(null);
        mBound = false;
        mImplLinkVerified = false;
        linkCode = null;
        mImplVerified = false;
        verifyCode = null;
        allowCommonCmd = false;
        allowAutoJump = false;
        handlerThread.quit();
        handlerThread = new HandlerThread("token_refresh");
        authorityClicked = false;
        mAutoExecute = true;
    }

    /**
     * Only the PLAYING state counts as playing, and never while no song is known.
     */
    public boolean isPlaying() {
        if (mCurPlaySong == null) {
            return false;
        }
        return playState == Events.State.PLAYING;
    }

    private void findStrategyLoad(final String query, final CallBack<MusicListBaseData> callback) {
    }

    private boolean findStrategyPlay(final String sourceId, final CallBack<String> callback) {
        return false;
    }

    private void openKGMusic() {
    }

    //延时消息

    private class MyHandler extends Handler {
        /**
         * Runs on the token_refresh thread's looper, so progress ticks and queue replays reach
         * listeners on that thread.
         */
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_PLAYING) {
                // Progress is advanced locally by 1000 ms per tick instead of being queried. Only
                // while isPlaying() is true does the time advance and the tick reschedule itself;
                // it stops entirely when the total time is unknown (0).
                if (mTotalPlayTime > 0) {
                    notifyPlayProgress();
                    if (isPlaying()) {
                        // 更新当前时间
                        mCurPlayTime += 1000;
                        sendPlayMsg(1000);
                    }
                }
            } else if (msg.what == MSG_TOKEN_REFRESH) {
                // token 刷新结果
                // true false
                if (msg.arg1 == QUEUE_SEQ) {
                    // The predicate handles each non-null entry and returns true for it. On
                    // success, the request is looked up again; on failure, its callback gets code
                    // 1. Null entries return false.
                    Tools.traverseAndRemove(queue, item -> {
                        if (item != null) {
                            if ((Boolean) msg.obj) {
                                findStrategyLoad(item.first, item.second);
                            } else {
                                item.second.onFail(1);
                            }
                            return true;
                        }
                        return false;
                    });

                } else if (msg.arg1 == QUEUE_VALUE_SEQ) {
                    // Same replay as above for play-detail requests, with success re-running the
                    // source lookup for playback.
                    Tools.traverseAndRemove(queueValue, item -> {
                        if (item != null) {
                            if ((Boolean) msg.obj) {
                                findStrategyPlay(item.first, item.second);
                            } else {
                                item.second.onFail(1);
                            }
                            return true;
                        }
                        return false;
                    });
                }
            }
        }

    }

    /**
     * Each listener hears onPlay or onPause from isPlaying. The tick is then restarted at once,
     * and it reschedules only while playing, so a pause yields one final progress update and the
     * ticker stops.
     */
    private void notifyPlayState() {
        if (stateChangeListeners.size() > 0) {
            for (IBasePlayStateChangeListener listener : stateChangeListeners) {
                if (isPlaying()) {
                    listener.onPlay();
                } else {
                    listener.onPause();
                }
            }
        }
        // 开启进度计时
        sendPlayMsg(0);
    }

    private void notifyPlayProgress() {
        if (infoChangeListeners.size() > 0) {
            for (IBasePlayInfoChangeListener listener : infoChangeListeners) {
                long duration = mTotalPlayTime;
                // The percentage uses long arithmetic before the cast. Example: 45000 of 180000
                // gives 25; an unknown total of 0 gives 0.
                listener.onProgressUpdate(mCurPlayTime, duration, duration > 0 ? (int) (mCurPlayTime * 100 / duration) : 0);
            }
        }
    }

    // 被抢占
    private void notifyBlockedByOther(int code) {
        // Passes the ErrorCodes value chosen by the event name to every info listener.
        if (infoChangeListeners.size() > 0) {
            for (IBasePlayInfoChangeListener listener : infoChangeListeners) {
                listener.onBlockByOthersCodes(code);
            }
        }
    }

    private void notifyPlayMode() {
        if (stateChangeListeners.size() > 0) {
            for (IBasePlayStateChangeListener listener : stateChangeListeners) {
                // getPlayMode is called inside the loop, so each listener costs one synchronous
                // remote query.
                listener.onPlayModeChange(getPlayMode());
            }
        }
    }

    private void notifyBufferStart() {
        if (stateChangeListeners.size() > 0) {
            for (IBasePlayStateChangeListener listener : stateChangeListeners) {
                listener.onBufferingStart();
            }
        }
    }

    private void notifyBufferEnd() {
        if (stateChangeListeners.size() > 0) {
            for (IBasePlayStateChangeListener listener : stateChangeListeners) {
                listener.onBufferingEnd();
            }
        }
    }

    private void notifyError() {
        if (stateChangeListeners.size() > 0) {
            for (IBasePlayStateChangeListener listener : stateChangeListeners) {
                listener.onError(-1, "");
            }
        }
    }

    private void notifyError(Bundle args) {
        // A missing or zero code means nothing to report, so no listener is called.
        int code = args.getInt("code", 0);
        String msg = args.getString("error", "");
        if (code == 0) {
            return;
        }
        if (stateChangeListeners.size() > 0) {
            for (IBasePlayStateChangeListener listener : stateChangeListeners) {
                listener.onError(code, msg);
            }
        }
    }

    private void notifyPrepared() {
        if (stateChangeListeners.size() > 0) {
            for (IBasePlayStateChangeListener listener : stateChangeListeners) {
                listener.onPrepared();
            }
        }
    }

    private void notifySeekComplete() {
        if (stateChangeListeners.size() > 0) {

            for (IBasePlayStateChangeListener listener : stateChangeListeners) {
                listener.onSeekComplete();
            }
        }
    }

    private void notifyCompletion() {
        if (stateChangeListeners.size() > 0) {

            for (IBasePlayStateChangeListener listener : stateChangeListeners) {
                listener.onCompletion();
            }
        }
    }

    private void notifyPlay() {
        if (stateChangeListeners.size() > 0) {

            for (IBasePlayStateChangeListener listener : stateChangeListeners) {
                listener.onPlay();
            }
        }
    }

    private void notifyPause() {
        if (stateChangeListeners.size() > 0) {
            for (IBasePlayStateChangeListener listener : stateChangeListeners) {
                listener.onPause();
            }
        }
    }


    /**
     * Removing any pending tick first keeps at most one ticker alive, however often
     * notifyPlayState runs.
     */
    private void sendPlayMsg(long delay) {
        //防止重复监听
        handler.removeMessages(MSG_PLAYING);
        Message message = Message.obtain();
        message.what = MSG_PLAYING;
        // 间隔
        handler.sendMessageDelayed(message, delay);

    }

    /**
     * Removing a pending refresh message lets a newer result replace an undelivered one. A seq of
     * 0 or less leaves arg1 at 0, which drains neither queue.
     */
    private void sendRefreshEndMsg(long delay, boolean success, int seq) {
        // 为true需要继续执行相关逻辑
        //防止重复监听
        handler.removeMessages(MSG_TOKEN_REFRESH);
        Message message = Message.obtain();
        message.what = MSG_TOKEN_REFRESH;
        message.obj = success;
        if (seq > 0) {
            message.arg1 = seq;
        }
        // 间隔
        handler.sendMessageDelayed(message, delay);
    }


    public void setOpenAppId(String openAppId) {
        this.openAppId = openAppId;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    private boolean bindKGApiService(boolean isSuccess) {
        return false;
    }

    /**
     * Read in onServiceConnected to decide whether verification starts on bind; release sets it
     * back to true.
     */
    boolean mAutoExecute = true;
}
