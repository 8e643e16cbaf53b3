/*
 * Computes the MD5 digest of a string as 32 uppercase hex characters, which Utils.assemble uses as
 * the request sign.
 */
package com.belnolio.yundao_plugin.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @Description: 封装的MD5加密工具类
 */
public class MD5Util {

    /**
     * 32位MD5加密
     *
     * @param content 待加密的字符串
     * @return 加密后的字符串
     */
    public static String encryption32(String content) {
        String str = new String();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            md5.update(content.getBytes());
            // Signum 1 makes the digest a positive number, so toString(16) never yields a minus
            // sign.
            BigInteger bi = new BigInteger(1, md5.digest());
            str = bi.toString(16);
            str = fillMD5(str);          //进行位数不足32的补0
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If MD5 is unavailable, the result is an empty string.
        return str.toUpperCase();        //转换为大写并返回
    }

    // BigInteger转换会丢掉前导0，长度不足32时在前面补0
    public static String fillMD5(String md5) {
        // Example: a 30-character hex string recurses twice, gaining two leading zeros, before
        // returning at 32.
        return md5.length() == 32 ? md5 : fillMD5("0" + md5);
    }
}
