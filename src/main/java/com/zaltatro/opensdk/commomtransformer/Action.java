/*
 * Defines the action names of the external API as string constants whose values carry a version
 * tag: one v2 authority check, a v1 set for playback, queue, mode, collection, link and token
 * calls, and a v3 ringtone set. The interface holds only constants, so implementing it adds no
 * methods.
 */
package com.zaltatro.opensdk.commomtransformer;

/**
 * 对外提供的API接口
 */

public interface Action {
    String API_ACTION_V2_CHECK_AUTHORITY = "v2_check_authority";  //检测是否有权限调用API

    /**
     * Names and values do not always match: API_ACTION_V1_PREV holds "v1_previous",
     * API_ACTION_IS_SUPPORT_PLAY holds "v1_support_ok", and API_ACTION_V1_GET_CURR_TOTAL_TIME
     * holds "v1_getTotalTime". Values also mix camelCase and snake_case, so compare on the exact
     * value.
     */
    String API_ACTION_V1_GET_CURRENT_SONG = "v1_getCurrentSong";
    String API_ACTION_V1_SYNC_PLAYING_INFO = "v1_sync_playing_info";
    String API_ACTION_V1_LOOP_PLAY_MODE = "v1_loop_play_mode";
    String API_ACTION_V1_SEMANTIC_SLOTS = "v1_SemanticSlots";
    String API_ACTION_V1_COLLECT_SONG = "v1_collect_song";
    String API_ACTION_V1_GET_CURR_TIME = "v1_getCurrTime";
    String API_ACTION_V1_GET_CURR_TOTAL_TIME = "v1_getTotalTime";
    String API_ACTION_V1_QUERY_PLAY_MODE = "v1_query_play_mode";
    String API_ACTION_V1_REFRESH_EXPIRED_TOKEN = "v1_refresh_token";
    String API_ACTION_V1_PERMISSION_REQUEST = "v1_permission_request";
    String API_ACTION_V1_LINK_ACQUIRE = "v1_link_acquire";
    String API_ACTION_V1_PLAY_LIST = "v1_do_playlist";
    String API_ACTION_V1_CUR_QUEUE = "v1_cur_queue";
    String API_ACTION_V1_CUR_INDEX_QUEUE = "v1_cur_index_queue";
    String API_ACTION_IS_SUPPORT_PLAY = "v1_support_ok";
    String API_ACTION_V1_PLAY_INNER_LIST = "v1_do_play_inter_list";
    String API_ACTION_V1_QUERY_INNER_LIST = "v1_do_query_inter_list";
    String API_ACTION_V1_PLAY = "v1_play";
    String API_ACTION_V1_PAUSE = "v1_pause";
    String API_ACTION_V1_STOP = "v1_stop";
    String API_ACTION_V1_NEXT = "v1_next";
    String API_ACTION_V1_PREV = "v1_previous";
    String API_ACTION_V1_SEEK = "v1_play_seek";
    
    String API_ACTION_V3_RINGTONE_PLAY ="v3_ringtone_play";
    String API_ACTION_V3_RINGTONE_DURATION ="v3_ringtone_duration";
    String API_ACTION_V3_RINGTONE_STOP="v3_ringtone_stop";
	String API_ACTION_V3_RINGTONE_CURRENT_POSITION ="v3_ringtone_current_position";

	
}
