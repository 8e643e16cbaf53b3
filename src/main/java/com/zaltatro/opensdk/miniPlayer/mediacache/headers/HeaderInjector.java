package com.zaltatro.opensdk.miniPlayer.mediacache.headers;

import java.util.Map;

/**
 * Implement this interface for injecting headers into each request.
 */
public interface HeaderInjector {

    /**
     * Called per request with its url; the returned map holds the extra headers.
     */
    Map<String, String> addHeaders(String url);
}
