/*
 * Shows a PDF fetched through PdfViewModel, either by handing it to the WPS app or by drawing its
 * first page. initViews starts the load with the pdfUrl and orderNo extras and scales the title
 * bar to the screen width. onAfterCreate observes the loading, file and progress LiveData. When a
 * file arrives, it goes to WPS through a FileProvider content URI if WPS is installed; otherwise
 * its first page is rendered into a bitmap shown in a PhotoView.
 */
package com.zenbevel.library.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.zenbevel.library.R
import com.zenbevel.library.base.BaseActivity
import com.zenbevel.library.model.PdfViewModel
import com.zenbevel.library.utils.photoview.PhotoView
import app.state.BackgroundColor
import app.util.DisplayUtil
import app.util.ToastUtil
import java.io.File

/**
 * pdf
 */

class PdfActivity : BaseActivity() {
    private var currentPage: PdfRenderer.Page? = null
    /**
     * The view model is created on first use through obtainViewModel.
     */
    private val viewModelLazy = lazy { obtainViewModel(this, PdfViewModel::class.java) }
    private val viewModel: PdfViewModel by viewModelLazy

    override fun getMiddleLayoutResId(): Int {
        // Applies the white background as a side effect before returning the layout id.
        applyBackground(BackgroundColor.BACKGROUND_WHITE)
        return R.layout.activity_pdf
    }

    fun isWpsInstalled(): Boolean {
        // A null launch intent means no launchable WPS package is installed.
        val intent = packageManager.getLaunchIntentForPackage("cn.wps.moffice_eng")
        return intent != null
    }

    /**
     * Only page 0 is drawn, into a bitmap twice the page's size: a 595×842 page gives a 1190×1684
     * ARGB_8888 bitmap of about 8 MB.
     */
    private fun renderFirstPage(file: File) {
        val pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        val renderer = PdfRenderer(pfd)

        val page = renderer.openPage(0)
        val bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888)

        // With no clip and no transform, the whole page is scaled to fill the bitmap.
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)

        Glide.with(findViewById<PhotoView>(R.id.ap_pdf)).load(bitmap).placeholder(
            R.mipmap.product_details_background
        ).error(R.mipmap.product_details_background)
            .into(findViewById<PhotoView>(R.id.ap_pdf))
    }

    private fun openPdf(file: File) {
        if (isWpsInstalled()) {
            val authority = "$packageName.provider"
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setPackage("cn.wps.moffice_eng") // WPS 包名
                // getUriForFile resolves the file through the FileProvider registered under
                // "<package>.provider".
                val uri = FileProvider.getUriForFile(this@PdfActivity, authority, file)
                setDataAndType(uri, "application/pdf")
                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // finish runs only after a successful launch; a failed launch is printed and this
            // screen stays open.
            try {
                startActivity(intent)
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            renderFirstPage(file)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The spinner shows at once; after that loadingLiveData decides when it shows or hides.
        showProgress()

        intent?.let {

            // Missing extras become empty strings, so loadPdf never gets null.
            val url = intent.getStringExtra("pdfUrl") ?: ""
            val orderNo = intent.getStringExtra("orderNo") ?: ""
            viewModel.loadPdf(url, orderNo)

        }
        //基于布局宽度的缩放系数
        val scale = DisplayUtil.getScreenSize().x.div(360f)
        // Posted so the new sizes are applied once the views are in place and have layout params.
        findViewById<LinearLayout>(R.id.ap_title_back).post { adjustTitleBarHeight(scale) }
        findViewById<ImageView>(R.id.ap_title_back_iv).post { adjustBackIconSize(scale) }
    }

    private fun adjustTitleBarHeight(baseScale: Float) {
        val params = findViewById<LinearLayout>(R.id.ap_title_back).layoutParams.apply {
            // The back area is kept square, with both sides set to 50 scaled units.
            val updateHeight = (50 * baseScale).toInt()
            height = updateHeight
            width = updateHeight
        }
        // Assigning layoutParams back makes the view lay out again at the new size.
        findViewById<LinearLayout>(R.id.ap_title_back).layoutParams = params
    }

    private fun adjustBackIconSize(baseScale: Float) {
        val params = findViewById<ImageView>(R.id.ap_title_back_iv).layoutParams.apply {
            width = (18 * baseScale).toInt()
            height = (20 * baseScale).toInt()

        }
        findViewById<ImageView>(R.id.ap_title_back_iv).layoutParams = params
    }


    override fun onInitComplete() {
        setDebouncedClickListener(findViewById<LinearLayout>(R.id.ap_title_back)) {
            finish()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onAfterCreate() {

        viewModel.loadingLiveData.observe(this) { isLoading -> onLoadingChanged(isLoading) }
        viewModel.fileData.observe(this) { file -> onPdfFileReady(file) }
        // A first progress entry of "-1" marks a failed download and shows a toast; other values
        // are ignored here.
        viewModel.progressData.observe(this) { progress -> if (progress[0] == "-1") ToastUtil.show(R.string.download_error) }
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    private fun onPdfFileReady(file: File?) {
        // A null file is ignored; a failed download is told through progressData.
        file?.let { openPdf(it) }
    }

    override fun onDestroy() {
        // Releases currentPage if one is held, before the base teardown.
        currentPage?.close()
        super.onDestroy()
    }
}
