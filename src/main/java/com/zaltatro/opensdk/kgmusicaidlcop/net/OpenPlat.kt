/*
 * Routes a request to the open platform, building its field map from method, version and business
 * data and enqueuing it with the caller's callback.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.net

import com.zaltatro.opensdk.kgmusicaidlcop.utils.Target
import okhttp3.ResponseBody
import retrofit2.Callback

/**
 * 路由到酷狗开放平台
 */
fun route2OpenPlat(method: String, path: String, v: Int, businessData: String,responseBodyCallback: Callback<ResponseBody>){
    // Versions of 0 or less become 1.
    val version  = if (v <=0) 1 else v
    // Paths containing /kggw go unencrypted.
    val encrypt = !path.contains("/kggw")
    val fieldMapForOpen = RetrofitUtils.getFieldMapForOpen(Target(method, version), businessData, encrypt)
    // 该方法不走此通道：只回调失败，不发请求
    if(method == "shareplugin.getsonginfo_open"){
        responseBodyCallback.onFailure(null,Throwable())
        return
    }
    RetrofitUtils.get().create(RetrofitUtils.HttpService::class.java).getInfoBySHA256(path, fieldMapForOpen,1)?.enqueue(responseBodyCallback)
}
