/*
 * Listener for a named event with its extras in a Bundle.
 */
package com.zaltatro.opensdk.miniPlayer.utils;

import android.os.Bundle;

public interface BackEvent {
    void onEvent(String event, Bundle bundle);
}
