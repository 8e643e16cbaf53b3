package com.zaltatro.opensdk.miniPlayer.mediacache;

import java.io.File;

/**
 * Listener for cache availability.
 */
public interface CacheListener {

    /**
     * Called on the proxy's worker thread while url is being cached. Below 100, cacheFile is the
     * temporary file being written; at 100 it is the complete cache file.
     */
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
