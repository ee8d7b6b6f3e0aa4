/*
 * Shows a bottom sheet offering cancel, the user protocol and the privacy policy, with each choice
 * dismissing the sheet.
 */
package com.zenbevel.shopping.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.shopping.R

class UserProtocolPolicyDialog(
    context: Activity,
    val userProtocolCallback: () -> Unit,
    val privatePolicyCallback:() -> Unit
) : BaseDialog(context, gravity = Gravity.BOTTOM) {

    override fun getLayoutResId() = 2131558502

    override fun onContentReady(rootView: View) {
        rootView.findViewById<TextView>(R.id.dupp_cancel).bindClickAction{
            closeDialog()
        }
        rootView.findViewById<TextView>(R.id.dupp_user_protocol).bindClickAction{
            // Each link runs its callback before closing the sheet, so the callback still runs
            // while the dialog is showing. Cancel only closes.
            userProtocolCallback()
            closeDialog()
        }
        rootView.findViewById<TextView>(R.id.dupp_user_private_policy).bindClickAction{
            privatePolicyCallback()
            closeDialog()
        }
    }

}
