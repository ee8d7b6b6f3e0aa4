package com.zenbevel.shopping

import android.app.Activity
import android.content.Context
import com.baidu.mobstat.StatService
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Baidu's statistics SDK cannot run on the JVM: its classes carry no stack map frames (the JVM
 * refuses to load them), its core refers to the old support library that an Android build
 * rewrites to AndroidX, and it reports to Baidu's own hosts. The page statistics every
 * BaseShoppingActivity sends therefore go nowhere in tests.
 */
@Implements(StatService::class)
class ShadowStatService {
    companion object {
        @JvmStatic @Implementation
        fun onResume(activity: Activity) {}

        @JvmStatic @Implementation
        fun onPause(activity: Activity) {}

        @JvmStatic @Implementation
        fun onPageStart(context: Context, name: String) {}

        @JvmStatic @Implementation
        fun onPageEnd(context: Context, name: String) {}
    }
}
