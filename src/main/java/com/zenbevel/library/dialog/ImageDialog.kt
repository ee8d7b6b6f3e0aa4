/*
 * Shows a bitmap above a line of text in a dialog. The caller must assign both tips and bitmap
 * before the content is built, because onContentReady reads these lateinit fields.
 */
package com.zenbevel.library.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zenbevel.library.R
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.library.view.cusFont.TextViewCusFont

class ImageDialog(context: Activity) : BaseDialog(context) {
    lateinit var tips: String
    lateinit var bitmap:Bitmap
    override fun getLayoutResId() =  R.layout.dialog_ima_layout
    override fun onContentReady(rootView: View) {
        // Glide shows the same background image while loading and if the bitmap can't be drawn.
        Glide.with(rootView.findViewById<ImageView>(R.id.dil_iv))
              .load(bitmap)
             .placeholder(R.mipmap.product_details_background)
            .error(R.mipmap.product_details_background)
            .into(rootView.findViewById<ImageView>(R.id.dil_iv))

        rootView.findViewById<TextViewCusFont>(R.id.dil_tips).text = tips
    }

}
