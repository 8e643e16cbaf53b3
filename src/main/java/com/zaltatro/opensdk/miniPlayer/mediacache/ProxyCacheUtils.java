/*
 * Static UTF-8 helpers for the proxy cache: an MD5 hex digest, and URL encoding and decoding of a
 * whole url. Checked digest and charset exceptions become IllegalStateException.
 */
package com.zaltatro.opensdk.miniPlayer.mediacache;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Just simple utils.
 */
public class ProxyCacheUtils {

    /**
     * Lower-case hex MD5 of the string's UTF-8 bytes (32 characters).
     */
    public static String computeMD5(String string) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digestBytes = messageDigest.digest(string.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digestBytes) {
                // Formatter adds 256 to a negative byte, so -1 prints as ff; 16 digest bytes give
                // 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String encode(String url) {
        try {
            // Slashes and colons are percent-encoded too, so a whole url fits in one path segment;
            // decode undoes it.
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String decode(String url) {
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
