/*
 * Adds no headers: each call returns a new, empty, mutable map for any url.
 */
package com.zaltatro.opensdk.miniPlayer.mediacache.headers;

import java.util.HashMap;
import java.util.Map;

public class EmptyHeadersInjector implements HeaderInjector {

    @Override
    public Map<String, String> addHeaders(String url) {
        return new HashMap<>();
    }
}
