package com.zaltatro.opensdk.miniPlayer.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.opensdk.miniPlayer.entry.KGMusicWrapper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Song-info outcomes that the stand-in catalogue never gives, from a gateway that answers what the
 * test sets (or drops the connection). A plain Application: only a Context is needed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SongInfoProtocolTest {
    static volatile String reply;
    static HttpServer gateway;

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", ex -> {
            String body = reply;
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
            }
            ex.close(); // without a reply this drops the connection
        });
        gateway.start();
        System.setProperty("opensdk.gateway", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop(0);
    }

    /** The code getSongInfo reports for the reply, or "loaded". */
    static String outcome(String body) throws InterruptedException {
        reply = body;
        BlockingQueue<String> result = new LinkedBlockingQueue<>();
        new SongInfoProtocol().getSongInfo(RuntimeEnvironment.getApplication(), "32042001", "A3BD", 7, new IGetResponse() {
            public void onLoaded(int seq, KGMusicWrapper.DataBean song) { result.add(seq + " loaded"); }
            public void onLoadFailed(int seq, int code, String msg) { result.add(seq + " " + code); }
        });
        return result.poll(20, TimeUnit.SECONDS);
    }

    @Test // a song-info reply is played only with status 1 and a url
    public void songInfoOutcomes() throws Exception {
        assertEquals("7 loaded", outcome("{status:1,error_code:0,data:{url:'http://127.0.0.1/a.wav'}}"));
        assertEquals("7 201", outcome("{status:1,error_code:0,data:{url:''}}"));
        assertEquals("7 201", outcome("{status:0,error_code:0,data:{url:'http://127.0.0.1/a.wav'}}"));
        assertEquals("7 20010", outcome("{status:0,error_code:20010,error:'song not found'}"));
        assertEquals("7 -1", outcome("{status:1,error_code:0}"));
        assertEquals("7 -1", outcome(""));
        assertEquals("7 -1", outcome(null)); // dropped while online
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("7 2", outcome(null)); // dropped while offline
    }

    @Test // how KGOpenAPiUtils reads a song-info reply
    public void parsesSongInfoReplies() {
        assertNull(KGOpenAPiUtils.getKgMusicWrapper(""));
        assertNull(KGOpenAPiUtils.getKgMusicWrapper("not json").getData());

        KGMusicWrapper w = KGOpenAPiUtils.getKgMusicWrapper("{status:1,error_code:0,data:{songname:'Night Train',"
                + "url:'http://h/n.wav',author_name:'Chen Yu',album_audio_id:'32042003',"
                + "audio_info:{hash:'920C',timelength:'2000',privilege:'10'},"
                + "album_info:{album_name:'Red Lantern',sizable_cover:'http://h/{size}.png'}}}");
        assertTrue(w.isSucceed());
        assertEquals(1, w.getStatus());
        KGMusicWrapper.DataBean d = w.getData();
        assertEquals("Night Train", d.getSongname());
        assertEquals("http://h/n.wav", d.getUrl());
        assertEquals("Chen Yu", d.getAuthor_name());
        assertEquals("32042003", d.getAlbum_audio_id());
        assertEquals("10", d.getAudio_info().getPrivilege());
        assertEquals("2000", d.getAudio_info().getTimelength());
        assertEquals("920C", d.getAudio_info().getHash());
        assertEquals("http://h/{size}.png", d.getAlbum_info().getSizable_cover());
        assertEquals("Red Lantern", d.getAlbum_info().getAlbum_name());

        KGMusicWrapper bare = KGOpenAPiUtils.getKgMusicWrapper("{status:1,data:{}}");
        assertNotNull(bare.getData().getAudio_info()); // beans are there even when absent
        assertNotNull(bare.getData().getAlbum_info());
        assertEquals("", bare.getData().getUrl());

        KGMusicWrapper error = KGOpenAPiUtils.getKgMusicWrapper("{status:0,error_code:20010,error:'song not found'}");
        assertFalse(error.isSucceed());
        assertEquals(20010, error.getError_code());
        assertEquals("song not found", error.getError());
        assertNull(error.getData());
    }
}
