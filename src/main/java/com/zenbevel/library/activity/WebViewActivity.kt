/*
 * Shows a web page, or a PDF through a bundled viewer page, inside a WebView whose header look is
 * chosen by the caller. Callers launch it through start, which packs the URL, title, PDF flag and
 * colour code into the intent. initViews reads those extras into fields before styling the header
 * and loading the page, because both steps depend on them. In PDF mode a header button downloads
 * the file through DownloadViewModel. Its observers then open the downloaded file with PdfRenderer
 * and send it to the system print service. JavaScript is switched on in onResume and off in
 * onStop.
 */
package com.zenbevel.library.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.print.PrintManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import app.state.BackgroundColor
import app.util.AppDirectories
import app.util.ToastUtil
import printing.PdfPrintAdapter
import com.zenbevel.library.App
import com.zenbevel.library.R
import com.zenbevel.library.base.BaseActivity
import com.zenbevel.library.base.BaseWebView
import com.zenbevel.library.model.DownloadViewModel
import com.zenbevel.library.view.cusFont.TextViewCusFont
import java.io.File
import java.io.IOException

class WebViewActivity : BaseActivity() {
    /**
     * These four fields are filled only by readIntentExtras and are read by the later setup steps,
     * so they keep their defaults until initViews runs.
     */
    private var url: String = ""
    private var title: String = ""
    private var isPdf = false
    private var statusBarColor = 0

    /**
     * The view model is created lazily, on the first call to observeViewModel or the first
     * download click.
     */
    private val downloadViewModel: DownloadViewModel by lazy { obtainViewModel(this, DownloadViewModel::class.java) }

    companion object {
        private val urlTagKey: String
        private val titleTagKey: String
        private val isPdfTagKey: String
        private val statusBarColorTagKey: String

        /**
         * Extras are written by start and read by readIntentExtras, so both sides must use these
         * same keys.
         */
        init {
            urlTagKey = "URL_TAG"
            titleTagKey = "TITLE_TAG"
            isPdfTagKey = "IS_PDF_TAG"
            statusBarColorTagKey = "STATUS_BAR_COLOR_TAG"
        }


        fun getUrlKey(): String {
            return urlTagKey
        }

        fun getTitleKey(): String {
            return titleTagKey
        }

        fun getIsPdfKey(): String {
            return isPdfTagKey
        }

        fun getStatusBarColorKey(): String {
            return statusBarColorTagKey
        }

        /**
         * A null isPdf or statusBarColor is stored as a null extra. readIntentExtras then reads it
         * back as false or 0, which gives a non-PDF page with a white header.
         */
        fun start(
            activity: Activity,
            url: String,
            title: String?,
            isPdf: Boolean?,
            statusBarColor: Int?,
        ) {
            // The intent is built from the application context but launched from the given
            // activity.
            val intent = Intent(App.context, WebViewActivity::class.java)
            intent.putExtra(getUrlKey(), url)
            intent.putExtra(getTitleKey(), title)
            intent.putExtra(getIsPdfKey(), isPdf)
            intent.putExtra(getStatusBarColorKey(), statusBarColor)
            activity.startActivity(intent)
        }


    }

    override fun getMiddleLayoutResId(): Int {
        return R.layout.layout_web_view
    }

    private fun readIntentExtras() {
        intent?.let {
            // A missing title becomes an empty string, which lets the page's own title fill the
            // header later.
            url = it.getStringExtra(getUrlKey()) ?: ""
            title = it.getStringExtra(getTitleKey()) ?: ""
            isPdf = it.getBooleanExtra(getIsPdfKey(), false)
            statusBarColor = it.getIntExtra(getStatusBarColorKey(), 0)
        }
    }

    private fun applyTitleStyle() {
        // The colour codes 0 to 5 each pick a header colour and a page background. For example, 3
        // gives a blue header over BACKGROUND_BLUE_1, while 2 gives the same header over
        // BACKGROUND_BLUE. Any other code, such as 9, falls to red.
        when (statusBarColor) {
            0 -> {
                findViewById<LinearLayout>(R.id.ait_title_root_view).setBackgroundResource(R.color.color_white)
                applyBackground(BackgroundColor.BACKGROUND_WHITE)
            }

            1 -> {
                findViewById<LinearLayout>(R.id.ait_title_root_view).setBackgroundResource(R.color.color_grey)
                applyBackground(BackgroundColor.BACKGROUND_GREY)
            }

            2 -> {
                findViewById<LinearLayout>(R.id.ait_title_root_view).setBackgroundResource(R.color.color_blue)
                applyBackground(BackgroundColor.BACKGROUND_BLUE)
            }

            3 -> {
                findViewById<LinearLayout>(R.id.ait_title_root_view).setBackgroundResource(R.color.color_blue)
                applyBackground(BackgroundColor.BACKGROUND_BLUE_1)
            }

            4 -> {
                findViewById<LinearLayout>(R.id.ait_title_root_view).setBackgroundResource(R.color.color_red)
                applyBackground(BackgroundColor.BACKGROUND_RED_J)
            }

            5 -> {
                findViewById<LinearLayout>(R.id.ait_title_root_view).setBackgroundResource(R.color.color_green2)
                applyBackground(BackgroundColor.BACKGROUND_GREEN)
            }

            else -> {
                findViewById<LinearLayout>(R.id.ait_title_root_view).setBackgroundResource(R.color.color_red)
                applyBackground(BackgroundColor.BACKGROUND_RED)
            }
        }

        if (!TextUtils.isEmpty(title)) {
            findViewById<TextViewCusFont>(R.id.ait_title_content)?.text = title
        }
        // The right header button is the only way to start the download and print flow, so it is
        // shown only for PDFs.
        if (isPdf) {
            findViewById<LinearLayout>(R.id.title_right_btn).visibility = View.VISIBLE
        }

    }

    private fun setupWebChromeClient(webView: WebView) {
        webView.webChromeClient = ProgressTitleChromeClient(
            progressCall = { newProgress ->
                findViewById<ProgressBar>(R.id.web_view_progress_bar)?.let { progressBar ->
                    progressBar.progress = newProgress
                    // The bar shows while loading is under 100 and hides once it reaches 100. The
                    // visibility checks keep it from being set again on every progress tick.
                    if (newProgress < 100) {
                        if (progressBar.visibility == View.GONE) {
                            progressBar.visibility = View.VISIBLE
                        }
                    } else if (newProgress == 100) {
                        if (progressBar.visibility == View.VISIBLE) {
                            progressBar.visibility = View.GONE
                        }
                    }
                }
            },
            titleCall = { title ->
                // The page title is shown only when no title was passed in
                if (TextUtils.isEmpty(this@WebViewActivity.title)) {
                    findViewById<TextViewCusFont>(R.id.ait_title_content)?.let { textView ->
                        textView.text = title
                        // A title taken from the page is drawn in white.
                        textView.setTextColor(Color.WHITE)
                    }
                }

            })
    }

    private fun setupWebView() {
        val webView = findViewById<BaseWebView>(R.id.web_view_web_view)
        webView?.let {
            val webSetting = it.settings
            webSetting.useWideViewPort = true
            webSetting.loadWithOverviewMode = true
            webSetting.setSupportZoom(true)
            webSetting.builtInZoomControls = true
            webSetting.displayZoomControls = false
            // Only the bundled PDF viewer page needs to fetch documents from its file origin
            webSetting.allowUniversalAccessFromFileURLs = isPdf
            // A cached copy is used whenever one exists, even if it is stale, and the network is
            // used only otherwise.
            webSetting.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            webSetting.allowFileAccess = true
            webSetting.javaScriptCanOpenWindowsAutomatically = true
            webSetting.loadsImagesAutomatically = true
            webSetting.defaultTextEncodingName = "utf-8"

            setupWebChromeClient(it)

            // PDFs are shown through the bundled viewer page
            val targetUrl = if (isPdf) "file:///android_asset/show_pdf.html?$url" else url
            it.loadUrl(targetUrl)

        }
    }

    /**
     * The latest adapter is kept here so that onDestroy can call release on it.
     */
    private var printAdapter: PdfPrintAdapter? = null
    private fun printPdf(file: File) {
        try {
            // The descriptor and renderer stay open after this method because the adapter uses
            // them while the print job runs. If the file cannot be opened, the IOException is only
            // logged and no print dialog appears.
            val fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            val renderer = PdfRenderer(fileDescriptor)
            val pageCount = renderer.pageCount

            val printManager = getSystemService(PRINT_SERVICE) as PrintManager
            val adapter = PdfPrintAdapter(this, file, renderer, pageCount)
            printAdapter = adapter

            // Passing null attributes leaves the paper size and other job settings to the print
            // service.
            printManager.print("jobName", adapter, null)

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The extras must be read first because applyTitleStyle and setupWebView both depend on the
     * fields they set.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        readIntentExtras()
        applyTitleStyle()
        setupWebView()
        onInitComplete()
        observeViewModel()
    }

    override fun onInitComplete() {
        // The header back button steps back through the WebView history and closes the activity
        // only when there is nothing left to go back to.
        findViewById<LinearLayout>(R.id.ait_title_back).setDebouncedClickListener {
            if (findViewById<BaseWebView>(R.id.web_view_web_view).canGoBack()) {
                findViewById<BaseWebView>(R.id.web_view_web_view).goBack()
            } else {
                finish()
            }
        }
        findViewById<LinearLayout>(R.id.title_right_btn).setDebouncedClickListener {
            // The saved file is named after the URL's hash code, so the same URL always maps to
            // the same file name in the PDF directory.
            downloadViewModel.download(
                url,
                AppDirectories.pdfDirectory,
                url.hashCode().toString()
            )
        }
    }

    override fun onDestroy() {
        printAdapter?.release()
        super.onDestroy()
    }

    private fun observeViewModel() {
        // These observers are bound to this activity's lifecycle. A finished download leads
        // straight to printing and then hides the progress display.
        downloadViewModel.filePathData.observe(this) { filePath ->
            onDownloadSuccess(filePath)
        }

        downloadViewModel.errorFlag.observe(this) { error ->
            onDownloadError(error)
        }

        downloadViewModel.progressData.observe(this) { progress ->
            onDownloadProgress(progress)
        }
    }

    private fun onDownloadSuccess(filePath: String) {
        printPdf(File(filePath))
        hideProgress()
    }

    /**
     * Only an explicit true counts as a failure, so a false or null value leaves the progress
     * display as it is.
     */
    private fun onDownloadError(error: Boolean?) {
        if (error == true) {
            hideProgress()
            ToastUtil.show(R.string.download_error)
        }
    }

    private fun onDownloadProgress(progress: String) {
        // The view model reports progress as a bare number string; for example, "42" is shown as
        // "42%".
        val progressText = "$progress%"
        showProgress(progressText)
    }

    /**
     * Forwards the WebView's progress and title events to the two lambdas after WebChromeClient's
     * default handling.
     */
    class ProgressTitleChromeClient(
        private val progressCall: (Int) -> Unit,
        private val titleCall: (String) -> Unit,
    ) : WebChromeClient() {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            progressCall(newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            titleCall(title)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        findViewById<BaseWebView>(R.id.web_view_web_view)?.let {
            // The key is consumed only when the WebView has history to go back to; otherwise the
            // default handling runs and closes the activity.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (it.canGoBack()) {
                    it.goBack()
                    // 如果不做任何处理，按系统返回键，webView不会回到上一页面
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * JavaScript is enabled each time the activity returns to the foreground and disabled again in
     * onStop, so scripts stay off from onStop until the next onResume.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onResume() {
        super.onResume()
        findViewById<BaseWebView>(R.id.web_view_web_view)?.let {
            it.settings?.javaScriptEnabled = true
        }
    }

    override fun onStop() {
        super.onStop()
        findViewById<BaseWebView>(R.id.web_view_web_view)?.let {
            it.settings?.javaScriptEnabled = false
        }
    }
}
