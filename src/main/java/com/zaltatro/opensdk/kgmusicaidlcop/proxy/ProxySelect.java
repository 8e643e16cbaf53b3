/*
 * Always returns a fresh SdkOrders, so binding state is never shared between the results of two
 * calls.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.proxy;

import com.zaltatro.opensdk.kgmusicaidlcop.utils.KGLog;

public class ProxySelect {
    private static final String TAG = "ProxySelect";
    public static Orders selectProxy() {
        KGLog.logD(TAG, "select sdkOrders");
        return new SdkOrders();
    }
}
