/*
 * Callback for a song-info request: onLoaded carries the parsed play data, onLoadFailed an error
 * code and message, and each gets back the caller's seq.
 */
package com.zaltatro.opensdk.miniPlayer.protocol;

import com.zaltatro.opensdk.miniPlayer.entry.KGMusicWrapper;

public interface IGetResponse {
    void onLoaded(int seq, KGMusicWrapper.DataBean playInfo);

    void onLoadFailed(int seq, int errorCode, String errorMsg);
}
