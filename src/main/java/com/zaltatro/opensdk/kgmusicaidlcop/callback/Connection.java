package com.zaltatro.opensdk.kgmusicaidlcop.callback;

/**
 * 授权/连接结果回调。
 */
public interface Connection {
    /**
     * 授权成功
     */
    void onSuccess(int code);

    /**
     * 授权失败
     */
    void onFail(int code);

    /**
     * 已授权，重复初始化
     */
    void onRepeatInit();

    /**
     * 连接断开
     */
    void onLostConn();
}
