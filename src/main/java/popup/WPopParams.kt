/*
 * Mutable settings for a list popup: layout, context, anchor, items, click listener, dimming, text
 * style, spacing, corner radius and animation.
 */
package popup

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import java.lang.ref.WeakReference

/**
 * As a data class, equals, hashCode and copy cover only the constructor parameters, not the
 * properties declared in the body.
 */
data class WPopParams(
    @LayoutRes
    val layoutRes: Int,
    val activity: Context,
    var isDim: Boolean = false,
    var isShowTriangle: Boolean = true,
    var dimValue: Float = 0.4f,
    var cancelable: Boolean = true,
    var width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
) {
    /**
     * item集合
     */
    var items: MutableList<WPopupModel>? = null

    var mWItemClickListener: ListPopup.Builder.ItemClickListener? = null

    /**
     * 锚点view
     */
    var viewRef: WeakReference<View>? = null

    var position = 1

    /**
     * 重心
     */
    var gravity = -1

    /**
     * 最大行数
     */
    var maxLines = 1

    /**
     * 间距
     */
    var margin = 10

    /**
     * 颜色
     */
    var dimColor = Color.parseColor("#A5000000")

    var textColor = Color.parseColor("#ffffff")

    var textSize = 14

    var lineSpacing = 1

    var offsetY = -1

    /**
     * popup 圆角
     */
    var radius = 5

    var isAnimated = true

    var animStyle = PopupStyle.popAnimAlpha
}
