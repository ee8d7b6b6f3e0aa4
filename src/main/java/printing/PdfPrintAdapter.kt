/*
 * Serves a PDF file to the print framework without re-rendering it. onLayout reports the file name
 * and the page count the caller passed. onWrite copies the file's bytes to the print destination.
 * The renderer is closed only when the owner calls release.
 */
package printing

import android.app.Activity
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Hands a downloaded PDF to the system print service as it is; the renderer tells the page count
 * and is closed with release().
 */
class PdfPrintAdapter(
    private val activity: Activity,
    private val file: File,
    private val renderer: PdfRenderer,
    private val pageCount: Int
) : PrintDocumentAdapter() {

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal,
        callback: LayoutResultCallback,
        extras: Bundle?
    ) {
        if (cancellationSignal.isCanceled) {
            callback.onLayoutCancelled()
            return
        }
        val info = PrintDocumentInfo.Builder(file.name)
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(pageCount)
            .build()
        // The second argument says whether the layout changed. It is true whenever the attributes
        // differ, including the first call where oldAttributes is null, so the framework then asks
        // for a new write.
        callback.onLayoutFinished(info, oldAttributes != newAttributes)
    }

    override fun onWrite(
        pages: Array<out PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal,
        callback: WriteResultCallback
    ) {
        try {
            FileInputStream(file).use { input ->
                FileOutputStream(destination.fileDescriptor).use { output -> input.copyTo(output) }
            }
            // The whole file is copied whatever ranges were asked for, so the adapter reports all
            // pages as written.
            callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (e: Exception) {
            callback.onWriteFailed(e.message)
        }
    }

    fun release() {
        renderer.close()
    }
}
