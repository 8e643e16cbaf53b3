/*
 * Declares the command set a backend must offer; only release is abstract, so an implementation
 * overrides just the calls it supports. Calls left unoverridden do nothing, return null Bundles,
 * or report every token as valid.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.proxy;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.zaltatro.android.opensdk.IKGMapApiCallback;
import com.zaltatro.android.opensdk.IKGMapApiEventListener;
import com.zaltatro.opensdk.kgmusicaidlcop.callback.Connection;

import java.util.List;

public interface Orders {
    default void init(Application application) { }

    default void askAuthority(Context context, Connection connection) { }

    default boolean checkTokenValid(String token) {
        return true;
    }

    default void transObj(Object proxy) { }

    default Bundle registerEventListener(List<String> filters, IKGMapApiEventListener listener) {
        return null;
    }

    default Bundle unregisterEventListener(List<String> filters, IKGMapApiEventListener listener) {
        return null;
    }

    default Bundle executeComm(String order, Bundle args, boolean sync, IKGMapApiCallback cb) {
        return null;
    }

    void release();


    default void test() {

    }
}
