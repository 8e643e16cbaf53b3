/*
 * T sets what onSuccess receives; a failure carries only an int.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.callback;

/**
 * 异步结果回调：成功时带结果，失败时带错误码。
 */
public interface CallBack<T> {
    void onSuccess(T t);

    void onFail(int code);
}
