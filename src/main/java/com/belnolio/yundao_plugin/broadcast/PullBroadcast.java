/*
 * Receives the restart broadcast and starts LocationService again. A foreground start is used on
 * newer platform versions, and a plain start on older ones.
 */
package com.belnolio.yundao_plugin.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belnolio.yundao_plugin.common.Constant;
import com.belnolio.yundao_plugin.service.LocationService;

/**
 * 接收重启指令广播，重新拉起定位服务
 */
public class PullBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Constant.RESTART_ORDER.equals(action)) {
            System.err.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + "监听到服务关闭");

            Intent pullIntent = new Intent(context, LocationService.class);
            // From API 26, the platform requires startForegroundService for this start, and the
            // started service must then call startForeground soon after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(pullIntent);
            } else {
                context.startService(pullIntent);
            }
        }
    }
}
