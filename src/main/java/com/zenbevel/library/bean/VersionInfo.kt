/*
 * Holds version update details and is Serializable; the local version defaults to the installed
 * version name with dots removed, so "1.2.3" becomes 123.
 */
package com.zenbevel.library.bean

import app.util.PackageHelper
import java.io.Serializable

/**
 * 版本更新
 */
data class VersionInfo(
        val version_code: String? = "",//版本号
        val local_version_code: Int? = PackageHelper.packageInfo2.versionName.trim().replace(".", "").toInt(),//本地版本号
        val version_description: String? = "",//版本更新描述
        var apk_download_url: String? = "",//版本下载路径
        val update_type: String? = "", //是否强制更新  1 强制更新
        val remark: String? = "" // 强制更新的提示，该字段存储升级提示信息
) : Serializable {
    /**
     * 是否强制更新
     */
    fun isCompulsory(): Boolean {
        // A null or non-numeric update_type throws here and is swallowed, so only a value that
        // parses to 1, such as "1" or "01", returns true.
        try {
            if (Integer.parseInt(update_type!!) == 1) {
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }
}
