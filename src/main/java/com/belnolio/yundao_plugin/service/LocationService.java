/*
 * Android service that keeps an AMap location client running and, on API 26 and later, runs itself
 * in the foreground with a persistent notification. onCreate stores the application context in a
 * static field for the location callback. It then starts a worker thread that builds and starts
 * the client, and afterwards creates the notification channel and calls startForeground. The
 * client lives in the shared static Constant.LOCATION_CLIENT, so each start destroys any previous
 * client first, and onDestroy shuts down whatever client that field holds at that moment.
 */
package com.belnolio.yundao_plugin.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.baidu.idl.main.facesdk.statistic.DeviceInfoUtil;
import com.belnolio.yundao_plugin.R;
import com.belnolio.yundao_plugin.common.Constant;
import com.belnolio.yundao_plugin.listener.LocationListener;
import com.lzy.okgo.utils.HttpUtils;

public class LocationService extends Service {
    private NotificationChannel notificationChannel;
    /**
     * 应用上下文，供定位回调上传与更新通知
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        try {
            // startLocation only spawns a thread, so this catch sees only failures to start it.
            // Errors inside the thread are reported by the thread's own catch.
            startLocation(this);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "定位服务启动失败" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Notification channels exist only from API 26, so below that the service runs without
        // startForeground and shows no notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 26
            // OPPO devices get a high-importance channel and all others a low one. The ID "103"
            // must match setChannelId below.
            if (DeviceInfoUtil.getDeviceBrand().equalsIgnoreCase("OPPO")) {
                notificationChannel = new NotificationChannel("103", "持续定位服务", NotificationManager.IMPORTANCE_HIGH);
            } else {
                notificationChannel = new NotificationChannel("103", "持续定位服务", NotificationManager.IMPORTANCE_LOW);
            }
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(this)
                    .setChannelId("103")
                    .setTicker("Nature")
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle("定位启动中...")
                    .setContentText("如果长时间不显示上传时间请重新打开APP")
                    .build();
            // FLAG_NO_CLEAR stops the user from swiping the notification away while the service
            // runs.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            startForeground(103, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The field stays null if the worker thread failed before creating a client.
        if (Constant.LOCATION_CLIENT != null) {
            Constant.LOCATION_CLIENT.onDestroy();
        }
        super.onDestroy();
    }


    private void startLocation(Context context) throws Exception {
        // Setup runs off the main thread, so onCreate goes on to post the notification before the
        // client necessarily exists.
        new Thread(() -> {
            try {
                // Destroying the old client first keeps two clients from reporting at once when
                // the service is created again.
                if (Constant.LOCATION_CLIENT != null) {
                    Constant.LOCATION_CLIENT.onDestroy();
                }
                Constant.LOCATION_CLIENT = new AMapLocationClient(context);
                LocationListener locationListener = new LocationListener();
                AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
                Constant.LOCATION_CLIENT.setLocationListener(locationListener);
                //设置定位模式
                aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
                //设置定位场景
                aMapLocationClientOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
                //设置定位间隔
                aMapLocationClientOption.setInterval(15000L);
                //设置是否返回地址信息
                aMapLocationClientOption.setNeedAddress(true);
                Constant.LOCATION_CLIENT.setLocationOption(aMapLocationClientOption);
                //启动定位
                Constant.LOCATION_CLIENT.startLocation();
            } catch (Exception e) {
                // A Toast must be shown on the UI thread, so the failure message is posted there
                // from the worker.
                HttpUtils.runOnUiThread(() -> Toast.makeText(context, "定位服务启动失败" + e.getMessage(), Toast.LENGTH_LONG).show());
            }
        }).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }
}
