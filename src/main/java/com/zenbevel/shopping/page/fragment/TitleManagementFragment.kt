/*
 * Lists invoice titles from the view model and sends both adding and editing through
 * FillOutInvoiceActivity, using one launcher registered in onAttach. Adding passes titleType 2.
 * Editing passes titleType 1 along with the selected item under "parms". When that activity
 * returns OK with invoice_del_or_change set to 1, the titles are fetched again. showTitles always
 * replaces the whole list, since there is no paging.
 */
package com.zenbevel.shopping.page.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.state.LoadStatus
import com.zenbevel.library.view.StateLayout
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.TitleManagementAdapter
import com.zenbevel.shopping.bean.InvoiceTitleBean
import com.zenbevel.shopping.model.ElectronicInvoiceViewModel
import com.zenbevel.shopping.page.activity.FillOutInvoiceActivity
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import java.io.Serializable

class TitleManagementFragment : BaseShoppingFragment() {

    private val viewModel: ElectronicInvoiceViewModel by lazy {
        getViewModel(this, ElectronicInvoiceViewModel::class.java)
    }

    private val adapter: TitleManagementAdapter by lazy {
        // The callback receives the tapped item's index in adapter.items.
        TitleManagementAdapter(ArrayList()) { idx ->
            openEditPage(idx)
        }
    }

    /**
     * Stays null until onAttach runs; both launch calls use ?. so they do nothing before then.
     */
    private var editLauncher: ActivityResultLauncher<Intent>? = null

    override fun getLayoutId(): Int = R.layout.fragment_title_management
    override fun pageTitle(): String = "电子发票——title管理"

    override fun initViews() {
        setDebouncedClickListener(
            requireView().findViewById<TextView>(R.id.ftm_new_add_invoice_title),
            ::toFillOutInvoiceActivityAdd
        )

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initListeners() {
        viewModel.loadingLiveData.observe(this) { isLoading ->
            if (isLoading) {
                showProgress()
            } else {
                hideProgress()
            }
        }
        viewModel.invoiceTitles.observe(this) { list ->
            list?.let { showTitles(it) }
        }
    }

    override fun initData() {
        // The adapter is attached before the first load, so the first invoiceTitles emission has a
        // list to fill.
        requireView().findViewById<SwipeRecyclerView>(R.id.ftm_recycler_view).setAdapter(adapter)
        viewModel.loadInvoiceTitles()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // 编辑页删除或修改抬头后重新加载列表
        editLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Missing data or a missing extra falls back to -1, so only an explicit 1 triggers
                // a reload.
                val del = result.data?.getIntExtra("invoice_del_or_change", -1) ?: -1
                if (del == 1) {
                    viewModel.loadInvoiceTitles()
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showTitles(list: ArrayList<InvoiceTitleBean>) {
        // The list is fully replaced on each emission, so a reload after an edit or delete cannot
        // leave duplicates.
        adapter.items.clear()
        adapter.items.addAll(list)
        adapter.notifyDataSetChanged()

        requireView().findViewById<StateLayout>(R.id.ftm_state_layout).setState(
            if (adapter.items.isEmpty()) LoadStatus.EMPTY else LoadStatus.NORMAL
        )
    }

    private fun toFillOutInvoiceActivityAdd() {
        editLauncher?.launch(
            Intent(context, FillOutInvoiceActivity::class.java).apply {
                putExtra("titleType", 2)
            }
        )
    }

    private fun openEditPage(idx: Int) {
        editLauncher?.launch(
            Intent(context, FillOutInvoiceActivity::class.java).apply {
                // idx must be a valid index in items. The item is cast to Serializable to use the
                // Serializable putExtra overload, and the cast throws if the bean does not
                // implement it.
                putExtra("parms", adapter.items[idx] as Serializable)
                putExtra("titleType", 1)
            }
        )
    }

}
