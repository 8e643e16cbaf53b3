/*
 * Does nothing when a file is touched, so it places no limit on disk usage.
 */
package com.zaltatro.opensdk.miniPlayer.mediacache.file;

import java.io.File;
import java.io.IOException;

/**
 * Empty implementation of {@link DiskUsage}.
 */
public class UnlimitedDiskUsage implements DiskUsage {

    @Override
    public void touch(File file) throws IOException {
    }
}
