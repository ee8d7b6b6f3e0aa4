/*
 * Bottom sheet for editing the contact person and phone number of a self pick-up order. Both
 * fields start from the order bean. Confirm passes the trimmed values to onConfirm only after they
 * pass validation, while close and cancel dismiss without calling it.
 */
package com.zenbevel.shopping.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.util.PhoneValidator
import app.util.ToastUtil
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.OrderDetailsBean

class ChangeLogisticsInfoDialog(
    context: Activity,
    private val bean: OrderDetailsBean,
    val onConfirm: (contactPerson: String, phoneNum: String) -> Unit
) : BaseDialog(context, gravity = Gravity.BOTTOM) {

    override fun getLayoutResId() = 2131558478

    override fun onContentReady(rootView: View) {
        rootView.findViewById<LinearLayout>(R.id.dpi_close).bindClickAction {
            closeDialog()
        }
        // The prefill is read from the bean once, when the content is built. Edits never write
        // back to the bean; they reach the caller only as onConfirm arguments.
        rootView.findViewById<EditText>(R.id.dpi_contact_person).setText(bean.self_pick_person)
        rootView.findViewById<EditText>(R.id.dpi_phone_num).setText(bean.self_pick_mobile)
        rootView.findViewById<TextView>(R.id.dpi_cancel).bindClickAction {
            closeDialog()
        }
        rootView.findViewById<TextView>(R.id.dpi_confirm).bindClickAction {
            val etSelfPickPersonView =
                rootView.findViewById<EditText>(R.id.dpi_contact_person).text.toString().trim()

            val etSelfPickMobileView =
                rootView.findViewById<EditText>(R.id.dpi_phone_num).text.toString().trim()

            // The checks run in order. An empty name shows the first toast, and then the phone
            // must be non-empty and pass PhoneValidator. For example, a name of two spaces trims
            // to empty and stops at the first toast even when the phone is valid.
            if (etSelfPickPersonView.isEmpty()) {
                ToastUtil.show(2131886621)
            } else if (etSelfPickMobileView.isNotEmpty() && PhoneValidator.isValid(etSelfPickMobileView)) {
                // The callback fires before closeDialog. On either toast path the dialog stays
                // open so the input can be corrected.
                onConfirm(etSelfPickPersonView, etSelfPickMobileView)
                closeDialog()
            } else {
                ToastUtil.show(2131886622)
            }
        }
    }
}
