/*
 * Robolectric tests of Utils' static helpers: request signing with MD5Util, thinning a position
 * list to hourly points, and checking service liveness with its JS callback. They also cover the
 * battery-optimisation, notification-settings and auto-start screens, and loading the plugin's
 * properties file. Each test calls Utils directly with the Robolectric application or a freshly
 * set-up Activity. It then reads shadows for the intents started, the toasts shown and the
 * services listed. requestAutoStartBranches overwrites Build.BRAND by reflection, so each branch
 * it reaches depends on the brand set just before the call.
 */
package com.belnolio.yundao_plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.belnolio.yundao_plugin.common.Constant;
import com.belnolio.yundao_plugin.entity.LocationPostIn;
import com.belnolio.yundao_plugin.entity.PositionEntity;
import com.belnolio.yundao_plugin.host.HostApplication;
import com.belnolio.yundao_plugin.service.LocationService;
import com.belnolio.yundao_plugin.service.MusicService;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // assemble: header and body under param, signed with the MD5 of the URL-encoded string of keys, time, version and param
    @Test
    public void assembleSignsRequest() throws Exception {
        // A body with only longitude set; assemble places it at param.body beside a header whose
        // requestId is 32 characters long.
        JSONObject request = Utils.assemble(new LocationPostIn().setLongitude("2.35"));
        JSONObject param = request.getJSONObject("param");
        assertEquals("2.35", param.getJSONObject("body").getString("longitude"));
        assertEquals(32, param.getJSONObject("header").getString("requestId").length());
        String key = request.getString("secretKey");
        // Rebuilds the plain text as the sign is defined: the secret key, then app_key, timestamp,
        // version and param, each name followed by its value (param as its JSON text), then the
        // key again.
        String plain = key + "app_key" + request.getString("app_key") + "timestamp" + request.getLong("timestamp")
                + "version" + request.getString("version") + "param" + param.toJSONString() + key;
        // The plain text is URL-encoded as UTF-8 before hashing, so the sign only matches if the
        // same encoding step is applied.
        assertEquals(MD5Util.encryption32(URLEncoder.encode(plain, "UTF-8")), request.getString("sign"));
    }

    // MD5Util.encryption32: 32 upper-case hex digits, leading zeros kept
    @Test
    public void md5() {
        // "abc" gives the well-known MD5 test digest, in upper case.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Util.encryption32("abc"));
        // This digest starts with two zero digits, so the check shows leading zeros are kept and
        // the result stays 32 characters long.
        assertEquals("004BB90EA71D90D052E24141252FA580", MD5Util.encryption32("p1284"));
    }

    // positionHandler: keeps the first point, then only points more than an hour after the last kept one
    @Test
    public void positionHandlerKeepsHourlyPoints() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<PositionEntity> points = new ArrayList<>();
        // Trace: 10:00:00 is kept first; 10:30:00 and 11:00:00 are not more than an hour later
        // (11:00:00 is exactly one hour); 11:00:01 is kept; 12:00:01 is exactly an hour after that
        // and dropped; 12:00:02 is kept.
        for (String t : new String[]{"10:00:00", "10:30:00", "11:00:00", "11:00:01", "12:00:01", "12:00:02"}) {
            // Every point has the same coordinates and the same last argument, so only the times
            // decide what is kept.
            points.add(new PositionEntity(114.3, 30.5, f.parse("2024-05-01 " + t), 1));
        }
        List<String> kept = new ArrayList<>();
        for (PositionEntity p : Utils.positionHandler(points)) {
            // substring(11) drops the 11-character "yyyy-MM-dd " prefix, leaving HH:mm:ss.
            kept.add(f.format(p.getLocationTime()).substring(11));
        }
        assertEquals(Arrays.asList("10:00:00", "11:00:01", "12:00:02"), kept);
    }

    // chackServiceLive and checkServiceStatus: the callback gets code and message for start and stop
    @Test
    public void serviceStatus() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, LocationService.class);
        // Only LocationService is listed as running, so MusicService serves as the stopped case.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        String running = LocationService.class.getName();
        String stopped = MusicService.class.getName();
        assertTrue(Utils.chackServiceLive(app, running));
        assertFalse(Utils.chackServiceLive(app, stopped));

        List<String> answers = new ArrayList<>();
        JSCallback callback = data -> answers.add(((JSONObject) data).getInteger("code") + " " + ((JSONObject) data).getString("message"));
        // Expected trace: asked to start (false), a running service answers 0 with the
        // start-success message and a stopped one 1 with start-failed; asked to stop (true), a
        // running one answers 1 stop-failed and a stopped one 0 stop-succeeded.
        Utils.checkServiceStatus(false, callback, app, running);
        Utils.checkServiceStatus(false, callback, app, stopped);
        Utils.checkServiceStatus(true, callback, app, running);
        Utils.checkServiceStatus(true, callback, app, stopped);
        // A null callback must not throw and adds no fifth answer.
        Utils.checkServiceStatus(true, null, app, stopped);
        assertEquals(Arrays.asList("0 启动服务成功!", "1 启动服务失败!", "1 停止服务失败!", "0 停止服务成功!"), answers);
    }

    // Battery optimisation check and request, notification settings request
    @Test
    public void batteryAndNotificationSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reads false until the shadow PowerManager lists this package as ignoring optimisations.
        assertFalse(Utils.isIgnoringBatteryOptimizations(activity));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        assertTrue(Utils.isIgnoringBatteryOptimizations(activity));

        // The request must be started for a result with code 1000 and a package: data URI naming
        // this app.
        Utils.requestIgnoreBatteryOptimizations(activity);
        ShadowActivity.IntentForResult battery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.intent.getAction());
        assertEquals("package:com.belnolio.yundao_plugin", battery.intent.getDataString());
        assertEquals(1000, battery.requestCode);

        // Notification settings are opened with a plain startActivity and carry the package name
        // in the APP_PACKAGE extra.
        Utils.requestNotification(activity);
        Intent notification = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notification.getAction());
        assertEquals(app.getPackageName(), notification.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    // requestAutoStart on each brand branch
    @Test
    public void requestAutoStartBranches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity started = shadowOf(activity);
        // Xiaomi has no vendor screen that resolves here, so Utils must return false, start
        // nothing and show the manual-setup toast.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
        assertFalse(Utils.requestAutoStart(activity)); // no vendor screen resolves
        assertNull(started.getNextStartedActivity());
        assertEquals("无权打开系统界面, 请手动设置", ShadowToast.getTextOfLatestToast());
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "OnePlus");
        // OnePlus opens the background-optimise settings action directly and returns true.
        assertTrue(Utils.requestAutoStart(activity));
        assertEquals("com.android.settings.action.BACKGROUND_OPTIMIZE", started.getNextStartedActivity().getAction());

        // Registering a ResolveInfo for the component of POWERMANAGER_INTENTS entry 2 makes it
        // resolvable, so the HUAWEI branch can start it.
        Intent vendor = Constant.POWERMANAGER_INTENTS.get(2);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = vendor.getComponent().getPackageName();
        resolve.activityInfo.name = vendor.getComponent().getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(vendor, resolve);
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "HUAWEI");
        assertTrue(Utils.requestAutoStart(activity));
        assertEquals(vendor.getComponent(), started.getNextStartedActivity().getComponent());
        // Each of the three failing brands must start nothing and show one toast, checked by the
        // count rising by exactly 3.
        int toasts = ShadowToast.shownToastCount();
        for (String brand : new String[]{"Infinix", "OPPO", "realme"}) { // OPPO and realme lack oppo.permission.OPPO_COMPONENT_SAFE
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
            assertFalse(Utils.requestAutoStart(activity));
            assertNull(started.getNextStartedActivity());
        }
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
    }

    // loadProperties: the file's settings, a system property of the same key overriding; null without the file
    @Test
    public void loadProperties() {
        Properties props = Utils.loadProperties(app);
        // The upload URL read from the file points at the test server; bugLyId only has to be
        // present.
        assertEquals(HostApplication.server.baseUrl() + "api/location/upload", props.getProperty("locationUploadUrl"));
        assertTrue(props.containsKey("bugLyId"));
        // A context whose AssetManager is new and holds no assets, so the properties file cannot
        // be opened and loadProperties must return null.
        Context noFile = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return new AssetManager();
            }
        };
        assertNull(Utils.loadProperties(noFile));
    }
}
