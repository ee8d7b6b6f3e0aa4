/*
 * Shows a title, an icon resource and a content text, all set by the caller before showing, with a
 * close control that runs onClose and then closes the dialog.
 */
package com.zenbevel.library.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenbevel.library.R
import com.zenbevel.library.base.BaseDialog

class TipsIconDialog(context: Activity) : BaseDialog(context) {

    var title: String? = null
    /**
     * Passed straight to setImageResource when the content is built, so set it before showing.
     */
    var iconRes: Int = 0
    var content: String? = null
    var onClose: (() -> Unit)? = null

    override fun getLayoutResId() = R.layout.dialog_tips_icon

    override fun onContentReady(rootView: View) {
        rootView.findViewById<TextView>(R.id.dti_title).text = title
        rootView.findViewById<ImageView>(R.id.dti_title_iv).setImageResource(iconRes)
        rootView.findViewById<TextView>(R.id.dti_content).text = content
        rootView.findViewById<LinearLayout>(R.id.dti_close).bindClickAction {
            onClose?.invoke()
            closeDialog()
        }
    }
}
