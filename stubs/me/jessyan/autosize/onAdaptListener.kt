/*
 * Stand-in for the AutoSize screen-adaptation library (me.jessyan:autosize), which no registry
 * here serves: the listener the app hands to AutoSizeConfig.
 */
package me.jessyan.autosize

import android.app.Activity

@Suppress("ClassName")
interface onAdaptListener {
    fun onAdaptBefore(target: Any?, activity: Activity?)

    fun onAdaptAfter(target: Any?, activity: Activity?)
}
