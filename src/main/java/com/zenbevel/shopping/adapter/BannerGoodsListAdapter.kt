/*
 * A RecyclerView adapter that shows goods either as list rows or as grid cells. The isListMode
 * flag drives getItemViewType, which chooses the layout in onCreateViewHolder, and it also drives
 * the holder cast in onBindViewHolder. bindList and bindGrid fill the same fields the same way:
 * the price text with two sizes, a struck-through crossed price, an optional price label, tags and
 * an image loaded with Glide.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.ClassificationRightListDataBean
import com.zenbevel.shopping.view.TabLayout
import com.zenbevel.shopping.view.TextViewPrice

class BannerGoodsListAdapter(val goodsList: ArrayList<ClassificationRightListDataBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The flag may only change together with a full rebind. onBindViewHolder casts every holder by
     * the current flag, so a cached holder of the other type would fail the cast.
     */
    var isListMode = true

    override fun getItemCount() = goodsList.size

    //列表/网格 两种类型条目显示
    override fun getItemViewType(position: Int): Int {
        return when {
            isListMode -> {
                0
            }
            else -> {
                1
            }
        }
    }

    //格式化价格格式
    fun buildPriceSpan(s: String): SpannableStringBuilder {
        val spannableAsset = SpannableStringBuilder(s)
        spannableAsset.setSpan(AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableAsset.setSpan(
            AbsoluteSizeSpan(14, true),
            1,
            s.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableAsset
    }

    /**
     * An empty string or "0" hides the view. Any other text, such as "19.90", is struck through
     * from start to end and the view is shown.
     */
    fun setStrikethroughText(view: TextView, text: String) {
        if (text.isEmpty() || text == "0") {
            view.visibility = View.GONE
            return
        }
        val spannableAsset = SpannableString(text)
        spannableAsset.setSpan(
            StrikethroughSpan(),
            0,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view.text = spannableAsset
        view.visibility = View.VISIBLE
    }

    fun bindGrid(viewHolderGrid: ViewHolderGrid, item: ClassificationRightListDataBean) {
        viewHolderGrid.nameView.text = item.goods_name
        // The two price fields are joined and passed in as one string, so whatever comes first
        // gets the small size.
        viewHolderGrid.priceView.text = buildPriceSpan(item.curr_price + item.price)
        viewHolderGrid.unitView.text = item.unit

        val crossedPrice = item.crossed_price
        // A null crossed price becomes "", which hides the view.
        setStrikethroughText(viewHolderGrid.crossedPriceView, crossedPrice ?: "")

        // The label text is set only when there is text to show. Otherwise the view is just hidden
        // and keeps its old text.
        viewHolderGrid.priceBackView.visibility =
            if (item.mprice_up_text.isNullOrEmpty()) View.GONE else {
                viewHolderGrid.priceBackView.text = item.mprice_up_text
                View.VISIBLE
            }

        // Missing tags become an empty list, so setData runs on every bind and never gets null.
        viewHolderGrid.tabLayout.setData(item.tags ?: ArrayList())
        // The bg_goods_den image shows while the picture loads and also when loading fails. The
        // memory cache stays on.
        Glide.with(viewHolderGrid.imageView)
            .load(item.img_src)
            .placeholder(R.mipmap.bg_goods_den)
            .error(R.mipmap.bg_goods_den)
            .skipMemoryCache(false)
            .into(viewHolderGrid.imageView)
    }

    /**
     * Mirrors bindGrid field for field, but fills the list-row holder.
     */
    fun bindList(viewHolderList: ViewHolderList, item: ClassificationRightListDataBean) {
        viewHolderList.nameView.text = item.goods_name
        viewHolderList.priceView.text = buildPriceSpan(item.curr_price + item.price)
        viewHolderList.unitView.text = item.unit

        val crossedPrice = item.crossed_price
        setStrikethroughText(viewHolderList.crossedPriceView, crossedPrice ?: "")

        viewHolderList.priceBackView.visibility =
            if (item.mprice_up_text.isNullOrEmpty()) View.GONE else {
                viewHolderList.priceBackView.text = item.mprice_up_text
                View.VISIBLE
            }

        viewHolderList.tabLayout.setData(item.tags ?: ArrayList())
        Glide.with(viewHolderList.imageView)
            .load(item.img_src)
            .placeholder(R.mipmap.bg_goods_den)
            .error(R.mipmap.bg_goods_den)
            .skipMemoryCache(false)
            .into(viewHolderList.imageView)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder type is taken from isListMode, not from holder.itemViewType.
        val item = goodsList[position]

        if (isListMode) {
            val viewHolderList = holder as ViewHolderList
            bindList(viewHolderList, item)
        } else {
            val viewHolderGrid = holder as ViewHolderGrid
            bindGrid(viewHolderGrid, item)
        }
    }

    /**
     * viewType is the value returned by getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_result_list, parent, false)
            ViewHolderList(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_result_grid, parent, false)
            ViewHolderGrid(view)
        }
    }

    inner class ViewHolderList(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val imageView: ImageView = rootView.findViewById(R.id.isrl_iv)
        val nameView: TextView = rootView.findViewById(R.id.isrl_name)
        val tabLayout: TabLayout = rootView.findViewById(R.id.isrl_tab_layout)
        /**
         * The view is looked up as TextViewPrice but kept as a plain TextView, since only text is
         * set on it.
         */
        val priceView: TextView = rootView.findViewById<TextViewPrice>(R.id.isrl_price)
        val priceBackView: TextView = rootView.findViewById(R.id.isrl_price_back_tv)
        val unitView: TextView = rootView.findViewById(R.id.isrl_unit)
        val crossedPriceView: TextView = rootView.findViewById(R.id.isrl_crossed_price)
    }

    inner class ViewHolderGrid(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val imageView: ImageView = rootView.findViewById(R.id.isrg_iv)
        val nameView: TextView = rootView.findViewById(R.id.isrg_name)
        val tabLayout: TabLayout = rootView.findViewById(R.id.isrg_tab_layout)
        val priceBackView: TextView = rootView.findViewById(R.id.isrg_price_back_tv)
        val priceView: TextView = rootView.findViewById<TextViewPrice>(R.id.isrg_price)
        val unitView: TextView = rootView.findViewById(R.id.isrg_unit)
        val crossedPriceView: TextView = rootView.findViewById(R.id.isrg_crossed_price)
    }
}
