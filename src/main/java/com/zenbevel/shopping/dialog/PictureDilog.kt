/*
 * Bottom-anchored dialog built from dialog_picture, with three entries. Album and camera each run
 * the matching caller-supplied callback and then call closeDialog. Cancel only calls closeDialog.
 */
package com.zenbevel.shopping.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.shopping.R

class PictureDilog(context: Activity,val album: () -> Unit,val camera: () -> Unit) : BaseDialog(context, gravity = Gravity.BOTTOM) {
    override fun getLayoutResId(): Int {
        return R.layout.dialog_picture
    }
    override fun onContentReady(rootView: View) {
       bindClickAction(rootView.findViewById<TextView>(R.id.dp_cancel)){
           closeDialog()
       }
       bindClickAction(rootView.findViewById<TextView>(R.id.dp_album)){
           // The callback runs before closeDialog, so it starts while the dialog is still open.
           album()
           closeDialog()
       }
        bindClickAction(rootView.findViewById<TextView>(R.id.dp_camera)){
            camera()
            closeDialog()
        }
    }
}
