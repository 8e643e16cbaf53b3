/*
 * Fetches the album cover URL for one audio hash from a remote media info service and hands it to
 * a LoadResult callback. getKmrData builds a JSON request asking for album info, author base data
 * and tags. It wraps that request with the carrier's token into request parameters through
 * RetrofitUtils, then enqueues the call, so the method returns before any result. The reply is
 * parsed with Gson into the nested KmrBean, DataBean, AlbumInfoBean and TagsBean types, the first
 * non-empty cover is taken, and Tools.changeImg fills its size placeholder. Other outcomes end in
 * onFail with either a cover error code or a network error code.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.transmission;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.opensdk.commomtransformer.ErrorCodes;
import com.zaltatro.opensdk.kgmusicaidlcop.KGEngine;
import com.zaltatro.opensdk.kgmusicaidlcop.net.RetrofitUtils;
import com.zaltatro.opensdk.kgmusicaidlcop.utils.KGLog;
import com.zaltatro.opensdk.kgmusicaidlcop.utils.Target;
import com.zaltatro.opensdk.kgmusicaidlcop.utils.Tools;
import com.zaltatro.opensdk.miniPlayer.utils.INoProguard;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoverAndTagV2Strategy {
    private static final String TAG = "CoverAndTagV2Strategy";

    public static void getKmrData(final String mixId,
                                  KGEngine.Carrier carrier,
                                  Application application,
                                  final LoadResult callBack) {
        // The request body has the shape {"fields": "album_info,authors.base,tags", "data":
        // [{"entity_id": 0, "hash": mixId}]}, so one audio entry is asked for, identified by its
        // hash.
        JSONObject businessData = new JSONObject();
        JSONObject audio = new JSONObject();
        JSONArray audioArray = new JSONArray();
        try {
            audio.put("entity_id", 0);
            audio.put("hash", mixId);
            audioArray.put(audio);
            businessData.put("fields", "album_info,authors.base,tags");
            businessData.put("data", audioArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getFieldMap receives the application, the carrier token, a Target built from
        // "mediainfo.v2kmr_audio" and 2, and the serialized body, and returns the parameter map
        // sent with the request.
        Map<String, Object> params = RetrofitUtils.getFieldMap(application, carrier.getToken(), new Target("mediainfo.v2kmr_audio", 2), businessData.toString());
        //网络请求
        KGLog.d(TAG, "getKmrData: " + mixId);
        // enqueue runs the request asynchronously, so getKmrData returns at once and the outcome
        // reaches callBack only through onResponse or onFailure.
        RetrofitUtils.get().create(RetrofitUtils.HttpService.class).getWith256(params, 1).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                KGLog.d(TAG, "getKmrData: succeed: " + mixId);
                try {
                    // Retrofit gives a null body for non-success HTTP statuses. The
                    // NullPointerException that follows, like a read error, a JSON error or a
                    // missing data list, lands in the catch below and is reported as a network
                    // error.
                    String bodyString = response.body().string();
                    KmrBean kmrBean = RetrofitUtils.getGson().fromJson(bodyString, KmrBean.class);
                    // isSucceed needs status 1 and error_code 0; any other reply, including one
                    // lacking these members, is treated as a cover failure.
                    if (kmrBean.isSucceed()) {
                        KGLog.d(TAG, "getKmrData: parse: " + mixId);
                        String coverStr = "";
                        // Entries are checked in order and the loop stops at the first non-empty
                        // cover; an entry without album_info leaves coverStr empty. Example: for
                        // data [{album_info: null}, {album_info: {cover: "x/{size}/a.jpg"}}] the
                        // second entry wins and onCoverGet receives "x/480/a.jpg".
                        for (int i = 0; i < kmrBean.getData().size(); i++) {
                            KmrBean.DataBean dataBean = kmrBean.getData().get(i);
                            if (dataBean.getAlbumInfo() != null) {
                                coverStr = dataBean.getAlbumInfo().getCover();
                            }
                            if (!TextUtils.isEmpty(coverStr)) {
                                break;
                            }
                        }
                        // When no entry has a cover, it reports 101 like a reply without success.
                        if (!TextUtils.isEmpty(coverStr)) {
                            callBack.onCoverGet(Tools.changeImg(coverStr));
                        } else {
                            callBack.onFail(ErrorCodes.ERROR_GET_COVER_FAILED);
                        }
                    } else {
                        callBack.onFail(ErrorCodes.ERROR_GET_COVER_FAILED);
                    }
                } catch (Exception e) {
                    callBack.onFail(ErrorCodes.ERROR_API_NETWORK);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                KGLog.d(TAG, "getKmrData: failed");
                // Reached when no HTTP response arrives at all, such as on a connection failure or
                // a timeout.
                callBack.onFail(ErrorCodes.ERROR_API_NETWORK);
            }
        });
    }

    /**
     * onFail receives 2 for network, read or parse errors and 101 when the server reports no
     * success or no cover.
     */
    public interface LoadResult {
        /**
         * url already has every "{size}" replaced by "480".
         */
        void onCoverGet(String url);

        void onFail(int resultCode);
    }

    /**
     * Gson model of the whole reply; JSON members absent from the reply leave the fields at 0 or
     * null, which makes isSucceed false.
     */
    public static class KmrBean implements INoProguard {
        @SerializedName("msg")
        private String msg;
        @SerializedName("status")
        private int status;
        @SerializedName("error_code")
        private int errorCode;
        @SerializedName("data")
        private List<DataBean> data;

        public boolean isSucceed() {
            return status == 1 && errorCode == 0;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One entry per requested audio; getKmrData reads only albumInfo, so __status and tags are
         * parsed but not checked there.
         */
        public static class DataBean implements INoProguard {
            @SerializedName("__status")
            private int status;
            @SerializedName("album_info")
            private AlbumInfoBean albumInfo;

            @SerializedName("tags")
            private List<TagsBean> tags;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public AlbumInfoBean getAlbumInfo() {
                return albumInfo;
            }

            public void setAlbumInfo(AlbumInfoBean albumInfo) {
                this.albumInfo = albumInfo;
            }

            public List<TagsBean> getTags() {
                return tags;
            }

            public void setTags(List<TagsBean> tags) {
                this.tags = tags;
            }

            /**
             * One tag of an entry as an id and name pair; toString prints both.
             */
            public static class TagsBean implements INoProguard {
                @SerializedName("id")
                private int id;
                @SerializedName("name")
                private String name;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                @Override
                public String toString() {
                    return "TagsBean{" +
                            "id=" + id +
                            ", name='" + name + '\'' +
                            '}';
                }
            }

            /**
             * cover holds an image URL that may contain the "{size}" placeholder, which
             * Tools.changeImg fills.
             */
            public static class AlbumInfoBean implements INoProguard {
                @SerializedName("cover")
                private String cover;

                public String getCover() {
                    return cover;
                }

                public void setCover(String cover) {
                    this.cover = cover;
                }
            }
        }
    }

}
