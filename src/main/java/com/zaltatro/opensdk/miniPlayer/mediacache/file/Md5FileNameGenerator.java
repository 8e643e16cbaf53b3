/*
 * Builds a cache file name from the md5 of the whole url. A short extension from the url is
 * appended, so "x/abc.mp3" becomes the md5 followed by ".mp3".
 */
package com.zaltatro.opensdk.miniPlayer.mediacache.file;

import android.text.TextUtils;

import com.zaltatro.opensdk.miniPlayer.mediacache.ProxyCacheUtils;

/**
 * Generate file name as md5 by url.
 */
public class Md5FileNameGenerator implements FileNameGenerator {

    private static final int MAX_EXTENSION_LENGTH = 4;

    @Override
    public String generate(String url) {
        String extension = getExtension(url);
        String name = ProxyCacheUtils.computeMD5(url);
        return !TextUtils.isEmpty(extension) ? name + "." + extension : name;
    }

    protected String getExtension(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // The dot must come after the last '/', and the extension can have at most
        // MAX_EXTENSION_LENGTH characters. For "a/b.mp3" the dot is at 3 and the length is 7, and
        // 3+2+4=9>7, so the result is "mp3". For "a/b.html5" the test is 9>9, which is false, so
        // the result is "".
        return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length() ?
                url.substring(dotIndex + 1, url.length()) : "";
    }
}
