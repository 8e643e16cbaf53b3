/*
 * Wraps a configured Orders receiver, forwards every Orders call to it, and adds network setup at
 * init plus a release flag. init reads the open app id, open id and secret key from SpHelper,
 * configures RetrofitUtils with them and the catchHttps build flag, then initializes the receiver.
 * That order puts the network settings in place before the receiver starts.
 */
package com.zaltatro.opensdk.kgmusicaidlcop;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.zaltatro.android.opensdk.IKGMapApiCallback;
import com.zaltatro.android.opensdk.IKGMapApiEventListener;
import com.zaltatro.opensdk.BuildConfig;
import com.zaltatro.opensdk.kgmusicaidlcop.callback.Connection;
import com.zaltatro.opensdk.kgmusicaidlcop.net.RetrofitUtils;
import com.zaltatro.opensdk.kgmusicaidlcop.proxy.DefaultOrders;
import com.zaltatro.opensdk.kgmusicaidlcop.proxy.Orders;

import java.util.List;

/**
 * @Description: 将指令转交给配置的接收方
 */
public class OrdersProxy implements Orders {
    Orders orders;
    private boolean useProxy;
    private boolean released;

    /**
     * A null receiver raises AssertionError. useProxy is computed once here, true when the
     * receiver is not a DefaultOrders; later changes to the package-private orders field do not
     * update it.
     */
    public OrdersProxy(Orders orders) {
        if (orders == null) {
            throw new AssertionError("必须配置指令接收方");
        }
        this.orders = orders;
        useProxy = !isDefault();
    }

    @Override
    public void init(Application application) {
        RetrofitUtils.init(SpHelper.getInstance(application).getOpenAppId(),
                SpHelper.getInstance(application).getOpenId(),
                SpHelper.getInstance(application).getSecretKey());
        RetrofitUtils.setAllowCatchHttps(BuildConfig.catchHttps);
        orders.init(application);
    }

    @Override
    public void transObj(Object object) {
        orders.transObj(object);
    }

    @Override
    public void askAuthority(Context mContext, Connection connectionCallback) {
        orders.askAuthority(mContext, connectionCallback);
    }

    @Override
    public void test() {
        orders.test();
    }

    @Override
    public Bundle executeComm(String action, Bundle arguments, boolean needPlayerReady, IKGMapApiCallback callback) {
        return orders.executeComm(action, arguments, needPlayerReady, callback);
    }

    @Override
    public Bundle registerEventListener(List<String> actions, IKGMapApiEventListener listener) {
        return orders.registerEventListener(actions, listener);
    }

    @Override
    public Bundle unregisterEventListener(List<String> actions, IKGMapApiEventListener listener) {
        return orders.unregisterEventListener(actions, listener);
    }

    @Override
    public boolean checkTokenValid(String refreshToken) {
        return orders.checkTokenValid(refreshToken);
    }

    /**
     * The flag is set before delegating, so isReleased reports true even if the receiver's release
     * throws; nothing in this class reads the flag besides isReleased.
     */
    @Override
    public void release() {
        released = true;
        orders.release();
    }

    boolean isDefault() {
        return orders instanceof DefaultOrders;
    }

    public boolean isUseProxy() {
        return useProxy;
    }

    public boolean isReleased() {
        return released;
    }
}
