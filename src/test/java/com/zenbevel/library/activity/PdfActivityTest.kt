/*
 * Opens PdfActivity with a stub-server PDF URL and an order number, under shadows that read page
 * sizes without drawing. It checks the page that is shown, the saved file, the error toast, and
 * the hand-off to an installed viewer app.
 */
package com.zenbevel.library.activity

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import app.util.AppDirectories
import com.zenbevel.library.R
import com.zenbevel.library.utils.photoview.PhotoView
import com.zenbevel.shopping.ShopTest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.FileRoutes
import java.io.File

/** The invoice PDF screen, opened as the order details and invoice history open it. */
@Config(shadows = [ShadowPdfRenderer::class, ShadowPdfPage::class])
class PdfActivityTest : ShopTest() {

    /**
     * pdfUrl and orderNo are the extras the screen is opened with; setup takes the activity
     * through create, start and resume.
     */
    private fun open(url: String, orderNo: String) = Robolectric.buildActivity(
        PdfActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PdfActivity::class.java).putExtra("pdfUrl", url).putExtra("orderNo", orderNo)
    ).setup().get()

    @Test
    fun invoiceIsDownloadedToFilesPdfAndItsFirstPageShown() {
        val activity = open(server.fileUrl("invoice-1001.pdf"), "1001")
        val view = activity.findViewById<PhotoView>(R.id.ap_pdf)
        // page 1 of the A4 invoice (595 x 842 points), drawn at twice its size
        waitUntil { (view.drawable as? BitmapDrawable)?.bitmap?.width == 1190 }
        assertEquals(1684, (view.drawable as BitmapDrawable).bitmap.height)
        // The download is saved under the order number as its file name, byte for byte the same as
        // the server's file.
        assertArrayEquals(FileRoutes.pdf("invoice-1001.pdf"), File(AppDirectories.pdfDirectory, "1001").readBytes())
        assertEquals(false, activity.isProgressShowing())
    }

    @Test
    fun aBadUrlShowsTheDownloadError() {
        // The server has no file under this name, so the download fails.
        open(server.fileUrl("no-such-invoice"), "1002")
        waitUntil { ShadowToast.shownToastCount() > 0 }
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withWpsInstalledThePdfIsHandedToItThroughTheFileProvider() {
        val wps = ComponentName("cn.wps.moffice_eng", "cn.wps.Launcher")
        // Registering a launcher activity for that package makes the package manager report the
        // app as installed.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(wps)
            addIntentFilterForActivity(wps, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        val activity = open(server.fileUrl("invoice-1003.pdf"), "1003")
        // The screen finishes after handing the file on. The sent intent carries the file as a
        // content URI under the provider's pdf path, named by the order number.
        waitUntil { activity.isFinishing }
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sent.action)
        assertEquals("cn.wps.moffice_eng", sent.`package`)
        assertEquals("application/pdf", sent.type)
        assertEquals("content://com.zenbevel.shopping.provider/pdf/1003", sent.data.toString())
    }
}
