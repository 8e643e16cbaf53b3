/*
 * Declares a query by method, path, version and business data, answered through a Retrofit
 * callback.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.interfaces

import okhttp3.ResponseBody
import retrofit2.Callback

interface IOpenDataApi {
    fun queryCommonInfo(method: String, path: String, v: Int, businessData: String, responseBodyCallback: Callback<ResponseBody>)
}
