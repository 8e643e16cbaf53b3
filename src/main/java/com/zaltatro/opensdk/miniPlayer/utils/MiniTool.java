/*
 * Static helpers for the mini player: a connectivity check that SongInfoProtocol uses to classify
 * failures, lenient integer parsing, and converters between song shapes. wrapper2Song and
 * wrappers2Song turn parsed KGMusicWrapper data into Data.Song. song2Trans goes from songs to a
 * ThirdTrans that holds only the hash and mix id of each song.
 */
package com.zaltatro.opensdk.miniPlayer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zaltatro.opensdk.kgmusicaidlcop.Pair;
import com.zaltatro.opensdk.kgmusicaidlcop.entity.Data;
import com.zaltatro.opensdk.kgmusicaidlcop.utils.BusinessUtil;
import com.zaltatro.opensdk.miniPlayer.PlayerBackServices;
import com.zaltatro.opensdk.miniPlayer.entry.KGMusicWrapper;
import com.zaltatro.opensdk.miniPlayer.entry.ThirdTrans;

import java.util.ArrayList;
import java.util.List;

public class MiniTool {

    /**
     * 检测是否有网络
     *
     * @param context 上下文
     * @return true 有网络 反之无网络
     */
    public static boolean hasNetwork(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            // No connectivity service counts as no network.
            return false;
        } else {
            NetworkInfo net = conn.getActiveNetworkInfo();
            // Needs an active network that is also connected, so a network that exists but is
            // still connecting reports false.
            return net != null && net.isConnected();
        }
    }

    /**
     * Integer.parseInt(string, radix)，失败或为空时返回 0
     */
    public static int parseInt(String value, int radix) {
        // Returns 0 for null, empty or unparsable text; for example, parseInt("12a", 10) gives 0.
        // A result of 0 therefore cannot be told apart from a real zero.
        try {
            if (!TextUtils.isEmpty(value)) {
                return Integer.parseInt(value, radix);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Integer.parseInt(string)
     */
    public static int parseInt(String value) {
        // Decimal form of the method above, with the same 0 fallback.
        return parseInt(value, 10);
    }


    /**
     * Reads only entry.second, which must be non-null. The album and audio info come from
     * KGOpenAPiUtils, which always fills them, so the chained getters do not hit null there.
     */
    public static Data.Song wrapper2Song(Pair<ThirdTrans.DataBean, KGMusicWrapper.DataBean> entry) {
        Data.Song song = new Data.Song();
        Data.Album album = new Data.Album();
        album.setName(entry.second.getAlbum_info().getAlbum_name());
        album.setCoverUrl(PlayerBackServices.changeImg(entry.second.getAlbum_info().getSizable_cover()));
        Data.Singer singer = new Data.Singer();
        singer.setName(entry.second.getAuthor_name());
        song.setAlbum(album);
        song.setSinger(singer);
        // mixId comes from album_audio_id and mid from audio_info's hash. song2Trans reads these
        // two back as mixId and hash.
        song.setMixId(entry.second.getAlbum_audio_id());
        song.setMid(entry.second.getAudio_info().getHash());
        song.setName(entry.second.getSongname());
        try {
            // privilege is a string, so it is parsed here. A non-numeric or empty value lands in
            // the catch, and vip is then simply not set.
            song.setVip(BusinessUtil.isVip(Integer.parseInt(entry.second.getAudio_info().getPrivilege())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return song;
    }

    /**
     * Makes one Song per entry, in the same order; an empty list gives an empty result.
     */
    public static List<Data.Song> wrappers2Song(List<Pair<ThirdTrans.DataBean, KGMusicWrapper.DataBean>> entries) {
        List<Data.Song> songs = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            songs.add(wrapper2Song(entries.get(i)));
        }
        return songs;
    }

    /**
     * Keeps only each song's mid, sent as hash, and its mixId. A null list gives a ThirdTrans
     * holding an empty list rather than null.
     */
    public static ThirdTrans song2Trans(List<Data.Song> songs) {
        ThirdTrans thirdTrans = new ThirdTrans();
        List<ThirdTrans.DataBean> dataBeans = new ArrayList<>();
        if (songs != null) {
            for (int i = 0; i < songs.size(); i++) {
                ThirdTrans.DataBean dataBean = new ThirdTrans.DataBean();
                dataBean.setHash(songs.get(i).getMid());
                dataBean.setMixId(songs.get(i).getMixId());
                dataBeans.add(dataBean);
            }
        }
        thirdTrans.setDataBeans(dataBeans);
        return thirdTrans;
    }
}
