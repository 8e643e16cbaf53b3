/*
 * Stand-in for the face SDK's DeviceInfoUtil: only getDeviceBrand, the device's brand.
 */
package com.baidu.idl.main.facesdk.statistic;

import android.os.Build;

public class DeviceInfoUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
