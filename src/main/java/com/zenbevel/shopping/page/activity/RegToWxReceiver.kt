/*
 * On any broadcast, registers the activity's WeChat app id through its IWXAPI when set; activity
 * must be assigned first.
 */
package com.zenbevel.shopping.page.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import util.Logger

class RegToWxReceiver : BroadcastReceiver() {

    lateinit var activity: ProductDetailsActivity

    override fun onReceive(context: Context?, intent: Intent?) {
        activity.wxApi?.registerApp(activity.wxAppId)
        Logger.log("")
    }
}
