/*
 * Holds fixed SDK constants: a code value, the API base URL and its "/v2/" variant, the KG_TID
 * number and the image host base URL.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.utils;

public class Version {
    public static final int CODE = 1;

    /*接口源*/
    public static final String HOST_SOURCE = "https://apiopen.music.example/";
    public static final String HOST_SOURCE_V2 = "https://apiopen.music.example/v2/";

    public static final int KG_TID = 180;

    /*图片源*/
    public final static String HOST_IMAGE = "https://imge.music.example/";
}
