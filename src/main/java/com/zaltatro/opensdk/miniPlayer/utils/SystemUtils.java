/*
 * Works out an identifier for the device and answers permission checks for it. getRichIMEI tries
 * sources in a fixed order: the telephony device ID, then the Wi-Fi MAC address, then values
 * stored through SpHelper, and finally a hashed Android ID. It wraps the winning value in an IMEI
 * record that notes which source supplied it, and can keep that record in a process-wide memo.
 * getImei and getMid reduce the record to its string, and getMid further turns that string into a
 * decimal number through an MD5 digest.
 */
package com.zaltatro.opensdk.miniPlayer.utils;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SystemUtils {

    /**
     * Gives the device ID from getImei (memoized when available) as the decimal form of its MD5
     * hex digest.
     */
    public static String getMid(Context mContext) {
        return imeiToBigInteger(getImei(mContext));
    }

    /**
     * Reads the digest as base-16 digits, most significant first, and sums digit times 16 to the
     * power of its place; for a digest of "1f" that gives 1*16 + 15*1 = 31. Any failure, including
     * a character that is not a hex digit, returns "0".
     */
    public static String imeiToBigInteger(String imei) {
        try {
            BigInteger bi = new BigInteger("0");
            BigInteger m = new BigInteger("16");
            MD5Util md5 = new MD5Util();
            String str = md5.getMD5ofStr(imei);
            int lenStr = str.length();
            for (int i = 0; i < lenStr; i++) {
                bi = bi.add((new BigInteger(str.charAt(i) + "", 16)).multiply(m.pow(lenStr - 1 - i)));
            }
            return bi.toString();
        } catch (Exception e) {
            return "0";
        }
    }

    public static String getImei(Context context) {
        return getRichIMEI(true, context).content;
    }

    /**
     * With forceRes set, a record already memoized is returned without touching any source, and a
     * newly built record becomes the memo; with forceRes cleared, every source is read again and
     * the memo is left unchanged.
     */
    public static IMEI getRichIMEI(boolean forceRes, Context context) {
        if (forceRes && IMEI.memoCache != null) {
            return IMEI.memoCache;
        } else {
            IMEI imei;
            String deviceId = "";
            int material;
            boolean fromFileCache;
            // Telephony and Wi-Fi are read only on API 28 or lower, and only when READ_PHONE_STATE
            // passes hasPermission.
            boolean phoneValid = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P;
            List<String> permissions = new ArrayList<String>();
            permissions.add(Manifest.permission.READ_PHONE_STATE);
            boolean hasPhonePermit = hasPermission(context, permissions);

            // material 0 means no source has been found yet
            if(phoneValid && hasPhonePermit) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        // The material is set to MATERIAL_DEVID even if the returned ID is empty;
                        // the later steps overwrite it whenever they supply the value.
                        deviceId = telephonyManager.getDeviceId();
                        material = IMEI.MATERIAL_DEVID;
                        fromFileCache = false;
                    } else {
                        material = 0;
                        fromFileCache = false;
                    }
                } catch (Exception e) {
                    material = 0;
                    fromFileCache = false;
                }
            } else {
                material = 0;
                fromFileCache = false;
            }

            // The MAC is tried only when the device ID came back empty and under the same API and
            // permission conditions.
            if (TextUtils.isEmpty(deviceId) && phoneValid && hasPhonePermit) {
                try {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager != null) {
                        WifiInfo info = wifiManager.getConnectionInfo();
                        // From API 23 the platform answers every app with this placeholder MAC.
                        if (info != null && !"02:00:00:00:00:00".equals(info.getMacAddress())) {
                            deviceId = info.getMacAddress();
                            material = IMEI.MATERIAL_MACADDR;
                            fromFileCache = false;
                        }
                    }
                } catch (Exception e) {
                }
            }

            // The stored JSON record is preferred, so that its original material is kept; the
            // plain stored string is labelled MATERIAL_DISKCACHE.
            if (TextUtils.isEmpty(deviceId)) {
                String richImeiString = SpHelper.getInstance(context).getRICH_IMEI();
                if (!TextUtils.isEmpty(richImeiString)) {
                    // fromJson returns null for malformed JSON, which sends this path to the plain
                    // stored ID.
                    IMEI richImei = IMEI.fromJson(richImeiString);
                    if (richImei != null) {
                        deviceId = richImei.content;
                        material = richImei.material;
                    } else {
                        deviceId = SpHelper.getInstance(context).getIMEI();
                        material = IMEI.MATERIAL_DISKCACHE;
                    }
                } else {
                    deviceId = SpHelper.getInstance(context).getIMEI();
                    material = IMEI.MATERIAL_DISKCACHE;
                }

                // This flag is set even if both stored values were empty; the last-resort step
                // below then clears it again.
                fromFileCache = true;
            }

            // The last resort is the hashed Android ID, so the content is non-empty unless md5
            // hands back an empty input.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getUUID(context);
                material = IMEI.MATERIAL_UUID;
                fromFileCache = false;
            }

            imei = new IMEI(deviceId, fromFileCache, material);
            if (forceRes) {
                IMEI.memoCache = imei;
            }

            // Only a freshly read telephony ID is written to storage, so MAC, cached and
            // Android-ID values never overwrite what is stored.
            if (material == IMEI.MATERIAL_DEVID && !fromFileCache) {
                SpHelper.getInstance(context).setIMEI(deviceId);
                SpHelper.getInstance(context).setRICH_IMEI(imei.toJson());
            }

            return imei;
        }
    }

    public static String getPlatform(Context context) {
        return "android";
    }

    public static String getUUID(Context context) {
        return generateAndroidId(context);
    }

    /**
     * The Android ID is used only if it is non-null, is at least 15 characters long and differs
     * from one excluded value; otherwise a random 64-bit hex number is hashed instead.
     */
    private static String generateAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && !androidId.equals("9774d56d682e549c") && androidId.length() >= 15) {
            return md5(androidId);
        } else {
            SecureRandom random = new SecureRandom();
            // This random value is not stored here, so each call that reaches this branch can
            // return a different ID.
            androidId = (new BigInteger(64, random)).toString(16);
            return md5(androidId);
        }
    }

    /**
     * Returns a 32-character lowercase hex MD5 of the string's default-charset bytes; a null or
     * empty input, or a missing MD5 algorithm, returns the input unchanged.
     */
    public static String md5(String string) {
        String result = string;
        if (string != null && !"".equals(string)) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(string.getBytes());
                BigInteger bigInt = new BigInteger(1, md.digest());
                result = bigInt.toString(16);

                // BigInteger drops leading zeros, so a digest whose first byte is 0x0a prints as
                // 31 characters and gets one "0" prepended here.
                for (; result.length() < 32; result = "0" + result) {
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * All permissions must pass for true. Each one needs a runtime grant, and when the platform
     * maps it to an app op, that op must also be MODE_ALLOWED.
     */
    public static boolean hasPermission(Context context, List<String> permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager appOpsManager = null;
            Iterator<String> iterator = permissions.iterator();

            while (iterator.hasNext()) {
                String p = iterator.next();
                int grantResult = context.checkPermission(p, Process.myPid(), Process.myUid());
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    String op = AppOpsManager.permissionToOp(p);
                    if (!TextUtils.isEmpty(op)) {
                        if(null == appOpsManager){
                            // The AppOpsManager is fetched once, and only when some permission
                            // maps to an op.
                            appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                        }
                        int mode = appOpsManager.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
                        if (mode != AppOpsManager.MODE_ALLOWED) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            }
        }

        // Also reached below API 23, where nothing is checked, and for an empty list.
        return true;
    }

    /**
     * Immutable result of getRichIMEI: the ID string, whether it came from storage, and one of the
     * MATERIAL_ codes naming its source.
     */
    public static class IMEI {
        public static final int MATERIAL_DEVID = 1;
        public static final int MATERIAL_MACADDR = 2;
        public static final int MATERIAL_DISKCACHE = 3;
        public static final int MATERIAL_UUID = 4;
        /**
         * Shared across the process and written only by getRichIMEI calls with forceRes set.
         */
        private static  IMEI memoCache = null;
        public final String content;
        public final int material;
        public final boolean fromFileCache;

        private IMEI(String content, boolean fromFileCache, int material) {
            this.content = content;
            this.fromFileCache = fromFileCache;
            this.material = material;
        }

        @Override
        public String toString() {
            return this.toJson();
        }

        /**
         * Uses the same keys that fromJson reads, so a stored record survives the round trip.
         */
        public String toJson() {
            JSONObject json = new JSONObject();

            try {
                json.put("content", this.content);
                json.put("fromFileCache", this.fromFileCache);
                json.put("material", this.material);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return json.toString();
        }

        /**
         * Returns null when the text is not JSON or any of the three keys is missing or of the
         * wrong type.
         */
        public static IMEI fromJson(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                return new IMEI(jsonObject.getString("content"), jsonObject.getBoolean("fromFileCache"), jsonObject.getInt("material"));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
