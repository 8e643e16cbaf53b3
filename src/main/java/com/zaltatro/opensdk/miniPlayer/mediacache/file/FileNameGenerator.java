package com.zaltatro.opensdk.miniPlayer.mediacache.file;

/**
 * Generate file name for url by any algorithm.
 */
public interface FileNameGenerator {

    /**
     * The returned string names the cache file for url, including any extension.
     */
    String generate(String url);
}
