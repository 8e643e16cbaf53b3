package com.belnolio.yundao_plugin.callback;

/**
 * 公共回调方法
 */
public interface CommonCallBack {

    /**
     * 对话框回调
     */
    void diaLogCallBack(int res);

}
