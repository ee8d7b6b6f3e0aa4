/*
 * Stand-in for Huawei's scan kit (com.huawei.hms:scan), which no registry here serves and which
 * drives the camera through Huawei Mobile Services: only the members BaseScanActivity calls. It
 * shows nothing and never reports a code; the app uses it only when AppEnvironment.isHmsAvailable()
 * is true, which it is not without HMS on the device, so the ZXing scanner runs instead.
 */
package com.huawei.hms.hmsscankit

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.widget.FrameLayout

class RemoteView private constructor(context: Context) : FrameLayout(context) {

    fun setOnResultCallback(callback: OnResultCallback) {}

    fun onCreate(savedInstanceState: Bundle?) {}

    fun onStart() {}

    fun onResume() {}

    fun onPause() {}

    fun onStop() {}

    fun onDestroy() {}

    /** The real kit toggles the torch and answers whether it is on; there is no torch here. */
    fun switchLight(): Boolean = false

    fun pauseContinuouslyScan() {}

    fun resumeContinuouslyScan() {}

    class Builder {
        private var context: Activity? = null

        fun setContext(context: Activity) = apply { this.context = context }

        /**
         * The box and the formats are ignored here; the real kit scans only inside that box and
         * only for those formats.
         */
        fun setBoundingBox(rect: Rect) = this

        fun setFormat(format: Int, vararg formats: Int) = this

        fun build() = RemoteView(context!!)
    }
}
