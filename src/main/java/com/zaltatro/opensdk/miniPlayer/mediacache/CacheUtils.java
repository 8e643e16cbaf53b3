package com.zaltatro.opensdk.miniPlayer.mediacache;

import android.content.Context;

import java.io.File;

/**
 * Utils for the cache directory.
 */
public class CacheUtils {

    private static final String VIDEO_CACHE_DIR = "video-cache";

    /**
     * The "video-cache" folder inside the app's internal cache directory; it may not exist yet.
     */
    public static File getVideoCacheDir(Context context) {
        return new File(context.getCacheDir(), VIDEO_CACHE_DIR);
    }
}
