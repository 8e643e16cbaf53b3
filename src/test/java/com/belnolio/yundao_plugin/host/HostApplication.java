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
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import stubserver.StubServer;

/**
 * The host's part under Robolectric, done before the real PluginApplication starts: the stand-in
 * servers are up and the settings point at them, bindService reaches the real PlayerBackServices
 * (as the OS would bind it) and unbindService, as on Android, calls no onServiceDisconnected, and
 * the shadowed MediaPlayer gives each source the length of the stand-in's audio file it plays.
 */
public class HostApplication extends PluginApplication {
    public static StubServer server;

    @Override
    public void onCreate() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("opensdk.gateway", server.baseUrl());
        System.setProperty("faceTokenUrl", server.baseUrl() + "oauth/2.0/token");
        System.setProperty("locationUploadUrl", server.baseUrl() + "api/location/upload");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(audioMs(source), 0));
        shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);

        Intent intent = new Intent(this, PlayerBackServices.class);
        IBinder binder = Robolectric.buildService(PlayerBackServices.class, intent).create().get().onBind(intent);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(this, PlayerBackServices.class), binder);
        super.onCreate();
    }

    /**
     * Length in ms of the audio file that the source plays: the source is the caching proxy's
     * address of the stand-in's /audio/<file>, the file is the one in stubs/server/audio.
     */
    static int audioMs(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String url = URLDecoder.decode((String) field.get(source), "UTF-8");
            AudioFileFormat format = AudioSystem.getAudioFileFormat(server.file("audio", url.substring(url.lastIndexOf('/') + 1)));
            return (int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate());
        } catch (Exception e) {
            throw new IllegalArgumentException("no stand-in audio for the source", e);
        }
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
