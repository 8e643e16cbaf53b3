/*
 * Turns the JSON text of a song-info reply into a KGMusicWrapper tree. getKgMusicWrapper reads the
 * top-level status and error fields, then hands the "data" object to four private helpers that
 * build the audio info, album info, climax and authors parts. Missing keys fall back to the
 * org.json defaults, "" for strings and 0 for ints. Each helper returns an empty bean or list
 * rather than null when its section is absent. The two static strings are shared settings that
 * SongInfoProtocol reads when it builds a request body.
 */
package com.zaltatro.opensdk.miniPlayer.protocol;

import android.text.TextUtils;

import com.zaltatro.opensdk.miniPlayer.entry.KGMusicWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KGOpenAPiUtils {

    /**
     * Static and public, so one value is shared across the process. SongInfoProtocol sends it as
     * "bundleid" in every request body, and nothing in this class sets it.
     */
    public static String bundleId;
    /**
     * Optional extra that SongInfoProtocol sends as "ext", but only when it is non-empty.
     */
    public static String ext;

    /**
     * Returns null only for null or empty input. Any other input always returns a wrapper: if
     * parsing fails, the wrapper keeps whatever top-level fields were set before the exception, or
     * none if the text does not parse at all. Data is set only when a "data" object exists and
     * every helper has finished.
     */
    public static KGMusicWrapper getKgMusicWrapper(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        KGMusicWrapper wrapper = null;
        try {
            // Created before parsing, so the catch below still returns a wrapper rather than null.
            // Callers must therefore check getData() and the status fields, not just test for
            // null.
            wrapper = new KGMusicWrapper();
            JSONObject jsonObject = new JSONObject(string);
            // optInt gives 0 when a key is missing or is not a number, so a reply without "status"
            // reads as status 0.
            wrapper.setStatus(jsonObject.optInt("status"));
            wrapper.setError_code(jsonObject.optInt("error_code"));
            wrapper.setErrcode(jsonObject.optInt("errcode"));
            wrapper.setError(jsonObject.optString("error"));
            KGMusicWrapper.DataBean dataBean = new KGMusicWrapper.DataBean();
            JSONObject object = jsonObject.optJSONObject("data");
            // Without a "data" object the wrapper keeps its status and error fields but has no
            // data, and SongInfoProtocol reports that as a failure.
            if (object != null) {
                dataBean.setBpm(object.optString("bpm"));
                dataBean.setPublish_date(object.optString("publish_date"));
                dataBean.setExtname(object.optString("extname"));
                dataBean.setAudio_id(object.optString("audio_id"));
                dataBean.setIs_publish(object.optString("is_publish"));
                dataBean.setIs_search(object.optString("is_search"));
                dataBean.setIs_original(object.optString("is_original"));
                dataBean.setBpm_desc(object.optString("bpm_desc"));
                dataBean.setRemark(object.optString("remark"));
                dataBean.setOri_audio_name(object.optString("ori_audio_name"));
                dataBean.setLanguage(object.optString("language"));
                dataBean.setVersion(object.optString("version"));
                dataBean.setSongname(object.optString("songname"));
                dataBean.setOfficial_songname(object.optString("official_songname"));
                dataBean.setAlbum_audio_id(object.optString("album_audio_id"));
                dataBean.setBpm_type(object.optString("bpm_type"));
                dataBean.setSuffix_audio_name(object.optString("suffix_audio_name"));
                dataBean.setMixsong_type(object.optString("mixsong_type"));
                dataBean.setAuthor_name(object.optString("author_name"));
                // privilegeType is the one int field in data; every other data field is kept as
                // the raw string.
                dataBean.setPrivilegeType(object.optInt("privilegeType"));
                dataBean.setUrl(object.optString("url"));
                // The four sub-objects are parsed after the flat fields. Only optAuthorsBeans can
                // throw, and if it does, setData below is skipped.
                dataBean.setAudio_info(optAudioInfo(object));
                dataBean.setAlbum_info(optAlbumInfoBean(object));
                dataBean.setClimax(optClimaxBean(object));
                dataBean.setAuthors(optAuthorsBeans(object));
                wrapper.setData(dataBean);
            }
        } catch (JSONException e) {
            // The exception is only printed. The caller gets the partly filled wrapper and no
            // error flag from this method.
            e.printStackTrace();
        }
        return wrapper;
    }

    /**
     * Always returns a bean; with no "audio_info" object every field stays at the bean's defaults.
     * pay_type is the only int, and sizes, lengths, bitrates, hashes and privileges stay strings,
     * so MiniTool parses privilege itself.
     */
    private static KGMusicWrapper.DataBean.AudioInfoBean optAudioInfo(JSONObject object) {
        KGMusicWrapper.DataBean.AudioInfoBean audioInfoBean = new KGMusicWrapper.DataBean.AudioInfoBean();
        JSONObject audioInfo4j = object.optJSONObject("audio_info");
        if (audioInfo4j != null) {
            audioInfoBean.setBitrate_super(audioInfo4j.optString("bitrate_super"));
            audioInfoBean.setFilesize_320(audioInfo4j.optString("filesize_320"));
            audioInfoBean.setHash_128(audioInfo4j.optString("hash_128"));
            audioInfoBean.setPrivilege_high(audioInfo4j.optString("privilege_high"));
            audioInfoBean.setFilesize(audioInfo4j.optString("filesize"));
            audioInfoBean.setBitrate(audioInfo4j.optString("bitrate"));
            audioInfoBean.setTimelength_flac(audioInfo4j.optString("timelength_flac"));
            audioInfoBean.setHash_320(audioInfo4j.optString("hash_320"));
            audioInfoBean.setHash_super(audioInfo4j.optString("hash_super"));
            audioInfoBean.setHash_high(audioInfo4j.optString("hash_high"));
            audioInfoBean.setBitrate_high(audioInfo4j.optString("bitrate_high"));
            audioInfoBean.setPay_type(audioInfo4j.optInt("pay_type"));
            audioInfoBean.setFilesize_high(audioInfo4j.optString("filesize_high"));
            audioInfoBean.setFilesize_flac(audioInfo4j.optString("filesize_flac"));
            audioInfoBean.setTimelength_super(audioInfo4j.optString("timelength_super"));
            audioInfoBean.setPrivilege_128(audioInfo4j.optString("privilege_128"));
            audioInfoBean.setBitrate_flac(audioInfo4j.optString("bitrate_flac"));
            audioInfoBean.setTimelength_320(audioInfo4j.optString("timelength_320"));
            audioInfoBean.setTimelength_high(audioInfo4j.optString("timelength_high"));
            audioInfoBean.setPrivilege_320(audioInfo4j.optString("privilege_320"));
            audioInfoBean.setHash(audioInfo4j.optString("hash"));
            audioInfoBean.setAudio_id(audioInfo4j.optString("audio_id"));
            audioInfoBean.setFilesize_128(audioInfo4j.optString("filesize_128"));
            audioInfoBean.setIs_file_head_320(audioInfo4j.optString("is_file_head_320"));
            audioInfoBean.setExtname(audioInfo4j.optString("extname"));
            audioInfoBean.setPrivilege_super(audioInfo4j.optString("privilege_super"));
            audioInfoBean.setPrivilege(audioInfo4j.optString("privilege"));
            audioInfoBean.setExtname_super(audioInfo4j.optString("extname_super"));
            audioInfoBean.setFilesize_super(audioInfo4j.optString("filesize_super"));
            audioInfoBean.setPrivilege_flac(audioInfo4j.optString("privilege_flac"));
            audioInfoBean.setHash_flac(audioInfo4j.optString("hash_flac"));
            audioInfoBean.setTimelength_128(audioInfo4j.optString("timelength_128"));
            audioInfoBean.setType(audioInfo4j.optString("type"));
            audioInfoBean.setIs_file_head(audioInfo4j.optString("is_file_head"));
            audioInfoBean.setTimelength(audioInfo4j.optString("timelength"));
        }
        return audioInfoBean;
    }

    /**
     * Same pattern as optAudioInfo: a missing "album_info" gives an empty bean, never null.
     */
    private static KGMusicWrapper.DataBean.AlbumInfoBean optAlbumInfoBean(JSONObject object) {
        KGMusicWrapper.DataBean.AlbumInfoBean albumInfoBean = new KGMusicWrapper.DataBean.AlbumInfoBean();
        JSONObject albumInfo4j = object.optJSONObject("album_info");
        if (albumInfo4j != null) {
            albumInfoBean.setAlbum_name(albumInfo4j.optString("album_name"));
            albumInfoBean.setPublish_date(albumInfo4j.optString("publish_date"));
            albumInfoBean.setAlbum_id(albumInfo4j.optString("album_id"));
            albumInfoBean.setIs_publish(albumInfo4j.optString("is_publish"));
            albumInfoBean.setSizable_cover(albumInfo4j.optString("sizable_cover"));
        }
        return albumInfoBean;
    }

    /**
     * Reads the "climax" object and keeps times and length as strings exactly as sent. An absent
     * object gives an empty bean.
     */
    private static KGMusicWrapper.DataBean.ClimaxBean optClimaxBean(JSONObject object) {

        KGMusicWrapper.DataBean.ClimaxBean climaxBean = new KGMusicWrapper.DataBean.ClimaxBean();
        JSONObject climax4j = object.optJSONObject("climax");
        if (climax4j != null) {
            climaxBean.setStart_time(climax4j.optString("start_time"));
            climaxBean.setEnd_time(climax4j.optString("end_time"));
            climaxBean.setTimelength(climax4j.optString("timelength"));
            climaxBean.setAuthor_name(climax4j.optString("author_name"));
            climaxBean.setHash(climax4j.optString("hash"));
            climaxBean.setAudio_id(climax4j.optString("audio_id"));
            climaxBean.setAudio_name(climax4j.optString("audio_name"));
        }
        return climaxBean;
    }

    /**
     * Builds one AuthorsBean per array element, in array order. A missing "authors" array gives an
     * empty list, not null.
     */
    private static ArrayList<KGMusicWrapper.DataBean.AuthorsBean> optAuthorsBeans(JSONObject object) throws JSONException {
        ArrayList<KGMusicWrapper.DataBean.AuthorsBean> authorsBeans = new ArrayList<>();
        JSONArray authors4j = object.optJSONArray("authors");
        if (authors4j != null) {
            for (int i = 0; i < authors4j.length(); i++) {
                // Here i always lies in 0..length()-1, so the index itself does not fail; the cast
                // expects each element to be a JSON object.
                JSONObject authorJsonObject = (JSONObject) authors4j.get(i);
                if (authorJsonObject != null) {
                    KGMusicWrapper.DataBean.AuthorsBean authorsBean = new KGMusicWrapper.DataBean.AuthorsBean();
                    authorsBean.setAuthor_id(authorJsonObject.optString("author_id"));
                    authorsBean.setSizable_avatar(authorJsonObject.optString("sizable_avatar"));
                    authorsBean.setIs_publish(authorJsonObject.optString("is_publish"));
                    authorsBean.setAuthor_name(authorJsonObject.optString("author_name"));
                    authorsBeans.add(authorsBean);
                }
            }
        }
        return authorsBeans;
    }

}
