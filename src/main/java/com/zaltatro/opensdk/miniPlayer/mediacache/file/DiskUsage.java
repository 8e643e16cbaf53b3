package com.zaltatro.opensdk.miniPlayer.mediacache.file;

import java.io.File;
import java.io.IOException;

/**
 * Interface for classes which depend on the disk space
 */
public interface DiskUsage {

    /**
     * Called with a cache file each time it is used; may throw IOException.
     */
    void touch(File file) throws IOException;
}
