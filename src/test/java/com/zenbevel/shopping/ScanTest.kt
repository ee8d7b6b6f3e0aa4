/*
 * Drives the scanner screen under Robolectric. Each test opens it through its launcher from a bare
 * host activity, then checks the torch and menu, a code typed by hand, a code fed to the barcode
 * view's result handler, and the camera-permission path. A media player listener, set before each
 * test, collects every player the app creates so beeps can be counted by their source resource.
 * Clicks go through tap, which waits out the click throttle and drains the main looper, so the
 * assertions after it see the click's effects.
 */
package com.zenbevel.shopping

import android.Manifest
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.zenbevel.shopping.page.activity.ScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/**
 * The scanner as the home page opens it (ScanActivity.launcher.start with request code 1 and the
 * scan prompt), on the ZXing path since the device has no Huawei services.
 */
class ScanTest : ShopTest() {

    /**
     * Filled only by the create listener set in listenForBeeps; JUnit builds a new test instance
     * per method, so counts never carry over between tests.
     */
    private val players = mutableListOf<ShadowMediaPlayer>()

    /** Beeps of the app's own sound; ZXing's beep (its own raw resource) is not counted. */
    private fun beeps() = players.count { it.sourceResId == R.raw.beep }

    @Before
    fun listenForBeeps() {
        // Every media source reports a 150 ms duration and no preparation delay, so creating and
        // playing a player for any sound does not fail for lack of media info.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(150, 0) }
        // Records each player's shadow as it is created; beeps() later filters these by source
        // resource.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
    }

    /** Opens the scanner from a host screen the way the home page does. */
    private fun openScanner(): ActivityController<ScanActivity> {
        // A plain activity serves as the host, so the launcher runs against a real Activity whose
        // started intents its shadow records.
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ScanActivity.launcher.start(home, 1, home.getString(R.string.tips_sanc_qr_code_or))
        // The intent the launcher built is reused to build the scanner, so the scanner reads the
        // same extras it would get when opened for real.
        val started = shadowOf(home).nextStartedActivityForResult.intent
        // setup runs create, start, postCreate, resume and visible, so the views exist and resume
        // logic has run before any test looks.
        return Robolectric.buildActivity(ScanActivity::class.java, started).setup()
    }

    /** Hands [text] to the barcode view as ZXing's decoder thread does when it has read a code. */
    private fun decode(scan: Activity, text: String) {
        val view = scan.findViewById<DecoratedBarcodeView>(R.id.sa_scan_dbv).barcodeView
        // resultHandler is private, so reflection reads it; posting to this handler is the same
        // entry point the decoder thread uses.
        val handler = BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }.get(view) as Handler
        // Only the text and the EAN-13 format are set; the raw bytes, result points and source
        // image are null.
        val result = BarcodeResult(Result(text, null, null, BarcodeFormat.EAN_13), null)
        // A zxing_decode_succeeded message carrying the BarcodeResult is what the handler turns
        // into a result callback.
        Message.obtain(handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded, result).sendToTarget()
        // Runs the handler and whatever it posts before returning, so callers can assert at once.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The checks are the same whether the code was typed or decoded: the scanner is finishing with
     * result code 1, isChange true and the code as extras.
     */
    private fun assertResult(scan: Activity, code: String) {
        assertTrue(scan.isFinishing)
        assertEquals(1, shadowOf(scan).resultCode)
        assertTrue(shadowOf(scan).resultIntent.getBooleanExtra("isChange", false))
        assertEquals(code, shadowOf(scan).resultIntent.getStringExtra("code"))
    }

    /** Clicks once the app's 500 ms click throttles (on the wall clock) have run out. */
    private fun tap(v: View) {
        // 510 ms clears a 500 ms throttle with 10 ms to spare; the throttle follows the wall
        // clock, so idling the looper alone would not reset it.
        Thread.sleep(510)
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun scannerOpensOnTheZxingPathWithTorchAndMenu() {
        val scan = openScanner().get()
        // On this path the ZXing view shows and the Huawei layout stays hidden.
        assertEquals(View.VISIBLE, scan.findViewById<DecoratedBarcodeView>(R.id.sa_scan_dbv).visibility)
        assertEquals(View.GONE, scan.findViewById<View>(R.id.as_hua_wei_layout).visibility)
        val torch = scan.findViewById<ImageView>(R.id.scan_iv_flash)
        tap(torch)
        // The torch toggles: the first tap shows the on icon and the second shows the off icon
        // again.
        assertEquals(R.mipmap.flash_on, shadowOf(torch.drawable).createdFromResId)
        tap(torch)
        assertEquals(R.mipmap.flash_off, shadowOf(torch.drawable).createdFromResId)
        tap(scan.findViewById(R.id.as_title_more))
        // The menu is a popup window, found as the latest one the application shadow recorded.
        val menu = shadowOf(scan.application).latestPopupWindow
        assertTrue(menu.isShowing)
        assertEquals("手动输入", ((menu.contentView as LinearLayout).getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun aCodeEnteredByHandComesBackAsTheResultWithOneBeep() {
        val scan = openScanner().get()
        tap(scan.findViewById(R.id.as_title_more))
        (shadowOf(scan.application).latestPopupWindow.contentView as LinearLayout).getChildAt(0).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("手动输入", dialog.findViewById<TextView>(R.id.di_title).text.toString())
        // Confirming with an empty input only shows a toast, leaving both the dialog and the
        // scanner open.
        tap(dialog.findViewById(R.id.di_confirm))
        assertEquals("请输入", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertFalse(scan.isFinishing)
        dialog.findViewById<EditText>(R.id.di_input).setText("6901234000018")
        tap(dialog.findViewById(R.id.di_confirm))
        assertResult(scan, "6901234000018")
        // Exactly one beep, as when a code is decoded.
        assertEquals(1, beeps())
    }

    @Test
    fun aDecodedCodeComesBackOnceAndARepeatIsIgnored() {
        val scan = openScanner().get()
        decode(scan, "4607002990015")
        assertResult(scan, "4607002990015")
        // One beep for the decoded code.
        assertEquals(1, beeps())
        val result = shadowOf(scan).resultIntent
        // Within a second of the last code nothing is handled; after it, the same code is still a
        // repeat for three seconds, while another code is new.
        scan.handleScanResult("4607002990015")
        // Still one beep: this call came within a second of the decoded code and did nothing.
        assertEquals(1, beeps())
        // After 1100 ms the one-second gap has passed, but the same code is still inside its three
        // seconds.
        Thread.sleep(1100)
        scan.handleScanResult("4607002990015")
        // Same intent object, so the repeat set no new result.
        assertSame(result, shadowOf(scan).resultIntent)
        // About 2.2 s have now passed in total; a different code is handled regardless.
        Thread.sleep(1100)
        scan.handleScanResult("6901234000018")
        assertResult(scan, "6901234000018")
    }

    @Test
    fun aDeniedCameraLeadsToTheAppSettings() {
        // Camera permission is denied for the whole application before the scanner opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA)
        val first = openScanner()
        assertEquals(Manifest.permission.CAMERA, shadowOf(first.get()).lastRequestedPermission.requestedPermissions[0])
        // The first scanner is torn down. The second opens with the permission still denied after
        // one request, and shows the settings dialog instead.
        first.pause().stop().destroy()
        val scan = openScanner().get()
        assertEquals(View.GONE, scan.findViewById<View>(R.id.sa_scan_dbv).visibility)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(scan.getString(R.string.tips_apply_camera_permission), dialog.findViewById<TextView>(R.id.contentTv).text.toString())
        // With cancel hidden, going to settings is the only way out of the dialog.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.dt_cancel).visibility)
        tap(dialog.findViewById<TextView>(R.id.dt_confirm).apply { assertEquals("去设置", text.toString()) })
        val settings = shadowOf(scan).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings screen targets this app's own package.
        assertEquals("package:com.zenbevel.shopping", settings.dataString)
    }
}
