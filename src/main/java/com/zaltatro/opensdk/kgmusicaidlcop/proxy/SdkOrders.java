/*
 * Carries out the Orders commands against a local player reached through the PlayerServiceUtils
 * singleton after binding to its service. askAuthority binds and reports success, failure or a
 * lost connection through the Connection callback. mBound is set from the bind result and cleared
 * when the service disconnects or its binder dies, and it gates every command in executeComm.
 * executeComm maps each order string to a player call and wraps the outcome in a Bundle, while
 * event registration wraps the remote listener in a BackEvent handed to the same singleton.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.proxy;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.zaltatro.android.opensdk.IKGMapApiCallback;
import com.zaltatro.android.opensdk.IKGMapApiEventListener;
import com.zaltatro.opensdk.kgmusicaidlcop.callback.Connection;
import com.zaltatro.opensdk.kgmusicaidlcop.utils.KGLog;
import com.zaltatro.opensdk.miniPlayer.PlayerServiceUtils;
import com.zaltatro.opensdk.miniPlayer.utils.BackEvent;

import java.util.List;

public class SdkOrders implements Orders {

    /**
     * Kept from the last doBind so release can pass it to PlayerServiceUtils; null if askAuthority
     * was never called.
     */
    Context mContext;
    private static final String TAG = "SdkOrders";

    @Override
    public void test() {
        KGLog.logD(TAG, "test：");
    }

    @Override
    public void init(Application application) {
        KGLog.logD(TAG, "init: ");
    }

    @Override
    public void askAuthority(Context context,final Connection connection) {
        KGLog.logD(TAG, "askAuthority: ");
        doBind(context, connection);
    }
    /**
     * True from a successful bind until a disconnect or binder death; a repeated askAuthority
     * while it is true reports success at once without binding again.
     */
    boolean mBound;
    void doBind(Context context,final Connection connection) {
        this.mContext = context;
        if (mBound) {
            connection.onSuccess(0);
            return;
        }

        try {
            // A false result reports onFail(-1) straight away; success is reported later, from
            // onServiceConnected.
            mBound = PlayerServiceUtils.getInstance().bindService(context, new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    KGLog.logD(TAG, "verify: succeed");

                    try {
                        // mark the connection as lost when the service process dies
                        service.linkToDeath(()-> mBound = false,0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    connection.onSuccess(0);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.d("PlayerServiceUtils", "sdk orders lost:" + name.toShortString());
                    mBound = false;

                    connection.onLostConn();
                }
            });
            if (!mBound) {
                connection.onFail(-1);
                KGLog.logD(TAG, "verify: failed");
            }
        } catch (NoClassDefFoundError error) {
            // A NoClassDefFoundError, raised when a class the player code needs cannot be loaded,
            // is reported as onFail(14).
            connection.onFail(14);
        }

    }

    @Override
    public Bundle executeComm(String order, Bundle args, boolean sync, IKGMapApiCallback cb) {
        Bundle res = new Bundle();
        Log.d(TAG, "executeComm: " + order);
        // Without a binding every order returns an empty Bundle and cb is never called, even for
        // asynchronous requests.
        if (!mBound) {
            Log.d(TAG, "lost connection");
            return res;
        }
        if ("v1_play".equals(order)) {
            Log.d(TAG, "executeComm: exec play");
            // play_index defaults to -1: an index of 0 or more plays that entry unless it is
            // already current (code 0), -1 resumes normal play, and any other negative such as -2
            // gives code -1.
            int index = args.getInt("play_index", -1);
            if (index >= 0) {
                if (index != PlayerServiceUtils.getInstance().getIndex()) {
                    res.putInt("code", PlayerServiceUtils.getInstance().playIndex(index));
                } else {
                    res.putInt("code", 0);
                }
            } else if (index == -1) {
                res.putInt("code", PlayerServiceUtils.getInstance().play(PlayerServiceUtils.OUTER));
            } else {
                res.putInt("code", -1);
            }
            // Like most branches this returns directly, so cb is invoked only for orders that fall
            // through to the end: v1_do_playlist, v1_collect_song, v1_SemanticSlots,
            // v1_cur_index_queue, v1_cur_queue and unknown orders.
            return res;
        } else if ("v1_pause".equals(order)) {
            Log.d(TAG, "executeComm:  exec pause");
            res.putInt("code", PlayerServiceUtils.getInstance().pause(PlayerServiceUtils.OUTER));
            return res;
        } else if ("v1_do_playlist".equals(order)) {
            String raw = args.getString("raw");
            // A missing play_index is read as 0 and passed to playAll as such.
            int index = args.getInt("play_index");
            res.putInt("code", PlayerServiceUtils.getInstance().playAll(raw, index));

        } else if ("v1_next".equals(order)) {
            res.putInt("code", PlayerServiceUtils.getInstance().next());
            return res;

        } else if ("v1_previous".equals(order)) {
            res.putInt("code", PlayerServiceUtils.getInstance().previous());
            return res;

        } else if ("v1_play_seek".equals(order)) {
            int progress = args.getInt("progress", 0);
            res.putInt("code", PlayerServiceUtils.getInstance().seek(progress));
            return res;

        } else if ("v1_getCurrentSong".equals(order)) {
            return PlayerServiceUtils.getInstance().getCurSong();

        } else if ("v1_getCurrTime".equals(order)) {
            return PlayerServiceUtils.getInstance().getCurTime();

        } else if ("v1_getTotalTime".equals(order)) {
            return PlayerServiceUtils.getInstance().getCurTotalTime();

        } else if ("v1_query_play_mode".equals(order)) {
            return PlayerServiceUtils.getInstance().getPlayMode();

        } else if ("v1_loop_play_mode".equals(order)) {
            return PlayerServiceUtils.getInstance().loopPlayMode();
        } else if ("v1_collect_song".equals(order)) {
            // not supported here, an empty result is delivered
        } else if ("v1_SemanticSlots".equals(order)) {
            res.putInt("code", -1);
        } else if ("v1_sync_playing_info".equals(order)) {
            return PlayerServiceUtils.getInstance().getPlayState();
        } else if ("v1_support_ok".equals(order)) {
            return PlayerServiceUtils.getInstance().supportPlay();
        } else if ("v1_cur_index_queue".equals(order)) {
            int index = PlayerServiceUtils.getInstance().getIndex();
            // A negative index leaves the result empty instead of putting playListIndex.
            if (index >= 0) {
                res.putInt("playListIndex", index);
            }
        } else if ("v1_cur_queue".equals(order)) {
            // Replaces res with the player's own Bundle, which is then returned or sent to cb.
            res = PlayerServiceUtils.getInstance().getCurQueue();
        } else {
            res.putInt("code", -1);
        }

        if (!sync) {
            try {
                cb.onResult(res);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Only the most recent wrapper is kept, so a second registration replaces it and
     * unregistration removes that latest wrapper whatever listener is passed.
     */
    private BackEvent mListener;
    @Override
    public Bundle registerEventListener(List<String> filters, IKGMapApiEventListener listener) {

        try {
            // A RemoteException from the remote listener is printed and swallowed, so a failed
            // delivery does not propagate into the player.
            mListener =((name, args) -> {
                try {
                    listener.onEvent(name, args);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            });
            PlayerServiceUtils.getInstance().register(filters, mListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Bundle unregisterEventListener(List<String> filters, IKGMapApiEventListener listener) {

        PlayerServiceUtils.getInstance().unregister(filters, mListener);
        return null;
    }

    @Override
    public void release() {
        // Passes the context saved by doBind, which is null if askAuthority never ran.
        PlayerServiceUtils.getInstance().release(mContext);

    }

    @Override
    public boolean checkTokenValid(String token) {
        // Every token is accepted, including the "-" placeholder.
        return true;
    }
}
