/*
 * A View whose constructors that take an AttributeSet pass it to applyAttributes; the context-only
 * constructor does not call it.
 */
package com.zenbevel.shopping.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

class ImageViewDotRed : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyAttributes(attrs)
    }

    fun applyAttributes(attrs: AttributeSet?) {

    }
}
