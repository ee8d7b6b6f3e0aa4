/*
 * Drives the update screen with a VersionInfo fetched from the stub server through the same API
 * service the app uses. It checks three cases: a download that resumes after a cut connection and
 * ends at the installer, a destroyed screen that ignores later connectivity broadcasts, and a
 * forced update with no way out. Delayed work is run by advancing Robolectric's main looper by
 * hand, and waitUntil covers background transfers.
 */
package com.zenbevel.library.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import app.network.ApiClient
import app.util.AppDirectories
import com.zenbevel.library.R
import com.zenbevel.library.bean.VersionInfo
import com.zenbevel.shopping.ShopTest
import download.ServiceHolder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import shopping.api.ShoppingApi
import stubserver.FileRoutes
import java.io.File
import java.time.Duration

/** The update card, opened with the server's app/version answer as the main screen opens it. */
class UpdateAppActivityTest : ShopTest() {

    private fun open(code: String, forced: Boolean): UpdateAppActivity = openController(code, forced).get()

    private fun openController(code: String, forced: Boolean): ActivityController<UpdateAppActivity> {
        // The version and the forced flag are set on the server first, so the fetched info carries
        // them. The non-null assertion fails the test on an empty body.
        server.appVersion.setVersion(code, forced)
        val info: VersionInfo = ServiceHolder.getService(ApiClient.baseUrl, ShoppingApi::class.java)
            .getVersionInfo(emptyMap()).execute()!!.data
        val intent = Intent(RuntimeEnvironment.getApplication(), UpdateAppActivity::class.java).putExtra("TAG_VERSION", info)
        return Robolectric.buildActivity(UpdateAppActivity::class.java, intent).setup()
    }

    @Test
    fun updateDownloadsResumesAfterADroppedConnectionAndHandsTheApkToTheInstaller() {
        val activity = open("101", false)
        assertEquals("v101", activity.findViewById<TextView>(R.id.text_version_title).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_cancel).visibility)
        // The shadow package manager reports that package installs may be requested, which is the
        // case where the test expects the install intent.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        // The next file transfer is cut after 100,000 bytes, so the first attempt fails partway.
        server.files.dropNextAfter(100_000)

        activity.findViewById<TextView>(R.id.button_now).performClick()
        waitUntil { ShadowToast.shownToastCount() > 0 }
        assertEquals("下载失败，正在重新下载…", ShadowToast.getTextOfLatestToast())
        // a second later it asks for the rest (Range) and appends it
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(1))
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }

        // Byte-for-byte equality holds only if the retry appended exactly the missing tail after
        // the first 100,000 bytes.
        assertArrayEquals(FileRoutes.apk("app-101.apk"), File(AppDirectories.apkDirectory, "app.apk").readBytes())
        assertEquals("100%", activity.findViewById<TextView>(R.id.textview_percentage_progress).text.toString())
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("content://com.zenbevel.shopping.provider/apk/app.apk", install.data.toString())
        assertEquals("application/vnd.android.package-archive", install.type)
        // Masking checks only the read-grant bit; other flags may also be set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    @Test
    fun aClosedUpdateScreenNoLongerHearsTheNetwork() {
        splash()
        val screen = openController("101", false)
        val activity = screen.get()
        activity.findViewById<TextView>(R.id.button_now).performClick()
        val tips = activity.findViewById<TextView>(R.id.text_view_tips)
        waitUntil { activity.findViewById<TextView>(R.id.textview_percentage_progress).text.toString() == "100%" }
        val shown = tips.text.toString()
        // Driving the lifecycle through to destroy should leave the screen no longer hearing
        // network changes.
        screen.pause().stop().destroy()

        val app = RuntimeEnvironment.getApplication()
        // With no active network reported, the broadcast below is the one a receiver for
        // CONNECTIVITY_ACTION would get on a lost connection.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(activity.mainLooper).idle()
        // Unchanged tips text shows that the destroyed screen did not react to the disconnection.
        assertEquals(shown, tips.text.toString())
    }

    @Test
    fun aForcedUpdateCannotBeCancelled() {
        val activity = open("102", true)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.button_cancel).visibility)
        activity.findViewById<TextView>(R.id.button_now).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_cancel).visibility)
        waitUntil { activity.findViewById<TextView>(R.id.textview_percentage_progress).text.toString() == "100%" }
        activity.onBackPressed()
        // One second of looper time lets any delayed finish run before checking that the screen
        // stays open.
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(1))
        assertEquals(false, activity.isFinishing)
    }
}
