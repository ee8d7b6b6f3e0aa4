/*
 * Dialog that asks for text under a title and a length hint. It reports the trimmed text through
 * onResult, or reports cancellation through onCancel. Callers set the four mutable properties, and
 * onContentReady reads them when it builds the views. Both buttons close the dialog after running
 * their callback.
 */
package com.zenbevel.shopping.dialog

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.util.DisplayUtil
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.R

class InputFileNameDialog protected constructor() : BaseDialog(null, null, null, null) {
    override fun getLayoutResId() = R.layout.dg_input_file_name

    override fun onContentReady(rootView: View) {
        rootView.findViewById<TextViewCusFont>(R.id.di_title).text = title
        rootView.findViewById<TextViewCusFont>(R.id.di_len_tips).text = lenTips

        // onCancel is optional; a null callback is skipped and the dialog still closes.
        rootView.findViewById<TextView>(R.id.di_cancel).bindClickAction {
            onCancel?.invoke()
            closeDialog()
        }
        rootView.findViewById<TextView>(R.id.di_confirm).bindClickAction {
            // The input is trimmed but not checked, so an empty string is passed to onResult as it
            // is.
            val input = rootView.findViewById<EditText>(R.id.di_input).text.toString().trim()
            // The keyboard is hidden before the callback runs and before the dialog closes.
            DisplayUtil.hideKeyboard(rootView.findViewById<EditText>(R.id.di_input))
            onResult?.invoke(input)
            closeDialog()
        }
    }

    var title: String? = null
    var lenTips: String? = null

    var onResult: ((String) -> Unit)? = null

    var onCancel: (() -> Unit)? = null

}
