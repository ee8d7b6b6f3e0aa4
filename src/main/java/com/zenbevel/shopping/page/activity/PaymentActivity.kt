/*
 * Shows the payment screen for one order. The order extras from the intent go into the view model,
 * which loads the amount and a countdown, and the user picks one of two pay types before
 * confirming. Observers set up in onAfterCreate react to the view model's LiveData. An Alipay
 * order string starts the SDK payment on a worker thread, success returns a result to the caller
 * and closes the page, and a payment error opens OrderPaymentActivity through the registered
 * launcher, whose result is passed back to this page's caller. A main-looper handler drives a
 * one-second countdown that hides the confirm button when it runs out and is cleared in onDestroy.
 */
package com.zenbevel.shopping.page.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.state.BackgroundColor
import app.util.TimeUtils
import app.util.ToastUtil
import com.alipay.sdk.app.PayTask
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.PaymentInfoPageBean
import com.zenbevel.shopping.model.PaymentViewModel

class PaymentActivity : BaseShoppingActivity() {

    private val viewModel by lazy { obtainViewModel(this, PaymentViewModel::class.java) }

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * One Runnable is reused for every tick, and tickCountdown posts it again while time remains.
     */
    private val countdownTask by lazy { Runnable { tickCountdown() } }

    override fun getMiddleLayoutResId(): Int {
        applyBackground(BackgroundColor.BACKGROUND_WHITE)
        return R.layout.activity_payment
    }

    /**
     * Remaining countdown, set from the loaded payment info and lowered by one on each one-second
     * tick.
     */
    private var countdown = 0L

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextViewCusFont>(R.id.ait_title_content).text = getString(R.string.pay_title)

        // Missing extras become empty strings, so the view model gets no null identifiers.
        viewModel.paymentCode = intent?.getStringExtra("order_id").orEmpty()
        viewModel.orderNo = getIntent()?.getStringExtra("order_no").orEmpty()
        viewModel.payToken = getIntent()?.getStringExtra("pay_final").orEmpty()
        viewModel.loadPaymentInfo()

        // registerForActivityResult has to be called before the activity reaches STARTED, so the
        // launcher is registered here during setup rather than when an error first needs it.
        registerResultLauncher()
        // Alipay is selected by default, so payType starts at 2 before any tap.
        selectPaymentType(true)
    }

    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    private fun registerResultLauncher() {
        // Handles the result from OrderPaymentActivity. For each of three recognised outcomes, the
        // returned Intent itself becomes this activity's result and the page closes. Any other
        // result, or a cancelled one, leaves this page open.
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    val data = result.data
                    if (data != null) {
                        //将支付确认页面返回的数据回传给上一页面并关闭当前页面
                        if (data.getIntExtra("back_to_order_payment", -1)==1) {
                            val intent = Intent()
                            data.putExtra("back_to_order_payment", 1)
                            data.putExtra("pageTag", data.getIntExtra("pageTag", -1))
                            data.putExtra("order_no", data.getStringExtra("order_no"))
                            data.putExtra("order_id", data.getStringExtra("order_id"))
                            setResult(RESULT_OK, data)
                            finish()
                        }
                        // The two continueToExplore values are handled alike and differ only in
                        // the value written back.
                        if (data.getIntExtra("continueToExplore", -1)==2) {
                            val intent = Intent()
                            data.putExtra("continueToExplore", 2)
                            data.putExtra("order_no", data.getStringExtra("order_no"))
                            data.putExtra("order_id", data.getStringExtra("order_id"))
                            setResult(RESULT_OK, data)
                            finish()
                        }
                        if (data.getIntExtra("continueToExplore", -1)==1) {
                            val intent = Intent()
                            data.putExtra("continueToExplore", 1)
                            data.putExtra("order_no", data.getStringExtra("order_no"))
                            data.putExtra("order_id", data.getStringExtra("order_id"))
                            setResult(RESULT_OK, data)
                            finish()
                        }
                    }
                }
            }
    }

    override fun onInitComplete() {
        setDebouncedClickListener(findViewById<LinearLayout>(R.id.ait_title_back)) {
            finish()
        }
        setDebouncedClickListener(findViewById<TextView>(R.id.apl_confirm)) {
            confirmSubmit()
        }
        setDebouncedClickListener(findViewById<LinearLayout>(R.id.apl_zhi_fu_bao_layout)) {
            selectPaymentType(true)
        }
        setDebouncedClickListener(findViewById<LinearLayout>(R.id.apl_offline_transfer_layout)) {
            selectPaymentType(false)
        }
    }

    private fun confirmSubmit() {
        // Only pay types 2 and 3 submit. Any other value makes the confirm tap do nothing.
        if (viewModel.payType == 2) {
            viewModel.submitOrder()
        } else if (viewModel.payType == 3) {
            viewModel.submitOrder()
        }
    }

    /**
     * Sets the selected state of the two option views and stores 2 for Alipay or 3 for offline
     * transfer. Both confirmSubmit and the success page tag read this value.
     */
    private fun selectPaymentType(alipay: Boolean) {
        if (alipay) {
            findViewById<View>(R.id.apl_zhi_fu_bao_cb).isSelected = true
            findViewById<View>(R.id.apl_offline_transfer_cb).isSelected = false
            viewModel.payType = 2
        } else {
            findViewById<View>(R.id.apl_zhi_fu_bao_cb).isSelected = false
            findViewById<View>(R.id.apl_offline_transfer_cb).isSelected = true
            viewModel.payType = 3
        }
    }

    override fun onAfterCreate() {
        viewModel.loadingLiveData.observe(this) { loading ->
            if (loading) showProgress() else hideProgress()
        }
        viewModel.paymentInfoLiveData.observe(this) { info -> info?.let { showPaymentInfo(it) } }
        viewModel.payErrorLiveData.observe(this) { error ->
            if (error) {
                // After a payment error the user goes to the order payment screen with page tag 2.
                // What that screen returns is handled by the launcher callback.
                launchOrderPayment(2, viewModel.orderNo, viewModel.paymentCode)
            }
        }
        viewModel.paySuccessLiveData.observe(this) { isPaySuccess ->
            if (isPaySuccess) {
                // Maps the pay type to the page tag sent back to the caller: 2 gives 1, 3 gives 3,
                // and anything else gives -1.
                val pageTag = when (viewModel.payType) {
                    2 -> 1
                    3 -> 3
                    else -> -1
                }
                returnToOrderPayment(pageTag, viewModel.orderNo, viewModel.paymentCode)
            }
        }
        viewModel.alipayInfoLiveData.observe(this) { alipayInfo ->
            alipayInfo?.let { startAlipayPayment(it) }
        }
    }

    private fun returnToOrderPayment(pageTag: Int, orderNo: String, orderId: String) {
        val intent = Intent()
        intent.putExtra("back_to_order_payment", 1)
        intent.putExtra("pageTag", pageTag)
        intent.putExtra("order_no", orderNo)
        intent.putExtra("order_id", orderId)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun launchOrderPayment(pageTag: Int, orderNo: String, orderId: String) {
        resultLauncher?.run {
            val intent = Intent(this@PaymentActivity, OrderPaymentActivity::class.java)
            intent.putExtra("pageTag", pageTag)
            intent.putExtra("order_no", orderNo)
            intent.putExtra("order_id", orderId)
            launch(intent)
        }
    }

    private fun startAlipayPayment(paymentString: String) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Success is
        // reported with postValue, which delivers the value on the main thread.
        Thread {
            val resultMap = PayTask(this).payV2(paymentString, true)
            // Status 9000 verifies the payment and posts success, 6001 shows the cancel toast, and
            // 4000 shows the SDK memo. Any other status asks the view model to query the result by
            // order number.
            when (resultMap["resultStatus"]) {
                "9000" -> {
                    viewModel.verifyPayment(viewModel.payType.toString(), viewModel.paymentOrderNo,viewModel.payToken)
                    viewModel.paySuccessLiveData.postValue(true)
                }

                "6001" -> {
                    ToastUtil.show(R.string.toast_cancel_pay)
                }

                "4000" -> {
                    val memo = resultMap["memo"]
                    // A missing memo shows empty text.
                    ToastUtil.show(memo ?: "")
                }

                else -> {
                    viewModel.queryPayResult(viewModel.orderNo)
                }
            }
        }.start()
    }

    private fun showPaymentInfo(info: PaymentInfoPageBean) {
        // The amount is prefixed with the yuan sign so that buildPriceText can size that first
        // character on its own.
        findViewById<TextView>(R.id.apl_price).text = buildPriceText("¥${info.pay_amount}")

        if (info.countdown.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.apl_countdown_layout).visibility = View.VISIBLE
            this.countdown = info.countdown.toLong()
            // The first tick runs at once and lowers the value first. A countdown of 60 shows 59
            // immediately and reaches the timeout text 59 seconds later, while a countdown of 1
            // times out at once.
            tickCountdown()
        } else {
            // INVISIBLE hides the row but keeps its space in the layout.
            findViewById<LinearLayout>(R.id.apl_countdown_layout).visibility = View.INVISIBLE
        }
    }

    /**
     * If the value is still above zero after lowering it, the remainder is shown and the next tick
     * is scheduled one second later. Otherwise the timeout text is shown and the confirm button is
     * hidden, so no submit can be tapped.
     */
    private fun tickCountdown() {
        countdown -= 1
        if (countdown > 0) {
            findViewById<TextView>(R.id.apl_countdown).text = TimeUtils.formatDuration(countdown)
            handler.postDelayed(countdownTask, 1000)
        } else {
            findViewById<TextView>(R.id.apl_countdown).text = getString(R.string.pay_timeout)
            findViewById<TextView>(R.id.apl_confirm).visibility = View.GONE
        }
    }

    /**
     * Draws the first character, the currency sign, at 16dp and the rest at 20dp. For "¥12.50" the
     * spans cover 0..1 and 1..6.
     */
    private fun buildPriceText(price: String): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(price)
        spannableStringBuilder.setSpan(
            AbsoluteSizeSpan(16, true), // true: dp, false: px
            0,
            1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(
            AbsoluteSizeSpan(20, true), // true: dp, false: px
            1,
            price.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableStringBuilder
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending countdown tick, so it cannot reach the views after destruction.
        handler.removeCallbacksAndMessages(null)
    }

    override fun pageTitle(): String {
        return "支付页面"
    }
}
