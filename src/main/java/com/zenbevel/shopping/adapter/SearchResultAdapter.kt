/*
 * Shows goods search results in a RecyclerView, in either a list layout or a grid layout chosen by
 * isListMode. getItemViewType turns the flag into view type 0 or 1, and onCreateViewHolder
 * inflates the matching row and holder for that type. onBindViewHolder reads the same flag to
 * decide which holder type to cast to, then fills in the name, price, price note, unit, crossed
 * price, tags and image. Because the cast depends on the flag as it is at bind time, rows must be
 * recreated through RecyclerView after isListMode changes, so that holder types and the flag stay
 * in step.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.Spanned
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

/**
 * @Description 搜索结果 适配器
 */
class SearchResultAdapter(val items: ArrayList<ClassificationRightListDataBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    //true是列表模式  false 是九宫格格模式
    var isListMode   = true


    //划线价为空或为"0"时隐藏
    fun bindCrossedPrice(view: TextView, text: String){
        // An empty or "0" value hides the view. Any other text is shown struck through, so "12.50"
        // and "0.00" both appear with a line across them.
        if (text.isEmpty() || text == "0"){
            view.visibility = View.GONE
        }else{
            val price = SpannableString(text)
            // The span runs from 0 to text.length, so every character is struck through.
            price.setSpan(StrikethroughSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            view.text = price
            // Visibility is set back to VISIBLE on purpose, because a recycled view may still be
            // GONE from an earlier row.
            view.visibility = View.VISIBLE
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemData = items[position]
        // This branch must agree with getItemViewType. A list holder seen while the flag is false,
        // or the reverse, fails the cast.
        if (isListMode){
            val vh: ViewHolderList = holder as ViewHolderList
            vh.name.text = itemData.goods_name
            vh.price.setPriceText(itemData.price?:"")
            // A null or empty note hides the view. Both branches set visibility, so a recycled row
            // never keeps an earlier row's state.
            if(itemData.mprice_up_text == null || itemData.mprice_up_text?.length==0){
                vh.priceBackText.visibility = View.GONE
            }else{
                vh.priceBackText.text = itemData.mprice_up_text
                vh.priceBackText.visibility = View.VISIBLE
            }
            vh.unit.text = itemData.unit
            // A null crossed price becomes "", which bindCrossedPrice hides.
            bindCrossedPrice(vh.crossedPrice, itemData.crossed_price ?: "")
            // Null tags become an empty list, so a recycled row's old tags are still replaced.
            vh.tabLayout.setData(itemData.tags ?: arrayListOf())
            // The placeholder shows while loading and on error. skipMemoryCache(false) leaves
            // Glide's memory cache on.
            Glide.with(vh.image).load(itemData.img_src)
                .placeholder(R.drawable.list_d_img)
                .error(R.drawable.list_d_img)
                .skipMemoryCache(false)
                .into(vh.image)
        }else{
            // The grid branch repeats the list steps on the grid holder's views.
            val vh: ViewHolderGrid = holder as ViewHolderGrid
            vh.name.text = itemData.goods_name
            vh.price.setPriceText(itemData.price?:"")
            if(itemData.mprice_up_text == null || itemData.mprice_up_text?.length==0){
                vh.priceBackText.visibility = View.GONE
            }else{
                vh.priceBackText.text = itemData.mprice_up_text
                vh.priceBackText.visibility = View.VISIBLE
            }
            vh.unit.text = itemData.unit
            bindCrossedPrice(vh.crossedPrice, itemData.crossed_price ?: "")
            vh.tabLayout.setData(itemData.tags ?: arrayListOf())
            Glide.with(vh.image).load(itemData.img_src)
                .placeholder(R.drawable.list_d_img)
                .error(R.drawable.list_d_img)
                .skipMemoryCache(false)
                .into(vh.image)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // View type 0 gets the list layout. Any other value gets the grid layout.
        if (viewType == 0){
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_result_list, parent, false)
            return ViewHolderList(view)
        }else{
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_result_grid, parent, false)
            return ViewHolderGrid(view)
        }
    }



    override fun getItemCount() = items.size

    /**
     * Every position gets the same type, so all rows share one layout at a time.
     */
    override fun getItemViewType(position: Int) = if (isListMode) 0 else 1

    inner class ViewHolderList(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View     = view
        val image: ImageView   = view.findViewById(R.id.isrl_iv)
        val name: TextView     = view.findViewById(R.id.isrl_name)
        val tabLayout: TabLayout = view.findViewById(R.id.isrl_tab_layout)
        val price: TextViewPrice   = view.findViewById(R.id.isrl_price)
        val priceBackText: TextView =view.findViewById(R.id.isrl_price_back_tv)
        val unit: TextView     = view.findViewById(R.id.isrl_unit)
        val crossedPrice: TextView = view.findViewById(R.id.isrl_crossed_price)   //划掉的金钱
    }

    inner class ViewHolderGrid(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View     = view
        val image: ImageView   = view.findViewById(R.id.isrg_iv)
        val name: TextView     = view.findViewById(R.id.isrg_name)
        val tabLayout: TabLayout = view.findViewById(R.id.isrg_tab_layout)
        val price: TextViewPrice   = view.findViewById(R.id.isrg_price)
        val unit: TextView     = view.findViewById(R.id.isrg_unit)
        val priceBackText: TextView =view.findViewById(R.id.isrg_price_back_tv)
        val crossedPrice: TextView = view.findViewById(R.id.isrg_crossed_price)
    }
}
