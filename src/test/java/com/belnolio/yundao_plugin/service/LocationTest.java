/*
 * Robolectric tests that run LocationService the way the system would. They check that the service
 * goes foreground and starts the AMap client it publishes in Constant.LOCATION_CLIENT. They check
 * that good fixes given to LocationListener become signed uploads, and that the restart broadcast
 * starts the service again. Before each test, gpsOn grants fine location and enables the GPS
 * provider on the shadow LocationManager. startService then clears the shared client field and
 * waits until the service has set and started a new one. Upload counts are taken relative to the
 * server list's size at the start of a test.
 */
package com.belnolio.yundao_plugin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ComponentName;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationPurpose;
import com.belnolio.yundao_plugin.broadcast.PullBroadcast;
import com.belnolio.yundao_plugin.common.Constant;
import com.belnolio.yundao_plugin.host.HostApplication;
import com.belnolio.yundao_plugin.listener.LocationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class LocationTest {
    /**
     * The test's Robolectric application; lm is its LocationManager, whose shadow enables GPS and
     * records the GPS location requests made through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Set by startService and kept so a test can reach the service instance and destroy it at the
     * end.
     */
    private ServiceController<LocationService> service;

    @Before
    public void gpsOn() {
        // Runs before each test so the service starts with fine location granted and the GPS
        // provider enabled.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private AMapLocationClient startService() throws Exception {
        // Cleared first so the wait below only succeeds on the client this start creates, not one
        // left in the static field by an earlier test.
        Constant.LOCATION_CLIENT = null;
        // create followed by startCommand(0, 1) follows the system lifecycle: onCreate, then
        // onStartCommand with flags 0 and start id 1.
        service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        // Waits up to 5000 ms for the service to publish a client and start it; a false result
        // fails the test.
        assertTrue(HostApplication.idleUntil(() -> Constant.LOCATION_CLIENT != null && Constant.LOCATION_CLIENT.isStarted(), 5000));
        return Constant.LOCATION_CLIENT;
    }

    /**
     * Builds a GPS-type AMapLocation at the given longitude, latitude and epoch-millisecond time;
     * errorCode 0 marks a good fix, while a code such as ERROR_CODE_FAILURE_LOCATION marks one the
     * listener must not upload.
     */
    private static AMapLocation fix(double lon, double lat, long time, int errorCode) {
        AMapLocation fix = new AMapLocation(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setTime(time);
        fix.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        fix.setErrorCode(errorCode);
        return fix;
    }

    // started as Android starts it, the service goes foreground and starts the AMap client; destroying it destroys the client
    @Test
    public void serviceRunsAmapClient() throws Exception {
        AMapLocationClient client = startService();
        // The notification passed to the foreground start is checked for its channel id and its
        // title text.
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("103", n.getChannelId());
        assertEquals("定位启动中...", n.extras.getString(Notification.EXTRA_TITLE));
        // what the client holds (the AMap jar keeps its option and listeners in its manager object)
        Object manager = ReflectionHelpers.getField(client, "b");
        AMapLocationClientOption option = ReflectionHelpers.getField(manager, "b");
        assertEquals(AMapLocationPurpose.Transport, option.getLocationPurpose());
        assertEquals(15000, option.getInterval());
        assertTrue(option.isNeedAddress());
        List<?> listeners = ReflectionHelpers.getField(manager, "e");
        assertTrue(listeners.get(0) instanceof LocationListener);
        // After start, a GPS request must appear on the shadow LocationManager; waiting for it
        // here lets the check after destroy show that it was removed.
        assertTrue(HostApplication.idleUntil(() -> !shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(), 5000));

        // Destroying the service must both stop the client and withdraw its GPS request, so the
        // wait below checks the two together.
        service.destroy();
        assertTrue(HostApplication.idleUntil(() -> !client.isStarted()
                && shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(), 5000));
    }

    // each good fix reaching LocationListener is uploaded, signed, to the upload address and the notification shows the time; a failed fix is not
    @Test
    public void fixesAreUploaded() throws Exception {
        // uploads is the server's live list of received bodies; before is its size now, so the
        // count below ignores uploads made by earlier tests.
        List<String> uploads = HostApplication.server.uploads();
        int before = uploads.size();
        startService();
        // fixes made here: under Robolectric the AMap jar hands on simulated GPS fixes late and seldom
        LocationListener listener = new LocationListener();
        // The failed fix goes first; the expected total of before + 2 shows it produced no upload
        // while the two good fixes each produced one.
        listener.onLocationChanged(fix(114.29, 30.49, 1_699_999_985_000L, AMapLocation.ERROR_CODE_FAILURE_LOCATION));
        listener.onLocationChanged(fix(114.30, 30.50, 1_700_000_000_000L, 0));
        listener.onLocationChanged(fix(114.31, 30.51, 1_700_000_015_000L, 0));
        assertTrue(HostApplication.idleUntil(() -> uploads.size() == before + 2, 10000));

        // uploads.get(before) must be the 114.30/30.50 fix, so uploads keep the order in which the
        // fixes were given.
        JSONObject first = JSON.parseObject(uploads.get(before));
        // A 32-character sign matches the output length of MD5Util.encryption32.
        assertEquals(32, first.getString("sign").length());
        JSONObject body = first.getJSONObject("param").getJSONObject("body");
        // The double 114.30 is expected back as "114.3", its plain Java string form with no
        // trailing zero.
        assertEquals("114.3", body.getString("longitude"));
        assertEquals("30.5", body.getString("latitude"));
        // gpsTime carries the fix's setTime value unchanged, here 1_700_000_000_000.
        assertEquals(1_700_000_000_000L, body.getLongValue("gpsTime"));
        assertEquals(AMapLocation.LOCATION_TYPE_GPS, body.getIntValue("locationMode"));
        body = JSON.parseObject(uploads.get(before + 1)).getJSONObject("param").getJSONObject("body");
        assertEquals("114.31", body.getString("longitude"));
        assertEquals("30.51", body.getString("latitude"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 103 is the same number as the channel id checked in the first test; only the prefix
        // is matched because the time that follows it varies.
        assertTrue(HostApplication.idleUntil(() -> shadowOf(nm).getNotification(103) != null
                && shadowOf(nm).getNotification(103).extras.getString(Notification.EXTRA_TEXT, "").startsWith("上传时间："), 3000));
        // Stops the service and its client before the next test begins.
        service.destroy();
    }

    // the restart order starts LocationService in the foreground; other actions start nothing
    @Test
    public void restartOrderStartsService() {
        // Idling the main looper delivers the broadcast to the app's registered receiver; the
        // shadow then records the service start it caused.
        app.sendBroadcast(new Intent(Constant.RESTART_ORDER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        List<String> started = new ArrayList<>();
        // A wrapper that records whether PullBroadcast uses a foreground or a background start and
        // returns null instead of starting anything.
        Context context = new ContextWrapper(app) {
            @Override
            public ComponentName startForegroundService(Intent i) {
                started.add("foreground " + i.getComponent().getClassName());
                return null;
            }

            @Override
            public ComponentName startService(Intent i) {
                started.add("background " + i.getComponent().getClassName());
                return null;
            }
        };
        // Calling onReceive directly shows which start method the receiver picks; the "other"
        // action must add nothing, so the list holds exactly one foreground start.
        new PullBroadcast().onReceive(context, new Intent(Constant.RESTART_ORDER));
        new PullBroadcast().onReceive(context, new Intent("other"));
        assertEquals(List.of("foreground " + LocationService.class.getName()), started);
    }
}
