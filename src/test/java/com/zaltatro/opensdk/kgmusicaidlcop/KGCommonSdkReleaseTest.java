/*
 * Checks that KGCommonSdk.release, once the plugin's authorisation has finished, unbinds the
 * player service and leaves the main looper idle. It also checks that release makes play answer 5
 * and stops play-list events reaching listeners. A fresh askAuthority must then bring back
 * playback with progress ticks. KGCommonSdkTest.chunk feeds play-list updates into KGEngine, and
 * KGCommonSdkTest.SONGS is the list played afterwards.
 */
package com.zaltatro.opensdk.kgmusicaidlcop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belnolio.yundao_plugin.host.HostApplication;
import com.zaltatro.opensdk.kgmusicaidlcop.callback.Connection;
import com.zaltatro.opensdk.kgmusicaidlcop.callback.IBasePlayInfoChangeListener;
import com.zaltatro.opensdk.kgmusicaidlcop.entity.Data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Release on its own: it quits the SDK's handler thread; a new authority starts another. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class KGCommonSdkReleaseTest {

    @Test // release unbinds the player and clears the listeners; asked again, the SDK plays and ticks
    public void releaseUnbindsAndClearsListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KGCommonSdk sdk = (KGCommonSdk) KGCommonSdk.getInstance(app);
        assertTrue(HostApplication.idleUntil(() -> HostApplication.logged("酷狗音乐", "初始化酷狗完成"), 10_000));
        // CopyOnWriteArrayList so the test can read the list while callbacks add to it from other
        // threads.
        List<Integer> lists = new CopyOnWriteArrayList<>();
        sdk.registerPlayInfoListener(new IBasePlayInfoChangeListener() {
            public void onPlayListChanged(List<Data.Song> songs, int index) { lists.add(index); }
        });
        KGEngine engine = KGEngine.getInstance(app);
        // One complete chunk (code 0, newQueue and queue_over both true) delivers a list at once,
        // proving the listener works before release.
        engine.onPlayListChange(KGCommonSdkTest.chunk(0, true, true, "[]"));
        assertEquals(1, lists.size());

        sdk.release();
        // release unbinds exactly one connection; the same count after the looper is drained shows
        // nothing unbinds a second time.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs at most 100 tasks, so a task that keeps reposting itself fails the idle check
        // instead of hanging the test.
        for (int i = 0; i < 100 && !main.isIdle(); i++) {
            main.runOneTask();
        }
        assertTrue(main.isIdle()); // the unbind leaves nothing running on the main looper
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // 5 is the same answer the SDK gives before any player is bound.
        assertEquals(5, sdk.play()); // no more orders without authority
        // The same chunk after release reaches no listener, so the count stays at 1.
        engine.onPlayListChange(KGCommonSdkTest.chunk(0, true, true, "[]"));
        assertEquals(1, lists.size());

        List<Integer> answers = new CopyOnWriteArrayList<>();
        sdk.askAuthority("app", "key", new Connection() {
            public void onSuccess(int code) { answers.add(code); }
            public void onFail(int code) { answers.add(code); }
            public void onRepeatInit() { }
            public void onLostConn() { }
        });
        List<Long> ticks = new CopyOnWriteArrayList<>();
        sdk.registerPlayInfoListener(new IBasePlayInfoChangeListener() {
            public void onProgressUpdate(long cur, long total, int percent) { ticks.add(cur); }
        });
        // Waits for success code 0 from the new authority before playing; the listener registered
        // after release must then receive ticks.
        assertTrue(HostApplication.idleUntil(() -> answers.contains(0), 10_000));
        sdk.playList("daily", KGCommonSdkTest.SONGS, 0, code -> true);
        // A tick at or past 1000 ms shows the rebound player really advances through the song.
        assertTrue(HostApplication.idleUntil(() -> ticks.stream().anyMatch(t -> t >= 1000), 10_000));
    }
}
