package com.zenbevel.library.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The shared title bar: back button, title and right-hand area in a row; screens colour it to
 * match their background.
 */
class TitleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)
