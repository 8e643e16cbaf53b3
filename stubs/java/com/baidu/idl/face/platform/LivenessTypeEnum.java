/*
 * Stand-in for the face SDK's LivenessTypeEnum: the liveness actions the app asks for.
 */
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    HeadRight,
    HeadLeft
}
