/*
 * Groups shared constants as nested interfaces: result codes, event name strings, player states
 * and player info keys. PlayState runs from 0 to 9 in lifecycle order, from IDLE through
 * INITIALIZING, INITIALIZED, PREPARING and PREPARED to PLAYING and PAUSE, and ends at ERROR, STOP
 * and COMPLETE. The PlayInfo keys 0 to 2 mark buffering start, buffering end and a player status
 * report.
 */
package com.zaltatro.opensdk.miniPlayer;

public interface Mapping {

    /**
     * OK is 0, and failures are -1 for unknown, 2 for a network error and 201 for a privilege
     * failure.
     */
    interface ErrorCode {
        int OK = 0;
        int NetError = 2;
        int UNKNOWN = -1;
        int PRIVILEGE_FAIL = 201;
    }

    interface PlayEvents{
        String INITIALIZED = "API_EVENT_PLAY_SERVICE_INITIALIZED";
        String QUEUE_CHANGED = "API_EVENT_PLAY_LIST_CHANGED";
        String ERROR = "API_EVENT_SONG_PLAY_ERROR";
    }

    interface PlayState {
        /**
         * Idle
         */
        int IDLE = 0;
        int INITIALIZING = 1;
        int INITIALIZED = 2;
        int PREPARING = 3;
        int PREPARED = 4;
        /**
         * Playing
         */
        int PLAYING = 5;
        /**
         * Paused
         */
        int PAUSE = 6;
        /**
         * Play error
         */
        int ERROR = 7;
        /**
         * Playing stopped
         */
        int STOP = 8;
        /**
         * Play completed
         */
        int COMPLETE = 9;



    }



    interface PlayInfo {
        /** 缓冲开始 :Int */
        int KPLAYER_BUFFERING_START = 0;
        /** 缓冲结束 :Int */
        int KPLAYER_BUFFERING_END = 1;
        /** 播放器状态 :Int */
        int KPLAYER_PLAYER_STATUS = 2;

    }

}
