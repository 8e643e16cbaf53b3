package com.belnolio.yundao_plugin.common;

import android.content.ComponentName;
import android.content.Intent;

import com.amap.api.location.AMapLocationClient;
import com.belnolio.yundao_plugin.db.DBHelper;
import com.belnolio.yundao_plugin.entity.MyWakeup;
import com.zaltatro.opensdk.kgmusicaidlcop.interfaces.KGOpenPlanSdk;

import java.util.Arrays;
import java.util.List;

/**
 * 全局常量与共享对象
 */
public class Constant {

    /**
     * 人像比对接口的access_token
     */
    public static String FACE_ACCESS_TOKEN;

    /**
     * 语音唤醒
     */
    public static MyWakeup WAKE_UP;

    /**
     * 音乐SDK
     */
    public static KGOpenPlanSdk M_OPEN_PLAN_SDK;

    /**
     * 是否正在播放
     */
    public static boolean IS_PLAY = false;

    /**
     * SQLITE数据库
     */
    public static DBHelper DB_HELPER;

    /**
     * 重启定位服务的广播
     */
    public static final String RESTART_ORDER = "com.belnolio.yundao_plugin.RESTART_ORDER";

    /**
     * 定位客户端
     */
    public static AMapLocationClient LOCATION_CLIENT;

    /**
     * 各厂商自启动管理界面
     */
    public static final List<Intent> POWERMANAGER_INTENTS = Arrays.asList(
            // 小米
            new Intent().setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")),
            // 乐视
            new Intent().setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity")),
            // 华为
            new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")),
            new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")),
            new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity")),
            // OPPO
            new Intent().setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity")),
            new Intent().setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity")),
            new Intent().setComponent(new ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity")),
            // vivo
            new Intent().setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity")),
            new Intent().setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager")),
            new Intent().setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity")),
            // 魅族
            new Intent().setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity")),
            // 三星
            new Intent().setComponent(new ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity")),
            new Intent().setComponent(new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity")),
            // 华硕
            new Intent().setComponent(new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity")),
            new Intent().setComponent(new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.autostart.AutoStartActivity")),
            // HTC
            new Intent().setComponent(new ComponentName("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity")),
            // Infinix / itel
            new Intent().setComponent(new ComponentName("com.transsion.phonemanager", "com.itel.autobootmanager.activity.AutoBootMgrActivity"))
    );
}
