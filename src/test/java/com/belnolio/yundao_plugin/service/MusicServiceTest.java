/*
 * Robolectric tests of MusicService and the music SDK it controls. Before each test, playList
 * waits for the SDK's initialisation log line and pauses any playback left over. It then starts a
 * three-song list at its first song and waits until Morning Light plays. Playback is driven
 * through start commands that carry a "control" extra, through the notification's RemoteViews
 * buttons and through the floating window's buttons. Every check polls PlayerServiceUtils for the
 * play state and current song. Constant.IS_PLAY and Constant.M_OPEN_PLAN_SDK are static state that
 * the plugin and all tests share.
 */
package com.belnolio.yundao_plugin.service;

import static com.belnolio.yundao_plugin.host.HostApplication.idleUntil;
import static com.belnolio.yundao_plugin.host.HostApplication.logged;
import static com.zaltatro.opensdk.kgmusicaidlcop.utils.OpenToolsKt.generateSong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.belnolio.yundao_plugin.R;
import com.belnolio.yundao_plugin.common.Constant;
import com.belnolio.yundao_plugin.host.HostApplication;
import com.dk.floatingview.FloatWindow;
import com.zaltatro.opensdk.miniPlayer.PlayerServiceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class MusicServiceTest {
    private Application app;

    /** The SDK authorised, then a play list of the stand-in catalogue playing from its first song. */
    @Before
    public void playList() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nothing below may run before the SDK logs this tag and message, so the wait allows up to
        // 10 s.
        assertTrue(idleUntil(() -> logged("酷狗音乐", "初始化酷狗完成"), 10_000));
        // pauses what an earlier test left playing, so the wait below sees this list start
        Constant.M_OPEN_PLAN_SDK.getPlayControlApi().pause();
        // Songs are given by mix id and hash, and index 0 starts playback at the first one,
        // Morning Light; the tests expect River Song to follow it.
        Constant.M_OPEN_PLAN_SDK.getInfoFlowApi().playList("src", Arrays.asList(
                generateSong("32042001", "A33B23D073F7B41EAD7603700CA84964"),
                generateSong("32042002", "D683BDD27ED05CCEC1B97054A1BC28D8"),
                generateSong("32042003", "921FB4CB6FCB0020A16F79E3CEA4661C")), 0, status -> true);
        assertPlays("Morning Light");
    }

    /** The player's state: 5 playing, 6 paused. */
    private static int state() {
        // Reads playState from a fresh state bundle on each call, so the polling helpers below
        // always see the current value.
        return PlayerServiceUtils.getInstance().getPlayState().getInt("playState");
    }

    private static void assertPlays(String name) throws InterruptedException {
        // Passes once the player is in state 5 and the current song's data string contains the
        // name, within 10 s; the name doubles as the failure message.
        assertTrue(name, idleUntil(() -> state() == 5
                && PlayerServiceUtils.getInstance().getCurSong().getString("data", "").contains(name), 10_000));
    }

    private static void assertPaused() throws InterruptedException {
        // Pausing is local to the player, so a shorter 5 s limit than for song changes is allowed.
        assertTrue(idleUntil(() -> state() == 6, 5_000));
    }

    private void press(String control) {
        // Builds a new MusicService and delivers one start command, as a tap on a control would;
        // the service acts on the control extra.
        Intent intent = new Intent(app, MusicService.class).putExtra("control", control);
        Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // the cover, title and info go to the foreground notification (with its control buttons) and the floating window
    @Test
    public void showsSongInNotificationAndFloatWindow() throws Exception {
        // The cover URL points at the test server, so the service has a real image to load for the
        // notification and the window.
        Intent intent = new Intent(app, MusicService.class).putExtra("title", "Morning Light").putExtra("info", "Lin Qing")
                .putExtra("cover", HostApplication.server.baseUrl() + "cover/blue_window.png");
        MusicService service = Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1).get();
        // Polled rather than read at once, allowing up to 10 s for the service to post its
        // foreground notification.
        assertTrue(idleUntil(() -> shadowOf(service).getLastForegroundNotification() != null, 10_000));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("101", notification.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("101"));
        // Inflates the notification's RemoteViews into real views so their text, image and click
        // intents can be inspected.
        View content = notification.contentView.apply(app, null);
        assertEquals("Morning Light", text(content, R.id.noTitle));
        assertEquals("Lin Qing", text(content, R.id.noInfo));
        // The cover bitmap shown in the notification must be 64 px wide.
        assertEquals(64, ((BitmapDrawable) ((ImageView) content.findViewById(R.id.noImage)).getDrawable()).getBitmap().getWidth());
        int[] buttons = {R.id.previous, R.id.play, R.id.next};
        // Cleared so getNextStartedService returns only the intents fired by the three clicks.
        shadowOf(app).clearStartedServices();
        // Clicks on previous, play and next must send control "0", "1" and "2" in that order, the
        // same codes press() uses.
        for (int i = 0; i < 3; i++) {
            content.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
            assertEquals(String.valueOf(i), started.getStringExtra("control"));
        }
        // FloatWindow.get() returns the window the service filled; it must be attached and show a
        // rounded, rotating cover and a marquee title.
        View window = FloatWindow.get().getView();
        assertTrue(window.isAttachedToWindow());
        ImageView cover = window.findViewById(R.id.float_image);
        assertTrue(cover.getDrawable() instanceof RoundedBitmapDrawable);
        assertTrue(cover.getAnimation() instanceof RotateAnimation);
        assertEquals("Morning Light", text(window, R.id.float_title));
        assertEquals(TextUtils.TruncateAt.MARQUEE, ((TextView) window.findViewById(R.id.float_title)).getEllipsize());
        assertEquals("Lin Qing", text(window, R.id.float_info));
    }

    // control "0" / "1" / "2" start commands run previous, pause or play by Constant.IS_PLAY, next; others change nothing
    @Test
    public void controlCommandsDriveThePlayer() throws Exception {
        // From Morning Light, "2" moves to River Song and "0" moves back, so next and previous
        // each step by one song.
        press("2");
        assertPlays("River Song");
        press("0");
        assertPlays("Morning Light");
        // Before the first "1", IS_PLAY must read true so the command chooses pause; after the
        // pause it must read false so the second "1" plays again.
        assertTrue(idleUntil(() -> Constant.IS_PLAY, 5_000));
        press("1");
        assertPaused();
        assertTrue(idleUntil(() -> !Constant.IS_PLAY, 5_000));
        press("1");
        assertPlays("Morning Light");
        // An unknown control; together with the null-intent start below, it must leave Morning
        // Light playing.
        press("7");
        // a sticky restart by the system hands over no intent
        assertEquals(Service.START_STICKY, Robolectric.buildService(MusicService.class).create().get().onStartCommand(null, 0, 2));
        idleUntil(() -> false, 500); // time for a wrong move to show
        assertPlays("Morning Light");
    }

    // the floating window's buttons, as PluginApplication wired them, run previous, play/pause and next
    @Test
    public void floatWindowButtonsDriveThePlayer() throws Exception {
        View window = FloatWindow.get().getView();
        // Window clicks reach the listeners directly, with no start command, yet must follow the
        // same next, previous and play/pause steps.
        window.findViewById(R.id.float_next).performClick();
        assertPlays("River Song");
        window.findViewById(R.id.float_previous).performClick();
        assertPlays("Morning Light");
        assertTrue(idleUntil(() -> Constant.IS_PLAY, 5_000));
        window.findViewById(R.id.float_play).performClick();
        assertPaused();
        assertTrue(idleUntil(() -> !Constant.IS_PLAY, 5_000));
        window.findViewById(R.id.float_play).performClick();
        assertPlays("Morning Light");
    }

    // the MusicListener PluginApplication registered keeps Constant.IS_PLAY in step with the player
    @Test
    public void listenerTracksPlayState() throws Exception {
        assertTrue(idleUntil(() -> Constant.IS_PLAY, 5_000));
        Constant.M_OPEN_PLAN_SDK.getPlayControlApi().pause();
        assertTrue(idleUntil(() -> !Constant.IS_PLAY, 5_000));
        // State 6 confirms that the player itself paused, not only the flag.
        assertEquals(6, state());
        Constant.M_OPEN_PLAN_SDK.getPlayControlApi().play();
        assertTrue(idleUntil(() -> Constant.IS_PLAY, 5_000));
    }
}
