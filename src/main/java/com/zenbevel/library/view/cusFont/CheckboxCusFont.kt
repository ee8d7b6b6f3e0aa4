/*
 * Check box that switches to the bundled exo2_light font unless it is drawn in the layout editor
 * or useDefaultFont() is anything but false. The font is applied after the super constructor, so
 * it overrides whatever typeface the XML gave.
 */
package com.zenbevel.library.view.cusFont

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.res.ResourcesCompat
import com.zenbevel.library.R
import config.AppEnvironment

class CheckboxCusFont : AppCompatCheckBox {

    constructor(context: Context) : super(context) {
        setTypeface(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setTypeface(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setTypeface(context)
    }

    private fun setTypeface(context: Context) {
        if (!isInEditMode) {
            if(AppEnvironment.useDefaultFont() == false){
                typeface = ResourcesCompat.getFont(context, R.font.exo2_light)
            }
        }
    }
}
