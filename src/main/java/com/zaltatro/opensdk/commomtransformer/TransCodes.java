/*
 * Holds the string keys of the client–server protocol in nested classes. Server holds keys for
 * values coming back, such as return code, error text, token lifetimes, play mode, queue and
 * timing. Client holds parameter keys sent out, and InnerTarget holds a parameter value. Only
 * constants appear, so each nested class acts as a namespace of strings.
 */
package com.zaltatro.opensdk.commomtransformer;

/**
 * 信息传递码
 */

public interface TransCodes {

    /**
     * 服务端与客户端的协议
     */
    class Server {
        /**
         * Key spelling is not uniform: "ShortToken" is capitalized, "verify_code" is snake_case
         * and "currentTime" is camelCase, so each key must be used exactly as written.
         */
        public static final String VERSION_CODE = "versionCode";
        public static final String DATA = "data";                           //取值数据
        public static final String CODE = "code";                           //传递返回码
        public static final String ERROR = "error";                         //传递错误信息
        public static final String SHORT_TOKEN = "ShortToken";              //短token
        public static final String SHORT_TOKEN_LAST = "ShortTokenLAST";     //短token持续时长
        public static final String SHORT_TOKEN_OUT = "ShortTokenOut";       //短token过期
        public static final String NOLOGIN_LAST = "noLoginLast";            //无云同步用户登录持续时长
        public static final String NOLOGIN_OUT = "noLoginOut";              //无云同步用户登录过期
        public static final String OPEN_ID = "openId";
        public static final String LIKED = "liked";                         //是否收藏
        public static final String PLAY_MODE = "playMode";                  //播放模式
        public static final String NEW_QUEUE = "newQueue";                  //更新播放列表
        public static final String VERIFY_CODE = "verify_code";                  //验证码
        public static final String LINK_CODE = "link_code";                  //连接码
        public static final String COLLECTION_RESULT = "collection_result";     //收藏结果
        public static final String CLICK_AUTH = "click_auth";                   //点击权限
        public static final String QUEUE_OVER = "queue_over";                   //列表数据
        public static final String EVENT_KEY_CURR_TIME = "currentTime";
        public static final String EVENT_KEY_TOTAL_TIME = "totalTime";
        public static final String EVENT_KEY_PLAY_LIST_INDEX = "playListIndex";
        public static final String EVENT_KEY_PLAY_LIST_SIZE = "playListSize";
        public static final String EVENT_KEY_PLAY_STATE = "playState";

    }

    /**
     * 客户端发送至服务端的字段
     */
    class Client {
        /**
         * Client keys mix styles too: "openAppId" and "packageName" are camelCase, while
         * "encrypt_token" and "play_index" use underscores.
         */
        public static final String PARAM_OPEN_APP_ID = "openAppId";
        public static final String PARAM_PROGRESS = "progress";
        public static final String PARAM_RAW = "raw";
        public static final String PARAM_TIME_SET = "timeSet";
        /**
         * PARAM_TOKEN_ALL holds "tokenType", so its name and value differ; search by value when
         * tracing where it is used.
         */
        public static final String PARAM_TOKEN_ALL = "tokenType";
        public static final String PARAM_TOKEN_ENCRYPT = "encrypt_token";
        public static final String PARAM_SECRET_KEY = "secretKey";
        public static final String PARAM_PAGE = "page";
        public static final String PARAM_INNER_TARGET = "inner_target";
        public static final String PARAM_COLLECT_ID = "collect_id";
        public static final String PARAM_WAIT_SONG = "waitSong";
        public static final String PARAM_PLAY_INDEX = "play_index";
        public static final String PARAM_PKGNAME = "packageName";
        public static final String PARAM_REFRESH_TOKEN = "refreshToken";
    }
    
    /**
     * Unlike Server and Client, InnerTarget holds a parameter value rather than a key;
     * TARGET_LOCAL is its only member.
     */
    class  InnerTarget{
    	public static final String TARGET_LOCAL ="local"; 
    }
}
