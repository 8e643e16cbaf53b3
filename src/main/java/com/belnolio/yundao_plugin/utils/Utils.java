/*
 * Static helpers for the plugin. They thin location points by time, load config.properties from
 * assets, and build a signed request envelope. They also report to a Weex JS callback whether a
 * service is running, and open system screens for battery optimization, notification settings and
 * auto-start. Signing wraps the body with a Header, joins key, app key, timestamp, version and
 * that JSON into one string, URL-encodes it, hashes it with MD5Util and packs everything into
 * RequestBodyInfo. The battery and notification helpers cast the given Context to Activity, so a
 * plain Context ends in their catch blocks.
 */
package com.belnolio.yundao_plugin.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.main.facesdk.statistic.DeviceInfoUtil;
import com.belnolio.yundao_plugin.common.Constant;
import com.belnolio.yundao_plugin.entity.PositionEntity;
import com.belnolio.yundao_plugin.request.Header;
import com.belnolio.yundao_plugin.request.RequestBodyInfo;
import com.taobao.weex.bridge.JSCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class Utils {
    // 保留第一个定位点，之后只保留比上一个保留点晚一小时以上的定位点
    public static List<PositionEntity> positionHandler(List<PositionEntity> positions) {
        // Formatting and re-parsing at second precision drops the milliseconds from the cutoff
        // before it is compared.
        SimpleDateFormat locationDataTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // An empty input returns an empty list.
        List<PositionEntity> list = new ArrayList<>();
        // calendar holds the cutoff: one hour after the last kept point.
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < positions.size(); i++) {
            PositionEntity entity = positions.get(i);
            Date date = null;
            try {
                // On the first pass this is the current time, but it is only compared when i > 0.
                date = locationDataTimeFormat.parse(locationDataTimeFormat.format(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (i > 0) {
                // Points are compared only with the last kept one, so input order matters.
                // Example: a first point at 10:05:00 sets the cutoff to 11:05:00. Then 10:50 is
                // dropped, exactly 11:05:00 is dropped because the check is strictly later, and
                // 11:20 is kept and moves the cutoff to 12:20.
                if (entity.getLocationTime().getTime() > date.getTime()) {
                    calendar.setTime(entity.getLocationTime());
                    // Calendar is lenient by default, so hour 24 rolls into the next day: 23:30
                    // becomes 00:30 of the following date.
                    calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
                    list.add(entity);
                }
            } else {
                calendar.setTime(entity.getLocationTime());
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
                list.add(entity);
            }
        }
        return list;
    }

    public static Properties loadProperties(Context context) {
        Properties props = new Properties();
        try {
            // config.properties must be in the app's assets. A missing file or a read error
            // returns null rather than an empty Properties.
            InputStream in = context.getAssets().open("config.properties");
            //加载属性列表
            props.load(in);
            in.close();
            //同名的Java系统属性覆盖配置项
            for (String key : props.stringPropertyNames()) {
                // Only keys already in the file are looked up, so system properties with other
                // names are never added.
                props.setProperty(key, System.getProperty(key, props.getProperty(key)));
            }
            return props;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 组装请求体
     *
     * @param <T>
     * @param body
     * @return
     */
    public static <T> JSONObject assemble(T body) {
        // param wraps the caller's body with a fresh Header, and the same object is both signed
        // and sent as the param field.
        JSONObject param = new JSONObject();
        param.put("header", new Header());
        param.put("body", body);
        // 第一步 拼接参数
        Long timestamp = new Date().getTime();
        // The sign source is the key, then app_key, timestamp, version and param, each as a name
        // directly followed by its value, then the key again. Any change to this order or text
        // changes the sign.
        StringBuilder builder = new StringBuilder()
                .append("YOUR_SECRET_KEY")// secretKey
                .append("app_key" + "YOUR_APP_KEY")// app_key
                .append("timestamp" + timestamp)// timestamp
                .append("version" + "3.3.1")// version
                .append("param" + param.toJSONString())// param
                .append("YOUR_SECRET_KEY");
        String paramStr = null;
        // UTF-8 is always supported by Java, so this catch is not expected to run.
        try {
            //URL编码
            paramStr = URLEncoder.encode(builder.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 第二步 MD5加密

        String sign = MD5Util.encryption32(paramStr);
        RequestBodyInfo requestBody = new RequestBodyInfo();
        requestBody.setAccess_token(null).setApp_key("YOUR_APP_KEY").setSecretKey("YOUR_SECRET_KEY").setTimestamp(timestamp)
                .setParam(param)
                .setSign(sign)
                .setVersion("3.3.1");
        // fastjson converts the bean through its getters, so the keys follow the getter names,
        // such as access_token and app_key.
        return (JSONObject) JSONObject.toJSON(requestBody);
    }

    //判断运行的服务是否存在
    public static boolean chackServiceLive(Context context, String name) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services are checked, and name must be a fully qualified class
        // name to match getClassName(). On API 26 and later the platform lists only the caller's
        // own services here.
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(30);
        if (list != null && list.size() > 0) {
            long count = list.stream().filter(l -> l.service.getClassName().equals(name)).count();
            if (count > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * isStop decides which outcome counts as success: after a stop, success means the service is
     * not running, and after a start, it means it is. Code 0 means success and 1 means failure,
     * judged from a single check made when called.
     */
    public static void checkServiceStatus(boolean isStop, JSCallback callback, Context context, String name) {
        boolean status = Utils.chackServiceLive(context, name);
        JSONObject param = new JSONObject();
        // With no callback, the status is still queried but nothing is reported.
        if (callback != null) {
            if (isStop) {
                if (!status) {
                    param.put("code", 0);
                    param.put("message", "停止服务成功!");
                } else {
                    param.put("code", 1);
                    param.put("message", "停止服务失败!");
                }
            } else {
                if (status) {
                    param.put("code", 0);
                    param.put("message", "启动服务成功!");
                } else {
                    param.put("code", 1);
                    param.put("message", "启动服务失败!");
                }
            }
            callback.invoke(param);
        }
    }

    public static boolean isIgnoringBatteryOptimizations(Context activity) {
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Returns false when the PowerManager is unavailable.
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
        }
        return isIgnoring;
    }

    public static void requestIgnoreBatteryOptimizations(Context activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // Request code 1000 lets the calling activity identify the result in onActivityResult.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            ((Activity) activity).startActivityForResult(intent, 1000);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public static void requestNotification(Context activity) {
        try {
            Intent localIntent = new Intent();
            // A non-Activity context fails the cast below, and the exception is only logged.
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());//这种方案适用于 API 26, 即8.0（含8.0）以上
            localIntent.putExtra("app_uid", activity.getApplicationInfo().uid);
            ((Activity) activity).startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a listed screen was launched on a brand without special handling, or
     * when the OnePlus fallback was started. Infinix, OPPO and realme return false even if a
     * screen opens.
     */
    public static boolean requestAutoStart(Context activity) {
        boolean result = true;
        boolean isResolved = false;
        try {
            Intent intent = null;
            // Picks the first entry of Constant.POWERMANAGER_INTENTS that resolves to an activity.
            for (Intent i : Constant.POWERMANAGER_INTENTS) {
                if (activity.getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    isResolved = true;
                    intent = i;
                    break;
                }
            }
            if (isResolved && intent != null) {
                if (DeviceInfoUtil.getDeviceBrand().equalsIgnoreCase("Infinix")) {
                    Toast.makeText(activity, "无权打开系统界面, 请手动设置", Toast.LENGTH_SHORT).show();
                    result = false;
                } else if (!DeviceInfoUtil.getDeviceBrand().equalsIgnoreCase("OPPO") && !DeviceInfoUtil.getDeviceBrand().equalsIgnoreCase("realme")) {
                    activity.startActivity(intent);
                } else {
                    // On OPPO and realme, the screen is launched only when the OPPO component
                    // permission has been granted.
                    if (ContextCompat.checkSelfPermission(activity,
                            "oppo.permission.OPPO_COMPONENT_SAFE") != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(activity, "无权打开系统界面, 请手动设置", Toast.LENGTH_SHORT).show();
                    } else {
                        activity.startActivity(intent);
                    }
                    result = false;
                }
            } else if (DeviceInfoUtil.getDeviceBrand().equalsIgnoreCase("OnePlus")) {
                // This OnePlus fallback is used when no listed intent resolves. It is started
                // without a resolve check, so a missing screen ends in the catch.
                Intent secondIntent = new Intent("com.android.settings.action.BACKGROUND_OPTIMIZE");
                activity.startActivity(secondIntent);
            } else {
                Toast.makeText(activity, "无权打开系统界面, 请手动设置", Toast.LENGTH_SHORT).show();
                result = false;
            }
        } catch (Exception exception) {
            // Any failure shows the manual-setup toast and returns false, including a launch with
            // no matching activity.
            Toast.makeText(activity, "无权打开系统界面, 请手动设置", Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }
}
