package com.belnolio.yundao_plugin;

import com.belnolio.yundao_plugin.activity.MainActivity;
import com.belnolio.yundao_plugin.common.Constant;
import com.belnolio.yundao_plugin.host.HostApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: boots the real PluginApplication in Robolectric (the host) with the
 * stand-in server up, launches MainActivity and prints the app's log to the terminal until the
 * asynchronous parts of the start (face-compare token, music authority) have answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AppMain {
    @BeforeClass
    public static void logToTerminal() {
        ShadowLog.stream = System.out;
    }

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        HostApplication.idleUntil(() -> Constant.FACE_ACCESS_TOKEN != null
                && HostApplication.logged("酷狗音乐", "初始化酷狗完成"), 15_000);
        HostApplication.server.stop();
    }
}
