/*
 * Robolectric tests of app components running under HostApplication: the launcher entry,
 * BaseActivity's runtime-permission request, CommonDiaLog's callbacks and what happens to it after
 * recreation, the home-screen widget updated by broadcast, and the login database. The main looper
 * is driven by hand with idle() so that posted work runs before each assertion. The widget test
 * also replaces the AppWidgetManager's service with a proxy so that provider-wide updates reach
 * the created widget.
 */
package com.belnolio.yundao_plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belnolio.yundao_plugin.activity.MainActivity;
import com.belnolio.yundao_plugin.broadcast.MyAppWidgetProvider;
import com.belnolio.yundao_plugin.common.Constant;
import com.belnolio.yundao_plugin.components.CommonDiaLog;
import com.belnolio.yundao_plugin.face.ui.BaseActivity;
import com.belnolio.yundao_plugin.host.HostApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AppComponentsTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    // the launcher intent opens MainActivity over the runtime stand-in
    @Test
    public void mainActivityLaunches() {
        // Resolved from the manifest's launcher intent filter; a null result would fail at
        // getComponent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, resume and visible; not finishing means MainActivity did not
        // close itself while starting.
        assertFalse(Robolectric.buildActivity(MainActivity.class, launch).setup().get().isFinishing());
    }

    // BaseActivity asks with code 99 for exactly the permissions not yet granted
    @Test
    public void baseActivityAsksMissingPermissions() {
        // Each build makes a fresh activity, so getLastRequestedPermission shows only what that
        // instance asked for during its own setup.
        PermissionsRequest request = shadowOf(Robolectric.buildActivity(BaseActivity.class).setup().get()).getLastRequestedPermission();
        assertEquals(99, request.requestCode);
        assertArrayEquals(new String[]{CAMERA, READ, WRITE}, request.requestedPermissions);
        // Grants are kept on the application, so later activities see CAMERA as already granted.
        shadowOf(app).grantPermissions(CAMERA);
        request = shadowOf(Robolectric.buildActivity(BaseActivity.class).setup().get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ, WRITE}, request.requestedPermissions);
        shadowOf(app).grantPermissions(READ, WRITE);
        // With all three granted no request is made, so the shadow returns null.
        assertNull(shadowOf(Robolectric.buildActivity(BaseActivity.class).setup().get()).getLastRequestedPermission());
    }

    // CommonDiaLog shown from a FragmentActivity shows the message; confirm calls back 1, cancel 0;
    // recreated by the system (its callback gone) it closes itself
    @Test
    public void commonDialogCallsBack() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        List<Integer> answers = new ArrayList<>();
        // Runs the same show, check and click cycle twice, first positive then negative, so
        // answers collects the callback values in that order.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            new CommonDiaLog("确认退出？", "确定", "取消", activity, answers::add).show(activity.getSupportFragmentManager(), "confirm");
            // The fragment transaction behind show() runs only once the main looper is idled, so
            // the dialog exists only after this call.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("确认退出？", shadowOf(dialog).getMessage().toString());
            assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            dialog.getButton(button).performClick();
            // Lets the dismissal finish before the next pass shows another dialog under the same
            // tag.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(1, 0), answers);

        new CommonDiaLog("确认退出？", "确定", "取消", activity, answers::add).show(activity.getSupportFragmentManager(), "confirm");
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() rebuilds the activity inside the same controller, so activity must be
        // reassigned before fragments are looked up.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("confirm"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // the update broadcast sets the placed widget's text; another action changes nothing; the widget info names little_control
    @Test
    public void widgetShowsBroadcastText() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Places one widget of the provider's class with the little_control layout and returns its
        // id.
        int id = shadowOf(manager).createWidget(MyAppWidgetProvider.class, R.layout.little_control);
        // the OS's part, which Robolectric lacks: an update for the provider reaches its placed widget
        Class<?> service = Class.forName("com.android.internal.appwidget.IAppWidgetService");
        // The proxy returns null for every service call; only updateAppWidgetProvider for
        // MyAppWidgetProvider is forwarded, with args[0] as the component and args[1] as the
        // RemoteViews copied onto widget id.
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getName().equals("updateAppWidgetProvider") && args[0].equals(new ComponentName(app, MyAppWidgetProvider.class))) {
                manager.updateAppWidget(id, (RemoteViews) args[1]);
            }
            return null;
        }));
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
        // The standard update action leaves content_show empty; the text appears only after the
        // app's own action below.
        assertEquals("", ((TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.content_show)).getText().toString());
        app.sendBroadcast(new Intent("appwidget.UPDATE_APP_WIDGET"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("来了广播", ((TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.content_show)).getText().toString());

        PackageManager pm = app.getPackageManager();
        // GET_META_DATA is needed so the receiver info carries the widget provider meta-data that
        // loadXmlMetaData reads.
        ActivityInfo receiver = pm.getReceiverInfo(new ComponentName(app, MyAppWidgetProvider.class), PackageManager.GET_META_DATA);
        XmlResourceParser xml = receiver.loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        // Skips the start-document event and anything else up to the root element, whose attribute
        // is read next.
        while (xml.next() != XmlPullParser.START_TAG) {
        }
        // The default 0 comes back when initialLayout is absent, which fails against the layout
        // id.
        assertEquals(R.layout.little_control, xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0));
    }

    // the app's DBHelper creates info.db with login_info; a row written with parameters reads back
    @Test
    public void databaseStoresLogin() {
        // The existence check that follows requires this first getWritableDatabase call to have
        // produced info.db in the app's database directory.
        SQLiteDatabase db = Constant.DB_HELPER.getWritableDatabase();
        assertTrue(app.getDatabasePath("info.db").exists());
        db.execSQL("INSERT INTO login_info(id, mobile) VALUES(?, ?)", new Object[]{"u1", "13800000000"});
        try (Cursor c = db.rawQuery("SELECT mobile FROM login_info WHERE id = ?", new String[]{"u1"})) {
            // moveToFirst is false on an empty result, so a missing row fails here before column 0
            // is read.
            assertTrue(c.moveToFirst());
            assertEquals("13800000000", c.getString(0));
        }
    }
}
