/*
 * Screen for adding or editing a shipping address: it collects a recipient's name, phone, detailed
 * address, tag, default flag and a province/city/district/town choice, then asks
 * AddShippingAddressViewModel to save or delete the address. initViews reads the intent extras and
 * fills the form. When a "bean" extra is passed, its fields are copied into viewModel.parms and
 * the delete controls are shown. onAfterCreate subscribes to the view model's LiveData, so loading
 * state, area lists and save or delete results drive the UI. The area picker dialog is built on
 * demand from the view model's shared lists, and its confirmation writes area ids back into
 * viewModel.parms, which submit validates and completes.
 */
package com.zenbevel.shopping.page.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import app.state.BackgroundColor
import app.util.ToastUtil
import com.zenbevel.library.dialog.TipsDialog
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.ProvinceCityAreaBean
import com.zenbevel.shopping.bean.TabBean
import com.zenbevel.shopping.bean.parms.AddShippingAddressParms
import com.zenbevel.shopping.dialog.ProvinceCityAreaDialog
import com.zenbevel.shopping.model.AddShippingAddressViewModel

class AddShippingAddressActivity : BaseShoppingActivity() {

    /**
     * Created on first use, so the observers, the dialog callbacks and submit all work on one
     * shared view model instance.
     */
    private val viewModel by lazy { obtainViewModel(this, AddShippingAddressViewModel::class.java) }
    /**
     * Null until the user first opens the picker; every use goes through ?., so LiveData updates
     * that arrive earlier skip the dialog.
     */
    private var areaDialog: ProvinceCityAreaDialog? = null
    /**
     * Copied from the "is_choice" extra and echoed back in the result Intent on both save and
     * delete.
     */
    private var isChoice: Boolean = false

    override fun getMiddleLayoutResId(): Int {
        applyBackground(BackgroundColor.BACKGROUND_GREY)
        return R.layout.activity_add_shipping_address
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // "is_edit" only chooses the title text; the "bean" extra in initFormFromIntent decides
        // whether the delete button shows.
        val isEdit = intent.getBooleanExtra("is_edit", false)
        val defaultAdd = intent.getBooleanExtra("is_def", false)
        isChoice = intent.getBooleanExtra("is_choice", false)
        // When a bean is passed, initFormFromIntent later overwrites this from bean.is_default.
        findViewById<Switch>(R.id.aasa_switch).isChecked = defaultAdd
        findViewById<TextViewCusFont>(R.id.itg_title_content).text =
            if (isEdit) getString(R.string.edit_delivery_address) else getString(R.string.add_a_delivery_address)

        initFormFromIntent()
    }


    override fun onInitComplete() {
        setDebouncedClickListener(findViewById(R.id.itg_title_back)) { finish() }
        setDebouncedClickListener(findViewById(R.id.aasa_sel_province_city_area)) { showProvinceCityAreaDialog() }
        setDebouncedClickListener(findViewById(R.id.aasa_add_btn)) { submit() }
        setDebouncedClickListener(findViewById(R.id.aasa_del_btn)) { delAddress() }
    }

    override fun onAfterCreate() {
        viewModel.loadingLiveData.observe(this) { onLoadingChanged(it) }
        viewModel.addressLiveData.observe(this) { onAreaTextChanged(it) }
        viewModel.areaListLiveData.observe(this) { onAreaTabsChanged(it) }
        viewModel.loadingState.observe(this) {
            onDialogRefresh(it)
        }
        viewModel.deleteSuccess.observe(this) {
            onAddressSelected(it)
        }
        viewModel.saveSuccess.observe(this) { onSaveSuccess(it) }
    }

    /**
     * Any non-null value, true or false, makes an open dialog refresh its tabs and confirm its
     * selection.
     */
    private fun onDialogRefresh(isLoading: Boolean?) {
        isLoading?.let {
            areaDialog?.refreshTabs()
            areaDialog?.confirmSelection()
        }
    }

    /**
     * Only true closes the page; false leaves it open.
     */
    private fun onAddressSelected(deleted: Boolean) {
        if (deleted) {
            val intent = Intent()
            intent.putExtra("is_choice", isChoice)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun onSaveSuccess(saved: Boolean) {
        if (saved) {
            // The result carries viewModel.parms under "bean", so the caller gets the submitted
            // fields together with the area ids.
            setResult(Activity.RESULT_OK, Intent().putExtra("is_choice", isChoice).putExtra("bean", viewModel.parms))
            finish()
        }
    }

    private fun onAreaTabsChanged(tabs: java.util.ArrayList<ProvinceCityAreaBean>?) {
        tabs?.let { areaDialog?.refreshTabs() }
    }

    private fun onAreaTextChanged(address: String?) {
        // The posted string only acts as a trigger; the label always shows viewModel.fullAddress.
        address?.let { findViewById<TextView>(R.id.aasa_sel_province_city_area).text = viewModel.fullAddress }
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
            areaDialog?.showLoading()
        } else {
            hideProgress()
            areaDialog?.hideLoading()
        }
    }

    private fun showProvinceCityAreaDialog() {
        // While no provinces are loaded, the tap does nothing; each opening builds a new dialog
        // and replaces the stored reference.
        if (viewModel.provinces.isNotEmpty()) {
            // The dialog gets the view model's lists directly, fetches lower levels through
            // loadAreaList and clearLowerLevels, and hands back the chosen tabs when the user
            // confirms.
            areaDialog = ProvinceCityAreaDialog(
                this,
                viewModel.provinces,
                viewModel.cities,
                viewModel.districts,
                viewModel.streets,
                viewModel.tabs,
                { areaId, level -> viewModel.loadAreaList(areaId, level) },
                { level -> viewModel.clearLowerLevels(level) },
                { tabs -> applyAreaSelection(tabs) }
            )
            areaDialog?.showDialog(true)
        }
    }

    private fun applyAreaSelection(tabs: java.util.ArrayList<TabBean>) {
        // The list is cleared and refilled in place, so the object shared with the dialog stays
        // the same.
        viewModel.tabs.clear()
        viewModel.tabs.addAll(tabs)
        // Resetting first means a shorter selection cannot keep a district or town from an earlier
        // pick.
        viewModel.fullAddress = ""
        viewModel.parms.apply {
            province = ""; city = ""; district = ""; town = ""
        }
        // Tab position sets the level: tabs A, B, C give province=A.id, city=B.id, district=C.id,
        // leave town as "" and produce fullAddress "A B C " with a trailing space; every index
        // from 3 up writes town, so the last one wins.
        tabs.forEachIndexed { index, tab ->
            (tab.tag as ProvinceCityAreaBean).let { data ->
                viewModel.fullAddress += "${data.area_name} "
                when (index) {
                    0 -> viewModel.parms.province = data.id
                    1 -> viewModel.parms.city = data.id
                    2 -> viewModel.parms.district = data.id
                    else -> viewModel.parms.town = data.id
                }
            }
        }
        // postValue hands the new text to addressLiveData, whose observer updates the label
        // through onAreaTextChanged.
        viewModel.addressLiveData.postValue(viewModel.fullAddress)
    }

    private fun delAddress() {
        // Deletion only runs on confirm, and a null receiving_address_id is sent as an empty
        // string; the result comes back through deleteSuccess.
        TipsDialog(
            this,
            title = getString(R.string.tips_are_you_sure_to_delete),
            contentText = "",
            onConfirm = { viewModel.deleteAddress(viewModel.parms.receiving_address_id ?: "") }
        ).showDialog(true)
    }

    private fun submit() {
        val consignee = findViewById<EditText>(R.id.aasa_consignee).text.toString().trim()
        val phone = findViewById<EditText>(R.id.aasa_phone_num).text.toString().trim()
        val community = findViewById<EditText>(R.id.aasa_community_house).text.toString().trim()
        val tag = findViewById<EditText>(R.id.aasa_tag).text.toString().trim()
        val isDefault = findViewById<Switch>(R.id.aasa_switch).isChecked

        // Checks run in order and only the first failing one shows a toast; the tag may be empty
        // and town is never required.
        when {
            consignee.isEmpty() -> ToastUtil.show(R.string.please_enter_your_name)
            phone.isEmpty() -> ToastUtil.show(R.string.please_enter_your_phone_number)
            community.isEmpty() -> ToastUtil.show(R.string.please_enter_detailed_address)
            community.isEmpty() -> ToastUtil.show(R.string.please_enter_detailed_address)
            viewModel.parms.province.isNullOrEmpty() ||
                    viewModel.parms.city.isNullOrEmpty() ||
                    viewModel.parms.district.isNullOrEmpty() ->
                ToastUtil.show(R.string.please_select_delivery_address)

            else -> {
                viewModel.parms.apply {
                    receiver = consignee
                    receiver_mobile = phone
                    detailed_address = community
                    // Stored as "1" or "0", the same form initFormFromIntent reads back with
                    // bean.is_default == "1".
                    is_default = if (isDefault) "1" else "0"
                    this.tag = tag
                }
                // The outcome arrives through saveSuccess, which closes the page on true.
                viewModel.saveAddress()
            }
        }
    }

    private fun initFormFromIntent() {
        // A null value means a new address; any other value is cast to AddShippingAddressParms and
        // treated as the address being edited.
        val parcelable = intent.getSerializableExtra("bean")
        when (parcelable) {
            null -> {
                // For a new address only the first level of areas is requested, and the delete
                // button and its companion view are hidden.
                viewModel.loadProvinces()
                findViewById<TextView>(R.id.aasa_del_btn).visibility = View.GONE
                findViewById<View>(R.id.aasa_bottom_v).visibility = View.GONE
                findViewById<TextView>(R.id.aasa_add_btn).text = getString(R.string.add_a_delivery_address)
            }

            else -> {
                findViewById<TextView>(R.id.aasa_del_btn).visibility = View.VISIBLE
                findViewById<View>(R.id.aasa_bottom_v).visibility = View.VISIBLE
                findViewById<TextView>(R.id.aasa_add_btn).text = getString(R.string.save)
                val bean = parcelable as AddShippingAddressParms
                // Copying the stored area ids lets submit pass its area check without the user
                // picking the area again.
                viewModel.parms.apply {
                    receiving_address_id = bean.receiving_address_id
                    receiver = bean.receiver
                    receiver_mobile = bean.receiver_mobile
                    province = bean.province
                    city = bean.city
                    district = bean.district
                    town = bean.town
                    province_area_id = bean.province_area_id
                    city_area_id = bean.city_area_id
                    district_area_id = bean.district_area_id
                    town_area_id = bean.town_area_id
                    detailed_address = bean.detailed_address
                    is_default = bean.is_default
                    tag = bean.tag
                }
                // Loads the area data for the stored selection so the label and the picker can be
                // filled.
                viewModel.loadAllAreas()
                findViewById<EditText>(R.id.aasa_consignee).setText(bean.receiver.orEmpty())
                findViewById<EditText>(R.id.aasa_phone_num).setText(bean.receiver_mobile.orEmpty())
                findViewById<EditText>(R.id.aasa_community_house).setText(bean.detailed_address)
                findViewById<EditText>(R.id.aasa_tag).setText(bean.tag)
                findViewById<Switch>(R.id.aasa_switch).isChecked = bean.is_default == "1"
            }
        }
        // Choice mode replaces whichever button label was set above.
        if (isChoice){
            findViewById<TextView>(R.id.aasa_add_btn).text = getString(R.string.new_saves)
        }
    }

    override fun pageTitle(): String = "新增收货地址页面|编辑收货地址"
}
