/*
 * Shows the user's saved shipping addresses, lets them add or edit one through
 * AddShippingAddressActivity, and can hand an address back to the caller as this activity's
 * result. initViews reads the launch extras, wires the list and asks MyShippingAddressViewModel
 * for addresses. onAfterCreate observes the loading and address LiveData and refills the adapter's
 * list on each emission. Adding and editing share one result launcher, whose callback stores the
 * returned address and reloads, so the next list emission can be matched against it. Returned
 * results carry "sel_address" = 1 and the chosen address under "bean".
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
import com.zenbevel.shopping.adapter.MyShippingAddressAdapter
import com.zenbevel.shopping.bean.MyShippingAddressBean
import com.zenbevel.shopping.bean.parms.AddShippingAddressParms
import com.zenbevel.shopping.model.MyShippingAddressViewModel
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * 收获地址列表页面
 */
class MyShippingAddressActivity : BaseShoppingActivity() {
    private val viewModel: MyShippingAddressViewModel by lazy {
        obtainViewModel(this, MyShippingAddressViewModel::class.java)
    }
    /**
     * Set by registerResultLauncher; while it is null, the add and edit handlers skip launching
     * because of the null check.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Read from the "receiving_address_id" extra. A non-empty value turns on tap-to-select in
     * setupRecyclerView and is also passed to the adapter.
     */
    private var receivingAddressId: String = ""
    /**
     * Starts from the "is_choice" extra and is forwarded to the add/edit screen. It is overwritten
     * by the "is_choice" value in each OK result.
     */
    private var isChoice: Boolean = false
    /**
     * Address returned by the add/edit screen. Once set, each later list emission is searched for
     * an entry with the same detailed_address and district.
     */
    private var selectedAddress: AddShippingAddressParms? = null
    /**
     * Lazy, so it captures receivingAddressId at first access. initViews sets that field before
     * setupRecyclerView touches the adapter; swapping those steps would hand the adapter an empty
     * id.
     */
    private val adapter: MyShippingAddressAdapter by lazy {
        MyShippingAddressAdapter(ArrayList(), receivingAddressId) { position ->
            editAddress(position)
        }
    }

    override fun getMiddleLayoutResId(): Int {
        applyBackground(BackgroundColor.BACKGROUND_GREY)
        return R.layout.activity_my_shipping_address
    }

    override fun pageTitle(): String = "我的收货地址页面"

    override fun initViews(savedInstanceState: Bundle?) {
        // 设置收货地址Id
        receivingAddressId = intent.getStringExtra("receiving_address_id") ?: ""
        // 设置是否是选择进入
        isChoice = intent.getBooleanExtra("is_choice", false)
        // 设置标题
        findViewById<TextViewCusFont>(R.id.itg_title_content).text = getString(R.string.my_shipping_address_page_title)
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
        val btnAdd = findViewById<TextView>(R.id.amsa_btn)
        setDebouncedClickListener(btnAdd) {
            // An empty list sends "is_def" as true, for example when the user adds their very
            // first address.
            val isDef = adapter.addresses.isEmpty()
            resultLauncher?.let { launcher ->
                val intent = Intent(this, AddShippingAddressActivity::class.java)
                intent.putExtra("is_def", isDef)
                intent.putExtra("is_choice", isChoice)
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
        // Each emission replaces the whole list rather than appending, so a reload after an add or
        // edit doesn't duplicate rows. A null emission leaves both the list and the state layout
        // as they were.
        viewModel.addressesLiveData.observe(this) { addresses ->
            addresses?.let {
                adapter.addresses.clear()
                adapter.addresses.addAll(addresses)
                adapter.notifyDataSetChanged()
                val stateChanged = findViewById<StateLayout>(R.id.amsa_state_layout)
                val state = if (adapter.addresses.isEmpty()) LoadStatus.EMPTY else LoadStatus.NORMAL
                stateChanged.setState(state)

                // 如果是选择进入，根据返回的地址找到对应的收货地址，并关闭
                if (isChoice && selectedAddress != null) {
                    adapter.addresses.forEach { address ->
                        if (address.detailed_address == selectedAddress!!.detailed_address
                            && address.district == selectedAddress!!.district) {
                            val intent = Intent().apply {
                                putExtra("sel_address", 1)
                                putExtra("bean", address)
                            }
                            setResult(RESULT_OK, intent)
                            finish()
                        }
                    }
                }
            }
        }
    }

    private fun setupRecyclerView() {
        // 判断是否是选择收货地址，如果是的话，点击返回
        if (receivingAddressId.isNotEmpty()) {
            findViewById<SwipeRecyclerView>(R.id.amsa_recycler_view).setOnItemClickListener { _, position ->
                val intent = Intent().apply {
                    putExtra("sel_address", 1)
                    putExtra("bean", adapter.addresses[position])
                }
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        findViewById<SwipeRecyclerView>(R.id.amsa_recycler_view).adapter = adapter
    }

    private fun registerResultLauncher() {
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                // A missing result intent or extra yields false, so isChoice is reset unless the
                // child screen sends it back as true.
                isChoice = result.data?.getBooleanExtra("is_choice", false) == true
                if (result.data != null) {
                    result.data!!.getSerializableExtra("bean")?.let {
                        selectedAddress = (it as AddShippingAddressParms)
                    }
                }
                // The reload sends a fresh emission to the observer in onAfterCreate, which is
                // where selectedAddress gets matched.
                viewModel.loadAddresses()
            }
        }
    }

    /**
     * Copies the tapped row into AddShippingAddressParms, turning receiving_address_id into a
     * String, and opens the add/edit screen with "is_edit" true. Its OK result comes back through
     * the same launcher callback as adding.
     */
    private fun editAddress(position: Int) {
        val address: MyShippingAddressBean = adapter.addresses[position]
        val addressParm = AddShippingAddressParms(
            receiving_address_id = address.receiving_address_id.toString(),
            receiver = address.receiver,
            receiver_mobile = address.receiver_mobile,
            province = address.province,
            city = address.city,
            district = address.district,
            detailed_address = address.detailed_address,
            is_default = address.is_default,
            tag = address.tag,
            province_area_id = address.province_area_id,
            town_area_id = address.town_area_id,
            city_area_id = address.city_area_id,
            district_area_id = address.district_area_id,
            town = address.town
        )
        resultLauncher?.let { launcher ->
            val intent = Intent(this, AddShippingAddressActivity::class.java)
            intent.putExtra("bean", addressParm)
            intent.putExtra("is_edit", true)
            intent.putExtra("is_choice", isChoice)
            launcher.launch(intent)
        }
    }
}
