/*
 * Activity base that, as soon as it is created, asks for the camera and external storage read and
 * write permissions not yet granted. requestPermissions collects the missing ones into an array
 * and hands them to the platform in one request under request code 99, and the platform's answer
 * comes back in onRequestPermissionsResult.
 */
package com.belnolio.yundao_plugin.face.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(99);
    }

    /**
     * 请求相关的权限
     */
    public void requestPermissions(int requestCode) {
        try {
            // Runtime permission checks exist only from Android 6.0 (API 23); below that nothing
            // is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> permissions = new ArrayList<String>();
                int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.CAMERA);
                }


                int hasReadPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }


                // When all three are already granted the list is empty and no request is made, so
                // no system prompt appears.
                if (permissions.size() >= 1) {
                    String[] str = new String[permissions.size()];
                    for (int i = 0; i < permissions.size(); i++) {
                        str[i] = permissions.get(i);
                    }

                    // This calls the platform's String[]-and-code overload, not this
                    // single-argument method, so there is no recursion.
                    requestPermissions(str, requestCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求权限后回调的方法
     *
     * @param requestCode  是我们自己定义的权限请求码
     * @param permissions  是我们请求的权限名称数组
     * @param grantResults 是我们在弹出页面后是否允许权限的标识数组，数组的长度对应的是权限名称数组的长度，数组的数据0表示允许权限，-1表示我们点击了禁止权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            int result = grantResults[i];
        }

    }
}
