/*
 * Shows a message with an optional title and a confirm button, plus a cancel button only when
 * showCancel is true. Each button closes the dialog before running onConfirm or onCancel, and
 * releasing the back key also triggers onCancel.
 */
package com.zenbevel.library.dialog

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.util.ResourceHelper
import com.zenbevel.library.R
import com.zenbevel.library.base.BaseDialog

class TipsDialog(
    context: Activity,
    private val title: String? = null,
    contentText: String,
    private val showCancel: Boolean? = true,
    cancelable: Boolean? = true,
    private val onCancel: (() -> Unit)? = null,
    private val onConfirm: (() -> Unit)? = null,
    private val confirmText: String? = null,
    private val titleColor: Int?=null,
    private val confirmColor: Int?=null
) : BaseDialog(context, cancelable) {

    private val content = contentText

    override fun getLayoutResId() = R.layout.dialog_tips

    override fun onContentReady(rootView: View) {

        // A null or empty title hides the title view, and titleColor is applied only when a title
        // is shown.
        if (title.isNullOrEmpty()) {
            rootView.findViewById<TextView>(R.id.titleTv).visibility = View.GONE
        } else {
            rootView.findViewById<TextView>(R.id.titleTv).text = title
            titleColor?.let {
                rootView.findViewById<TextView>(R.id.titleTv).setTextColor(ResourceHelper.getColor(
                    it
                ))
            }
        }
        rootView.findViewById<TextView>(R.id.contentTv).text = content
        confirmText?.let { rootView.findViewById<TextView>(R.id.dt_confirm).text = it }
        confirmColor?.let { rootView.findViewById<TextView>(R.id.dt_confirm).setTextColor(ResourceHelper.getColor(
            it
        )) }

        // Only an explicit true shows cancel; null hides it just like false.
        if (showCancel == true) {
            rootView.findViewById<TextView>(R.id.dt_cancel).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.dt_cancel).bindClickAction {
                closeDialog()
                onCancel?.invoke()
            }
        } else {
            rootView.findViewById<TextView>(R.id.dt_cancel).visibility = View.GONE
        }

        rootView.findViewById<TextView>(R.id.dt_confirm).bindClickAction {
            closeDialog()
            onConfirm?.invoke()
        }
        dialog?.setOnKeyListener { _, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {

                    // Both key down and key up reach this listener. Reacting only to ACTION_UP
                    // fires onCancel once per press, and returning false lets the dialog's normal
                    // back handling continue.
                    if (event.action == KeyEvent.ACTION_UP) onCancel?.invoke()
                }
            }
            return@setOnKeyListener false
        }
    }
}
