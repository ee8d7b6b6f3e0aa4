/*
 * Starts WebViewActivity through its start helper from a plain host activity. It checks what the
 * web view loads and the title. It also checks that a PDF page downloads the file and sends a
 * PdfPrintAdapter to the print service.
 */
package com.zenbevel.library.activity

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.util.AppDirectories
import com.zenbevel.library.R
import com.zenbevel.library.base.BaseWebView
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.ShopTest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import printing.PdfPrintAdapter
import stubserver.FileRoutes
import java.io.File

/** The web page screen, started through WebViewActivity.start as the splash and my pages start it. */
@Config(shadows = [ShadowPdfRenderer::class, ShadowPdfPage::class, ShadowPrintManager::class])
class WebViewActivityTest : ShopTest() {

    private fun start(url: String, title: String, isPdf: Boolean): WebViewActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The intent is taken from the host's started activities, so the screen gets exactly the
        // extras start puts in.
        WebViewActivity.start(host, url, title, isPdf, 0)
        return Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun showsTheTitleAndLoadsThePage() {
        val url = System.getProperty("shop.baseUrl") + "h5/start/agreement"
        val activity = start(url, "用户协议", false)
        assertEquals("用户协议", activity.findViewById<TextViewCusFont>(R.id.ait_title_content).text.toString())
        assertEquals(url, shadowOf(activity.findViewById<BaseWebView>(R.id.web_view_web_view)).lastLoadedUrl)
        // The right title button stays hidden for a page that is not a PDF.
        assertEquals(View.GONE, activity.findViewById<LinearLayout>(R.id.title_right_btn).visibility)
    }

    @Test
    fun aPdfIsShownThroughTheViewerPageAndPrintedAfterDownload() {
        val url = server.fileUrl("invoice-2001.pdf")
        val activity = start(url, "电子发票", true)
        // A PDF is not loaded directly but through the bundled viewer page, with the PDF's URL
        // appended after "?".
        assertEquals(
            "file:///android_asset/show_pdf.html?$url",
            shadowOf(activity.findViewById<BaseWebView>(R.id.web_view_web_view)).lastLoadedUrl
        )
        // the viewer page takes the PDF's address from after the "?"
        assertTrue(activity.assets.open("show_pdf.html").reader().readText().contains("location.search.substring(1)"))

        // For a PDF the right button starts the download; the print job appears only after the
        // file is saved.
        activity.findViewById<LinearLayout>(R.id.title_right_btn).performClick()
        val printer = Shadow.extract<ShadowPrintManager>(activity.getSystemService(Context.PRINT_SERVICE))
        waitUntil { printer.jobs.isNotEmpty() }
        assertTrue(printer.jobs.single().second is PdfPrintAdapter)
        // The file is named by the URL's hashCode, which can be negative, so the name may start
        // with a minus sign.
        assertArrayEquals(FileRoutes.pdf("invoice-2001.pdf"), File(AppDirectories.pdfDirectory, url.hashCode().toString()).readBytes())
    }
}
