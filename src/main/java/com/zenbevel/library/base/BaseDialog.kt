/*
 * Dialog base that builds a separate AlertDialog around the subclass layout, shows it, and then
 * sizes and positions its window from the constructor's gravity and height. showDialog leads to
 * createDialog, which creates the dialog with rootView, calls applyWindowLayout to show and lay
 * out the window, and then passes rootView to onContentReady. The built dialog is kept in the
 * dialog property, so closeDialog and bindDismissListener act on it only after showDialog has run.
 */
package com.zenbevel.library.base

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.zenbevel.library.App
import com.zenbevel.library.R
import app.util.BackPressGuard
import app.util.DisplayUtil

/**
 * A null context throws NullPointerException at construction.
 */
abstract class BaseDialog(context: Context?, private val cancelableOnTouchOutside: Boolean? = true, private val gravity: Int? = Gravity.CENTER, private val height: Int? = null) : AlertDialog(context!!) {

    abstract fun getLayoutResId(): Int

    /**
     * Inflated lazily from getLayoutResId and passed to every dialog that createDialog builds.
     */
    val rootView by lazy { View.inflate(context, getLayoutResId(), null) }
    var dialog: Dialog? = null
        private set

    abstract fun onContentReady(rootView: View)

    fun showDialog(cancelable: Boolean? = false) {
        createDialog(cancelable ?: false)
    }

    @SuppressLint("RestrictedApi")
    fun createDialog(cancelable: Boolean) {
        dialog = AlertDialog.Builder(context, R.style.theme_dialog1)
            .setView(rootView)
            .create()
            .apply {
                // Touch-outside cancellation defaults to true when the constructor got null.
                setCanceledOnTouchOutside(this@BaseDialog.cancelableOnTouchOutside ?: true)
            }
        applyWindowLayout(cancelable)
        onContentReady(rootView)
    }

    fun applyWindowLayout(cancelable: Boolean): Unit {
        // The dialog is shown before its window attributes are edited; nothing happens while
        // dialog is null.
        dialog?.apply {
            show()
            window?.apply {
                val outMetrics = Point()
                windowManager.defaultDisplay.getSize(outMetrics)
                val deviceHeight: Int
                val deviceWidth: Int
                // A zero width from the default display falls back to DisplayUtil.getScreenSize().
                if (outMetrics.x == 0) {
                    deviceHeight = DisplayUtil.getScreenSize().y
                    deviceWidth = DisplayUtil.getScreenSize().x
                } else {
                    deviceHeight = outMetrics.y
                    deviceWidth = outMetrics.x
                }
                attributes.apply {
                    // cancelable takes precedence over gravity and makes the window cover the full
                    // measured screen; otherwise the constructor gravity picks the layout.
                    // Example: on a 1080-pixel-wide screen CENTER gives a width of 864.
                    when {
                        cancelable -> {
                            width = deviceWidth
                            height = deviceHeight
                        }
                        this@BaseDialog.gravity == Gravity.TOP -> {
                            decorView.setPadding(0, 0, 0, 0)
                            width = deviceWidth
                            this.gravity = Gravity.TOP
                            setWindowAnimations(R.style.showdialogTop)
                        }
                        this@BaseDialog.gravity == Gravity.CENTER -> {
                            width = (deviceWidth * 0.8).toInt()
                            this.gravity = Gravity.CENTER
                        }
                        this@BaseDialog.gravity == Gravity.BOTTOM -> {
                            decorView.setPadding(0, 0, 0, 0)
                            width = deviceWidth
                            // The constructor height applies only to bottom dialogs, and a null
                            // height keeps the window's default.
                            this@BaseDialog.height?.let {
                                height = it
                            }
                            this.gravity = Gravity.BOTTOM
                            setWindowAnimations(R.style.showdialogBottom)
                        }
                        else -> {
                            // Any other gravity gives a full-screen black window, and rootView's
                            // existing layout params are also resized to the screen size.
                            decorView.setPadding(0, 0, 0, 0)
                            width = WindowManager.LayoutParams.MATCH_PARENT
                            height = WindowManager.LayoutParams.MATCH_PARENT
                            this.gravity = Gravity.CENTER
                            setWindowAnimations(R.style.showdialogBottom)
                            window?.setBackgroundDrawableResource(R.color.color_black)
                            rootView.apply {
                                layoutParams = layoutParams.apply {
                                    height = DisplayUtil.getScreenSize().y
                                    width = DisplayUtil.getScreenSize().x
                                }
                            }
                        }
                    }
                }
                // Reassigning attributes pushes the edited params back to the window; changing the
                // object alone does not apply them.
                attributes = attributes
            }
        }
    }

    fun closeDialog() {
        dialog?.dismiss()
    }

    @JvmName("bindClickActionOn")
    fun bindClickAction(view: View, action: () -> Unit) = view.bindClickAction(action)

    fun View.bindClickAction(action: () -> Unit) =
        setOnClickListener {
            // Whether a click's action runs is decided by BackPressGuard.runThrottled.
            BackPressGuard.runThrottled {
                action()
            }
        }

    /**
     * Before showDialog, dialog is null and the listener is dropped, so this must be called
     * afterwards.
     */
    fun bindDismissListener(dismissListener: () -> Unit) {
        dialog?.setOnDismissListener {
            dismissListener()
        }
    }

    /**
     * Resolves strings through the application context, not this dialog's context.
     */
    fun getAppString(resId: Int): String = App.context.getString(resId)
}
