package com.zaltatro.opensdk.miniPlayer.mediacache.file;

import android.text.TextUtils;

/**
 * Keeps the url's last path segment, so "x/abc.mp3" becomes "abc.mp3". With no '.' after the last
 * '/', the name is the md5 of the whole url, as in Md5FileNameGenerator.
 */
public class KGMd5FileNameGenerator extends Md5FileNameGenerator {

    @Override
    public String generate(String url) {
        String extension = getExtension(url);
        String name = getCacheName(url);
        if (TextUtils.isEmpty(name)) {
            return super.generate(url);
        }
        return !TextUtils.isEmpty(extension) ? name + "." + extension : name;
    }

    /**
     * 通过分隔符找到文件名字：取最后一个 '/' 与最后一个 '.' 之间的部分
     *
     * @param url 文件地址
     * @return 文件名
     */

    private String getCacheName(String url) {
        String name = "";
        int point = url.lastIndexOf('.');
        int slash = url.lastIndexOf('/');
        if (point != -1 && point > slash) {
            name = url.substring(slash + 1, point);
        }
        return name;
    }
}
