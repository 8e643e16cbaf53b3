package com.zaltatro.opensdk.commomtransformer;

/**
 * 事件接口，统一所有的事件
 */

public interface Events {

    /**
     * Listener values are lowercase snake case, while Change and Common values repeat the constant
     * name. Subscribers match on the value, so these strings must not change.
     */
    class Listener {
        public static final String API_EVENT_PLAY_ON = "api_play_on";          //开始播放
        public static final String API_EVENT_PAUSE = "api_pause";                  //暂停播放
        public static final String API_EVENT_PLAY_NOT_PLAY = "api_event_no_play";    //没有播放，也没有歌曲需要播放
        public static final String API_EVENT_PLAY_SEEKING = "api_event_seeking";     //缓冲中
        public static final String API_EVENT_PLAY_PREPARED = "api_event_prepared";   //缓冲结束
        public static final String API_EVENT_COMPLETION = "api_event_completion";    //当前歌曲播放结束
        public static final String API_EVENT_PLAY_ERROR = "api_event_play_error";    //播放错误
        public static final String API_EVENT_PLAY_BUFFER_START = "api_event_buffer_start";   //buffer开始
        public static final String API_EVENT_PLAY_BUFFER_END = "api_event_buffer_end";     //buffer结束
    }

    class Change {
        public static final String API_EVENT_PLAY_SERVICE_INITIALIZED = "API_EVENT_PLAY_SERVICE_INITIALIZED"; //service ready
        public static final String API_EVENT_PLAY_STATE_CHANGED = "API_EVENT_PLAY_STATE_CHANGED"; // 播放状态
        public static final String API_EVENT_PLAY_MODE_CHANGED = "API_EVENT_PLAY_MODE_CHANGED"; // 播放模式
        public static final String API_EVENT_PLAY_SONG_CHANGED = "API_EVENT_PLAY_SONG_CHANGED"; // 当前歌曲改变
        public static final String API_EVENT_PLAY_LIST_CHANGED = "API_EVENT_PLAY_LIST_CHANGED"; // 播放列表改变
        public static final String API_EVENT_SONG_FAVORITE_STATE_CHANGED = "API_EVENT_SONG_FAVORITE_STATE_CHANGED"; //当前歌曲是否收藏
        /**
         * This key and API_EVENT_MUSIC_BLOCKED_NO_WIFI share a description but are separate keys
         * with different values.
         */
        public static final String API_EVENT_MUSIC_BLOCKED_WIFI_ONLY = "API_EVENT_MUSIC_BLOCKED_WIFI_ONLY"; // 非WIFI环境

        public static final String API_EVENT_MUSIC_BLOCKED_NO_WIFI = "API_EVENT_MUSIC_BLOCKED_NO_WIFI"; // 非WIFI环境

        public static final String API_EVENT_SONG_PLAY_ERROR = "API_EVENT_SONG_PLAY_ERROR"; // 歌曲播放错误
        /**
         * The value reads PLAY_LIST_ERROR rather than EMPTY_PLAY_LIST, so anything matching on the
         * string must use the value, not the constant name.
         */
        public static final String API_EVENT_EMPTY_PLAY_LIST = "API_EVENT_PLAY_LIST_ERROR"; // 空播放列表
        public static final String API_EVENT_LOGIN_IN = "API_EVENT_LOGIN_IN"; // 已登录
        public static final String API_EVENT_LOGIN_OUT = "API_EVENT_LOGIN_OUT"; // 已退出
        public static final String API_EVENT_COLLECTION_SUCCEED = "API_EVENT_COLLECTION_SUCCEED"; //收藏成功
        public static final String API_EVENT_COLLECTION_FAILED = "API_EVENT_COLLECTION_FAILED"; //收藏失败

    }


    class Common {
        public static final String API_EVENT_CLICK_AUTHORITY = "API_EVENT_CLICK_AUTHORITY"; //点击权限管理
    }

    /**
     * States are plain ints running 0 to 9 in lifecycle order, with IDLE first and COMPLETE last.
     */
    class State {
        public static final int IDLE = 0;
        /**
         * This state indicates a MediaPlayer that is being initialized.
         */
        public static final int INITIALIZING = 1;

        /**
         * This state indicates a MediaPlayer that has been initialized.
         */
        public static final int INITIALIZED = 2;

        /**
         * This state indicates a MediaPlayer that is being prepared.
         */
        public static final int PREPARING = 3;

        /**
         * This state indicates a MediaPlayer that is prepared to play.
         */
        public static final int PREPARED = 4;

        /**
         * This state indicates a MediaPlayer that is playing.
         */
        public static final int PLAYING = 5;

        /**
         * This state indicates a MediaPlayer that is paused.
         */
        public static final int PAUSE = 6;

        public static final int ERROR = 7;

        public static final int STOP = 8;

        public static final int COMPLETE = 9;

    }
}
