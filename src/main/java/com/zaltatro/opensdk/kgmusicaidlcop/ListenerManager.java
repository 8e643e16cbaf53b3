/*
 * Fans one event out to every registered playback listener, keeping one list for state changes and
 * one for info changes. Callers describe the event as a lambda over a listener, and the manager
 * runs it once per listener in list order.
 */
package com.zaltatro.opensdk.kgmusicaidlcop;

import com.zaltatro.opensdk.kgmusicaidlcop.callback.IBasePlayInfoChangeListener;
import com.zaltatro.opensdk.kgmusicaidlcop.callback.IBasePlayStateChangeListener;

import java.util.List;

public class ListenerManager {
    private final List<IBasePlayStateChangeListener> stateChangeListeners;
    private final List<IBasePlayInfoChangeListener> infoChangeListeners;

    /**
     * Stores the given lists by reference, so listeners added or removed elsewhere are seen here,
     * and release clears the caller's lists too.
     */
    public ListenerManager(List<IBasePlayStateChangeListener> stateChangeListeners, List<IBasePlayInfoChangeListener> infoChangeListeners) {
        this.stateChangeListeners = stateChangeListeners;
        this.infoChangeListeners = infoChangeListeners;
    }

    void release() {
        stateChangeListeners.clear();
        infoChangeListeners.clear();
    }

    /**
     * Wraps the cover arguments in an InfoChangeEvent; with no info listeners, nothing is called.
     */
    public void notifyCover(String type, String url) {
        notifyInfo(listener -> listener.onCoverGet(type, url));
    }


    public void notifyState(StateChangeEvent callback) {
        notifyStateEvent(stateChangeListeners, callback);
    }

    public void notifyInfo(InfoChangeEvent callback) {
        notifyInfoEvent(infoChangeListeners, callback);
    }

    static void notifyStateEvent(List<IBasePlayStateChangeListener> listeners, StateChangeEvent callback) {
        for (IBasePlayStateChangeListener listener : listeners) {
            callback.onCallback(listener);
        }
    }

    static void notifyInfoEvent(List<IBasePlayInfoChangeListener> listeners, InfoChangeEvent callback) {
        for (IBasePlayInfoChangeListener listener : listeners) {
            callback.onCallback(listener);
        }
    }

    interface StateChangeEvent {
        void onCallback(IBasePlayStateChangeListener listener);
    }

    interface InfoChangeEvent {
        void onCallback(IBasePlayInfoChangeListener listener);
    }
}
