package com.zaltatro.opensdk.miniPlayer.utils;

import com.zaltatro.opensdk.miniPlayer.mediacache.ProxyCacheUtils;

/**
 * MD5 摘要工具
 */
public class MD5Util {

    /**
     * 32 位小写十六进制 MD5（UTF-8 字节）。例如 "" 得到 d41d8cd98f00b204e9800998ecf8427e。
     */
    public String getMD5ofStr(String str) {
        return ProxyCacheUtils.computeMD5(str);
    }
}
