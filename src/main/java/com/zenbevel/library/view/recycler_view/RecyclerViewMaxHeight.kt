/*
 * A RecyclerView that can cap its own measured height. The constructors that receive an attribute
 * set pass it to applyAttributes, which reads the max_height dimension into maxHeight. onMeasure
 * then swaps the incoming height spec for an AT_MOST spec whenever maxHeight is positive.
 */
package com.zenbevel.library.view.recycler_view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.library.R

class RecyclerViewMaxHeight : RecyclerView {

    //最大高度
    var maxHeight = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        applyAttributes(context, attrs)
    }

    fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.maxHeight_RecyclerView)
        // getLayoutDimension falls back to the current maxHeight when the attribute is absent. A
        // match_parent or wrap_content value comes back negative, so onMeasure leaves the height
        // uncapped.
        maxHeight = attributes.getLayoutDimension(
            R.styleable.maxHeight_RecyclerView_max_height,
            maxHeight
        )
        attributes.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // For example, with maxHeight 300 the list can measure anywhere from 0 to 300 px. The
        // parent's own spec is replaced, not combined with it.
        val heightSpecVal = if (maxHeight > 0) {
            MeasureSpec.makeMeasureSpec(
                maxHeight,
                MeasureSpec.AT_MOST
            )
        } else {
            heightSpec
        }
        super.onMeasure(widthSpec, heightSpecVal)
    }

}
