/*
 * Stand-in for Huawei's scan kit (see RemoteView.kt): the callback that receives decoded codes.
 */
package com.huawei.hms.hmsscankit

import com.huawei.hms.ml.scan.HmsScan

fun interface OnResultCallback {
    fun onResult(result: Array<HmsScan>)
}
