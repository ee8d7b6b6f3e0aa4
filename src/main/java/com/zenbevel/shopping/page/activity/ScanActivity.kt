/*
 * Opens a code scanner and hands the scanned code back to the activity that started it. The
 * companion start builds the launch intent itself when AppEnvironment.isHmsAvailable() is true.
 * That intent carries the tips text, the request code under BaseScanActivity.getTag() and each
 * params entry as a string extra. Otherwise start passes the same arguments to
 * BaseScanActivity.launch. When onCodeScanned accepts a code, finishWithResult returns it with
 * isChange and closes the screen.
 */
package com.zenbevel.shopping.page.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zenbevel.library.base.BaseScanActivity
import config.AppEnvironment

class ScanActivity : BaseScanActivity() {

    companion object launcher {
        fun start(act: Activity, requestCode: Int, msg: String, params: Map<String, String>? = null) {
            var launchDirectly = AppEnvironment.isHmsAvailable()
            if (launchDirectly) {
                val bundle = Bundle()
                if (params != null) {
                    for ((key, value) in params) {
                        bundle.putString(key, value)
                    }
                }
                val intent = Intent(act, ScanActivity::class.java)
                intent.putExtra("tips", msg)
                intent.putExtra(BaseScanActivity.getTag(), requestCode)
                // The params bundle is added after tips and the request code, so a params key
                // equal to "tips" or to the tag replaces that value.
                intent.putExtras(bundle)
                act.startActivityForResult(intent, requestCode)
            } else {
                BaseScanActivity.launch(act, ScanActivity::class.java, requestCode, msg, params)
            }
        }
    }

    override fun onAfterCreate() {}

    override fun onCodeScanned(code: String) {
        // A repeat of the last code within the duplicate window is ignored, and only a scanner opened
        // with request code 1 completes; any other code leaves the scanner open.
        if (!isNewCode(code) || requestCode != 1) return
        finishWithResult(requestCode, code)
    }

    private fun finishWithResult(resultCode: Int, result: String) {
        val resultIntent = Intent().apply {
            putExtra("isChange", true)
            putExtra("code", result)
        }
        // The result code here is the request code, which is 1 on this path, not RESULT_OK.
        setResult(resultCode, resultIntent)
        finish()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
    }


}
