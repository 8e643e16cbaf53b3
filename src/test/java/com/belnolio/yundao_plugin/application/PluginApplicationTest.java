/*
 * Starts the app under HostApplication and waits for its asynchronous start to report, then checks
 * the APPLICATION log, the player service bind, the fetched token, the token request the server
 * received, and the login table.
 */
package com.belnolio.yundao_plugin.application;

import static com.belnolio.yundao_plugin.host.HostApplication.idleUntil;
import static com.belnolio.yundao_plugin.host.HostApplication.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnolio.yundao_plugin.common.Constant;
import com.belnolio.yundao_plugin.host.HostApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class PluginApplicationTest {

    // App start: the log runs from first to last line; face licence refused, music authorised, token fetched, database ready
    @Test
    public void startsAllParts() throws Exception {
        // Pumps the main looper in 20 ms steps for up to 10 s; asserting the result fails on
        // timeout instead of checking a half-started app.
        assertTrue(idleUntil(() -> Constant.FACE_ACCESS_TOKEN != null && logged("酷狗音乐", "初始化酷狗完成")
                && logged("人像采集", "初始化失败"), 10_000));
        List<String> appLog = ShadowLog.getLogsForTag("APPLICATION").stream().map(l -> l.msg).collect(Collectors.toList());
        // List equality also requires these two to be the only APPLICATION messages, in this
        // order.
        assertEquals(List.of("初始化方法执行!", "初始化方法完成!"), appLog);
        assertTrue(logged("PlayerServiceUtils", "bind succeed  {com.belnolio.yundao_plugin/com.zaltatro.opensdk.miniPlayer.PlayerBackServices}"));
        assertTrue(Constant.FACE_ACCESS_TOKEN.startsWith("stub."));
        assertTrue(HostApplication.server.requests().stream().anyMatch(r -> r.startsWith("POST /oauth/2.0/token")));
        // rawQuery throws if login_info or either of its columns is missing.
        Constant.DB_HELPER.getWritableDatabase().rawQuery("SELECT id, mobile FROM login_info", null).close();
    }
}
