/*
 * Drives the shopping app's "My" tab: it wires each profile row to a screen, and most rows run
 * only after UserSession.checkLogin succeeds, otherwise opening the login screen instead. Nearly
 * every screen is started through one ActivityResultLauncher that is registered in onAttach, so
 * its results all reach handleActivityResult. That handler reloads the profile through initData,
 * reopens the invoice screen or switches MainActivity tabs, based on extras in the returned
 * Intent. initData fills the name and avatar and asks MainActivity's view model for status and
 * red-dot data, while updateOrderCounts is public so callers outside this class can push badge
 * counts.
 */
package com.zenbevel.shopping.page.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.zenbevel.library.activity.WebViewActivity
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.StatusTotalBean
import com.zenbevel.shopping.dialog.UserProtocolPolicyDialog
import com.zenbevel.shopping.page.activity.AccountManagementActivity
import com.zenbevel.shopping.page.activity.CustomerServiceCenterActivyt
import com.zenbevel.shopping.page.activity.ElectronicInvoiceActivity
import com.zenbevel.shopping.page.activity.LoginActivity
import com.zenbevel.shopping.page.activity.MainActivity
import com.zenbevel.shopping.page.activity.MyShippingAddressActivity
import com.zenbevel.shopping.page.activity.NotifyActivity
import com.zenbevel.shopping.page.activity.OrderListActivity
import com.zenbevel.shopping.page.activity.UserLogoutActivity
import session.UserSession

class MyFragment : BaseShoppingFragment() {
    /**
     * Stays null until onAttach registers it, and every launch uses ?. on it, so a launch
     * attempted before then is skipped silently instead of failing.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_my
    }

    /**
     * The message row uses goToActivity with no login check and without resultLauncher, so nothing
     * it returns reaches handleActivityResult; customer service, below, also skips the login check
     * but does go through the launcher.
     */
    override fun initViews() {
        // 用户注销
        setDebouncedClickListener(
            requireView().findViewById<LinearLayout>(
                R.id.fm_user_logout
            )
        ) {
            toUserLogout()
        }

        // 进入账户管理
        setDebouncedClickListener(
            requireView().findViewById<LinearLayout>(
                R.id.fm_account_layout
            )
        ) {
            // This row and the account-management row further down open the same screen in the
            // same way.
            UserSession.checkLogin({
                resultLauncher?.launch(Intent(context, AccountManagementActivity::class.java))
            }, {
                showLogin()
            })
        }
        // 消息
        setDebouncedClickListener(requireView().findViewById<LinearLayout>(R.id.fm_msg)) { goToActivity(NotifyActivity::class.java) }

        // 全部订单（无 status）
        setDebouncedClickListener(
            requireView().findViewById<LinearLayout>(
                R.id.fm_all_order
            )
        ) {
            UserSession.checkLogin({
                showOrderList()
            }, {
                showLogin()
            })
        }

        // 待支付
        setDebouncedClickListener(
            requireView().findViewById<LinearLayout>(
                R.id.fm_waiting_for_payment
            )
        ) {
            UserSession.checkLogin({
                // The status code is passed as a string and ends up as the order_status extra; the
                // all-orders row passes none.
                showOrderList("100")
            }, {
                showLogin()
            })
        }

        // 待发货
        setDebouncedClickListener(
            requireView().findViewById<LinearLayout>(
                R.id.fm_waiting_for_shipment
            )
        ) {
            UserSession.checkLogin({
                showOrderList("200")
            }, {
                showLogin()
            })
        }

        // 待收货
        setDebouncedClickListener(
            requireView().findViewById<LinearLayout>(
                R.id.fm_waiting_for_receipt
            )
        ) {
            UserSession.checkLogin({
                showOrderList("300")
            }, {
                showLogin()
            })
        }

        // 我的发票
        setDebouncedClickListener(
            requireView().findViewById<LinearLayout>(
                R.id.fm_electronic_invoice
            )
        ) {
            UserSession.checkLogin({
                showElectronicInvoice()
            }, {
                showLogin()
            })
        }

        // 我的地址
        setDebouncedClickListener(requireView().findViewById<LinearLayout>(R.id.fm_address)) {
            UserSession.checkLogin({
                goToActivity(MyShippingAddressActivity::class.java)
            }, {
                showLogin()
            })
        }

        // 账户管理
        setDebouncedClickListener(
            requireView().findViewById<LinearLayout>(
                R.id.fm_account_management
            )
        ) {
            UserSession.checkLogin({
                resultLauncher?.launch(Intent(context, AccountManagementActivity::class.java))
            }, {
                showLogin()
            })
        }

        // 客服中心
        setDebouncedClickListener(
            requireView().findViewById<LinearLayout>(
                R.id.fm_customer_service_center
            )
        ) {
            // Opened without checking login, but through resultLauncher, so an OK result with
            // matching extras can still switch tabs.
            resultLauncher?.launch(
                Intent(
                    context,
                    CustomerServiceCenterActivyt::class.java
                )
            )
        }

        // 用户协议与隐私政策
        setDebouncedClickListener(
            requireView().findViewById<LinearLayout>(
                R.id.fm_user_protocol_policy
            )
        ) {
            showPolicyDialog()
        }

    }

    /**
     * The profile views are filled only inside the refresh callback and only when getUserInfo
     * returns a user, so a logged-out session leaves whatever the layout already shows.
     */
    override fun initData() {
        UserSession.refreshUserInfo {
            UserSession.getUserInfo()?.let {
                requireView().findViewById<TextView>(R.id.fm_login_or_name)
                    .setText(it.nickname)
                Glide.with(requireView().findViewById<ImageView>(R.id.fm_head_portrait))
                    .load(it.head_portrait) // URL
                    .placeholder(R.mipmap.ic_default_image) // 占位图
                    .error(R.mipmap.ic_default_image) // 错误图
                    .into(requireView().findViewById<ImageView>(R.id.fm_head_portrait)) // 目标ImageView
            }
        }

        (activity as MainActivity?)?.let {
            // Runs only when the host activity is a MainActivity; otherwise the let block is
            // skipped.
            it.mainViewModel.refreshStatus() // 获取红点状态等
            it.mainViewModel.loadRedDot()
        }
    }

    // 注册 Activity Result API
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering here comes before the fragment is created, which the Activity Result API
        // requires; registering later, for example in initViews, would throw.
        registerResultLauncher()
    }

    private fun registerResultLauncher() {
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                handleActivityResult(result)
            }
    }


    /**
     * Only RESULT_OK is handled, and any other result code is ignored. A logged-in user's profile
     * is reloaded first, and then at most one extra branch runs, because the checks form an
     * else-if chain.
     */
    private fun handleActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // 已登录时刷新用户信息
            if (UserSession.isLoggedIn() && UserSession.getUserInfo() != null) {
                initData()
            }

            // Order matters: if an Intent carries both apply_invoice_success=1 and
            // change_success="1", only the invoice screen reopens. Missing int extras read as -1,
            // so they never match 1; change_success is compared as the string "1".
            result.data?.let { data ->
                // 处理发票相关
                if (data.getIntExtra("apply_invoice_success", -1) == 1) {
                    showElectronicInvoice(1)
                }
                // 账号信息变更
                else if (data.getStringExtra("change_success") == "1") {
                    initData()
                }
                // 立即再次购买 -> 跳转至购物车页面
                else if (data.getIntExtra("to_shopping_cart", -1) == 1) {
                    // A missing order_again becomes an empty string, and it is passed as the extra
                    // when tab index 3 is selected.
                    val order_again = data.getStringExtra("order_again") ?: ""
                    (activity as MainActivity?)?.selectTab(
                        3,
                        extra = order_again
                    )
                }
                // 继续探索 -> 跳转至首页页面
                else if (data.getIntExtra("continueToExplore", -1) == 1) {
                    (activity as MainActivity?)?.selectTab(0)
                }
                // 退出登录
                else if (data.getIntExtra("out_login", -1) == 1) {
                    (activity as MainActivity?)?.selectTab(0)
                }
                // 登录成功 -> 跳转至首页页面
                else if (data.getIntExtra("login_success", -1) == 1) {
                    (activity as MainActivity?)?.selectTab(0)
                }
            }
        }
    }

    // 更新订单角标数量
    fun updateOrderCounts(statusCountBean: StatusTotalBean){
        // 待支付
        val toBePaidLayout =
            requireView().findViewById<RelativeLayout>(R.id.fm_to_be_paid_layout) // 红点布局
        // Each status uses a RelativeLayout as the badge container and a TextView inside it for
        // the number, looked up by ID on every call.
        val toBePaidText = requireView().findViewById<TextView>(R.id.fm_to_be_paid) // 红点数量
        updateBadge(toBePaidLayout, toBePaidText, statusCountBean.to_be_paid)

        // 待发货
        val toBeShippedLayout = requireView().findViewById<RelativeLayout>(R.id.fm_to_be_shipped_layout)
        val toBeShippedText = requireView().findViewById<TextView>(R.id.fm_to_be_shipped)
        updateBadge(toBeShippedLayout, toBeShippedText, statusCountBean.to_be_shipped)


        // 待收货
        val toBeReceivedLayout = requireView().findViewById<RelativeLayout>(R.id.fm_to_be_received_layout)
        val toBeReceivedText = requireView().findViewById<TextView>(R.id.fm_to_be_received)
        updateBadge(toBeReceivedLayout, toBeReceivedText, statusCountBean.to_be_received)
    }

    /**
     * The first parameter is the badge container, whose visibility is toggled, and the second is
     * the count text.
     */
    private fun updateBadge(textView: RelativeLayout, textView2: TextView, value: Int?) {
        if (value != null && value > 0) {
            textView.visibility =
                View.VISIBLE
            // Examples: 5 shows "5", 99 shows "99", 150 shows "99+".
            textView2.text = if (value <= 99) value.toString() else "99+"
        } else {
            // Null, zero or negative counts hide the badge with INVISIBLE, so it keeps its layout
            // space; the old text is left in place but not shown.
            textView.visibility =
                View.INVISIBLE
        }
    }

    // "我的"页面的用户协议与隐私政策
    fun showPolicyDialog() {
        // Does nothing while the fragment is not attached to an activity. The base URL is read
        // from the JVM system property shop.baseUrl when set, otherwise the built-in default, and
        // each page path is appended directly to it.
        activity?.let {
            UserProtocolPolicyDialog(
                it,
                userProtocolCallback = {
                    WebViewActivity.start(
                        it,
                        System.getProperty("shop.baseUrl", "https://app.mall.example/") + "h5/start/agreement",
                        getString(R.string.user_protocol),
                        false,
                        5
                    )
                },
                privatePolicyCallback = {
                    WebViewActivity.start(
                        it,
                        System.getProperty("shop.baseUrl", "https://app.mall.example/") + "h5/start/privacy",
                        getString(R.string.privacy_policy),
                        false,
                        5
                    )
                }
            ).showDialog()

        }


    }

    /**
     * Returns the fixed title of this page.
     */
    override fun pageTitle(): String {
        return "主页——我的页面"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * The is_show_electronic_invoice extra is added only when an argument is given;
     * handleActivityResult passes 1 after an invoice application succeeds, while the invoice row
     * passes nothing.
     */
    private fun showElectronicInvoice(isShowElectronicInvoice:Int?=null) {
        val intent = Intent(context, ElectronicInvoiceActivity::class.java)

        if (isShowElectronicInvoice!=null){
            intent.putExtra("is_show_electronic_invoice", isShowElectronicInvoice)
        }
        resultLauncher?.launch(intent)
    }
    /**
     * Launched through resultLauncher, so an OK result from the login screen runs
     * handleActivityResult.
     */
    private fun showLogin() {
        val intent = Intent(context, LoginActivity::class.java)
        resultLauncher?.launch(intent)
    }

    //显示订单列表
    private fun showOrderList(status: String? = null) { // status 默认为 null，“全部”状态
        val intent = Intent(context, OrderListActivity::class.java)
        status?.let {
            if (it.isNotEmpty()) { // 确保 status 不是空字符串
                intent.putExtra("order_status", it)
            }
        }
        resultLauncher?.launch(intent)
    }

    /**
     * Also goes through resultLauncher, so an OK result with out_login=1 selects tab 0.
     */
    private fun toUserLogout() {
        val intent = Intent(context, UserLogoutActivity::class.java)
        resultLauncher?.launch(intent)
    }


}
