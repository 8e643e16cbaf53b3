/*
 * Foreground service that shows the current song as a custom notification with previous,
 * play/pause and next buttons, and mirrors the cover, title and info into a floating window. An
 * Intent with a non-blank "control" extra is a button press and goes to the shared playback SDK in
 * Constant. Any other Intent carries cover, title and info: getBitMap downloads the cover on a
 * background task, then calls showNotification on the main thread. The button PendingIntents
 * target this same service, so each press re-enters onStartCommand. showNotification uses the view
 * of FloatWindow.get() directly.
 */
package com.belnolio.yundao_plugin.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.dk.floatingview.FloatWindow;
import com.belnolio.yundao_plugin.R;
import com.belnolio.yundao_plugin.common.Constant;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MusicService extends Service {
    private NotificationChannel notificationChannel;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // 被系统重启（START_STICKY）时没有 Intent，无歌曲信息可显示
            return START_STICKY;
        }
        if (StrUtil.isNotBlank(intent.getStringExtra("control"))) {
            // 按钮点击
            String control = intent.getStringExtra("control");
            // These codes match the extras set in showNotification: 0 is previous, 1 is toggle and
            // 2 is next. Any other code does nothing but still returns START_STICKY.
            if (control.equals("0")) {
                //上首
                Constant.M_OPEN_PLAN_SDK.getPlayControlApi().previous();
            } else if (control.equals("1")) {
                // The toggle decides from the shared Constant.IS_PLAY flag, which this service
                // only reads and never changes.
                if (Constant.IS_PLAY) {
                    //暂停
                    Constant.M_OPEN_PLAN_SDK.getPlayControlApi().pause();
                } else {
                    //播放
                    Constant.M_OPEN_PLAN_SDK.getPlayControlApi().play();
                }
            } else if (control.equals("2")) {
                //下首
                Constant.M_OPEN_PLAN_SDK.getPlayControlApi().next();
            }
            return START_STICKY;
        }
        // A missing title or info extra is stored as null and shown as is.
        JSONObject param = new JSONObject();
        param.put("cover", intent.getStringExtra("cover"));
        param.put("title", intent.getStringExtra("title"));
        param.put("info", intent.getStringExtra("info"));
        // A blank or missing cover is replaced with a fixed default image URL, so the download
        // always has an address.
        if (StrUtil.isBlank(intent.getStringExtra("cover"))) {
            param.put("cover", "https://webimg.kgimg.com/2b5a2ad7bd17347fa6ba2005d86ca488.png");
        }
        // Returns at once, and the notification appears only after the download succeeds or fails.
        getBitMap(param);
        return super.onStartCommand(intent, flags, startId);
    }

    public void getBitMap(JSONObject param) {
        // AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread.
        // That is why RemoteViews, the floating window and startForeground are only touched from
        // onPostExecute.
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                Bitmap bitmap = null;
                HttpURLConnection conn = null;
                try {
                    // params[0] is the cover URL passed to execute below.
                    URL url = new URL(params[0]);

                    //建立http连接
                    conn = (HttpURLConnection) url.openConnection();
                    // Connect timeout of 6000 ms, so an unreachable host fails after about 6
                    // seconds.
                    conn.setConnectTimeout(6000);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);

                    //连接
                    conn.connect();

                    //当连接状态正常时
                    int code = conn.getResponseCode();
                    // Any status other than 200 leaves bitmap null, and so does a body that
                    // BitmapFactory cannot decode.
                    if (code == HttpURLConnection.HTTP_OK) {
                        try (InputStream inputStream = conn.getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        }
                    }
                    return bitmap;
                } catch (Exception e) {
                    e.printStackTrace();

                    // Bad URLs and network errors also yield null, so the caller handles every
                    // failure through that single value.
                    return null;
                } finally {
                    // Disconnect runs on every path, after try-with-resources has already closed
                    // the stream.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // 封面加载失败时用应用图标代替
                showNotification(bitmap != null ? bitmap : BitmapFactory.decodeResource(getResources(), R.drawable.icon), param);
            }
        }.execute(param.getString("cover"));

    }

    public void showNotification(Bitmap bitmap, JSONObject param) {
        // Below API 26 nothing is shown, neither the notification nor the floating window, and the
        // service is not put in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 26
            // Channel "101" is recreated on every song change. Creating an existing channel ID
            // again does not change the importance already set on it.
            notificationChannel = new NotificationChannel("101", "name", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification);
            // 设置按钮的点击事件
            remoteViews.setImageViewBitmap(R.id.noImage, bitmap);
            remoteViews.setTextViewText(R.id.noTitle, param.getString("title"));
            remoteViews.setTextViewText(R.id.noInfo, param.getString("info"));
            Intent previousIntent = new Intent(this, MusicService.class);
            previousIntent.putExtra("control", "0");
            // Request codes 1, 2 and 3 keep the three PendingIntents apart. With a single code,
            // FLAG_UPDATE_CURRENT would overwrite intents that differ only in their extras, and
            // all buttons would send the last code.
            PendingIntent preIntent = PendingIntent.getService(this, 1, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.previous, preIntent);
            Intent playIntent = new Intent(this, MusicService.class);
            playIntent.putExtra("control", "1");
            PendingIntent playItn = PendingIntent.getService(this, 2, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.play, playItn);
            Intent nextIntent = new Intent(this, MusicService.class);
            nextIntent.putExtra("control", "2");
            PendingIntent nextItn = PendingIntent.getService(this, 3, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.next, nextItn);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(this)
                    .setChannelId("101")
                    .setTicker("Nature")
                    .setContent(remoteViews)
                    .setSmallIcon(R.drawable.icon)
                    .build();
            // FLAG_NO_CLEAR keeps the user from dismissing the player notification.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            View view = FloatWindow.get().getView();
            // 显示乐播放音乐的信息
            ImageView imgFloat = view.findViewById(R.id.float_image);
            // The large corner radius rounds the cover into a disc shape for the floating window.
            RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            roundedDrawable.setCornerRadius(500f);
            roundedDrawable.setAntiAlias(true);
            imgFloat.setImageDrawable(roundedDrawable);
            TextView title = view.findViewById(R.id.float_title);
            title.setText(param.getString("title"));
            TextView info = view.findViewById(R.id.float_info);
            info.setText(param.getString("info"));
            FloatWindow.get().show();
            // 文字滚动
            Animation tip = AnimationUtils.loadAnimation(this, R.anim.tip);
            // The R.anim.tip animation is applied to the cover image with a linear interpolator,
            // so its pace stays constant.
            LinearInterpolator lin = new LinearInterpolator();
            tip.setInterpolator(lin);
            imgFloat.setAnimation(tip);
            imgFloat.startAnimation(tip);
            // Marquee scrolling needs a single-line, focusable TextView with MARQUEE ellipsizing.
            // These settings prepare the title for it, and the repeat limit of Integer.MAX_VALUE
            // keeps it looping.
            title.setMarqueeRepeatLimit(Integer.MAX_VALUE);
            title.setFocusable(true);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            title.setSingleLine();
            title.setFocusableInTouchMode(true);
            title.setHorizontallyScrolling(true);
            // Reusing ID 101 replaces the previous player notification each time a new song is
            // shown.
            startForeground(101, notification);
        }
    }

    /**
     * Empty, because all the work is driven by onStartCommand.
     */
    @Override
    public void onCreate() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
