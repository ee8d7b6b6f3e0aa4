/*
 * Stand-in for the AutoSize screen-adaptation library (me.jessyan:autosize), which no registry
 * here serves: the screen size the app reads.
 */
package me.jessyan.autosize.utils

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

object ScreenUtils {

    /** Width and height of the whole screen in pixels. */
    @JvmStatic
    fun getScreenSize(context: Context): IntArray {
        val size = Point()
        @Suppress("DEPRECATION")
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(size)
        return intArrayOf(size.x, size.y)
    }
}
