/*
 * Gives apps one shared entry point to the player service. bindService binds PlayerBackServices,
 * and the internal connection stores the service instance in mImpl once it connects. Each control
 * or query call is then passed straight to mImpl, and the caller's own ServiceConnection hears of
 * connects and disconnects after this class has updated its state. Calls that delegate must come
 * after onServiceConnected: mImpl is null before then and after a disconnect, and those calls
 * throw NullPointerException.
 */
package com.zaltatro.opensdk.miniPlayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.zaltatro.opensdk.miniPlayer.entry.KGMusicWrapper;
import com.zaltatro.opensdk.miniPlayer.utils.BackEvent;
import com.zaltatro.opensdk.miniPlayer.utils.KGLog;

import java.util.List;

public class PlayerServiceUtils implements IPlayerServiceManager {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PlayerServiceUtils sBackServiceUtils;

    /**
     * Set only in onServiceConnected and cleared on disconnect.
     */
    IPlayerServiceManager mImpl;
    private static final String TAG = "PlayerServiceUtils";
    /**
     * 内播外播
     */
    public final static int INNER = 1, OUTER = 2;

    public static PlayerServiceUtils getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads from both creating one.
        if (sBackServiceUtils == null) {
            synchronized (PlayerServiceUtils.class) {
                if (sBackServiceUtils == null) {
                    sBackServiceUtils = new PlayerServiceUtils();
                }
            }
        }
        return sBackServiceUtils;
    }

    public static void setLogAble(boolean enable) {
        // Sets a static flag on KGLog for the whole process.
        KGLog.DEBUG = enable;
    }

    Context mContext;
    boolean bindOk;

    public boolean bindService(Context context, ServiceConnection connection) {
        // Only the latest caller connection is kept, so a second bind replaces the first observer.
        // Android calls the internal connection. BIND_AUTO_CREATE starts the service if needed,
        // and the return value only says whether binding was started.
        observerListener=connection;
        mContext = context;
        return context.bindService(new Intent(context, PlayerBackServices.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unBindService(Context context) {
            // Exceptions, such as unbinding a connection that was never bound, are printed and
            // swallowed. Android does not call onServiceDisconnected for a normal unbind, so mImpl
            // and bindOk keep their values.
            try {
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    ServiceConnection observerListener;


    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "bind succeed  " + name.toShortString());
            // Works only when the service runs in the same process, since the binder must be the
            // LocalBinder instance.
            mImpl = ((PlayerBackServices.LocalBinder) service).getService();
            onConnected();
            if (null != observerListener)
                observerListener.onServiceConnected(name, service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "bind lost" + name.toShortString());
            // Cleared first so no call reaches the lost service. Unbinding here also drops the
            // binding, which BIND_AUTO_CREATE would otherwise keep and restore.
            mImpl = null;
            try {
                mContext.unbindService(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            onDisconnected();
            if (null != observerListener)
                observerListener.onServiceDisconnected(name);
            else Log.d(TAG, "observerListener  lost");
        }
    };


    private void onDisconnected() {
        bindOk = false;
    }

    private void onConnected() {
        bindOk = true;
    }

    @Override
    public int play() {
        // Both calls without a mode pass INNER, so they never change the outer-play flag.
        return mImpl.play(INNER);
    }

    @Override
    public int pause() {
        return mImpl.pause(INNER);
    }

    @Override
    public int play(int mode) {
        return mImpl.play(mode);
    }

    @Override
    public int pause(int mode) {
        return mImpl.pause(mode);
    }

    @Override
    public int stop() {
        return mImpl.stop();
    }

    @Override
    public int reset() {
        return mImpl.reset();
    }

    @Override
    public int seek(int second) {
        return mImpl.seek(second);
    }

    @Override
    public boolean isPlaying() {
        return mImpl.isPlaying();
    }

    @Override
    public boolean isCollected() {
        return mImpl.isCollected();
    }

    public void release(Context context) {
        unBindService(context);
    }

    @Override
    public int playAll(String json) {
        return mImpl.playAll(json);
    }

    @Override
    public int playAll(String json, int index) {
        return mImpl.playAll(json, index);
    }

    @Override
    public int playIndex(final int index) {
        return mImpl.playIndex(index);
    }

    @Override
    public int next() {
        return mImpl.next();
    }

    @Override
    public int previous() {
        return mImpl.previous();
    }


    @Override
    public void setDataSource(String url, KGMusicWrapper.DataBean.ClimaxBean climax) {
    }

    @Override
    public void register(List<String> names, BackEvent iBackEvent) {
        mImpl.register(names, iBackEvent);
    }

    @Override
    public void unregister(List<String> names, BackEvent iBackEvent) {
        mImpl.unregister(names, iBackEvent);
    }

    @Override
    public Bundle getCurSong() {
        return mImpl.getCurSong();
    }

    @Override
    public int getIndex() {
        return mImpl.getIndex();
    }

    @Override
    public Bundle getCurTime() {
        return mImpl.getCurTime();
    }

    @Override
    public Bundle getCurTotalTime() {
        return mImpl.getCurTotalTime();
    }

    @Override
    public Bundle getPlayMode() {
        return mImpl.getPlayMode();
    }

    @Override
    public Bundle loopPlayMode() {
        return mImpl.loopPlayMode();
    }

    @Override
    public Bundle getPlayState() {
        return mImpl.getPlayState();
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
    public int removeFromQueue() {
        return 0;
    }

    @Override
    public Bundle supportPlay() {
        return mImpl.supportPlay();
    }

    @Override
    public Bundle getCurQueue() {
        return mImpl.getCurQueue();
    }
}
