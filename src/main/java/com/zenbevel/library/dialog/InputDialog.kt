/*
 * Asks for one line of text, with a title, an optional preset value and an optional live length
 * counter. It passes the trimmed input to onConfirm, or calls onCancel before closing. Confirm can
 * refuse empty input, and it can leave the dialog open so the caller decides when to close it.
 */
package com.zenbevel.library.dialog

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.util.DisplayUtil
import app.util.ResourceHelper
import app.util.ToastUtil
import app.util.WhitespaceStrippingWatcher
import com.zenbevel.library.R
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.library.view.cusFont.TextViewCusFont

class InputDialog(
    context: Activity,
    private val titleStr: String,
    val allowEmpty: Boolean = true, // 允许为空
    val dismissOnConfirm: Boolean = true, // 点击确认后是否关闭dialog
    cancelableOnTouchOutside: Boolean = true,
    private val showLengthTips: Boolean? = false,
    private val defaultText: String = "",
    val onConfirm: ((String) -> Unit)? = null,
    val onCancel: (() -> Unit)? = null

) :
    BaseDialog(context, cancelableOnTouchOutside) {

    override fun getLayoutResId() = R.layout.dialog_input

    override fun onContentReady(rootView: View) {
        rootView.findViewById<TextViewCusFont>(R.id.di_title).text = titleStr
        rootView.findViewById<EditText>(R.id.di_input).setText(defaultText)

        // The counter starts at 0 even when defaultText is set, and it is updated only after the
        // text changes.
        if(showLengthTips==true){
            rootView.findViewById<TextViewCusFont>(R.id.di_len_tips).setVisibility(View.VISIBLE)
            rootView.findViewById<TextViewCusFont>(R.id.di_len_tips).text =
                ResourceHelper.getString(R.string.tips_input_len, "0")
            rootView.findViewById<EditText>(R.id.di_input).addTextChangedListener(WhitespaceStrippingWatcher { text ->
                val s = rootView.findViewById<EditText>(R.id.di_input).text.toString()
                // Whitespace is removed by rewriting the field, which fires this listener again
                // with the clean text. The count is written only on that second pass: typing "a b"
                // sets "ab" and then shows 2.
                if (s.contains("\\s".toRegex())) {
                    rootView.findViewById<EditText>(R.id.di_input)
                        .setTextKeepState(text.replace("\\s".toRegex(), ""))
                } else {
                    rootView.findViewById<TextViewCusFont>(R.id.di_len_tips).text =
                        ResourceHelper.getString(R.string.tips_input_len, text.length.toString())
                }
            })
        }


        rootView.findViewById<TextView>(R.id.di_cancel).bindClickAction {
            onCancel?.invoke()
            closeDialog()
        }
        rootView.findViewById<TextView>(R.id.di_confirm).bindClickAction {
            // Because of the trim, input made only of spaces counts as empty for the allowEmpty
            // check.
            val s = rootView.findViewById<EditText>(R.id.di_input).text.toString().trim()
            if (!allowEmpty && s.isEmpty()) {
                ToastUtil.show(
                    rootView.findViewById<TextView>(R.id.di_confirm).resources.getString(
                        R.string.hint_please_input,
                        ""
                    )
                )
                // Returns with the dialog still open so the user can keep typing.
                return@bindClickAction
            }
            // The keyboard is hidden before onConfirm runs, even when the dialog stays open.
            DisplayUtil.hideKeyboard(rootView.findViewById<EditText>(R.id.di_input))
            onConfirm?.invoke(s)
            if (dismissOnConfirm) {
                closeDialog()
            }
        }

    }
}
