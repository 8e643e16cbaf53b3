/*
 * Stores nothing: get returns null for every url, put discards its arguments, and release has
 * nothing to free.
 */
package com.zaltatro.opensdk.miniPlayer.mediacache.sourcestorage;

import com.zaltatro.opensdk.miniPlayer.mediacache.SourceInfo;

public class NoSourceInfoStorage implements SourceInfoStorage {
    @Override
    public SourceInfo get(String url) {
        return null;
    }

    @Override
    public void put(String url, SourceInfo sourceInfo) {
        // do nothing
    }

    @Override
    public void release() {
    }
}
