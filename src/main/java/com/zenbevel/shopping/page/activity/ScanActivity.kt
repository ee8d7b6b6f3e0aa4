package com.zenbevel.shopping.page.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zenbevel.library.base.BaseScanActivity
import config.AppEnvironment

class ScanActivity : BaseScanActivity() {

    companion object {
        fun start(act: Activity, requestCode: Int, msg: String, params: Map<String, String>? = null) {
            // When direct launch is on, tips, request code and params go into one intent here;
            // otherwise the base class builds the launch.
            var launchDirectly = AppEnvironment.shouldLaunchDirectly()
            if (launchDirectly) {
                val bundle = Bundle()
                if (params != null) {
                    for ((key, value) in params) {
                        bundle.putString(key, value)
                    }
                }
                val intent = Intent(act, ScanActivity::class.java)
                intent.putExtra("tips", msg)
                intent.putExtra(BaseScanActivity.requestCodeKey(), requestCode)
                intent.putExtras(bundle)
                act.startActivityForResult(intent, requestCode)
            } else {
                BaseScanActivity.launch(act, ScanActivity::class.java, requestCode, msg, params)
            }
        }
    }

    override fun onAfterCreate() {}

    override fun onCodeScanned(code: String) {
        // Only a repeated scan completes, and only when the activity was opened with request code
        // 1; any other code leaves the scanner open.
        if (!isDuplicateScan(code) || requestCode != 1) return
        finishWithResult(requestCode, code)
    }

    /**
     * The request code doubles as the result code, so callers match on their own code rather than
     * RESULT_OK.
     */
    private fun finishWithResult(resultCode: Int, result: String) {
        val resultIntent = Intent().apply {
            putExtra("isChange", true)
            putExtra("code", result)
        }
        setResult(resultCode, resultIntent)
        finish()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
    }


}
