/*
 * Holds a parsed response as plain fields: a top level with status, two separate error codes, an
 * error message and one DataBean, and beneath it audio, album, climax and author beans. Each class
 * has only the implicit no-argument constructor and a setter for every field, but getters for just
 * a few, so most stored values can be written and not read back through these classes. Ids, sizes,
 * bitrates and durations are held as strings; only status, error_code, errcode, privilegeType and
 * pay_type are int. Unset ints read 0, and unset strings and objects read null.
 */
package com.zaltatro.opensdk.miniPlayer.entry;

import com.zaltatro.opensdk.miniPlayer.utils.INoProguard;

import java.util.List;

/**
 * 歌曲播放信息接口（shareplugin.getsonginfo_open）的返回，由 KGOpenAPiUtils 解析填充。
 */
public class KGMusicWrapper implements INoProguard {
    /**
     * Readable through getStatus but not consulted by isSucceed, so any status value leaves that
     * result unchanged.
     */
    private int status;
    /**
     * The only value isSucceed tests. Because an int field starts at 0, a wrapper whose
     * setError_code was never called reports success.
     */
    private int error_code;
    /**
     * Kept apart from error_code and has a setter only. isSucceed ignores it, so error_code 0 with
     * errcode 1 still returns true.
     */
    private int errcode;
    /**
     * Message text stored next to the codes; nothing in this class derives it from them or checks
     * that they agree.
     */
    private String error;
    /**
     * Null until setData runs. isSucceed does not look at it, so a true result can still come with
     * getData returning null.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * error_code 为 0 即请求成功；能否播放另看 status 与 data 中的 url。
     */
    public boolean isSucceed() {
        return error_code == 0;
    }

    /**
     * Static nested class, so it can be created without an outer wrapper. Of its 25 fields, only
     * songname, album_audio_id, author_name, url and the three nested beans have getters.
     */
    public static class DataBean implements INoProguard {
        private String bpm;
        private String publish_date;
        private String extname;
        private String audio_id;
        /**
         * Flag-like fields such as is_publish, is_search and is_original are held as the strings
         * they were set to, with no conversion to boolean.
         */
        private String is_publish;
        private String is_search;
        private String is_original;
        private String bpm_desc;
        private String remark;
        private String ori_audio_name;
        private String language;
        private String version;
        /**
         * songname and official_songname are stored separately; getSongname returns only the first
         * and never falls back to the second when it is null.
         */
        private String songname;
        private String official_songname;
        private String album_audio_id;
        private String bpm_type;
        private String suffix_audio_name;
        private String mixsong_type;
        /**
         * A single author string kept next to the authors list; nothing here keeps the two in
         * step.
         */
        private String author_name;
        /**
         * The only int in this bean. An unset value reads 0, which looks the same as an explicitly
         * set 0.
         */
        private int privilegeType;
        /**
         * Null until setUrl runs; this class does not check whether it is empty or well formed.
         */
        private String url;
        private AudioInfoBean audio_info;
        private AlbumInfoBean album_info;
        private ClimaxBean climax;
        /**
         * AuthorsBean has no getters either, so per-author details stay write-only at both levels.
         */
        private List<AuthorsBean> authors;

        public void setBpm(String bpm) {
            this.bpm = bpm;
        }

        public void setPublish_date(String publish_date) {
            this.publish_date = publish_date;
        }

        public void setExtname(String extname) {
            this.extname = extname;
        }

        public void setAudio_id(String audio_id) {
            this.audio_id = audio_id;
        }

        public void setIs_publish(String is_publish) {
            this.is_publish = is_publish;
        }

        public void setIs_search(String is_search) {
            this.is_search = is_search;
        }

        public void setIs_original(String is_original) {
            this.is_original = is_original;
        }

        public void setBpm_desc(String bpm_desc) {
            this.bpm_desc = bpm_desc;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setOri_audio_name(String ori_audio_name) {
            this.ori_audio_name = ori_audio_name;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getSongname() {
            return songname;
        }

        public void setSongname(String songname) {
            this.songname = songname;
        }

        public void setOfficial_songname(String official_songname) {
            this.official_songname = official_songname;
        }

        public String getAlbum_audio_id() {
            return album_audio_id;
        }

        public void setAlbum_audio_id(String album_audio_id) {
            this.album_audio_id = album_audio_id;
        }

        public void setBpm_type(String bpm_type) {
            this.bpm_type = bpm_type;
        }

        public void setSuffix_audio_name(String suffix_audio_name) {
            this.suffix_audio_name = suffix_audio_name;
        }

        public void setMixsong_type(String mixsong_type) {
            this.mixsong_type = mixsong_type;
        }

        public String getAuthor_name() {
            return author_name;
        }

        public void setAuthor_name(String author_name) {
            this.author_name = author_name;
        }

        public void setPrivilegeType(int privilegeType) {
            this.privilegeType = privilegeType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public AudioInfoBean getAudio_info() {
            return audio_info;
        }

        public void setAudio_info(AudioInfoBean audio_info) {
            this.audio_info = audio_info;
        }

        public AlbumInfoBean getAlbum_info() {
            return album_info;
        }

        public void setAlbum_info(AlbumInfoBean album_info) {
            this.album_info = album_info;
        }

        public ClimaxBean getClimax() {
            return climax;
        }

        public void setClimax(ClimaxBean climax) {
            this.climax = climax;
        }

        /**
         * Stores the list reference it receives, so later changes to that list by the caller show
         * through this bean.
         */
        public void setAuthors(List<AuthorsBean> authors) {
            this.authors = authors;
        }

        /**
         * Holds parallel fields with suffixes such as _128, _320, _high, _super and _flac next to
         * unsuffixed ones for hash, filesize, timelength and privilege, and bitrate for some
         * suffixes. Of its 35 fields, only hash, privilege and timelength can be read back.
         */
        public static class AudioInfoBean implements INoProguard {
            private String bitrate_super;
            private String filesize_320;
            private String hash_128;
            private String privilege_high;
            private String filesize;
            private String bitrate;
            private String timelength_flac;
            private String hash_320;
            private String hash_super;
            private String hash_high;
            private String bitrate_high;
            /**
             * pay_type is the one int here; sizes, bitrates and durations are strings and must be
             * parsed before any arithmetic.
             */
            private int pay_type;
            private String filesize_high;
            private String filesize_flac;
            private String timelength_super;
            private String privilege_128;
            private String bitrate_flac;
            private String timelength_320;
            private String timelength_high;
            private String privilege_320;
            private String hash;
            private String audio_id;
            private String filesize_128;
            private String is_file_head_320;
            private String extname;
            private String privilege_super;
            private String privilege;
            private String extname_super;
            private String filesize_super;
            private String privilege_flac;
            private String hash_flac;
            private String timelength_128;
            private String type;
            private String is_file_head;
            private String timelength;

            public void setBitrate_super(String bitrate_super) {
                this.bitrate_super = bitrate_super;
            }

            public void setFilesize_320(String filesize_320) {
                this.filesize_320 = filesize_320;
            }

            public void setHash_128(String hash_128) {
                this.hash_128 = hash_128;
            }

            public void setPrivilege_high(String privilege_high) {
                this.privilege_high = privilege_high;
            }

            public void setFilesize(String filesize) {
                this.filesize = filesize;
            }

            public void setBitrate(String bitrate) {
                this.bitrate = bitrate;
            }

            public void setTimelength_flac(String timelength_flac) {
                this.timelength_flac = timelength_flac;
            }

            public void setHash_320(String hash_320) {
                this.hash_320 = hash_320;
            }

            public void setHash_super(String hash_super) {
                this.hash_super = hash_super;
            }

            public void setHash_high(String hash_high) {
                this.hash_high = hash_high;
            }

            public void setBitrate_high(String bitrate_high) {
                this.bitrate_high = bitrate_high;
            }

            public void setPay_type(int pay_type) {
                this.pay_type = pay_type;
            }

            public void setFilesize_high(String filesize_high) {
                this.filesize_high = filesize_high;
            }

            public void setFilesize_flac(String filesize_flac) {
                this.filesize_flac = filesize_flac;
            }

            public void setTimelength_super(String timelength_super) {
                this.timelength_super = timelength_super;
            }

            public void setPrivilege_128(String privilege_128) {
                this.privilege_128 = privilege_128;
            }

            public void setBitrate_flac(String bitrate_flac) {
                this.bitrate_flac = bitrate_flac;
            }

            public void setTimelength_320(String timelength_320) {
                this.timelength_320 = timelength_320;
            }

            public void setTimelength_high(String timelength_high) {
                this.timelength_high = timelength_high;
            }

            public void setPrivilege_320(String privilege_320) {
                this.privilege_320 = privilege_320;
            }

            /**
             * Returns only the unsuffixed hash. hash_128 and the other variants have no getter,
             * and there is no fallback to them when this field is null.
             */
            public String getHash() {
                return hash;
            }

            public void setHash(String hash) {
                this.hash = hash;
            }

            public void setAudio_id(String audio_id) {
                this.audio_id = audio_id;
            }

            public void setFilesize_128(String filesize_128) {
                this.filesize_128 = filesize_128;
            }

            public void setIs_file_head_320(String is_file_head_320) {
                this.is_file_head_320 = is_file_head_320;
            }

            public void setExtname(String extname) {
                this.extname = extname;
            }

            public void setPrivilege_super(String privilege_super) {
                this.privilege_super = privilege_super;
            }

            /**
             * Same rule as getHash: only the plain privilege value, with no getter for
             * privilege_128, privilege_320 or the other variants.
             */
            public String getPrivilege() {
                return privilege;
            }

            public void setPrivilege(String privilege) {
                this.privilege = privilege;
            }

            public void setExtname_super(String extname_super) {
                this.extname_super = extname_super;
            }

            public void setFilesize_super(String filesize_super) {
                this.filesize_super = filesize_super;
            }

            public void setPrivilege_flac(String privilege_flac) {
                this.privilege_flac = privilege_flac;
            }

            public void setHash_flac(String hash_flac) {
                this.hash_flac = hash_flac;
            }

            public void setTimelength_128(String timelength_128) {
                this.timelength_128 = timelength_128;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setIs_file_head(String is_file_head) {
                this.is_file_head = is_file_head;
            }

            /**
             * Returns the raw string; a caller that needs a number must parse it and handle null
             * or non-numeric text.
             */
            public String getTimelength() {
                return timelength;
            }

            public void setTimelength(String timelength) {
                this.timelength = timelength;
            }
        }

        /**
         * Only album_name and sizable_cover can be read back; publish_date, album_id and
         * is_publish have setters only.
         */
        public static class AlbumInfoBean implements INoProguard {
            private String album_name;
            private String publish_date;
            private String album_id;
            private String is_publish;
            private String sizable_cover;

            public String getAlbum_name() {
                return album_name;
            }

            public void setAlbum_name(String album_name) {
                this.album_name = album_name;
            }

            public void setPublish_date(String publish_date) {
                this.publish_date = publish_date;
            }

            public void setAlbum_id(String album_id) {
                this.album_id = album_id;
            }

            public void setIs_publish(String is_publish) {
                this.is_publish = is_publish;
            }

            public String getSizable_cover() {
                return sizable_cover;
            }

            public void setSizable_cover(String sizable_cover) {
                this.sizable_cover = sizable_cover;
            }
        }

        /**
         * Every field is set-only. start_time, end_time and timelength are strings, with no
         * parsing or check that end follows start.
         */
        public static class ClimaxBean implements INoProguard {
            private String start_time;
            private String end_time;
            private String timelength;
            private String author_name;
            private String hash;
            private String audio_id;
            private String audio_name;

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public void setTimelength(String timelength) {
                this.timelength = timelength;
            }

            public void setAuthor_name(String author_name) {
                this.author_name = author_name;
            }

            public void setHash(String hash) {
                this.hash = hash;
            }

            public void setAudio_id(String audio_id) {
                this.audio_id = audio_id;
            }

            public void setAudio_name(String audio_name) {
                this.audio_name = audio_name;
            }
        }

        /**
         * All four fields are set-only, so an author entry can be filled but not read through this
         * class.
         */
        public static class AuthorsBean implements INoProguard {
            private String author_id;
            private String sizable_avatar;
            private String is_publish;
            private String author_name;

            public void setAuthor_id(String author_id) {
                this.author_id = author_id;
            }

            public void setSizable_avatar(String sizable_avatar) {
                this.sizable_avatar = sizable_avatar;
            }

            public void setIs_publish(String is_publish) {
                this.is_publish = is_publish;
            }

            public void setAuthor_name(String author_name) {
                this.author_name = author_name;
            }
        }
    }
}
