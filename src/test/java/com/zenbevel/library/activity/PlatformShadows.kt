/*
 * Replaces PdfRenderer, its Page and PrintManager in Robolectric tests. The renderer shadow parses
 * page sizes from the PDF text, and each page shadow looks up its size there by index. The print
 * shadow records jobs instead of running them.
 */
package com.zenbevel.library.activity

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import java.io.FileInputStream
import java.io.IOException

/**
 * The platform's PdfRenderer draws with pdfium, which Robolectric's sandbox does not have. This one
 * reads what the screens need from a plain PDF such as the stub server's: the pages and their
 * MediaBox sizes (in points); drawing leaves the bitmap as it is.
 */
@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    /**
     * Holds one (width, height) pair in points per page, in file order; the list's size is the
     * page count.
     */
    private var sizes = listOf<Pair<Int, Int>>()

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        // ISO_8859_1 maps every byte to one char, so the binary parts of the file can never fail
        // decoding.
        val text = String(FileInputStream(input.fileDescriptor).readBytes(), Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF")) throw IOException("file not in PDF format or corrupted")
        // The space after /Page keeps /Type /Pages from matching, and . does not cross line
        // breaks, so a page's MediaBox must be on the same line. For example, "/Type /Page
        // /MediaBox [0 0 595 842]" gives 595 to 842. A box with decimals or a non-zero origin is
        // not counted.
        sizes = Regex("/Type /Page .*?/MediaBox \\[0 0 (\\d+) (\\d+)]").findAll(text)
            .map { it.groupValues[1].toInt() to it.groupValues[2].toInt() }.toList()
    }

    @Implementation
    fun getPageCount(): Int = sizes.size

    @Implementation
    fun throwIfDocumentClosed() {}

    @Implementation
    fun throwIfPageNotInDocument(index: Int) {
        // An index outside the found pages throws IllegalArgumentException.
        require(index in sizes.indices) { "Invalid page index" }
    }

    @Implementation
    fun doClose() {}

    fun size(index: Int) = sizes[index]
}

@Implements(PdfRenderer.Page::class)
class ShadowPdfPage {
    private lateinit var size: Pair<Int, Int>

    @Implementation
    fun __constructor__(renderer: PdfRenderer, index: Int) {
        // Takes its size from the renderer's shadow, so a page exists only for an index the
        // renderer found.
        size = Shadow.extract<ShadowPdfRenderer>(renderer).size(index)
    }

    @Implementation
    fun getWidth(): Int = size.first

    @Implementation
    fun getHeight(): Int = size.second

    @Implementation
    fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {}

    @Implementation
    fun doClose() {}
}

/** Without the printing feature the platform drops print jobs; this keeps them to look at. */
@Implements(PrintManager::class)
class ShadowPrintManager {
    val jobs = mutableListOf<Pair<String, PrintDocumentAdapter>>()

    @Implementation
    fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        jobs += printJobName to documentAdapter
        // No PrintJob is returned, so the caller gets null.
        return null
    }
}
