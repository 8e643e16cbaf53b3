/*
 * Stand-in for the face SDK's FaceSDKManager. The real SDK is licence-checked and not served by
 * any registry; this stand-in holds no licence, so initialize always refuses through
 * IInitCallback.initFailure, whatever is passed. The config is kept and handed back.
 */
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {

    /**
     * 授权校验失败的错误码
     */
    public static final int LICENSE_ERROR = -1;

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig faceConfig = new FaceConfig();

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }

    /**
     * 授权初始化：本替身没有授权，始终回调失败
     */
    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        if (callback != null) {
            callback.initFailure(LICENSE_ERROR, "licence check failed: no face SDK licence in this build");
        }
    }
}
