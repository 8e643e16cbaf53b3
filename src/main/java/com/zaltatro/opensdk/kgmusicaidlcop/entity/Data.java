/*
 * Plain beans for a song and the album and singer it refers to. Song holds one Album and one
 * Singer, and its toString embeds theirs. Fields start null, or false for vip, until set. No class
 * overrides equals or hashCode, so two songs with the same mid are still different objects to sets
 * and maps.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.entity;

import com.zaltatro.opensdk.miniPlayer.utils.INoProguard;

/**
 * 歌曲、专辑与歌手信息
 */
public class Data implements INoProguard {

    /**
     * Setters store references as given, so if songs share one Album, a change made through one
     * song shows in all of them.
     */
    public static class Song implements INoProguard {
        private String mid;
        private String mixId;
        private String name;
        private Album album;
        private Singer singer;
        private boolean vip;

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getMixId() {
            return mixId;
        }

        public void setMixId(String mixId) {
            this.mixId = mixId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Album getAlbum() {
            return album;
        }

        public void setAlbum(Album album) {
            this.album = album;
        }

        public Singer getSinger() {
            return singer;
        }

        public void setSinger(Singer singer) {
            this.singer = singer;
        }

        public boolean isVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }

        @Override
        public String toString() {
            // Null text fields print inside quotes as 'null', while a missing album or singer
            // prints bare null. For example, mid "m1" with nothing else set gives Song{mid='m1',
            // mixId='null', name='null', album=null, singer=null, vip=false}.
            return "Song{" +
                    "mid='" + mid + '\'' +
                    ", mixId='" + mixId + '\'' +
                    ", name='" + name + '\'' +
                    ", album=" + album +
                    ", singer=" + singer +
                    ", vip=" + vip +
                    '}';
        }
    }

    /**
     * Holds only a name and a cover URL string; nothing here checks the URL's form.
     */
    public static class Album implements INoProguard {
        private String name;
        private String coverUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        @Override
        public String toString() {
            return "Album{name='" + name + '\'' + ", coverUrl='" + coverUrl + '\'' + '}';
        }
    }

    public static class Singer implements INoProguard {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "Singer{name='" + name + '\'' + '}';
        }
    }
}
