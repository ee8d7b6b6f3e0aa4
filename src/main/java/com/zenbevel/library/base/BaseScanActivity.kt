/*
 * Runs a camera barcode scanner on one of two engines, fixed for each activity instance: a
 * RemoteView scan view when AppEnvironment reports it available, otherwise a ZXing
 * DecoratedBarcodeView driven through ScanCapture. initViews uses the stored camera-permission
 * flag to request permission, start scanning or show a settings dialog, and onResume or
 * onRequestPermissionsResult can start scanning later. Both engines pass decoded text to
 * handleScanResult, which lets through at most one result per second to the subclass's
 * onCodeScanned and schedules resumes through resumeHandler. Lifecycle callbacks are forwarded to
 * whichever engine exists, and onDestroy stores the current permission state for the next launch.
 */
package com.zenbevel.library.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.hardware.Camera
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.zxing.integration.android.IntentIntegrator
import com.huawei.hms.hmsscankit.RemoteView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.zenbevel.library.App
import com.zenbevel.library.R
import com.zenbevel.library.dialog.InputDialog
import com.zenbevel.library.dialog.TipsDialog
import com.zenbevel.library.view.QrView
import com.zenbevel.library.view.cusFont.TextViewCusFont

import app.prefs2.AppPrefs
import util.BeepManager
import app.util.DisplayUtil
import util.Logger
import app.util.PackageHelper
import util.ScanStats
import capture.ScanCapture
import popup.ListPopup
import popup.WPopupModel
import config.AppEnvironment

abstract class BaseScanActivity : BaseActivity() {

    // ---- Shared state ----
    private var flashOn = false
    /**
     * Set to true only in onKeyDown while a progress indicator is showing. Once set, leaving the
     * screen goes through finishWithResult instead of a plain finish.
     */
    private var changed = false
    val isChanged: Boolean
        get() = changed
    /**
     * Only one of captureManager and remoteView is ever created, and neither exists until
     * startScan runs. savedBundle keeps the state so that a deferred startScan can still restore
     * it.
     */
    private var captureManager: ScanCapture? = null
    private var remoteView: RemoteView? = null
    private var beepManager: BeepManager? = null
    private var savedBundle: Bundle? = null

    /**
     * Matched in onRequestPermissionsResult to recognise this activity's own camera request.
     */
    private val cameraPermissionRequestCode = 110
    /**
     * Lazy, so the engine choice is made once and stays fixed for the activity's lifetime.
     */
    private val isHmsMode by lazy { AppEnvironment.isHmsAvailable() }
    /**
     * The extra key depends on the engine, and the result may be null. Both overlay setups read
     * it.
     */
    private val tipsText by lazy { if (isHmsMode) intent.getStringExtra("tips") else intent.getStringExtra("PROMPT_MESSAGE") }
    /**
     * Reads the int that launch stores under getTag(), or -1 when it is absent. finishWithResult
     * uses it as the result code.
     */
    protected val requestCode by lazy { if (isHmsMode) intent.getIntExtra(getTag(), -1) else intent.getIntExtra(getTag(), -1) }

    // ---- Result throttling ----
    private var lastScanTime = 0L
    /**
     * Every message calls resumeScanning, whatever its what value. Each sender first clears
     * pending messages, so only the most recently scheduled resume runs.
     */
    private val resumeHandler by lazy {
        Handler(Handler.Callback {
            resumeScanning()
            true
        })
    }

    // ---- Duplicate scan protection ----
    private var lastCode = ""
    /**
     * Together with lastCode, this holds the last code and time seen by isNewCode. The starting
     * empty code and zero time let the first scan through.
     */
    private var lastResultTime = 0L
    private val duplicateIntervalMs = 3000L

    abstract fun onCodeScanned(code: String)

    // ---- Layout ----
    override fun getMiddleLayoutResId(): Int {
        // Besides returning the layout, this sets a black background and dark status-bar icons
        // before the layout is inflated.
        setBackgroundResource2(R.color.color_black)
        setStatusBarLightMode(false)
        return R.layout.activity_sacn
    }

    // ---- Initialization ----
    override fun initViews(savedInstanceState: Bundle?) {
        this.savedBundle = savedInstanceState
        // The stored string is empty when nothing has been recorded yet, otherwise "true" or
        // "false" as written by onDestroy. toBoolean() is true only for "true", ignoring case.
        val hasCheckedPermission = AppPrefs.cameraPermission
        if (hasCheckedPermission.isEmpty()) {
            // On a first run only RemoteView mode asks for permission here; the ZXing path starts
            // scanning straight away.
            if (isHmsMode) {
                ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.CAMERA), cameraPermissionRequestCode)
            } else {
                startScan(savedInstanceState)
            }
        } else if (hasCheckedPermission.toBoolean()) {
            startScan(savedInstanceState)
        } else {
            // When the stored value is "false", onResume retries startScan after the user grants
            // permission in settings.
            showCameraPermissionDialog()
        }
        beepManager = BeepManager()
    }

    /**
     * Makes the chosen engine's container visible and builds that engine. On the ZXing path the
     * result callback is set before initializeFromIntent and decode.
     */
    private fun startScan(savedInstanceState: Bundle?) {
        if (isHmsMode) {
            findViewById<FrameLayout>(R.id.as_hua_wei_layout).visibility = View.VISIBLE
            remoteView = createRemoteView(savedInstanceState)
        } else {
            findViewById<DecoratedBarcodeView>(R.id.sa_scan_dbv).visibility = View.VISIBLE
            captureManager = ScanCapture(this, findViewById(R.id.sa_scan_dbv))
            captureManager?.setResultCallback { rawResult -> handleScanResult(rawResult) }
            captureManager?.initializeFromIntent(intent, savedInstanceState)
            captureManager?.decode()
        }
    }

    override fun onInitComplete() {
        findViewById<LinearLayout>(R.id.ait_title_back).setDebouncedClickListener {
            if (isChanged) {
                finishWithResult(requestCode)
            } else {
                finish()
            }
        }

        findViewById<ImageView>(R.id.scan_iv_flash).setDebouncedClickListener {
            val img = findViewById<ImageView>(R.id.scan_iv_flash)
            val resId: Int
            // RemoteView uses the same switchLight call for both directions, while ZXing has
            // explicit on and off calls. flashOn records only how often the button was toggled and
            // is never read back from the torch.
            if (flashOn) {
                resId = if (isHmsMode) {
                    remoteView?.switchLight()
                    R.mipmap.flash_off
                } else {
                    findViewById<DecoratedBarcodeView>(R.id.sa_scan_dbv).setTorchOff()
                    R.mipmap.flash_off
                }
            } else {
                resId = if (isHmsMode) {
                    remoteView?.switchLight()
                    R.mipmap.flash_on
                } else {
                    findViewById<DecoratedBarcodeView>(R.id.sa_scan_dbv).setTorchOn()
                    R.mipmap.flash_on
                }
            }
            img.setImageResource(resId)
            flashOn = !flashOn
        }
        findViewById<LinearLayout>(R.id.as_title_more).setDebouncedClickListener {
            showMoreMenu()
        }
    }

    // ---- HMS RemoteView ----
    private fun createRemoteView(savedInstanceState: Bundle?): RemoteView {
        // The bounding box matches the rectangle that updateScanOverlay later draws.
        val remoteView = RemoteView.Builder().setContext(this)
            .setBoundingBox(computeScanRect()).setFormat(0).build()
        // Ignores null or empty result arrays and empty values, and uses only the first result.
        // Continuous scanning is paused after the hand-off and restarts through resumeScanning.
        remoteView.setOnResultCallback { result ->
            if (result != null && result.isNotEmpty() && result[0] != null && !TextUtils.isEmpty(result[0].originalValue)) {
                val scanResult: String = result[0].originalValue
                handleScanResult(scanResult)
                this.remoteView?.pauseContinuouslyScan()
                Logger.log(result[0].originalValue)
            }
        }
        // The saved state reaches the view's onCreate before the view is added to the container.
        remoteView.onCreate(savedInstanceState)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT)
        findViewById<FrameLayout>(R.id.as_hua_wei_layout).addView(remoteView, params)
        return remoteView
    }

    // ---- Permission ----
    private fun showCameraPermissionDialog() {
        // Only the confirm button is shown, and it opens the app settings. The activity stays
        // open, so onResume can start scanning when the user returns.
        TipsDialog(
            this,
            contentText = this.getString(R.string.tips_apply_camera_permission),
            showCancel = false,
            confirmText = getString(R.string.go_to_settings),
            onCancel = { finish() },
            onConfirm = { startActivity(PackageHelper.createAppSettingsIntent()) }
        ).showDialog(true)
    }

    // ---- Scan result handling ----
    /**
     * Returns false when the same code arrives again within the interval; scanning resumes after it.
     */
    fun isNewCode(code: String): Boolean {
        // A code counts as new if it differs from the last one or arrives more than 3000 ms later;
        // exactly 3000 ms is still a duplicate. The time is updated even for duplicates. Example:
        // "A" at 0 and again at 2000 is a duplicate, with a resume set for 5000. A third "A" at
        // 4500 is again a duplicate, since 4500 - 2000 = 2500.
        val currentTime = System.currentTimeMillis()
        val isNew = lastCode != code || currentTime - lastResultTime > duplicateIntervalMs
        lastCode = code
        lastResultTime = currentTime
        if (!isNew) {
            resumeHandler.removeCallbacksAndMessages(null)
            resumeHandler.sendEmptyMessageDelayed(1, duplicateIntervalMs)
        }
        return isNew
    }

    /**
     * Accepts a result only when more than 1000 ms have passed since the last accepted one; a
     * dropped result is not queued. Example: accepted at 10000, next at 10400 gives delta 400, so
     * it is dropped and a resume is scheduled 600 ms later. The first call always passes because
     * lastScanTime starts at 0.
     */
    fun handleScanResult(code: String) {
        val currentTime = System.currentTimeMillis()
        val deltaTime = currentTime - lastScanTime
        if (deltaTime > 1000) {
            lastScanTime = currentTime
            beepManager?.playBeep()
            onCodeScanned(code)
        } else {
            resumeHandler.removeCallbacksAndMessages(null)
            resumeHandler.sendEmptyMessageDelayed(1, 1000 - deltaTime)
        }
    }

    fun dispatchKeyToScanner(keyCode: Int, event: KeyEvent): Boolean {
        // Always looks up the ZXing view, in either mode.
        return findViewById<DecoratedBarcodeView>(R.id.sa_scan_dbv).onKeyDown(keyCode, event)
    }

    // ---- Lifecycle ----
    override fun onStart() {
        super.onStart()
        if (isHmsMode) remoteView?.onStart()
    }

    override fun onResume() {
        // Starts scanning late only when no engine exists yet, the stored flag is "false" and the
        // permission is now granted. 0 is PackageManager.PERMISSION_GRANTED. RemoteView's onStart
        // is called here because the activity's onStart has already passed.
        if (remoteView == null && captureManager == null && AppPrefs.cameraPermission == "false" &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == 0) {
            startScan(savedBundle)
            if (isHmsMode) remoteView?.onStart()
        }
        captureManager?.onResume()
        if (isHmsMode) remoteView?.onResume()
        ScanStats.onResumed()
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        if (isHmsMode) remoteView?.onStop()
    }

    override fun onPause() {
        captureManager?.onPause()
        if (isHmsMode) remoteView?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        if (isHmsMode) remoteView?.onDestroy()
        captureManager?.onDestroy()
        resumeHandler.removeCallbacksAndMessages(null)
        // Recorded on every destroy, so the next launch's initViews branch follows the latest
        // grant state.
        val isPermissionGranted = ContextCompat.checkSelfPermission(App.context, Manifest.permission.CAMERA) == 0
        AppPrefs.cameraPermission = isPermissionGranted.toString()
        super.onDestroy()
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Passes ZXing state to outState, which initializeFromIntent later receives through
        // savedInstanceState.
        captureManager?.onSaveInstanceState(outState)
    }

    // ---- Navigation ----
    fun finishWithResult(code: Int) {
        val intent = Intent()
        // isChange is sent as the string "true" or "false", not as a boolean extra.
        intent.putExtra("isChange", changed.toString())
        this.setResult(code, intent)
        finish()
    }

    // ---- Dispatch intercept ----
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While progress is showing, any key marks the screen changed. The key still reaches the
        // scanner before the activity finishes with a result. Otherwise the scanner gets the key
        // first and the superclass only when the scanner does not consume it.
        val showing = isProgressShowing()
        if (showing) changed = true
        if (changed) {
            dispatchKeyToScanner(keyCode, event)
            finishWithResult(requestCode)
            return true
        }
        return dispatchKeyToScanner(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    // ---- Permission callback ----
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == this.cameraPermissionRequestCode) {
            // RemoteView needs onResume and onStart here because the activity's own callbacks ran
            // before the view existed.
            startScan(savedBundle)
            this.remoteView?.onResume()
            this.remoteView?.onStart()
        }
    }

    // ---- Window focus ----
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs whenever focus changes, but updateScanOverlay acts only while its target layouts
        // are still GONE, so the placement happens once.
        updateScanOverlay()
    }

    // ---- More menu ----
    fun showMoreMenu() {
        // The menu has a single manual-input entry, so the clicked position is not checked.
        val popupModelList = ArrayList<WPopupModel>()
        val menuItem = WPopupModel(getString(R.string.manual_input))
        popupModelList.add(menuItem)
        val p = ListPopup.Builder(this).setItems(popupModelList).setCancelable(true).setOutsideTouchable(false).setOrientation("VERTICAL")
            .setItemClickListener(object : ListPopup.Builder.ItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // Typed text goes through handleScanResult, so the same one-second throttle
                    // applies to it. Cancelling resumes the scanner that was paused.
                    remoteView?.pauseContinuouslyScan()
                    InputDialog(
                        this@BaseScanActivity, this@BaseScanActivity.getString(R.string.manual_input), allowEmpty = false, onConfirm = { text -> handleScanResult(text) },
                        onCancel = { resumeScanning() }).showDialog(true)
                }
            }).create()
        p.show(this.findViewById<ImageView>(R.id.as_title_more_iv), -3)
    }

    // ---- Helpers ----
    private fun computeScanRect(): Rect {
        // Builds a square as wide as 240/360 of the screen width, centred horizontally, with its
        // top a quarter of the way down. Example: 1080x1920 gives scale 3.0, side 720, left 180,
        // right 900, top 480 and bottom 1200.
        val density = DisplayUtil.getScreenSize().x / 360f
        val side = (240 * density).toInt()
        val width = DisplayUtil.getScreenSize().x
        val height = DisplayUtil.getScreenSize().y
        val rect = Rect()
        rect.left = width / 2 - side / 2
        rect.right = width / 2 + side / 2
        rect.top = height / 4
        rect.bottom = rect.top + (rect.right - rect.left)
        return rect
    }

    private fun resumeScanning() {
        // Both calls are null-safe. In RemoteView mode captureManager is null, so only
        // resumeContinuouslyScan has an effect.
        captureManager?.onResume()
        captureManager?.decode()
        if (isHmsMode) {
            remoteView?.resumeContinuouslyScan()
        }
    }

    private fun updateScanOverlay() {
        if (isHmsMode) {
            val scanArea = findViewById<ImageView>(R.id.scan_area)
            if (scanArea.visibility == View.GONE) {
                val rect = computeScanRect()
                // The scan-area image is sized and placed to match computeScanRect, so it lines up
                // with the RemoteView bounding box. The tips block sits 10 scaled units below it:
                // 1200 + 30 = 1230 on a 1080-wide screen.
                val scanAreaParams = scanArea.layoutParams as RelativeLayout.LayoutParams
                scanAreaParams.width = rect.right - rect.left
                scanAreaParams.height = rect.bottom - rect.top
                scanAreaParams.setMargins(rect.left, rect.top, 0, 0)
                scanArea.layoutParams = scanAreaParams
                scanArea.visibility = View.VISIBLE
                val scanLayout = findViewById<LinearLayout>(R.id.scan_my_layout)
                val tipsParams = scanLayout.layoutParams as RelativeLayout.LayoutParams
                tipsParams.setMargins(0, (rect.bottom + 10 * (DisplayUtil.getScreenSize().x / 360f)).toInt(), 0, 0)
                scanLayout.layoutParams = tipsParams
                scanLayout.visibility = View.VISIBLE
                findViewById<TextView>(R.id.scan_tv_tips).text = tipsText
                findViewById<TextView>(R.id.scan_tv_tips).visibility = View.VISIBLE
            }
        } else {
            if (findViewById<LinearLayout>(R.id.scan_my_layout).visibility == View.GONE) {
                setupViewfinderListener()
            }
        }
    }

    // ---- ZXing-only setup ----
    private fun setupViewfinderListener() {
        // The viewfinder reports its size, and its height becomes the top margin of the tips
        // layout. The status text is placed a further 60 scaled units down and is shown only when
        // tipsText is non-empty.
        findViewById<QrView>(R.id.zxing_viewfinder_view).setSizeListener { width, height ->
            // Place the tips layout and the status text below the viewfinder frame
            val scanLayout = findViewById<LinearLayout>(R.id.scan_my_layout)
            if (scanLayout != null) {
                val tipsParams = scanLayout.layoutParams as RelativeLayout.LayoutParams
                val margin = (height + 10f * (DisplayUtil.getScreenSize().x / 360f)).toInt()
                tipsParams.topMargin = margin
                scanLayout.layoutParams = tipsParams
                scanLayout.visibility = View.VISIBLE
                if (!tipsText.isNullOrEmpty()) {
                    val statusTv = findViewById<DecoratedBarcodeView>(R.id.sa_scan_dbv)
                        .findViewById<TextViewCusFont>(R.id.zxing_status_view)
                    if (statusTv != null) {
                        statusTv.visibility = View.VISIBLE
                        statusTv.setY(margin + 60f * (DisplayUtil.getScreenSize().x / 360f))
                        statusTv.text = tipsText
                    }
                }
            }
        }
    }

    companion object {
        // ---- Launcher shared constants ----
        private val scanTag = "TAG_SCAN"

        /**
         * 返回请求码在 Intent extra 中使用的键名。
         */
        fun getTag(): String { return scanTag }

        /**
         * 启动扫码界面，在 Intent 中携带 TAG 和请求码，可选附加自定义参数。
         */
        fun launch(
            act: Activity,
            cls: Class<*>,
            requestCode: Int,
            msg: String,
            extraData: Map<String, String>?
        ) {
            // The caller's requestCode travels only as the getTag() extra, and the activity
            // returns it as its result code. Entries in extraData are added as strings and
            // overwrite earlier extras that share a key. In RemoteView mode tipsText reads "tips",
            // which can arrive only through extraData.
            val integrator = IntentIntegrator(act)
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
            integrator.setCaptureActivity(cls)
            integrator.setPrompt(msg)
            integrator.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
            integrator.setBeepEnabled(true)
            integrator.setBarcodeImageEnabled(false)
            integrator.addExtra(getTag(), requestCode)
            extraData?.forEach { (key, value) -> integrator.addExtra(key, value) }
            integrator.initiateScan()
        }
    }

}
