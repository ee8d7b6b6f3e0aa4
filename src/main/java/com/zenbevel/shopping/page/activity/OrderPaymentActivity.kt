/*
 * Shows one of three order-payment screens, chosen by the Intent extra "pageTag": a
 * payment-complete screen, a pending-payment screen with a countdown, or a default screen with
 * transfer account details. initViews inflates the matching layout into a ViewStub, wires its
 * buttons and asks the view model to load either the payment interval or the payment detail.
 * onAfterCreate observes the view model's LiveData, which drive the countdown, fill the account
 * fields or close the page once paid. Every exit sets RESULT_OK with extras that tell the caller
 * whether to go back, keep exploring or open the order. The pending screen can open
 * PaymentActivity and passes its result back to the caller.
 */
package com.zenbevel.shopping.page.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.state.BackgroundColor
import app.util.TimeUtils
import com.zenbevel.library.dialog.TipsDialog
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.OrderObligationInfoPaymentBean
import com.zenbevel.shopping.model.OrderPaymentViewModel

class OrderPaymentActivity : BaseShoppingActivity() {

    companion object {
        /**
         * These are matched against the "pageTag" extra; any other value, including the default
         * -1, selects the default account-details layout.
         */
        const val PAGE_TAG_COMPLETE = 1
        const val PAGE_TAG_PENDING = 2

        /**
         * These are the values put under "continueToExplore"; the result handler compares against
         * the literals 1 and 2, which equal these.
         */
        const val RESULT_EXPLORE_MORE = 1
        const val RESULT_VIEW_ORDER = 2
    }

    override fun pageTitle() = "支付结果页面"

    private val viewModel by lazy { obtainViewModel(this, OrderPaymentViewModel::class.java) }

    private var paymentInfo: OrderObligationInfoPaymentBean? = null
    private var paymentResultLauncher: ActivityResultLauncher<Intent>? = null
    /** 延迟时间(秒) */
    private var delayTime: Long = 0
    /**
     * Bound to the main looper so the countdown runnable can update views directly.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Lazy, so the same instance is posted and later removed; each run calls updateCountdown,
     * which posts it again, forming a one-second loop.
     */
    private val countdownRunnable by lazy { Runnable { updateCountdown() } }

    /** 页面标记：支付结果(1)/待支付(2)，默认-1 */
    private val pageTag by lazy { intent.getIntExtra("pageTag", -1) }
    /** 订单ID - 从 Intent 传入 */
    private val orderId: String by lazy { intent.getStringExtra("order_id") ?: "" }
    /** 订单号 - 从 Intent 传入 */
    private val orderNo: String by lazy { intent.getStringExtra("order_no") ?: "" }

    /**
     * 初始化视图
     */
    override fun initViews(savedInstanceState: Bundle?) {
        // Only the complete tag gets the results title; pending and default both get the
        // to-be-paid title.
        val titleRes = if (pageTag == PAGE_TAG_COMPLETE) R.string.pt_payment_results else R.string.payment_to_be_made
        findViewById<TextViewCusFont>(R.id.ait_title_content).text = getString(titleRes)
        initStatusLayout()
        registerResultLauncher()
    }

    /**
     * 观察ViewModel数据变化
     */
    override fun onAfterCreate() {
        viewModel.loadingLiveData.observe(this) { isLoading ->
            if (isLoading) showProgress() else hideProgress()
        }

        // 观察「支付间隔」数据：延迟时间
        viewModel.paymentLiveData.observe(this) { bean ->
            bean?.let {
                // A missing delay becomes 0, so the first updateCountdown call shows the timeout
                // text at once.
                delayTime = it.delay_time ?: 0
                // 启动倒计时
                updateCountdown()
            }
        }

        // 观察支付状态信息
        viewModel.detailLiveData.observe(this) { bean ->
            // 绑定支付信息
            bean?.info?.let { paymentInfo ->
                showPaymentInfo(paymentInfo)
            }
        }
        // When the view model reports true, the page closes with the view-order result.
        viewModel.paidLiveData.observe(this) {
            if(it) {
                finishWithOrderInfo()
            }
        }
    }

    /** 初始化返回按钮点击事件 */
    override fun onInitComplete() {
        findViewById<LinearLayout>(R.id.ait_title_back).setDebouncedClickListener { finishWithBack() }
    }



    /** 返回键处理：拦截系统返回，调用统一返回方法 */
    override fun onBackPressed() = finishWithBack()

    /** 销毁时清理倒计时任务 */
    override fun onDestroy() {
        super.onDestroy()
        // Drops any queued tick so the runnable cannot touch views after the activity is
        // destroyed.
        mainHandler.removeCallbacks(countdownRunnable)
    }

    /** 统一返回上一页：设置返回结果并关闭页面 */
    private fun finishWithBack() {
        // Used by both the title back button and the system back key, so the caller always gets
        // back=1.
        setResult(RESULT_OK, Intent().apply { putExtra("back", 1) })
        finish()
    }

    /** 取消订单：调用接口提交取消操作 */
    private fun cancelOrder() {
        // Only reached after the confirm dialog on the pending layout; its outcome arrives through
        // the view model's LiveData.
        viewModel.submitOperation(orderNo, "cancel")
    }

    /** 继续探索更多：返回浏览更多页面 */
    private fun finishWithExplore() {
        setResult(RESULT_OK, Intent().apply { putExtra("continueToExplore", RESULT_EXPLORE_MORE) })
        finish()
    }

    /** 查看订单详情：返回订单信息结果 */
    fun finishWithOrderInfo() {
        // orderNo and orderId are empty strings when the Intent did not carry them.
        setResult(RESULT_OK, Intent().apply {
            putExtra("continueToExplore", RESULT_VIEW_ORDER)
            putExtra("order_no", orderNo)
            putExtra("order_id", orderId)
        })
        finish()
    }

    /** 跳转到支付页面 - 传递 orderNo 和 orderId */
    private fun launchPaymentActivity() {
        paymentResultLauncher?.launch(Intent(this, PaymentActivity::class.java).apply {
            putExtra("order_no", orderNo)
            putExtra("order_id", orderId)
        })
    }

    /** 注册 PaymentActivity 返回结果处理器，将返回数据原样转交给上一页 */
    private fun registerResultLauncher() {
        // Called from initViews because registerForActivityResult must run before the activity
        // reaches STARTED.
        paymentResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                // Results that are not RESULT_OK or carry no data are ignored, and this page stays
                // open.
                result.data?.let { data ->
                    // 返回订单支付页
                    if (data.getIntExtra("back_to_order_payment", -1) == 1) {
                        // The returned Intent itself is reused, so every extra PaymentActivity set
                        // reaches the caller. The three checks are separate ifs, so if several
                        // match, the last setResult call decides the result.
                        setResult(RESULT_OK, data.apply {
                            putExtra("back_to_order_payment", 1)
                            // A missing pageTag is passed on as -1.
                            putExtra("pageTag", data.getIntExtra("pageTag", -1))
                            putExtra("order_no", data.getStringExtra("order_no"))
                            putExtra("order_id", data.getStringExtra("order_id"))
                        })
                        finish()
                    }
                    // 查看订单
                    if (data.getIntExtra("continueToExplore", -1) == 2) {
                        setResult(RESULT_OK, data.apply {
                            putExtra("continueToExplore", 2)
                            putExtra("order_no", data.getStringExtra("order_no"))
                            putExtra("order_id", data.getStringExtra("order_id"))
                        })
                        finish()
                    }
                    // 继续浏览更多
                    if (data.getIntExtra("continueToExplore", -1) == 1) {
                        setResult(RESULT_OK, data.apply {
                            putExtra("continueToExplore", 1)
                            putExtra("order_no", data.getStringExtra("order_no"))
                            putExtra("order_id", data.getStringExtra("order_id"))
                        })
                        finish()
                    }
                }
            }
        }
    }

    /** 复制文本到系统剪贴板 */
    private fun copyToClipboard(text: String) {
        (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).apply {
            // The clip label is fixed; only the text varies.
            setPrimaryClip(ClipData.newPlainText("Label", text))
        }
    }

    /** 倒计时方法 */
    private fun updateCountdown() {
        // 仅「待支付」页面启动倒计时
        if (pageTag == PAGE_TAG_PENDING) {
            // 正常倒计时逻辑
            if (delayTime > 0) {
                // 格式化并更新倒计时UI
                findViewById<TextView>(R.id.iftbp_countdown).text = TimeUtils.formatDuration(delayTime)
                // 清空旧任务，防止重复执行
                mainHandler.removeCallbacks(countdownRunnable)
                // Trace with delayTime 2: the first call shows 2, schedules a tick and drops to 1.
                // The next tick shows 1 and drops to 0. The third shows the timeout text, hides
                // the pay button and drops to -1, with no further post.
                mainHandler.postDelayed(countdownRunnable, 1000)
            } else {
                // 超时逻辑
                findViewById<TextView>(R.id.iftbp_countdown).text = getString(R.string.order_payment_timeout_muge)
                findViewById<TextView>(R.id.iftbp_go_pay).visibility = View.GONE
            }
            // The decrement also runs in the timeout branch, so delayTime goes negative until a
            // new paymentLiveData value resets it.
            delayTime--
        }
    }


    /** 根据页面类型初始化布局和点击事件 */
    private fun initStatusLayout() {
        // A ViewStub can be inflated only once, so this runs a single time from initViews.
        val stub: ViewStub = findViewById(R.id.aop_content_sv)
        // 设置对应布局资源
        stub.setLayoutResource(when (pageTag) {
            PAGE_TAG_COMPLETE -> R.layout.include_payment_results
            PAGE_TAG_PENDING -> R.layout.include_cancellation_of_payment
            // 默认布局（无pageTag时）
            else -> R.layout.include_order_payment_by_pix
        })

        stub.inflate()  // 加载布局

        when (pageTag) {
            PAGE_TAG_PENDING -> {
                // Loading the payment interval feeds paymentLiveData, which starts the countdown.
                viewModel.loadPayment(orderNo)
                // 取消订单按钮：弹出确认弹窗
                val cancelOrderTv = findViewById<TextView>(R.id.iftbp_cancellation_of_order)
                // The order is cancelled only after the user confirms in the dialog.
                cancelOrderTv.setDebouncedClickListener {
                    TipsDialog(
                        context = this,
                        contentText = getString(R.string.are_you_sure_to_cancel),
                        onConfirm = { cancelOrder() }
                    ).showDialog()
                }
                // 去支付按钮 - 跳转到 PaymentActivity
                findViewById<TextView>(R.id.iftbp_go_pay).setDebouncedClickListener {
                    launchPaymentActivity()
                }
            }
            PAGE_TAG_COMPLETE -> {
                // Only sets the selected state of this view; nothing reads it back here.
                findViewById<View>(R.id.ic_cb).isSelected = true
                // 查看订单按钮：返回订单信息结果
                findViewById<TextView>(R.id.ic_view_order).setDebouncedClickListener { finishWithOrderInfo() }
                // 继续探索更多按钮：返回浏览更多结果
                findViewById<TextView>(R.id.ic_continue_to_explore).setDebouncedClickListener { finishWithExplore() }
            }
            else -> {
                // Loading the detail feeds detailLiveData, which calls showPaymentInfo.
                viewModel.loadDetail(orderNo)
                // 查看订单按钮：返回订单信息结果
                findViewById<TextView>(R.id.ioptbp_view_order).setDebouncedClickListener { finishWithOrderInfo() }

                // 复制账号：点击复制到剪贴板
                findViewById<LinearLayout>(R.id.it_copy_layout).setDebouncedClickListener {
                    // paymentInfo is stored only when the account is non-empty, so until then a
                    // tap copies nothing.
                    paymentInfo?.account?.let { accountNo ->
                        copyToClipboard(accountNo)
                    }
                }
            }
        }

    }

    private fun showPaymentInfo(info:OrderObligationInfoPaymentBean) {
        // The copy row is shown and the info kept only for a non-empty account, while the four
        // text fields are filled in every case.
        if (!info.account.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.it_copy_layout).visibility = View.VISIBLE
            paymentInfo = info
        }
        findViewById<TextView>(R.id.ioptbp_account_name).text = info.name
        findViewById<TextView>(R.id.ioptbp_account).text = info.account
        findViewById<TextView>(R.id.ioptbp_bank).text = info.bank
        findViewById<TextView>(R.id.ioptbp_illustrate).text = info.desc
    }

    /** 设置页面背景并返回布局 */
    override fun getMiddleLayoutResId(): Int {
        // The background is applied as a side effect when the base class asks for the layout id.
        applyBackground(BackgroundColor.BACKGROUND_WHITE)
        return R.layout.activity_order_payment
    }
}
