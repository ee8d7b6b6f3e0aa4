/*
 * Turns a tap on a marked stretch of agreement text into one of two callbacks held by an
 * OpenScreenDialog. Index 0 calls onServiceAgreement, and any other index calls onUserPrivacy.
 */
package com.zenbevel.shopping.dialog

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.util.ResourceHelper

class AgreementClickableSpan(private val index: Int, private val dialog: OpenScreenDialog) :
    ClickableSpan() {
    override fun onClick(widget: View) {
        if (index == 0) {
            dialog.onServiceAgreement.invoke()
        } else {
            dialog.onUserPrivacy.invoke()
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // The underline is cleared after the default ClickableSpan styling, which turns it on.
        ds.isUnderlineText = false
        ds.color = ResourceHelper.getColor(2131100354)
        ds.bgColor = ResourceHelper.getColor(2131100354)
    }
}
