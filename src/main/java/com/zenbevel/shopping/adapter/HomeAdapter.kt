/*
 * Binds a list of HomeBean goods to item_home rows, showing name, price, an optional member price
 * label, unit, a struck-through market price, tags and a Glide-loaded image. The adapter shares
 * the caller's items list and edits it in place through updateItems. That method either replaces
 * the content or appends a page, then uses selectMode to choose between a full refresh and an
 * insertion notice.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.HomeBean
import com.zenbevel.shopping.view.TabLayout
import com.zenbevel.shopping.view.TextViewPrice

/// 首页普通商品列表
class HomeAdapter(val items: ArrayList<HomeBean>) : RecyclerView.Adapter<HomeAdapter.ViewHolder>() {

    /// 为0时整体刷新，否则只刷新插入范围
    var selectMode = 0

    inner class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val imageView = rootView.findViewById<ImageView>(R.id.ih_iv)
        val nameView = rootView.findViewById<TextView>(R.id.ih_name)
        val priceView = rootView.findViewById<TextViewPrice>(R.id.ih_price)
        val priceBackView = rootView.findViewById<TextView>(R.id.ih_price_back_tv)
        val unitView = rootView.findViewById<TextView>(R.id.ih_unit)
        val crossedPriceView = rootView.findViewById<TextView>(R.id.ih_crossed_price)/// 市场价
        val tabLayout = rootView.findViewById<TabLayout>(R.id.ih_tab_layout)

    }

    /// 更新数据
    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(newData: ArrayList<HomeBean>, isLoadMore: Boolean?) {
        // Both sizes are read before the list changes, so curSize is where appended rows start;
        // for example, 20 existing rows plus a page of 10 are reported as inserted at position 20
        // with a count of 10.
        val curSize = items.size
        val newSize = newData.size
        // A null or false isLoadMore counts as a fresh load and drops the old rows.
        if (isLoadMore != true) {
            items.clear()
        }
        items.addAll(newData)
        // Any replace must use a full refresh, because the old positions no longer match the rows
        // RecyclerView is holding.
        if (selectMode == 0 || isLoadMore != true) {
            notifyDataSetChanged()
        } else {
            // Reached only when the old rows were kept, so the range starts at the old size.
            notifyItemRangeInserted(curSize, newSize)// 只刷新插入范围
        }

    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeAdapter.ViewHolder {
        val pagerLayoutView = View.inflate(parent.context, R.layout.item_home, null)
        return ViewHolder(pagerLayoutView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        /// 设置名称
        holder.nameView.text = item.name
        /// 设置价格
        holder.priceView.setPriceText(item.price)
        val mpriceText = item.mprice_up_text
        /// 设置会员价
        if (mpriceText.isNotEmpty()) {
            holder.priceBackView.text = mpriceText
            holder.priceBackView.visibility = View.VISIBLE
        } else {
            holder.priceBackView.visibility = View.GONE
        }
        /// 设置单位
        holder.unitView.text = "/" + item.unit
        /// 设置原价/市场价
        setCrossedPrice(holder.crossedPriceView, item.crossed_price)
        /// 设置标签
        holder.tabLayout.setData(item.tabs)
        /// 设置图片
        Glide.with(holder.imageView).load(item.imgUrl).placeholder(R.mipmap.def_high).error(R.mipmap.def_high).into(holder.imageView)

    }

    /// 设置原价/市场价
    fun setCrossedPrice(tv: TextView, crossedPrice: String?) {

        // Null, empty and the literal "0" hide the view; any other value is struck through over
        // its whole length, e.g. "59.00" gets a span from 0 to 5.
        if (!crossedPrice.isNullOrEmpty() && crossedPrice != "0") {
            val spannableString = SpannableString(crossedPrice)
            spannableString.setSpan(StrikethroughSpan(), 0, crossedPrice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.text = spannableString
            tv.visibility = View.VISIBLE
        } else {
            tv.visibility = View.GONE
        }
    }
}
