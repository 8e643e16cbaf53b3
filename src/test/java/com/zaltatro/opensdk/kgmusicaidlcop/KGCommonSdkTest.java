package com.zaltatro.opensdk.kgmusicaidlcop;

import static com.belnolio.yundao_plugin.host.HostApplication.server;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.belnolio.yundao_plugin.host.HostApplication;
import com.zaltatro.opensdk.kgmusicaidlcop.callback.CallBack;
import com.zaltatro.opensdk.kgmusicaidlcop.callback.Connection;
import com.zaltatro.opensdk.kgmusicaidlcop.callback.IBasePlayInfoChangeListener;
import com.zaltatro.opensdk.kgmusicaidlcop.callback.IBasePlayStateChangeListener;
import com.zaltatro.opensdk.kgmusicaidlcop.entity.ClientInfo;
import com.zaltatro.opensdk.kgmusicaidlcop.entity.Data;
import com.zaltatro.opensdk.kgmusicaidlcop.utils.OpenToolsKt;
import com.zaltatro.opensdk.kgmusicaidlcop.utils.PlayMode;
import com.zaltatro.opensdk.miniPlayer.PlayerServiceUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The SDK as a caller uses it, against the stand-in gateway. PluginApplication (booted by
 * HostApplication) is the first caller: it inits and asks authority; the player it binds stays the
 * SDK's for the whole class, so test1_initAndAuthority (the first by name) waits for that bind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KGCommonSdkTest {
    static final String A = "A3BDA98DFDE4F2C184C97436D6DA7D2D", B = "D6BB898149BF1DF843EE26BC5F77751E",
            C = "920C20D250C2C8D69ECB783BB731C7C0";
    static final List<Data.Song> SONGS = asList(OpenToolsKt.generateSong("32042001", A),
            OpenToolsKt.generateSong("32042002", B), OpenToolsKt.generateSong("32042003", C));

    final KGCommonSdk sdk = (KGCommonSdk) KGCommonSdk.getInstance(RuntimeEnvironment.getApplication());
    final Recorder rec = new Recorder();
    final List<Integer> codes = new CopyOnWriteArrayList<>();
    final List<String> answers = new CopyOnWriteArrayList<>();

    /** What the SDK tells its listeners; callbacks come on OkHttp and handler threads. */
    static class Recorder implements IBasePlayStateChangeListener, IBasePlayInfoChangeListener {
        final List<String> events = new CopyOnWriteArrayList<>();
        final List<long[]> progress = new CopyOnWriteArrayList<>();
        final Map<String, String> covers = new ConcurrentHashMap<>();
        volatile Data.Song song;
        volatile String state = "";

        public void onPlay() { state = "play"; }
        public void onPause() { state = "pause"; }
        public void onCompletion() { events.add("completion"); }
        public void onError(int code, String msg) { events.add("error " + code); }
        public void onPlayModeChange(PlayMode mode) { events.add("mode " + mode); }
        public void onInitInfo(Data.Song s) { events.add("init"); }
        public void onNewSongUpdate(Data.Song s) { song = s; }
        public void onPlayListChanged(List<Data.Song> list, int index) {
            events.add("list " + list.stream().map(Data.Song::getMixId).collect(Collectors.toList()) + " " + index);
        }
        public void onCoverGet(String mid, String url) { covers.put(mid, url); }
        public void onProgressUpdate(long cur, long total, int percent) { progress.add(new long[]{cur, total}); }

        BooleanSupplier playing(String name) {
            return () -> song != null && name.equals(song.getName()) && "play".equals(state);
        }
    }

    Recorder listen() {
        sdk.registerPlayStateListener(rec);
        sdk.registerPlayInfoListener(rec);
        return rec;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue(HostApplication.idleUntil(condition, 10_000));
    }

    static void awaitAuthority() throws InterruptedException {
        await(() -> HostApplication.logged("酷狗音乐", "初始化酷狗完成"));
    }

    void play(int index, String name) throws InterruptedException {
        awaitAuthority();
        sdk.playList("daily", SONGS, index, codes::add);
        await(rec.playing(name));
    }

    @Test // init checks the ClientInfo; authority binds the player and registers for its events
    public void test1_initAndAuthority() throws Exception {
        listen();
        // PluginApplication has asked, but the player isn't bound yet
        assertEquals(5, sdk.play());
        assertEquals(5, sdk.next());
        assertThrows(IllegalStateException.class,
                () -> sdk.init("app", "key", RuntimeEnvironment.getApplication(), new ClientInfo("com.example", 0)));
        assertEquals(0, sdk.init("app", "key", RuntimeEnvironment.getApplication(), new ClientInfo("com.example", 1)));

        awaitAuthority(); // PluginApplication's Connection got onSuccess
        await(() -> rec.events.contains("init")); // the player's events reach the SDK
        assertTrue(sdk.isSupportPlay());
        sdk.askAuthority("app", "key", new Connection() {
            public void onSuccess(int code) { answers.add("success " + code); }
            public void onFail(int code) { answers.add("fail " + code); }
            public void onRepeatInit() { }
            public void onLostConn() { }
        });
        assertEquals(asList("success 0"), answers);
    }

    @Test // a list and a single song are fetched from the gateway and played through the proxy
    public void test2_playListAndSingSong() throws Exception {
        listen();
        int before = server.requests().size();
        play(1, "River Song");
        assertEquals(asList(0), codes);
        assertTrue(rec.events.contains("list [32042001, 32042002, 32042003] 1"));
        assertEquals("Zhou Ming", rec.song.getSinger().getName());
        assertEquals("Green Hills", rec.song.getAlbum().getName());
        assertTrue(server.requests().subList(before, server.requests().size())
                .contains("POST /gw method=shareplugin.getsonginfo_open"));
        String origin = server.baseUrl() + "audio/river_song.wav";
        assertTrue(HostApplication.logged("KG_PLAYER", "/" + URLEncoder.encode(origin, "UTF-8") + " path = " + origin));

        sdk.playSingSong("32042003", C, codes::add);
        await(rec.playing("Night Train"));
        sdk.playSingSong("32049999", "00000000000000000000000000000000", codes::add);
        await(() -> rec.events.contains("error 20010")); // the gateway's "song not found"
        assertEquals(asList(0, 0, 0), codes);
    }

    @Test // a new list while a song of the old one is still being fetched: the old fetch is dropped
    public void test2b_newListDropsStaleFetch() throws Exception {
        listen();
        awaitAuthority();
        Object queue = ReflectionHelpers.getField(ReflectionHelpers.getField(PlayerServiceUtils.getInstance(), "mImpl"), "wrapperList");
        synchronized (queue) { // the old list's song info is handed in only once the new list is there
            sdk.playList("daily", SONGS, 0, codes::add);
            sdk.playList("other", asList(OpenToolsKt.generateSong("32049999", "00000000000000000000000000000000"), SONGS.get(1)), 0, codes::add);
        }
        await(() -> rec.events.contains("error 20010")); // the new list's first song is unknown
        HostApplication.idleUntil(() -> false, 500);
        assertFalse(rec.events.toString(), rec.events.contains("error -1")); // the old fetch reports nothing
    }

    @Test // play / pause (time stands still), next and previous wrapping, playIndex, seek, play modes, syncPlayInfo
    public void test3_playControl() throws Exception {
        listen();
        play(0, "Morning Light");
        assertEquals(0, sdk.pause());
        assertEquals("pause", rec.state);
        HostApplication.idleUntil(() -> false, 300); // the progress tick that the pause sends
        assertEquals(PlayerServiceUtils.getInstance().getCurTime().getLong("currentTime"),
                KGEngine.getInstance(RuntimeEnvironment.getApplication()).getCurPlayTime()); // time stands while paused
        assertEquals(0, sdk.play());
        assertEquals("play", rec.state);
        assertEquals(0, sdk.previous());
        await(rec.playing("Night Train"));
        assertEquals(2, sdk.getCurIndex());
        assertEquals(0, sdk.next());
        await(rec.playing("Morning Light"));
        assertEquals(0, sdk.getCurIndex());
        assertEquals(0, sdk.playIndex(1));
        await(rec.playing("River Song"));
        assertEquals(1, sdk.getCurIndex());

        rec.progress.clear();
        assertEquals(0, sdk.seek(50)); // half of River Song's 1500 ms
        await(() -> rec.progress.stream().anyMatch(p -> p[0] >= 750 && p[0] < 1000 && p[1] == 1500));

        assertEquals(PlayMode.CYCLE, sdk.getPlayMode());
        for (PlayMode mode : new PlayMode[]{PlayMode.SINGLE, PlayMode.RANDOM, PlayMode.CYCLE}) {
            assertEquals(0, sdk.loopPlayMode());
            assertEquals(mode, sdk.getPlayMode());
            assertTrue(rec.events.contains("mode " + mode));
        }

        rec.song = null;
        sdk.syncPlayInfo();
        assertEquals("River Song", rec.song.getName());
        assertEquals("play", rec.state);
    }

    @Test // the playing song, its length, its cover from the gateway, the progress ticks and its end
    public void test4_playInfo() throws Exception {
        listen();
        play(0, "Morning Light");
        Data.Song song = sdk.getCurMusic();
        assertEquals("Morning Light", song.getName());
        assertEquals("Lin Qing", song.getSinger().getName());
        assertEquals(1000, sdk.getSongTime());
        await(() -> (server.baseUrl() + "cover/blue_window.png?size=480").equals(rec.covers.get(A)));
        await(() -> rec.progress.stream().anyMatch(p -> p[0] >= 1000 && p[1] == 1000)); // a second tick
        await(() -> rec.events.contains("completion")); // the song ends when its audio ends
    }

    @Test // queryCommonInfo sends the signed request to the given path and hands back the reply, except for the song info method
    public void test5_queryCommonInfo() throws Exception {
        awaitAuthority();
        List<String> bodies = new CopyOnWriteArrayList<>();
        sdk.queryCommonInfo("mediainfo.v2kmr_audio", "v2/kggw", 2, "{\"data\":[{\"hash\":\"" + B + "\"}]}",
                new Callback<ResponseBody>() {
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            bodies.add(response.body().string());
                        } catch (IOException e) {
                            bodies.add(e.toString());
                        }
                    }

                    public void onFailure(Call<ResponseBody> call, Throwable t) { bodies.add(t.toString()); }
                });
        await(() -> !bodies.isEmpty());
        assertTrue(bodies.get(0), bodies.get(0).contains("green_hills.png"));
        assertTrue(server.requests().contains("POST /v2/kggw method=mediainfo.v2kmr_audio"));

        // the song info method doesn't take this route: one failure and no request
        bodies.clear();
        sdk.queryCommonInfo("shareplugin.getsonginfo_open", "v1/gw", 1, "{}", new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) { bodies.add("response"); }

            public void onFailure(Call<ResponseBody> call, Throwable t) { bodies.add("failure"); }
        });
        HostApplication.idleUntil(() -> false, 500);
        assertEquals(asList("failure"), bodies);
        assertFalse(server.requests().contains("POST /v1/gw method=shareplugin.getsonginfo_open"));
    }

    @Test // the built-in player has no semantic search, so search fails, once
    public void test6_search() throws Exception {
        awaitAuthority();
        sdk.search("Morning Light", new CallBack<Integer>() {
            public void onSuccess(Integer code) { answers.add("success " + code); }
            public void onFail(int code) { answers.add("fail " + code); }
        });
        assertEquals(asList("fail -1"), answers); // answered once
    }

    @Test // the play list may come in chunks; newQueue restarts it, queue_over delivers it
    public void test7_playListChunksAreJoined() {
        KGEngine engine = KGEngine.getInstance(RuntimeEnvironment.getApplication());
        listen();
        engine.onPlayListChange(chunk(0, true, false, "[{mixId:'a'}]"));
        engine.onPlayListChange(chunk(7, false, true, "[{mixId:'x'}]")); // an error code: ignored
        engine.onPlayListChange(chunk(0, false, true, "[{mixId:'b'},{mixId:'c'}]"));
        engine.onPlayListChange(chunk(0, false, false, "[{mixId:'y'}]"));
        engine.onPlayListChange(chunk(0, true, true, "[{mixId:'d'}]"));
        assertEquals(asList("list [a, b, c] 2", "list [d] 2"), rec.events);
    }

    static Bundle chunk(int code, boolean newQueue, boolean over, String data) {
        Bundle b = new Bundle();
        b.putInt("code", code);
        b.putBoolean("newQueue", newQueue);
        b.putBoolean("queue_over", over);
        b.putString("data", data);
        b.putInt("playListIndex", 2);
        return b;
    }

    @Test // what ClientInfo accepts
    public void test8_clientInfoChecks() {
        assertTrue(new ClientInfo("com.example", 1).isValid());
        assertTrue(new ClientInfo("com.example", -1).isValid());
        assertFalse(new ClientInfo("com.example", 0).isValid());
        assertFalse(new ClientInfo("", 1).isValid());
        assertThrows(IllegalArgumentException.class, () -> new ClientInfo("", 1, null));
        assertThrows(IllegalArgumentException.class, () -> new ClientInfo("com.example", 1, "e".repeat(301)));
        assertEquals(300, new ClientInfo("com.example", 1, "e".repeat(300)).getExt().length());
    }
}
