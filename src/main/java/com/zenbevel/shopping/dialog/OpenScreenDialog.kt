/*
 * Consent dialog that shows a notice with two tappable titles and a confirm and a cancel button.
 * setAgreementText marks each title with an AgreementClickableSpan and a color span. The span's
 * index decides whether a tap calls onServiceAgreement or onUserPrivacy, which those spans read as
 * public properties. Confirm and cancel close the dialog first and then run their callback.
 */
package com.zenbevel.shopping.dialog

import android.app.Activity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.shopping.R

class OpenScreenDialog(
    context: Activity,
    val onServiceAgreement: () -> Unit,
    val onUserPrivacy: () -> Unit,
    val onConfirm: () -> Unit,
    val onCancel: () -> Unit
) : BaseDialog(context, false) {

    override fun getLayoutResId() = R.layout.dg_open_screen

    override fun onContentReady(rootView: View) {

        rootView.findViewById<TextView>(R.id.dos_confirm).bindClickAction {
            closeDialog()
            onConfirm.invoke()
        }
        rootView.findViewById<TextView>(R.id.dos_cancel).bindClickAction {
            closeDialog()
            onCancel.invoke()
        }

        // Both click texts must appear word for word inside text, because their positions are
        // found by search rather than by fixed offsets.
        val textView = rootView.findViewById<TextView>(R.id.dos_text)
        val text =
            "为了更好地保障您的个人权益，在您使用我们的产品前，请您务必仔细阅读并同意《用户服务协议》及《基本功能隐私政策》内的全部条款。"
        val clickText1 = "《用户服务协议》"
        val clickText2 = "《基本功能隐私政策》"
        val color = R.color.C_026DFE
        setAgreementText(textView, text, clickText1, clickText2, color)
    }

    /**
     * AgreementClickableSpan maps index 0 to onServiceAgreement and 1 to onUserPrivacy, so the
     * indexes used in setAgreementText must keep that order.
     */
    fun createClickableSpan(index: Int): ClickableSpan {
        return AgreementClickableSpan(index, this@OpenScreenDialog)
    }

    fun createColorSpan(colorRes: Int): ForegroundColorSpan {
        // The resource id is resolved to a color value here, because ForegroundColorSpan takes a
        // color value, not a resource id.
        val color = context.resources.getColor(colorRes)
        return ForegroundColorSpan(color)
    }

    fun setAgreementText(
        textView: TextView,
        text: String,
        clickText1: String,
        clickText2: String,
        color: Int
    ) {
        val spannableStringBuilder = SpannableStringBuilder(text)

        // indexOf takes the first occurrence. A start of 10 with a length of 8 gives an end of 18,
        // which is exclusive. An absent text would give -1, and setSpan would reject that range.
        val start1 = text.indexOf(clickText1)
        val end1 = start1 + clickText1.length
        // EXCLUSIVE_EXCLUSIVE keeps any text inserted at either edge outside the span.
        spannableStringBuilder.setSpan(
            createClickableSpan(0),
            start1,
            end1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(
            createColorSpan(color),
            start1,
            end1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val start2 = text.indexOf(clickText2)
        val end2 = start2 + clickText2.length
        spannableStringBuilder.setSpan(
            createClickableSpan(1),
            start2,
            end2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(
            createColorSpan(color),
            start2,
            end2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        textView.text = spannableStringBuilder
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans, so
        // the titles would not respond.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
