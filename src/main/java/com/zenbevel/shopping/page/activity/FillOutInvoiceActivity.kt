/*
 * Drives a form for entering an invoice title as a person or an enterprise, in one of three modes
 * read from the "titleType" intent extra. initViews sets the mode and the visible form, collects
 * order numbers from the "orderNo" extra and asks the view model to load saved titles.
 * onInitComplete wires the clicks and onAfterCreate observes the view model's LiveData. The submit
 * button goes to saveInvoiceTitle in mode 0 and to applyInvoiceTitle otherwise; each reads the
 * EditTexts, checks the required fields and hands an ApplyInvoiceParms to the view model.
 * isPerson, titleType and invoiceTitleId are shared state that pick which form is read and which
 * request is built, and the success observers set RESULT_OK and finish.
 */
package com.zenbevel.shopping.page.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.state.BackgroundColor
import app.util.ToastUtil
import com.zenbevel.library.dialog.TipsDialog
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.InvoiceTitleBean
import com.zenbevel.shopping.bean.parms.ApplyInvoiceParms
import com.zenbevel.shopping.dialog.PersonOrEnterpriseDialog
import com.zenbevel.shopping.model.FillOutInvoiceViewModel

class FillOutInvoiceActivity : BaseShoppingActivity() {

    /**
     * Created on first access, with this activity passed to obtainViewModel.
     */
    private val viewModel by lazy {
        obtainViewModel(this, FillOutInvoiceViewModel::class.java)
    }

    /**
     * Set to "0" in modes 0 and 2 and to the bean's id in mode 1, or "" when that id is null; sent
     * by applyInvoiceTitle and passed to deleteInvoiceTitle.
     */
    private var invoiceTitleId = ""
    /**
     * Stays -1 until initTitleType reads the extra with a default of 0, so a missing extra counts
     * as mode 0.
     */
    private var titleType = -1
    /**
     * When true, the personal form is shown and read; set by setPersonType and also directly in
     * initTitleType.
     */
    private var isPerson = false

    /**
     * Last bean written into the form, either from the intent in mode 1 or from the picker dialog;
     * handed back to PersonOrEnterpriseDialog as the current choice.
     */
    private var selectedTitle: InvoiceTitleBean? = null

    /**
     * Filled from the "orderNo" extra and sent only by saveInvoiceTitle, as order_no.
     */
    private val orderNos = ArrayList<String>()

    override fun getMiddleLayoutResId(): Int {
        // The background is set here as a side effect before the layout id is returned.
        applyBackground(BackgroundColor.BACKGROUND_GREY)
        return R.layout.activity_fill_out_invoice
    }

    /**
     * The personal branch sends type "0" with the title and its id. The enterprise branch sends type "1"
     * and needs both a title and a tax number. Address, phone, bank and account may be empty and
     * are sent as trimmed text.
     */
    private fun applyInvoiceTitle() {
        if (isPerson) {
            // Only the title is read for a person; the enterprise fields are ignored even when
            // filled.
            val title = findViewById<EditText>(R.id.afoi_title_person_et).text.toString().trim()
            if (title.isEmpty()) {
                ToastUtil.show(R.string.required_items_cannot_be_empty)
                return
            }
            // Unlike saveInvoiceTitle, this request carries invoice_title_id and has no order_no
            // or save.
            val parms = ApplyInvoiceParms(
                title_type = "0",
                title = title,
                invoice_title_id = invoiceTitleId
            )
            viewModel.applyInvoice(parms)
        } else {
            // All six fields are read before any check, so the title is checked first: with both
            // title and tax number empty, only required_items_cannot_be_empty is shown.
            val title = findViewById<EditText>(R.id.afoi_title_enterprise_et).text.toString().trim()
            val taxpayer_id =
                findViewById<EditText>(R.id.afoi_invoice_tax_number).text.toString().trim()
            val registered_address =
                findViewById<EditText>(R.id.afoi_company_registered_address).text.toString()
                    .trim()
            val registered_phone =
                findViewById<EditText>(R.id.afoi_registered_phone_num).text.toString().trim()
            val despoist_bank =
                findViewById<EditText>(R.id.afoi_bank_of_deposit).text.toString().trim()
            val bank_account =
                findViewById<EditText>(R.id.afoi_bank_account).text.toString().trim()
            if (title.isEmpty()) {
                ToastUtil.show(R.string.required_items_cannot_be_empty)
                return
            }
            if (taxpayer_id.isEmpty()) {
                ToastUtil.show(R.string.tax_number_cannot_be_empty)
                return
            }
            val parms = ApplyInvoiceParms(
                title_type = "1",
                title = title,
                taxpayer_id = taxpayer_id,
                registered_address = registered_address,
                registered_phone = registered_phone,
                despoist_bank = despoist_bank,
                bank_account = bank_account,
                invoice_title_id = invoiceTitleId
            )
            viewModel.applyInvoice(parms)
        }
    }

    /**
     * Same fields and checks as applyInvoiceTitle, but the request carries the intent's order
     * numbers and save = "0" in place of invoice_title_id, and goes to viewModel.saveInvoice.
     */
    private fun saveInvoiceTitle() {
        if (isPerson) {
            val title = findViewById<EditText>(R.id.afoi_title_person_et).text.toString().trim()
            if (title.isEmpty()) {
                ToastUtil.show(R.string.required_items_cannot_be_empty)
                return
            }
            // If the intent had no "orderNo" extra, orderNos is empty here.
            val parms = ApplyInvoiceParms(
                title_type = "0",
                title = title,
                order_no = orderNos,
                save = "0"
            )
            viewModel.saveInvoice(parms)
        } else {
            val title = findViewById<EditText>(R.id.afoi_title_enterprise_et).text.toString().trim()
            val taxpayer_id =
                findViewById<EditText>(R.id.afoi_invoice_tax_number).text.toString().trim()
            val registered_address =
                findViewById<EditText>(R.id.afoi_company_registered_address).text.toString()
                    .trim()
            val registered_phone =
                findViewById<EditText>(R.id.afoi_registered_phone_num).text.toString().trim()
            val despoist_bank =
                findViewById<EditText>(R.id.afoi_bank_of_deposit).text.toString().trim()
            val bank_account =
                findViewById<EditText>(R.id.afoi_bank_account).text.toString().trim()
            if (title.isEmpty()) {
                ToastUtil.show(R.string.required_items_cannot_be_empty)
                return
            }
            if (taxpayer_id.isEmpty()) {
                ToastUtil.show(R.string.tax_number_cannot_be_empty)
                return
            }
            val parms = ApplyInvoiceParms(
                title_type = "1",
                title = title,
                taxpayer_id = taxpayer_id,
                registered_address = registered_address,
                registered_phone = registered_phone,
                despoist_bank = despoist_bank,
                bank_account = bank_account,
                order_no = orderNos,
                save = "0"
            )
            viewModel.saveInvoice(parms)
        }
    }

    /**
     * Mode 0 saves with order numbers; modes 1 and 2, and any other value, apply with
     * invoiceTitleId.
     */
    private fun applyOrSaveInvoiceTitle() {
        if (titleType == 0) {
            saveInvoiceTitle()
        } else {
            applyInvoiceTitle()
        }
    }

    /**
     * Deletion runs only after the user confirms. The id is the one initTitleType stored, and the
     * delete button is made visible only in mode 1.
     */
    private fun delInvoicingTitle() {
        val content = getString(R.string.tips_are_you_sure_to_delete)
        TipsDialog(
            context = this@FillOutInvoiceActivity,
            title = content,
            contentText = "",
            onConfirm = {
                viewModel.deleteInvoiceTitle(invoiceTitleId)
            }
        ).showDialog()
    }

    /**
     * setPersonType(false) sets a default form that initTitleType may then change; for an unknown
     * titleType no branch runs and the enterprise default stays.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        // 默认为企业
        setPersonType(false)
        initTitleType()
        
        // 初始化 orderNos
        intent.getStringArrayListExtra("orderNo")?.forEach { orderNo ->
            orderNos.add(orderNo)
        }
        
        // 加载发票抬头列表
        viewModel.loadInvoiceTitles(true)
    }

    /**
     * Keeps the flag and the UI in step by switching which layout is visible and which selector
     * looks selected; each branch sets the final isSelected values.
     */
    private fun setPersonType(isPerson: Boolean) {
        this.isPerson = isPerson
        findViewById<View>(R.id.afoi_that_person).isSelected = isPerson
        findViewById<View>(R.id.afoi_enterprise).isSelected = isPerson
        if (isPerson) {
            findViewById<LinearLayout>(R.id.afoi_title_person_layout).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.afoi_title_enterprise_layout).setVisibility(View.GONE)

            // 根据 isPerson 更新选中状态
            findViewById<View>(R.id.afoi_that_person).isSelected = true
            findViewById<View>(R.id.afoi_enterprise).isSelected = false
        } else {
            val company = R.id.afoi_title_enterprise_layout
            findViewById<LinearLayout>(R.id.afoi_title_person_layout).setVisibility(View.GONE)
            findViewById<LinearLayout>(company).setVisibility(View.VISIBLE)

            // 根据 isPerson 更新选中状态
            findViewById<View>(R.id.afoi_that_person).isSelected = false
            findViewById<View>(R.id.afoi_enterprise).isSelected = true
        }
    }

    /**
     * Both selector rows open the same dialog, and showInfoDialog picks the list from isPerson at
     * click time.
     */
    override fun onInitComplete() {
        // 返回
        findViewById<LinearLayout>(R.id.itg_title_back).setDebouncedClickListener { finish() }
        // 个人还是企业
        findViewById<LinearLayout>(R.id.afoi_that_person_layout).setDebouncedClickListener {
            setPersonType(true)
        }
        findViewById<LinearLayout>(R.id.afoi_enterprise_layout).setDebouncedClickListener {
            setPersonType(false)
        }
        // 弹出信息框(个人)
        findViewById<LinearLayout>(R.id.afoi_sel_person_or_enterprise).setDebouncedClickListener {
            showInfoDialog()
        }
        // 弹出信息框(企业)
        findViewById<LinearLayout>(R.id.afoi_sel_enterprise).setDebouncedClickListener {
            showInfoDialog()
        }
        
        // 申请发票按钮
        findViewById<TextView>(R.id.afoi_apply_for_invoicing).setDebouncedClickListener {
            applyOrSaveInvoiceTitle()
        }
        // 删除按钮
        findViewById<TextView>(R.id.afoi_delete).setDebouncedClickListener {
            delInvoicingTitle()
        }
    }

    /**
     * Mode 0 adds a title alongside an invoice request, mode 1 edits the title passed as "parms",
     * and mode 2 creates a new title; each sets the page title, the button text and which rows are
     * shown.
     */
    private fun initTitleType() {
        titleType = intent.getIntExtra("titleType", 0)
        when (titleType) {
            0 -> {
                findViewById<TextViewCusFont>(R.id.itg_title_content).text = getString(R.string.add_invoice_header_information)
                invoiceTitleId = "0"
                // isPerson is set before setPersonType, which sets it again.
                isPerson = false
                findViewById<TextView>(R.id.afoi_apply_for_invoicing).text = getString(R.string.apply_for_invoicing)
                findViewById<View>(R.id.afoi_btn_line).setVisibility(View.GONE)
                findViewById<TextView>(R.id.afoi_delete).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.afoi_invoice_type_cb_layout).setVisibility(View.VISIBLE)
                findViewById<View>(R.id.afoi_invoice_type_line).setVisibility(View.VISIBLE)
                setPersonType(isPerson)
                findViewById<View>(R.id.afoi_invoice_type_cb).isSelected = true
            }
            1 -> {
                // Requires the "parms" extra to be present and to be an InvoiceTitleBean, since
                // the cast does not allow null.
                val parms = intent.getSerializableExtra("parms") as InvoiceTitleBean
                findViewById<TextViewCusFont>(R.id.itg_title_content).text = getString(R.string.edit_invoice_header_information)
                findViewById<TextView>(R.id.afoi_delete).setVisibility(View.VISIBLE)
                findViewById<View>(R.id.afoi_btn_line).setVisibility(View.VISIBLE)
                // Mode 1 hides afoi_invoice_type_layout, while mode 0 shows
                // afoi_invoice_type_cb_layout instead.
                findViewById<LinearLayout>(R.id.afoi_invoice_type_layout).setVisibility(View.GONE)
                findViewById<View>(R.id.afoi_invoice_type_line).setVisibility(View.GONE)
                findViewById<TextView>(R.id.afoi_apply_for_invoicing).text = getString(R.string.save)
                invoiceTitleId = parms.invoice_title_id ?: ""
                // A title_type of "0" gives the personal form; any other value, null included,
                // gives the enterprise form. These match the types the request builders send.
                isPerson = parms.title_type == "0"
                setPersonType(isPerson)
                // Must run after setPersonType, since fillTitleFields chooses its fields by
                // isPerson.
                fillTitleFields(parms)
            }
            2 -> {
                findViewById<TextViewCusFont>(R.id.itg_title_content).text = getString(R.string.new_invoice_header)
                invoiceTitleId = "0"
                isPerson = false
                setPersonType(isPerson)
                findViewById<View>(R.id.afoi_btn_line).setVisibility(View.GONE)
                findViewById<TextView>(R.id.afoi_delete).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.afoi_invoice_type_layout).setVisibility(View.GONE)
                findViewById<View>(R.id.afoi_invoice_type_line).setVisibility(View.GONE)
                findViewById<TextView>(R.id.afoi_apply_for_invoicing).text = getString(R.string.save)
            }
        }
    }

    /**
     * Writes only the fields of the current form: for a person just the title, for an enterprise
     * the six enterprise fields, leaving the other form's EditTexts untouched. Also records the
     * bean as selectedTitle.
     */
    private fun fillTitleFields(titleBean: InvoiceTitleBean) {
        selectedTitle = titleBean
        if (isPerson) {
            findViewById<EditText>(R.id.afoi_title_person_et).setText(titleBean.title)
        } else {
            findViewById<EditText>(R.id.afoi_title_enterprise_et).setText(titleBean.title)
            findViewById<EditText>(R.id.afoi_invoice_tax_number).setText(titleBean.taxpayer_id)
            findViewById<EditText>(R.id.afoi_company_registered_address).setText(titleBean.registered_address)
            findViewById<EditText>(R.id.afoi_registered_phone_num).setText(titleBean.registered_phone)
            findViewById<EditText>(R.id.afoi_bank_of_deposit).setText(titleBean.despoist_bank)
            findViewById<EditText>(R.id.afoi_bank_account).setText(titleBean.bank_account)
        }
    }

    /**
     * 更新选择按钮的显示状态
     */
    private fun updateSelectorVisibility() {
        // Persons use normalTitles and afoi_sel_person_or_enterprise, enterprises use
        // specialTitles and afoi_sel_enterprise. INVISIBLE keeps the row's space. Only the current
        // form's selector changes, so after the user switches type the other one keeps its old
        // state until listLoaded fires again.
        if (isPerson) {
            val hasData = viewModel.normalTitles.isNotEmpty()
            if (!hasData) {
                findViewById<LinearLayout>(R.id.afoi_sel_person_or_enterprise).setVisibility(View.INVISIBLE)
                findViewById<LinearLayout>(R.id.afoi_sel_person_or_enterprise).setClickable(false)
            } else {
                findViewById<LinearLayout>(R.id.afoi_sel_person_or_enterprise).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.afoi_sel_person_or_enterprise).setClickable(true)
            }
        } else {
            val hasData = viewModel.specialTitles.isNotEmpty()
            if (!hasData) {
                findViewById<LinearLayout>(R.id.afoi_sel_enterprise).setVisibility(View.INVISIBLE)
                findViewById<LinearLayout>(R.id.afoi_sel_enterprise).setClickable(false)
            } else {
                findViewById<LinearLayout>(R.id.afoi_sel_enterprise).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.afoi_sel_enterprise).setClickable(true)
            }
        }
    }

    /**
     * 显示信息选择对话框
     */
    private fun showInfoDialog() {
        // The list follows the current form, not the type of selectedTitle.
        val titles = if (isPerson) viewModel.normalTitles else viewModel.specialTitles
        val filterText = if (isPerson) {
            findViewById<EditText>(R.id.afoi_title_person_et).text.toString().trim()
        } else {
            findViewById<EditText>(R.id.afoi_title_enterprise_et).text.toString().trim()
        }

        // The dialog opens only while viewModel.isLoading is true and the chosen list is
        // non-empty; otherwise a reload with refresh = false is requested.
        if (viewModel.isLoading) {
            if (titles.isNotEmpty()) {
                // A picked bean fills the current form; the form type is not switched to match the
                // bean.
                PersonOrEnterpriseDialog(
                    context = this@FillOutInvoiceActivity,
                    selectedTitle = selectedTitle,
                    isPersonal = isPerson,
                    titleList = titles,
                    onSelect = { selectedTitle ->
                        // 回填数据
                        fillTitleFields(selectedTitle)
                    }
                ).showDialog()
            }
        } else {
            // 重新加载
            viewModel.loadInvoiceTitles(refresh = false)
        }
    }

    override fun onAfterCreate() {
        // 监听加载状态
        viewModel.loadingLiveData.observe(this) { isLoading ->
            if (isLoading) {
                showProgress()
            } else {
                hideProgress()
            }
        }
        
        // 监听刷新状态
        viewModel.refreshState.observe(this) { shouldRefresh ->
            if (shouldRefresh) {
                // A true refreshState reopens the picker through showInfoDialog.
                showInfoDialog()
            }
        }
        
        // 监听列表加载完成
        viewModel.listLoaded.observe(this) { loaded ->
            if (loaded) {
                updateSelectorVisibility()
            }
        }
        
        // 监听申请成功
        viewModel.applySuccess.observe(this) { success ->
            if (success) {
                // The toast depends on the mode: mode 0 shows application_success, the others
                // preservation_succeeded.
                ToastUtil.show(if (titleType == 0) R.string.application_success else R.string.preservation_succeeded)
                val intent = Intent().apply {
                    // Apply and delete both return "invoice_del_or_change" = 1, while save returns
                    // "apply_invoice_success" = 1, so the caller can tell the outcomes apart.
                    putExtra("invoice_del_or_change", 1)
                }
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        
        // 监听删除成功
        viewModel.deleteSuccess.observe(this) { success ->
            if (success) {
                val intent = Intent().apply {
                    putExtra("invoice_del_or_change", 1)
                }
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        
        // 监听保存成功
        viewModel.saveSuccess.observe(this) { success ->
            if (success) {
                val intent = Intent().apply {
                    putExtra("apply_invoice_success", 1)
                }
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun pageTitle(): String {
        // Returns a fixed page name rather than the mode-dependent title shown in
        // itg_title_content.
        return "编辑发票抬头页面"
    }
}
