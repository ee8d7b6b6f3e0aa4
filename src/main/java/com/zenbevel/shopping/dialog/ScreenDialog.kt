/*
 * Shows a bottom filter dialog with three sections, supply place, price range and brand, built
 * from a list of catalogs. Each load deep-copies the catalogs through a Gson round trip, so the
 * checkbox taps and edits change only the copy. The copy is indexed by type and handed to the
 * three section binders. Reset clears the copy and loads it again. Confirm replaces the caller's
 * list with the copy, collects the checked ids and the price text, and passes them to the
 * callback.
 */
package com.zenbevel.shopping.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DisplayUtil
import com.google.gson.Gson
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.ScreenDialogAdapter
import com.zenbevel.shopping.adapter.ScreenPriceAdapter
import com.zenbevel.shopping.bean.CustomizedCatalogBean
import com.zenbevel.shopping.bean.CustomizedCatalogSonBean
import com.zenbevel.shopping.bean.parms.CustomizedFilterParms
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.google.gson.reflect.TypeToken

/**
 * sourceCatalogs is changed only on confirm, when its contents are swapped for the edited copy;
 * onConfirm runs before the dialog closes.
 */
class ScreenDialog(
    context: Activity,
    val sourceCatalogs: ArrayList<CustomizedCatalogBean>,
    val onConfirm: (CustomizedFilterParms) -> Unit
) : BaseDialog(context, true, Gravity.BOTTOM) {

    /**
     * Set after the first loadCatalogs, so the supply and price binders build their adapters once
     * and only refresh items on later loads.
     */
    private var initialized: Boolean = false
    /**
     * Full brand list, which may end with placeholders (itemType 2) and a toggle item (itemType
     * 1).
     */
    private val brandItems: ArrayList<CustomizedCatalogSonBean> = arrayListOf()
    /**
     * First five brands plus a toggle item, used when there are more than six brands.
     */
    private val collapsedBrandItems: ArrayList<CustomizedCatalogSonBean> = arrayListOf()
    /**
     * True when there are more than six brands and the collapsed list applies; the toggle callback
     * then overwrites it.
     */
    private var expanded = false
    private var brandAdapter: ScreenDialogAdapter? = null

    // ✅ 存储筛选项页面内的数据，而不是修改传入的源数据
    private var copiedCatalogs: ArrayList<CustomizedCatalogBean>? = null

    // ✅ 按类型缓存筛选项及对应的 Adapter，便于刷新
    private val catalogsByType = hashMapOf<String, CustomizedCatalogBean>()
    /**
     * Not rebuilt on reload, so the listeners set up on first bind keep pointing at these same
     * instances.
     */
    private var supplyAdapter: ScreenPriceAdapter? = null
    private var priceAdapter: ScreenPriceAdapter? = null

    /**
     * Unchecks the highlighted price preset after the user clears a price field, so no preset
     * stays checked beside hand-typed values.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun clearPriceSelection() {
        // Does nothing when there is no price catalog or its adapter was never built.
        val priceCatalog = catalogsByType["price"] ?: return
        val adapter = priceAdapter ?: return
        val priceList = priceCatalog.children_data ?: arrayListOf()
        // selectedPosition is -1 when no preset is highlighted.
        if (adapter.selectedPosition != -1) {
            priceList[adapter.selectedPosition].checked = false
            adapter.selectedPosition = -1
            adapter.notifyDataSetChanged()
        }
    }


    override fun onContentReady(rootView: View) {
        // ✅ 关闭弹窗
        rootView.findViewById<LinearLayout>(R.id.ds_close).bindClickAction {
            closeDialog()
        }

        // ✅ 清空最小价格
        rootView.findViewById<LinearLayout>(R.id.ds_min_price_clear).bindClickAction {
            rootView.findViewById<EditText>(R.id.ds_min_price).setText("")
            clearPriceSelection()
        }

        // ✅ 清空最大价格
        rootView.findViewById<LinearLayout>(R.id.ds_max_price_clear).bindClickAction {
            rootView.findViewById<EditText>(R.id.ds_max_price).setText("")
            clearPriceSelection()
        }

        // ✅ 设置内容高度为显示高度的2/3
        val layoutParams = rootView.findViewById<NestedScrollView>(R.id.ds_nsv).layoutParams
        // Divides before multiplying, so a 2401 px screen gives 800 * 2 = 1600.
        layoutParams.height = (DisplayUtil.getScreenSize().y / 3) * 2
        rootView.findViewById<NestedScrollView>(R.id.ds_nsv).layoutParams = layoutParams

        // ✅ 首次加载数据
        loadCatalogs()
        // Must follow the first load; setting it earlier would make the binders refresh adapters
        // that do not exist yet.
        initialized = true

        // ✅ 重置
        rootView.findViewById<TextView>(R.id.ds_resetting).bindClickAction {
            // brandItems is cleared here because bindBrandSection appends to it; without this, a
            // reload would repeat the brands.
            expanded = false
            brandItems.clear()
            collapsedBrandItems.clear()
            // Reset clears the dialog's own copy and reloads from it; the caller's data changes
            // only on confirm.
            copiedCatalogs?.forEach { catalog ->
                if (catalog.type == "price") {
                    // For the price catalog, the typed bounds and the two input fields are emptied
                    // along with the checked flags.
                    catalog.replenish?.min = ""
                    catalog.replenish?.max = ""
                    rootView.findViewById<EditText>(R.id.ds_min_price).setText("")
                    rootView.findViewById<EditText>(R.id.ds_max_price).setText("")
                }
                catalog.children_data?.forEach { child -> child.checked = false }
            }
            // Loads from the reset copy, and loadCatalogs deep-copies it again; the caller's list
            // stays as it was.
            loadCatalogs(copiedCatalogs ?: sourceCatalogs)
        }

        // ✅ 确定筛选
        rootView.findViewById<TextView>(R.id.ds_determine).bindClickAction {
            // If no copy exists, confirm only closes the dialog.
            copiedCatalogs?.let { copied ->
                // ✅ 把筛选数据写回 sourceCatalogs
                sourceCatalogs.clear()
                sourceCatalogs.addAll(copied)

                // Each known type fills its own field. Catalog types not matched here are ignored,
                // and fields for types absent from the copy are left untouched.
                val ids = CustomizedFilterParms()
                copied.forEach { catalog ->
                    val arrayList = arrayListOf<String>()
                    when (catalog.type) {
                        "brand_id" -> {
                            catalog.children_data?.forEach {
                                // A checked child with a null id adds an empty string.
                                if (it.checked == true) arrayList.add(it.id ?: "")
                            }
                            ids.brand_id = arrayList
                        }

                        "supply_at" -> {
                            catalog.children_data?.forEach {
                                if (it.checked == true) arrayList.add(it.id ?: "")
                            }
                            ids.supply_at = arrayList
                        }

                        "price" -> {
                            // The price is taken from the input fields, so a hand-typed value
                            // counts the same as a chosen preset.
                            ids.price_min = rootView.findViewById<EditText>(R.id.ds_min_price).text.toString()
                            ids.price_max = rootView.findViewById<EditText>(R.id.ds_max_price).text.toString()
                        }
                    }
                }
                onConfirm(ids)
            }
            closeDialog()
        }
    }



    /**
     * Every load replaces copiedCatalogs with a new copy, so any earlier copy the binders held is
     * no longer the one that reset or confirm read.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun loadCatalogs(from: ArrayList<CustomizedCatalogBean> = sourceCatalogs) {
        // ✅ 每次都深拷贝一份，避免直接修改传入的数据源
        copiedCatalogs = Gson().fromJson(Gson().toJson(from), object : TypeToken<ArrayList<CustomizedCatalogBean>>() {}.type)

        catalogsByType.clear()
        // A null type is stored under an empty key; when two catalogs share a type, the later one
        // wins.
        copiedCatalogs?.forEach { catalogsByType[it.type ?: ""] = it }

        bindSupplySection(rootView, catalogsByType)
        bindPriceSection(rootView, catalogsByType)
        bindBrandSection(rootView, catalogsByType)
    }
    /**
     * Hides the title and grid when there is no supply_at catalog, and shows them again when a
     * later load has one.
     */
    private fun bindSupplySection(view: View, catalogsByType: HashMap<String, CustomizedCatalogBean>) {
        val supplyCatalog = catalogsByType["supply_at"]
        if (supplyCatalog == null) {
            // ✅ 没有 supply_at 时隐藏
            view.findViewById<TextView>(R.id.ds_place_of_delivery).visibility = View.GONE
            view.findViewById<SwipeRecyclerView>(R.id.ds_grid_view_supply).visibility = View.GONE
            return
        }

        // ✅ 显示标题和列表
        view.findViewById<TextView>(R.id.ds_place_of_delivery).visibility = View.VISIBLE
        view.findViewById<SwipeRecyclerView>(R.id.ds_grid_view_supply).visibility = View.VISIBLE

        val supplyList = supplyCatalog.children_data ?: arrayListOf()
        if (!initialized) {
            // ✅ 第一次创建 Adapter
            supplyAdapter = ScreenPriceAdapter(supplyList)
            view.findViewById<SwipeRecyclerView>(R.id.ds_grid_view_supply).apply {
                setOnItemClickListener { _, position ->
                    supplyList[position].checked = !(supplyList[position].checked ?: false)
                    supplyAdapter?.notifyDataSetChanged()
                }
                layoutManager = GridLayoutManager(view.context, 3)
                adapter = supplyAdapter
            }
        } else {
            // ✅ 非第一次，刷新数据
            supplyAdapter?.apply {
                // Swaps the adapter's items for the new copy's children instead of building a new
                // adapter.
                items.clear()
                items.addAll(supplyList)
                notifyDataSetChanged()
            }
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun bindPriceSection(view: View, catalogsByType: HashMap<String, CustomizedCatalogBean>) {
        // Without a price catalog nothing is bound or shown.
        val priceCatalog = catalogsByType["price"] ?: return
        val priceList = priceCatalog.children_data ?: arrayListOf()

        if (!initialized) {
            priceAdapter = ScreenPriceAdapter(priceList)
            view.findViewById<SwipeRecyclerView>(R.id.ds_grid_view_price).apply {
                // Single-select: checking a preset unchecks the earlier one, records its position
                // and copies its min and max into the input fields; unchecking the preset empties
                // both fields.
                setOnItemClickListener { _, position ->
                    priceList[position].checked = !(priceList[position].checked ?: false)
                    if (priceList[position].checked == true) {
                        // 取消之前选中的价格区间，并填入当前区间
                        if (priceAdapter?.selectedPosition != -1 && priceAdapter?.selectedPosition != position) {
                            priceList[priceAdapter!!.selectedPosition].checked = false
                        }
                        priceAdapter?.selectedPosition = position
                        view.findViewById<EditText>(R.id.ds_min_price).setText(priceList[position].min)
                        view.findViewById<EditText>(R.id.ds_max_price).setText(priceList[position].max)
                    } else {
                        view.findViewById<EditText>(R.id.ds_min_price).setText("")
                        view.findViewById<EditText>(R.id.ds_max_price).setText("")
                    }
                    priceAdapter?.notifyDataSetChanged()
                }
                layoutManager = GridLayoutManager(view.context, 3)
                adapter = priceAdapter
            }
        } else {
            priceAdapter?.apply {
                items.clear()
                items.addAll(priceList)
                notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun bindBrandSection(view: View, catalogsByType: HashMap<String, CustomizedCatalogBean>) {
        // Unlike the other binders, this one builds a new adapter on every load.
        val brandCatalog = catalogsByType["brand_id"]
        brandItems.addAll(brandCatalog?.children_data ?: arrayListOf())
        view.findViewById<TextView>(R.id.ds_grid_view_name).visibility = if (brandItems.isEmpty()) View.GONE else {
            expanded = brandItems.size > 6
            if (expanded) {
                // Collapsed view: brands 0 to 4 plus a toggle item, six cells in all.
                for (i in 0..4) collapsedBrandItems.add(brandItems[i])
                collapsedBrandItems.add(CustomizedCatalogSonBean(checked = false, itemType = 1))

                // 补齐占位项后再追加末尾项
                val diff = (2 - (brandItems.size % 3))
                repeat(diff) { brandItems.add(CustomizedCatalogSonBean(checked = false, itemType = 2)) }
                brandItems.add(CustomizedCatalogSonBean(checked = false, itemType = 1))
            }
            brandAdapter =
                ScreenDialogAdapter(if (expanded) collapsedBrandItems else brandItems, expanded) { isExpanded ->
                    brandAdapter?.items?.clear()
                    if (isExpanded.not()) brandAdapter?.items?.addAll(brandItems) else brandAdapter?.items?.addAll(collapsedBrandItems)

                    expanded = isExpanded
                    brandAdapter?.notifyDataSetChanged()
                }
            view.findViewById<RecyclerView>(R.id.ds_grid_view).adapter = brandAdapter
            // The name title shows only when brands exist. The brand grid is left as it is, so
            // with no brands it keeps any earlier adapter.
            View.VISIBLE
        }
    }
    override fun getLayoutResId(): Int {
        return 2131558492
    }
}
