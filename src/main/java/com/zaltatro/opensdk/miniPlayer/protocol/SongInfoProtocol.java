/*
 * Requests play data for one song from a gateway and reports the outcome through IGetResponse.
 * getSongInfo builds a JSON body from device, app and song identifiers plus the shared bundleId
 * and ext from KGOpenAPiUtils. RetrofitUtils wraps that body into gateway form fields, and the
 * call is enqueued asynchronously. KGOpenAPiUtils.getKgMusicWrapper parses the reply body, and the
 * result ends in either onLoaded or onLoadFailed, tagged with the caller's seq so replies to
 * overlapping requests can be told apart.
 */
package com.zaltatro.opensdk.miniPlayer.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.opensdk.kgmusicaidlcop.net.RetrofitUtils;
import com.zaltatro.opensdk.kgmusicaidlcop.utils.KGLog;
import com.zaltatro.opensdk.kgmusicaidlcop.utils.Target;
import com.zaltatro.opensdk.miniPlayer.Mapping;
import com.zaltatro.opensdk.miniPlayer.entry.KGMusicWrapper;
import com.zaltatro.opensdk.miniPlayer.utils.MiniTool;
import com.zaltatro.opensdk.miniPlayer.utils.SystemUtils;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongInfoProtocol {
    private static final String TAG = "SongInfoProtocol";

    /**
     * Returns at once, and the result arrives later in the callback. audioId is sent as
     * album_audio_id and hash as hash, and seq is passed back unchanged. With a null response the
     * request still runs but reports nothing.
     */
    public void getSongInfo(final Context context, String audioId, String hash,
                            final int seq,
                            final IGetResponse response) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mid", SystemUtils.getMid(context));
            jsonObject.put("hash", hash);
            jsonObject.put("fullSong", true);
            jsonObject.put("bundleid", KGOpenAPiUtils.bundleId);
            // ext is left out of the body entirely when empty, rather than sent as an empty
            // string.
            if (!TextUtils.isEmpty(KGOpenAPiUtils.ext)) {
                jsonObject.put("ext", KGOpenAPiUtils.ext);
            }
            jsonObject.put("album_audio_id", audioId);
            jsonObject.put("platform", SystemUtils.getPlatform(context));
            jsonObject.put("sdk_v", 1);
            jsonObject.put("package_name", context.getPackageName());
            jsonObject.put("action", "play");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Names the gateway method; this Target goes into the field map built below.
        Target target = new Target("shareplugin.getsonginfo_open", 1);
        Map<String, Object> params = RetrofitUtils.getFieldMapForGW(context, target, jsonObject.toString());
        RetrofitUtils.HttpService httpService = RetrofitUtils.get().create(RetrofitUtils.HttpService.class);
        Call<ResponseBody> call = httpService.getWithoutAccSHA256(
                params,
                1);

        // enqueue runs the request off the calling thread. Every path in both callbacks ends in
        // onError or in response.onLoaded.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> httpResponse) {
                KGLog.logD(TAG, "get song playInfo succeed");
                try {
                    // body() is null for a non-2xx reply, so string() then throws and the catch
                    // below reports UNKNOWN. getKgMusicWrapper also returns null for an empty
                    // body.
                    KGMusicWrapper kgMusicWrapper = KGOpenAPiUtils.getKgMusicWrapper(httpResponse.body().string());
                    // A wrapper whose isSucceed() is false reports its own error_code and error. A
                    // null wrapper, or a successful one without data, reports UNKNOWN.
                    if (kgMusicWrapper == null || kgMusicWrapper.getData() == null || !kgMusicWrapper.isSucceed()) {
                        if (kgMusicWrapper != null && !kgMusicWrapper.isSucceed()) {
                            onError(kgMusicWrapper.getError_code(), kgMusicWrapper.getError());
                        } else {
                            onError(Mapping.ErrorCode.UNKNOWN, "unknown");
                        }
                    } else {
                        if (response != null) {
                            // Even a successful reply is rejected with PRIVILEGE_FAIL unless
                            // status is 1 and a play url is present; for example, status 1 with
                            // url "" takes the else branch.
                            if (kgMusicWrapper.getStatus() == 1 && !TextUtils.isEmpty(kgMusicWrapper.getData().getUrl())) {
                                response.onLoaded(seq, kgMusicWrapper.getData());
                            } else {
                                onError(Mapping.ErrorCode.PRIVILEGE_FAIL, "鉴权失败");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(Mapping.ErrorCode.UNKNOWN, "unknown");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                KGLog.logD(TAG, "get song playInfo failed");
                t.printStackTrace();
                // Network state is checked after the failure: no connection reports NetError, and
                // anything else reports UNKNOWN.
                if (!MiniTool.hasNetwork(context)) {
                    onError(Mapping.ErrorCode.NetError, "net");
                } else {
                    onError(Mapping.ErrorCode.UNKNOWN, "unknown");
                }
            }

            // Single exit for failures. Like the success path, it drops the report when no
            // response was given.
            void onError(int code, String msg) {
                if (response != null) {
                    response.onLoadFailed(seq, code, msg);
                }
            }
        });
    }
}
