/*
 * Forwards commands and event-listener registrations to a remote IKGMapApi binder handed in
 * through transObj, and judges token expiry from times kept in SpHelper. init must supply the
 * Application before checkTokenValid runs, and transObj must supply the binder before any command;
 * release clears both.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.proxy;

import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;

import com.zaltatro.android.opensdk.IKGMapApi;
import com.zaltatro.android.opensdk.IKGMapApiCallback;
import com.zaltatro.android.opensdk.IKGMapApiEventListener;
import com.zaltatro.opensdk.kgmusicaidlcop.SpHelper;
import com.zaltatro.opensdk.kgmusicaidlcop.utils.KGLog;
import com.zaltatro.opensdk.kgmusicaidlcop.utils.Tools;

import java.util.List;

public class DefaultOrders implements Orders {

    private IKGMapApi musicApi;
    private static final String TAG = "DefaultOrders";
    Application app;

    public DefaultOrders() {
    }

    @Override
    public void init(Application application) {
        this.app = application;
    }

    @Override
    public boolean checkTokenValid(String token) {
        // The "-" placeholder is checked against the no-token timestamps and any other value
        // against the short-token ones; timeouts are multiplied by 1000L in long arithmetic, so a
        // stored 7200 becomes 7200000 to match the millisecond clock.
        if ("-".equals(token)) {
            return Tools.judgeTimeValid(System.currentTimeMillis(),SpHelper.getInstance(app).getNoTokenLast(),SpHelper.getInstance(app).getNoTokenOut() * 1000L);
        } else {
            return Tools.judgeTimeValid(System.currentTimeMillis(),SpHelper.getInstance(app).getShortTokenLastTime(),SpHelper.getInstance(app).getShortTokenOutTime() * 1000L);
        }
    }

    @Override
    public void transObj(Object proxy) {
        // Throws ClassCastException if proxy is not an IKGMapApi.
        musicApi = (IKGMapApi) proxy;
    }

    @Override
    public Bundle registerEventListener(List<String> filters, final IKGMapApiEventListener listener) {
        try {
            musicApi.registerEventListener(filters, listener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Bundle unregisterEventListener(List<String> filters, final IKGMapApiEventListener listener) {
        try {
            musicApi.unregisterEventListener(filters, listener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Bundle executeComm(String order, Bundle args, boolean sync, IKGMapApiCallback cb) {
        try {
            // Synchronous calls return the remote Bundle; asynchronous ones return null at once
            // and deliver their result through cb.
            if (sync) {
                return musicApi.execute(order, args);
            } else {
                musicApi.executeAsync(order, args, cb);
            }
        } catch (NullPointerException npe) {
            // A null musicApi means transObj was never called or release has run; this case is
            // only logged and the method returns null.
            if (musicApi == null){
                KGLog.d(TAG,"errorCodes: -1");
            } else {
                npe.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void release() {
        musicApi = null;
        app = null;
    }
}
