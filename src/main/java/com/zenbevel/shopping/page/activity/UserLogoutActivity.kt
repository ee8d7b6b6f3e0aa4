/*
 * Shows the account-cancellation page. Pressing the logout button opens a confirmation dialog, and
 * only confirming it calls the view model's logout. The loading LiveData shows and hides the
 * progress indicator. When loggedOut reports true, the page returns RESULT_OK with an out_login
 * extra to its caller and closes.
 */
package com.zenbevel.shopping.page.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.zenbevel.library.dialog.TipsDialog
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.R
import com.zenbevel.shopping.model.UserLogoutViewModel
import app.state.BackgroundColor

class UserLogoutActivity : BaseShoppingActivity() {

    /**
     * The view model is created on first access, which happens when onAfterCreate registers its
     * observers.
     */
    private val viewModel: UserLogoutViewModel by lazy { obtainViewModel(this, UserLogoutViewModel::class.java) }

    override fun getMiddleLayoutResId(): Int {
        applyBackground(BackgroundColor.BACKGROUND_WHITE)
        return 2131558458
    }

    override fun pageTitle(): String {
        return "注销页面"
    }

    override fun initViews(backStackData: Bundle?) {
        val aitTitleContent: TextViewCusFont = findViewById(R.id.ait_title_content)
        aitTitleContent.text = getString(2131886662)
    }

    override fun onInitComplete() {
        val aitTitleBack: LinearLayout = findViewById(R.id.ait_title_back)
        aitTitleBack.setDebouncedClickListener {
            finish()
        }

        val aulLogout: TextView = findViewById(R.id.aul_logout)
        aulLogout.setDebouncedClickListener {
            userLogout()
        }
    }

    override fun onAfterCreate() {
        viewModel.loadingLiveData.observe(this) {
            if (it) {
                showProgress()
            } else {
                hideProgress()
            }
        }
        // 注销成功 返回结果并关闭页面
        viewModel.loggedOut.observe(this) {
            // Only a true value acts here. A false value leaves the page open.
            if (it) {
                val intent = Intent()
                // The caller can read this extra from the result Intent to learn that logout
                // succeeded.
                intent.putExtra("out_login", 1)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun userLogout() {
        // If the dialog is dismissed without confirming, nothing is sent to the view model.
        TipsDialog(
            this,
            title = getString(2131886676),
            contentText = getString(R.string.tips_user_logout_warning),
            onConfirm = {
                viewModel.logout()
            },
            confirmText = getString(2131886300),
            titleColor = 2131100343,
            confirmColor = 2131100343
        ).showDialog()
    }
}
