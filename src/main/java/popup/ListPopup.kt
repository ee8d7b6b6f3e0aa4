/*
 * Builds a PopupWindow whose LinearLayout holds one TextView per item. Builder fills a WPopParams,
 * and create passes it to the constructor, where init styles the rows from it. show then places
 * the window next to the anchor.
 */
package popup

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.zenbevel.library.R
import java.lang.ref.WeakReference

/**
 * A small popup menu that lists its items next to an anchor view and reports the one tapped; it
 * closes on the tap.
 */
class ListPopup private constructor(private val params: WPopParams, orientation: Int, outsideTouchable: Boolean) {

    private val content = LayoutInflater.from(params.activity).inflate(params.layoutRes, null) as LinearLayout

    // A cancelable popup takes focus, so Back closes it.
    private val window = PopupWindow(content, params.width, params.height, params.cancelable).apply {
        isOutsideTouchable = outsideTouchable
        if (params.isAnimated) animationStyle = params.animStyle
    }

    init {
        // Sizes in params are in dp and are multiplied by the density: a radius of 4 at density 2
        // gives an 8 px corner, and a margin of 10 at density 3 gives 30 px of padding on each
        // side of a row.
        val density = params.activity.resources.displayMetrics.density
        content.orientation = orientation
        content.background = GradientDrawable().apply {
            setColor(params.dimColor)
            cornerRadius = params.radius * density
        }
        // If no items were set, items is null and the popup stays empty.
        params.items?.forEachIndexed { position, item ->
            content.addView(TextView(params.activity).apply {
                text = item.text
                maxLines = params.maxLines
                setTextColor(params.textColor)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, params.textSize.toFloat())
                setLineSpacing(params.lineSpacing * density, 1f)
                val pad = (params.margin * density).toInt()
                setPadding(pad, pad, pad, pad)
                // An imgRes of -1 means no icon; any other value puts that drawable on the row's
                // left.
                if (item.imgRes != -1) setCompoundDrawablesWithIntrinsicBounds(item.imgRes, 0, 0, 0)
                setOnClickListener {
                    // The window is gone before the listener runs, and the position is the item's
                    // index in the list given to setItems.
                    window.dismiss()
                    params.mWItemClickListener?.onItemClick(it, position)
                }
            })
        }
    }

    /**
     * Shows the list below the anchor for [BOTTOM] (what the callers pass), above it otherwise.
     */
    fun show(anchor: View, direction: Int) {
        // Keeps the anchor in params without keeping it alive.
        params.viewRef = WeakReference(anchor)
        if (direction == BOTTOM) {
            window.showAsDropDown(anchor)
        } else {
            // The content has not been laid out before the window shows, so it is measured first.
            // A y offset of -(anchor height + list height), for example -(48 + 200) = -248, lifts
            // the list from below the anchor to just above it.
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            window.showAsDropDown(anchor, 0, -(anchor.height + content.measuredHeight))
        }
        if (params.isAnimated) ScaleAnimator(content).startScale()
    }

    class Builder(activity: Activity) {

        interface ItemClickListener {
            fun onItemClick(view: View, position: Int)
        }

        private val params = WPopParams(R.layout.popup_list, activity)
        private var orientation = LinearLayout.VERTICAL
        private var outsideTouchable = true

        /**
         * The list is copied, so later changes to the caller's list don't reach the popup.
         */
        fun setItems(items: List<WPopupModel>) = apply { params.items = items.toMutableList() }

        fun setCancelable(cancelable: Boolean) = apply { params.cancelable = cancelable }

        fun setOutsideTouchable(touchable: Boolean) = apply { outsideTouchable = touchable }

        /** "VERTICAL" stacks the items; anything else lays them out in a row. */
        fun setOrientation(orientation: String) = apply {
            this.orientation = if (orientation == "VERTICAL") LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        }

        fun setItemClickListener(listener: ItemClickListener) = apply { params.mWItemClickListener = listener }

        /**
         * Every create uses the same params object, so popups made from one Builder share its
         * items and listener.
         */
        fun create() = ListPopup(params, orientation, outsideTouchable)
    }

    companion object {
        /** The direction that puts the list below its anchor. */
        const val BOTTOM = -3
    }
}
