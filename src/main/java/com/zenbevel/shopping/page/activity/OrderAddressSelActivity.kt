/*
 * Lists the user's shipping addresses so an order can switch to one of them. Tapping a row
 * finishes with RESULT_OK, the tapped address under "bean" and "change_address" = 1. Addresses
 * load through MyShippingAddressViewModel, as in MyShippingAddressActivity, and the observer
 * replaces the adapter's list and switches the state layout between empty and normal. Adding goes
 * through AddShippingAddressActivity via a result launcher; an OK result only triggers a reload,
 * and nothing is read from the returned intent.
 */
package com.zenbevel.shopping.page.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.state.BackgroundColor
import app.state.LoadStatus
import com.zenbevel.library.view.StateLayout
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.OrderAddressSelAdapter
import com.zenbevel.shopping.model.MyShippingAddressViewModel
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * 订单收获地址选择页面
 */
class OrderAddressSelActivity : BaseShoppingActivity() {
    private val viewModel: MyShippingAddressViewModel by lazy {
        obtainViewModel(this, MyShippingAddressViewModel::class.java)
    }
    /**
     * Assigned in registerResultLauncher; while it is null, the add button does nothing.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    private val adapter: OrderAddressSelAdapter by lazy {
        OrderAddressSelAdapter(ArrayList())
    }

    override fun getMiddleLayoutResId(): Int {
        applyBackground(BackgroundColor.BACKGROUND_GREY)
        return R.layout.activity_order_address_sel
    }

    override fun pageTitle(): String = "收获地址列表页面"

    override fun initViews(savedInstanceState: Bundle?) {
        // 设置标题
        findViewById<TextViewCusFont>(R.id.itg_title_content).text = getString(R.string.my_shipping_address_page_title)
        val tag = intent?.getIntExtra("tag", -1)
        // 设置列表
        setupRecyclerView()
        // 请求列表
        viewModel.loadAddresses()
        // 注册结果监听器
        registerResultLauncher()
    }

    override fun onInitComplete() {
        // 返回按钮点击
        val layout = findViewById<LinearLayout>(R.id.itg_title_back)
        setDebouncedClickListener(layout) { finish() }
        // 添加地址按钮点击
        val btnAdd = findViewById<TextView>(R.id.aoas_btn)
        setDebouncedClickListener(btnAdd) {
            // "is_def" is true only when no addresses are listed yet: zero rows gives true, one or
            // more gives false.
            val isDef = adapter.addresses.isEmpty()
            resultLauncher?.let { launcher ->
                val intent = Intent(this, AddShippingAddressActivity::class.java)
                intent.putExtra("is_def", isDef)
                // Unlike the other address list, no "is_choice" is sent, and the result callback
                // never looks at the returned address.
                launcher.launch(intent)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onAfterCreate() {
        viewModel.loadingLiveData.observe(this) { isLoading ->
            if (isLoading) {
                showProgress()
            } else {
                hideProgress()
            }
        }
        // A null emission is ignored. Otherwise the list is replaced, so a reload after adding
        // shows each address once.
        viewModel.addressesLiveData.observe(this) { addresses ->
            addresses?.let {
                adapter.addresses.clear()
                adapter.addresses.addAll(addresses)
                adapter.notifyDataSetChanged()
                val stateChanged = findViewById<StateLayout>(R.id.amsa_state_layout)
                val state = if (adapter.addresses.isEmpty()) LoadStatus.EMPTY else LoadStatus.NORMAL
                stateChanged.setState(state)
            }
        }
    }

    private fun setupRecyclerView() {

        // Unlike MyShippingAddressActivity, selection here is always on and needs no launch extra.
        // The position indexes the adapter's current list.
        findViewById<SwipeRecyclerView>(R.id.amsa_recycler_view).setOnItemClickListener { _, position ->
            val intent = Intent().apply {
                putExtra("bean", adapter.addresses[position])
                putExtra("change_address", 1)
            }
            setResult(RESULT_OK, intent)
            finish()

        }

        findViewById<SwipeRecyclerView>(R.id.amsa_recycler_view).adapter = adapter
    }

    private fun registerResultLauncher() {
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                // Triggers a new addressesLiveData emission, which the observer in onAfterCreate
                // uses to refresh the list.
                viewModel.loadAddresses()
            }
        }
    }
}
