/*
 * Single-line text view that scrolls its text endlessly and inherits the custom font from
 * TextViewCusFont. applyMarquee sets marquee ellipsis with a repeat limit of -1, meaning no limit.
 * isFocused always returns true because TextView only runs the marquee while it is focused or
 * selected.
 */
package com.zenbevel.library.view.cusFont

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

/**
 * 描述：文字一直滚动显示
 */
class TextViewAlwaysMarquee : TextViewCusFont {

    public constructor(context: Context?) : super(context!!){
         applyMarquee()
    }

    public constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs){
         applyMarquee()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        applyMarquee()
    }

    fun applyMarquee() {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        setFocusableInTouchMode(true)
        marqueeRepeatLimit = -1
    }

    // 重写focus强制设置为一致
    override fun isFocused(): Boolean {
        return true
    }

}
