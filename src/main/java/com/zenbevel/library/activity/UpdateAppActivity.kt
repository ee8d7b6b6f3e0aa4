/*
 * Shows an app-update dialog screen that either presents version details with update and optional
 * cancel buttons or, when started with a TAG_DOWNLOAD extra, goes straight to downloading.
 * Download work lives in UpdateAppViewModel; this activity observes its start, progress,
 * completion and error LiveData and shows them in layouts inflated from two ViewStubs. On
 * completion it checks the unknown-sources install permission, requesting it or opening system
 * settings when needed, and then hands the downloaded APK to the system installer. A main-thread
 * handler runs the one-time retry and the delayed finish, and onDestroy clears both along with the
 * network listener.
 */
package com.zenbevel.library.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.util.AppDirectories
import util.Logger
import app.util.ToastUtil
import config.AppEnvironment
import com.zenbevel.library.App
import com.zenbevel.library.R
import com.zenbevel.library.bean.VersionInfo
import com.zenbevel.library.model.UpdateAppViewModel
import com.zenbevel.library.net.netState.NetState
import com.zenbevel.library.net.netState.NetStateReceiver
import netstate.NetStateListener
import java.io.File

class UpdateAppActivity : FragmentActivity() {
    companion object {
        /**
         * Intent extra keys: TAG_VERSION must carry a serializable VersionInfo; a non-empty
         * TAG_DOWNLOAD string skips the version page.
         */
        const val TAG_VERSION = "TAG_VERSION"
        const val TAG_DOWNLOAD = "TAG_DOWNLOAD"
    }

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the request made in
     * checkInstallPermission.
     */
    private val requestCode: Int = 8723
    private val mimeType: String = "application/vnd.android.package-archive"

    private val versionInfo: VersionInfo by lazy {
        // The cast throws if the launching intent has no VersionInfo under TAG_VERSION, so every
        // caller must supply it.
        intent.getSerializableExtra(TAG_VERSION) as VersionInfo
    }

    private val viewModel: UpdateAppViewModel by lazy {
        ViewModelProvider(this).get(UpdateAppViewModel::class.java)
    }

    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    private var installLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Holds the pending automatic retry posted by onError; the retry clears it once it runs.
     */
    private var cancelTask: DelayedAction? = null
    private val netCallback by lazy {
        object : NetStateListener {
            override fun onDisconnected() {
                findViewById<TextView>(R.id.text_view_tips)?.text = getString(R.string.net_not_http)
            }

            /**
             * Updates the tips text and starts a fresh download only if a tips view exists and no
             * download is running, so repeated callbacks do not restart an active download.
             */
            override fun registerListener(netState: NetState) {
                findViewById<TextView>(R.id.text_view_tips)?.let {
                    it.text = getString(R.string.softer_downloading)
                    if (!viewModel.isDownloading) {
                        startDownload(true)
                    }
                }

            }
        }
    }

    /**
     * Null values are ignored; a value of 42 sets the bar to 42 and the label to "42%".
     */
    private fun updateProgress(progress: Int?) {
        if (progress != null) {
            findViewById<ProgressBar>(R.id.progress_bar_downloading)?.progress = progress
            findViewById<TextView>(R.id.textview_percentage_progress)?.text = progress.toString() + "%"
        }
    }

    /**
     * Forces the bar to 100 whatever progress was last reported, then moves on to the install
     * permission check.
     */
    private fun onDownloadComplete(complete: Boolean) {
        if (complete) {
            findViewById<ProgressBar>(R.id.progress_bar_downloading)?.progress = 100
            findViewById<TextView>(R.id.textview_percentage_progress)?.text = "100%"
            checkInstallPermission()
        }
    }

    /**
     * viewModel.progress acts as an attempt counter here: startDownload(true) sets it to 0 and the
     * retry startDownload(false) raises it to 1. So a first failure with network up retries once
     * after 1000 ms, while a failure at count 1 shows the message in the tips view and a toast
     * instead. A null error is ignored and an empty one becomes the default error text.
     */
    fun onError(error: String?) {
        if (error != null) {
            val tips = if (error.isEmpty()) {
                getString(R.string.download_error)
            } else {
                error
            }
            if (viewModel.progress == 0) {// 第一次下载就错误了，提示错误并重试
                if (AppEnvironment.netState() == NetState.NONET) {
                    ToastUtil.show(R.string.net_not_http)// 网络断开了
                } else {
                    ToastUtil.show(R.string.tips_download_error)// 不是网络问题导致的，可以尝试重新下载
                    cancelTask = DelayedAction {// 1秒后自动重新下载
                        startDownload(false)//重新下载
                        cancelTask = null
                    }
                    handler.postDelayed(cancelTask!!, 1000)
                }
            } else {
                findViewById<TextView>(R.id.text_view_tips).text = tips
                ToastUtil.show(tips)
            }
        }
    }

    /**
     * Fires when the settings screen opened from onRequestPermissionsResult returns; on RESULT_OK
     * the permission is checked again, which installs if it is now granted.
     */
    fun onInstallResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            checkInstallPermission()
        }
    }

    private fun onCancelClick(view: View) {
        dismissUpdate()
    }

    private fun onNowClick(view: View) {
        if (!viewModel.isDownloading) {
            startUpdate()
        }
    }

    private fun installApk() {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        // The path must match where the download wrote the APK.
        val file = File(AppDirectories.apkDirectory + "/" + AppDirectories.apkFileName)
        // From API 24 a FileProvider content URI with authority "<package>.provider" is used with
        // a read grant; older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT > 23) {
            //Android7及以上版本的适配
            val uri = FileProvider.getUriForFile(this, App.context.packageName + ".provider", file)
            intent.setDataAndType(uri, mimeType)
            // 给目标应用读取该文件的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.setDataAndType(Uri.fromFile(file), mimeType)
        }
        startActivity(intent)
    }

    private fun registerInstallLauncher() {
        // Registered during onCreate because activity result launchers must be registered before
        // the activity is started.
        installLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onInstallResult(it)
        }
    }

    private fun hideSystemUi() {
        val window = this.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 布局延伸到状态栏和导航栏区域
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    /**
     * Fills the inflated version-content layout, so it must run after that ViewStub is inflated.
     */
    private fun initVersionViews() {
        findViewById<TextView>(R.id.text_version_title).text = "v" + versionInfo.version_code
        val versionInfoStr = versionInfo.version_description
        if (!TextUtils.isEmpty(versionInfoStr)) {
            findViewById<TextView>(R.id.text_version_info).text = versionInfoStr
        }
        val visibility: Int
        // For compulsory updates the cancel button and its divider are hidden and get no listener,
        // leaving only the update button.
        if (versionInfo.isCompulsory()) {// 强制更新
            visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.button_cancel).setOnClickListener(this::onCancelClick)
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.button_cancel).visibility = visibility
        findViewById<View>(R.id.button_line).visibility = visibility
        findViewById<TextView>(R.id.button_now).setOnClickListener(this::onNowClick)
    }

    /**
     * Shrinks the root layout to 1x1 pixels so the dialog disappears at once, then finishes after
     * 300 ms on the handler.
     */
    private fun dismissUpdate() {
        val uaRootLayout = findViewById<ConstraintLayout>(R.id.ua_root_layout)
        uaRootLayout?.let {
            val params = uaRootLayout.layoutParams
            params.width = 1
            params.height = 1
            uaRootLayout.layoutParams = params
        }
        handler.postDelayed({
            finish()
        }, 300)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // A compulsory update swallows the back press; super is never called, so the other path
        // leaves only through dismissUpdate.
        if (!versionInfo.isCompulsory()) {
            // 非强制更新处理返回按钮事件
            dismissUpdate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.update_app_layout)
        hideSystemUi()
        observeViewModel()
        // Registered before any download starts so network changes during it are seen; removed in
        // onDestroy.
        NetStateReceiver.registerListener(netCallback)
        val downloadTag = intent.getStringExtra(TAG_DOWNLOAD)
        // No download tag: inflate the version details into the stub and wait for the user's
        // choice.
        if (downloadTag.isNullOrEmpty()) {// 第一次进来，不是下载页面
            findViewById<ViewStub>(R.id.update_app_tips).layoutResource = R.layout.update_version_content_layout
            findViewById<ViewStub>(R.id.update_app_tips).inflate()
            initVersionViews()
        } else {
            //手动 重新点击下载的页面
            startUpdate()
        }
        registerInstallLauncher()
    }

    override fun onDestroy() {
        // Drops a pending retry or delayed finish so neither runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        NetStateReceiver.unregisterListener(netCallback)
        super.onDestroy()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        //检查权限
        if (requestCode == this.requestCode) {
            // Granted: install directly. Otherwise the unknown-sources settings screen for this
            // package opens through installLauncher, whose result comes back to onInstallResult.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //已经获得权限
                installApk()
            } else {
                val packageURI = Uri.parse("package:" + App.context.packageName)
                //注意这个是8.0新API
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                installLauncher?.launch(intent)
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }


    /**
     * Below API 26 no unknown-sources permission is checked and the APK is installed directly.
     */
    protected fun checkInstallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //先获取是否有安装未知来源应用的权限
            val haveInstallPermission = App.context.packageManager.canRequestPackageInstalls()
            if (haveInstallPermission) {
                //有权限
                installApk()
            } else {// 申请权限
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.REQUEST_INSTALL_PACKAGES), requestCode)
            }
        } else {
            installApk()
        }
    }

    private fun startUpdate() {
        inflateCancelLayout()
        startDownload(true)
    }

    /**
     * true starts a fresh download with the attempt counter at 0; false or null increments it,
     * marking a retry for onError.
     */
    private fun startDownload(b: Boolean?) {
        if (b == true) {
            viewModel.progress = 0
        } else {
            viewModel.progress++
        }
        viewModel.startDownload(versionInfo.apk_download_url)
    }

    /**
     * Hides the version tips layout and inflates the download-progress layout into its stub; the
     * cancel text is shown only for non-compulsory updates.
     */
    private fun inflateCancelLayout() {
        findViewById<ViewStub>(R.id.update_app_updata).layoutResource = R.layout.update_version_updata_layout
        findViewById<LinearLayout>(R.id.update_app_tips_layout)?.visibility = View.GONE
        findViewById<ViewStub>(R.id.update_app_updata).inflate()
        val layoutCancel = findViewById<LinearLayout>(R.id.layout_cancel)
        val visible = if (versionInfo.isCompulsory()) {
            View.GONE
        } else {
            findViewById<TextView>(R.id.text_view_cancel).setOnClickListener(this::onCancelTextClick)
            View.VISIBLE
        }
        layoutCancel.visibility = visible
    }

    private fun onCancelTextClick(view: View) {
        dismissUpdate()
    }

    /**
     * Wraps a lambda as a Runnable so the same instance can be kept in cancelTask and posted to
     * the handler.
     */
    private class DelayedAction(val action: () -> Unit) : Runnable {
        override fun run() {
            action()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun observeViewModel() {
        // Observers are tied to this activity's lifecycle, so they receive updates only while it
        // is started and are removed on destroy.
        viewModel.startedFlag.observe(this, this::onStartDownload)
        viewModel.progressData.observe(this, this::updateProgress)
        viewModel.completeFlag.observe(this, this::onDownloadComplete)
        viewModel.errorData.observe(this, this::onError)
    }

    private fun onStartDownload(b: Boolean) {
        if (b) {
            Logger.log("开始下载了")
        }
    }
}
