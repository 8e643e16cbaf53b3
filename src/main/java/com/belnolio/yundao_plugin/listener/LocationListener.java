/*
 * Filters each AMap location callback, keeping only non-null fixes whose error code is 0, copies
 * longitude, latitude, fix time and location type into a LocationPostIn, and queues it on a
 * private single-thread executor. That worker loads the upload URL with Utils.loadProperties,
 * posts the JSON built by Utils.assemble, and reads the reply's code field. Code 0 reposts
 * notification 103 with the current time; any other code, or any exception, is only logged and the
 * point is dropped. The Context comes from the static LocationService.appContext, read at callback
 * time.
 */
package com.belnolio.yundao_plugin.listener;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.belnolio.yundao_plugin.R;
import com.belnolio.yundao_plugin.entity.LocationPostIn;
import com.belnolio.yundao_plugin.service.LocationService;
import com.belnolio.yundao_plugin.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 定位回调：上传每个成功的定位点，上传成功后在定位服务的通知里显示上传时间
 */
public class LocationListener implements AMapLocationListener {

    private static final String TAG = "定位上传";

    /**
     * One worker thread means uploads run one at a time, in the order the fixes arrived, and the
     * location callback never waits on the network.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor((r) -> new Thread(r, "location-upload"));

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            return;
        }
        if (location.getErrorCode() != 0) {
            // 定位失败的点不上传
            Log.e(TAG, "定位失败：" + location.getErrorCode() + " " + location.getErrorInfo());
            return;
        }
        LocationPostIn postIn = new LocationPostIn()
                .setLongitude(String.valueOf(location.getLongitude()))
                .setLatitude(String.valueOf(location.getLatitude()))
                .setGpsTime(new Date(location.getTime()))
                .setLocationMode((long) location.getLocationType());
        Context context = LocationService.appContext;
        // The context and postIn are captured now, so the upload uses the values from this
        // callback even if appContext changes later.
        executorService.submit(() -> upload(context, postIn));
    }

    private void upload(Context context, LocationPostIn postIn) {
        try {
            String url = Utils.loadProperties(context).getProperty("locationUploadUrl");
            String result = HttpUtil.post(url, Utils.assemble(postIn).toJSONString());
            Integer code = JSONObject.parseObject(result).getInteger("code");
            // The null check comes before unboxing, so a reply with no code field is logged as a
            // failure instead of throwing.
            if (code != null && code == 0) {
                showUploadTime(context, new Date());
            } else {
                Log.e(TAG, "上传失败：" + result);
            }
        } catch (Exception e) {
            Log.e(TAG, "上传异常：" + e.getMessage());
        }
    }

    private void showUploadTime(Context context, Date time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Notification notification = new Notification.Builder(context)
                .setChannelId("103")
                .setTicker("Nature")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("定位运行中...")
                .setContentText("上传时间：" + format.format(time))
                .build();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing id 103 replaces the earlier notification with the same id instead of adding a
        // new one, so only the latest upload time is shown.
        notificationManager.notify(103, notification);
    }
}
