package com.zaltatro.opensdk.miniPlayer.mediacache.sourcestorage;

import com.zaltatro.opensdk.miniPlayer.mediacache.SourceInfo;

/**
 * {@link SourceInfo} storage that store cache any data about files.
 */
public interface SourceInfoStorage {

    /**
     * Entries are keyed by url; get may return null when none is stored.
     */
    SourceInfo get(String url);

    void put(String url, SourceInfo sourceInfo);

    void release();
}
