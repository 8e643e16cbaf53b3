package com.belnolio.yundao_plugin.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.belnolio.yundao_plugin.application.PluginApplication;
import com.zaltatro.opensdk.miniPlayer.PlayerBackServices;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host's part under Robolectric, done before the real PluginApplication starts: the stand-in
 * servers are up and the settings point at them, bindService reaches the real PlayerBackServices
 * (as the OS would bind it), and the shadowed MediaPlayer knows the media it is given.
 */
public class HostApplication extends PluginApplication {
    /** Length the shadowed MediaPlayer gives every data source, in ms. */
    public static final int MEDIA_MS = 60_000;
    public static StubServer server;

    @Override
    public void onCreate() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("opensdk.gateway", server.baseUrl());
        System.setProperty("faceTokenUrl", server.baseUrl() + "oauth/2.0/token");
        System.setProperty("locationUploadUrl", server.baseUrl() + "api/location/upload");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0));

        Intent intent = new Intent(this, PlayerBackServices.class);
        IBinder binder = Robolectric.buildService(PlayerBackServices.class, intent).create().get().onBind(intent);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(this, PlayerBackServices.class), binder);
        super.onCreate();
    }

    /** Runs the main looper (and lets other threads work) until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Whether the app logged a message containing text under the tag. */
    public static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }
}
