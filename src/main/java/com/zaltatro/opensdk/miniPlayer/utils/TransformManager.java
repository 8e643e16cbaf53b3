/*
 * Turns song identifiers, a mixId and a hash, into DataBean song records by asking
 * SongInfoProtocol and reporting through the CallBack interface. generatorSingle issues one
 * request and passes its success or failure straight through. generatorList parses a ThirdTrans
 * JSON list with Gson and issues one request per entry, using the entry's index as the sequence
 * number. It tracks the outstanding indices in a concurrent map and delivers a single onSucceed
 * with the loaded songs once the last response, success or failure, has arrived.
 */
package com.zaltatro.opensdk.miniPlayer.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.zaltatro.opensdk.miniPlayer.entry.KGMusicWrapper.DataBean;
import com.zaltatro.opensdk.miniPlayer.entry.ThirdTrans;
import com.zaltatro.opensdk.miniPlayer.protocol.IGetResponse;
import com.zaltatro.opensdk.miniPlayer.protocol.SongInfoProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TransformManager {
    private static final String TAG = "TransformManager";
    public static void generatorSingle(final Context context, String mixId, String hash, final CallBack<DataBean> callBack){
        // A null callback makes the call a no-op, and no request is sent.
        if (callBack == null) { return; }

        SongInfoProtocol protocol = new SongInfoProtocol();
        // Sequence 0 is passed because only one request is in flight.
        protocol.getSongInfo(context, mixId, hash, 0, new IGetResponse() {
            @Override
            public void onLoaded(int seq, DataBean song) {
                callBack.onSucceed(song);
            }

            @Override
            public void onLoadFailed(int seq, int errorCode, String msg) {
                callBack.onFailed(errorCode, msg);
            }
        });

    }

    public static void generatorList(final Context context, String json, final CallBack<List<DataBean>> callBack){
        // Loaded songs keyed by sequence number, which is the entry's index in the parsed list.
        final ConcurrentHashMap<Integer, DataBean> valuesMap = new ConcurrentHashMap<>();
        // Indices still awaiting a response. The values are only a shared placeholder, because
        // ConcurrentHashMap rejects null values.
        final ConcurrentHashMap<Integer, Object> seqMap = new ConcurrentHashMap<>();
        final Object content = new Object();

        SongInfoProtocol protocol = new SongInfoProtocol();
        try {
            Gson gson = new Gson();
            final List<ThirdTrans.DataBean> beans = gson.fromJson(json, ThirdTrans.class).getDataBeans();
            // pending requests are tracked by sequence number, all of them before the first
            // request, so an early response cannot empty the map
            for (int i = 0; i < beans.size(); i++) {
                seqMap.put(i, content);
            }
            for (int i = 0; i < beans.size(); i++) {
                protocol.getSongInfo(context, beans.get(i).getMixId(), beans.get(i).getHash(), i, new IGetResponse() {

                    @Override
                    public void onLoaded(int seq, DataBean dataBean) {
                        valuesMap.put(seq, dataBean);
                        removeSeq(seq);
                    }

                    @Override
                    public void onLoadFailed(int seq, int errorCode, String msg) {
                        removeSeq(seq);
                    }

                    // Both success and failure go through here, so a failed entry is only left out
                    // of the result. The callback fires once the map is empty, and it is on
                    // onSucceed.
                    void removeSeq(int seq) {
                        seqMap.remove(seq);
                        if (seqMap.size() == 0) {
                            List<DataBean> beanList = new ArrayList<>();
                            // The list is rebuilt in index order, so results keep the input order
                            // whatever order the responses arrive in; for three entries where
                            // index 1 failed, the result holds entries 0 and 2.
                            for (int index = 0; index < beans.size(); index++) {
                                if (valuesMap.get(index) != null) {
                                    beanList.add(valuesMap.get(index));
                                }
                            }
                            callBack.onSucceed(beanList);
                        } else {
                            Log.d(TAG, "removeSeq: 还没加载完成");
                        }
                    }
                });
            }
        } catch (Exception e) {
            // A parse failure, or an exception while the requests are being issued, is only
            // printed here, and the callback is not called from this method.
            e.printStackTrace();
        }
    }

    public interface CallBack<T> {
        void onSucceed(T result);
        void onFailed(int errorCode, String msg);
    }
}
