/*
 * Stand-in for the face SDK's IInitCallback: the answer to FaceSDKManager.initialize.
 */
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {

    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
