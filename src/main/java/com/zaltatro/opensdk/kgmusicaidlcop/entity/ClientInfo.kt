/*
 * Holds a client's package name, version code and optional extra text; only the three-argument
 * constructor checks them, throwing IllegalArgumentException.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.entity

import android.text.TextUtils

class ClientInfo(var pkgName: String, var versionCode: Int) {
    var ext: String? = null
    
    /**
     * The primary constructor skips these checks, so an empty pkgName or an ext over 300
     * characters can still be set that way.
     */
    constructor(pkgName: String, versionCode: Int, ext: String?): this(pkgName, versionCode) {
        if (TextUtils.isEmpty(pkgName)){
            throw IllegalArgumentException("pkgName不能为空")
        }
        if (ext != null && ext.length > 300) {
            throw IllegalArgumentException("ext参数长度不能超过300")
        }
        this.ext = ext
    }
       
    fun isValid(): Boolean {
        return !TextUtils.isEmpty(pkgName) && versionCode != 0
    }

    override fun toString(): String {
        return "ClientInfo{" +
                "pkgName='" + pkgName + '\'' +
                ", versionCode=" + versionCode +
                '}'
    }
}
