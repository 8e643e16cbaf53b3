/*
 * Holds the track identifiers of a list, each a pair of hash and mixId strings behind plain
 * getters and setters, and compares two entries field by field with same().
 */
package com.zaltatro.opensdk.miniPlayer.entry;

import android.text.TextUtils;

import com.zaltatro.opensdk.miniPlayer.utils.INoProguard;

import java.util.List;

/**
 * 播放队列的曲目标识列表：每首歌由 hash 与 mixId 确定。
 */
public class ThirdTrans implements INoProguard {
    /**
     * Stored and returned as the same reference with no copy, and null until setDataBeans is
     * called.
     */
    private List<DataBean> dataBeans;

    public List<DataBean> getDataBeans() {
        return dataBeans;
    }

    public void setDataBeans(List<DataBean> dataBeans) {
        this.dataBeans = dataBeans;
    }

    public static class DataBean implements INoProguard {
        private String hash;
        private String mixId;

        public String getHash() {
            return hash;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public String getMixId() {
            return mixId;
        }

        public void setMixId(String mixId) {
            this.mixId = mixId;
        }

        /**
         * 同一首歌：hash 与 mixId 都相同（null 只与 null 相同）
         */
        public boolean same(DataBean other) {
            // A null argument returns false before any field is read.
            return other != null && TextUtils.equals(hash, other.hash) && TextUtils.equals(mixId, other.mixId);
        }
    }
}
