/*
 * Four-level address picker covering province, city, area and town. The caller supplies one list
 * per level plus tabList, which holds earlier choices. onContentReady turns tabList into isSel
 * flags and wires item and tab clicks. refreshTabs then shows the deepest non-empty list and
 * rebuilds the tabs from the isSel flags. An item click only reports its code and the next level
 * through onAreaSelected, so the list and tabs change only when refreshTabs runs again.
 * confirmSelection passes selectedTabs to success.
 */
package com.zenbevel.shopping.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.library.view.LoadingView
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.ProvinceCityAreaDialogAdapter
import com.zenbevel.shopping.bean.ProvinceCityAreaBean
import com.zenbevel.shopping.bean.TabBean
import com.zenbevel.shopping.view.TabLayout
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * @describe: 地址选择弹框
 */
class ProvinceCityAreaDialog(
    activity: Activity,
    private val provinceList: ArrayList<ProvinceCityAreaBean>,
    private val cityList: ArrayList<ProvinceCityAreaBean>,
    private val areaList: ArrayList<ProvinceCityAreaBean>,
    private val townList: ArrayList<ProvinceCityAreaBean>,
    private val tabList: ArrayList<TabBean>,
    private val onAreaSelected: (code: String,select:Int) -> Unit,
    val clear: (select:Int) -> Unit,
    private val success: (tabList: ArrayList<TabBean>) -> Unit
) : BaseDialog(activity, gravity = Gravity.FILL) {
    /**
     * Tabs shown in the TabLayout. refreshTabs rebuilds them, and confirmSelection hands this same
     * instance to success.
     */
    private val selectedTabs = arrayListOf<TabBean>()

    // 当前选中层级（0:省 1:市 2:区 3:镇）
    val selectionLevel: Int
        get() = when {
            // The deepest non-empty list wins, whatever the province list holds. For example, with
            // cities and areas loaded and no towns, the level is 2.
            townList.isNotEmpty() -> 3
            areaList.isNotEmpty() -> 2
            cityList.isNotEmpty() -> 1
            else -> 0   // 默认显示省
        }
    /**
     * Stays null until onContentReady runs, so showLoading and hideLoading do nothing before then.
     */
    private var rootView3: View? = null
    private var adapter: ProvinceCityAreaDialogAdapter? = null

    override fun getLayoutResId() = R.layout.dialog_province_city_area

    override fun onContentReady(rootView: View) {
        rootView3=rootView
        selectedTabs.clear()
        tabList.forEachIndexed { i,bean->
            selectedTabs.add(TabBean(bean.text, bean.type, bean.tag_class, bean.tag))
            // Every tabList tag must be a ProvinceCityAreaBean; otherwise the cast throws.
            val selectedId = (bean.tag as ProvinceCityAreaBean).area_id
            // Index i is the level. Matching by area_id also clears isSel on every other item of
            // that level. Entries past index 3 still become tabs but mark nothing.
            when(i){
                0->{
                    provinceList.forEach { it.isSel = it.area_id == selectedId }
                }
                1->{
                    cityList.forEach { it.isSel = it.area_id == selectedId }
                }
                2->{
                    areaList.forEach { it.isSel = it.area_id == selectedId }
                }
                3->{
                    townList.forEach { it.isSel = it.area_id == selectedId }
                }
            }
        }
        bindClickAction(rootView.findViewById(R.id.dpca_close)) {
            closeDialog()
        }

        // Starts empty; refreshTabs fills it at the end of onContentReady.
        adapter = ProvinceCityAreaDialogAdapter(arrayListOf())
        with(rootView.findViewById<SwipeRecyclerView>(R.id.dpca_recycler_view)) {
            setOnItemClickListener { view, position ->
                onAreaItemClick(
                    view,
                    position
                )
            }
        }
        // Tapping tab pos passes pos - 1 to clear, so the first tab gives -1. refreshTabs then
        // works out the level from whatever lists remain non-empty.
        rootView.findViewById<TabLayout>(R.id.ih_tab_layout).setOnTabItemClickListener { pos,_->
            clear(pos-1)
            refreshTabs()
        }

        // Shows the tabList copies first; refreshTabs below replaces them with tabs built from
        // isSel.
        rootView.findViewById<TabLayout>(R.id.ih_tab_layout).setData(selectedTabs)
        rootView.findViewById<SwipeRecyclerView>(R.id.dpca_recycler_view).adapter = adapter
        refreshTabs()
    }

    fun showLoading() {
        rootView3?.findViewById<RelativeLayout>(R.id.progress)?.visibility = View.VISIBLE
        rootView3?.findViewById<LoadingView>(R.id.loading_view)?.startAnimation()
    }
    fun hideLoading() {
        rootView3?.findViewById<RelativeLayout>(R.id.progress)?.visibility = View.GONE
        rootView3?.findViewById<LoadingView>(R.id.loading_view)?.stopAnimation()
    }
    /**
     * 处理地区列表项点击事件
     * 1. 获取被点击的省/市/区/镇的 code
     * 2. 通过回调通知外部刷新下一级数据
     */
    private fun onAreaItemClick(view: View, position: Int) {
        // 获取当前列表项的value（四级地址code）
        val value = adapter!!.items[position].area_id ?: ""
        // Single selection, but only within the list on screen; flags on other levels are kept.
        adapter!!.items.forEach {
            it.isSel = false
        }
        // A null area_id is sent as "". selectionLevel + 1 names the level to load next, so a town
        // click reports 4.
        adapter!!.items[position].isSel = true
        // 调用回调函数，传递选中的value和下一层级
        onAreaSelected(value, selectionLevel + 1)

    }

    /**
     * 刷新标签数据并更新UI
     *
     * 该方法根据当前的省份、城市、区域列表刷新标签页内容
     * 使用 @SuppressLint("NotifyDataSetChanged") 忽略编译器关于数据更新的警告
     *
     * 主要功能：
     * 1. 更新适配器数据源
     * 2. 清空并重新收集所有选中的标签
     * 3. 通知适配器数据已更改
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshTabs() {
        //更新适配器数据源
        adapter?.let {
            // The list shown always follows selectionLevel, so it changes only after the caller
            // fills or clears a list.
            val data = when (selectionLevel) {
                0 -> provinceList   // 当前显示的是省列表
                1 -> cityList       // 当前显示的是市列表
                2 -> areaList       // 当前显示的是区列表
                3 -> townList       // 当前显示的是镇列表
                else -> if (townList.isNotEmpty()) townList else areaList
            }
            it.replaceItems(data)
        }
        // Tabs are rebuilt in province, city, area, town order, one per isSel item, each with type
        // 4. For example, one chosen province and one chosen city give two tabs.
        selectedTabs.clear()
        /** 按层级收集选中项 */
        if (provinceList.isNotEmpty())
            provinceList.forEach { if (it.isSel) selectedTabs.add(TabBean(it.area_name ?: "", 4, tag = it)) }
        if (cityList.isNotEmpty())
            cityList.forEach { if (it.isSel) selectedTabs.add(TabBean(it.area_name ?: "", 4, tag = it)) }
        if (areaList.isNotEmpty())
            areaList.forEach { if (it.isSel) selectedTabs.add(TabBean(it.area_name ?: "", 4, tag = it)) }
        if (townList.isNotEmpty())
            townList.forEach { if (it.isSel) selectedTabs.add(TabBean(it.area_name ?: "", 4, tag = it)) }
        rootView.findViewById<TabLayout>(R.id.ih_tab_layout).setData(selectedTabs)
        // Redraws every row so isSel changes from clicks become visible.
        adapter?.notifyDataSetChanged()
    }

    /**
     * 确认选择方法
     * 通过回调函数返回当前选中的标签列表，然后关闭对话框
     */
    fun confirmSelection() {
        // 回调最终结果
        success.invoke(selectedTabs)
        // 关闭对话框
        closeDialog()
    }
}
