/*
 * Stand-in for the uni-app (weex) runtime's JSCallback: the handle through which native code
 * answers a JavaScript call.
 */
package com.taobao.weex.bridge;

public interface JSCallback {

    /**
     * Hands the result to the JavaScript side.
     */
    void invoke(Object data);
}
