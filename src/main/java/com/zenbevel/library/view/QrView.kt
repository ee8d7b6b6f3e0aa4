package com.zenbevel.library.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import com.journeyapps.barcodescanner.ViewfinderView

/**
 * ZXing's viewfinder that tells the scan screen where its frame lies, so the tips can be placed
 * under it. The frame is known only once the camera preview has its size.
 */
class QrView(context: Context, attrs: AttributeSet?) : ViewfinderView(context, attrs) {

    private var sizeListener: ((width: Int, height: Int) -> Unit)? = null
    private var reportedFrame: Rect? = null

    /**
     * [listener] gets the frame's width and the height from the view's top to the frame's bottom
     * edge; it is called again only when the frame changes, since the caller lays out in it.
     */
    fun setSizeListener(listener: (width: Int, height: Int) -> Unit) {
        sizeListener = listener
        reportedFrame = null
        refreshSizes()
    }

    override fun refreshSizes() {
        super.refreshSizes()
        val frame = framingRect ?: return
        if (frame != reportedFrame) {
            reportedFrame = Rect(frame)
            sizeListener?.invoke(frame.width(), frame.bottom)
        }
    }
}
