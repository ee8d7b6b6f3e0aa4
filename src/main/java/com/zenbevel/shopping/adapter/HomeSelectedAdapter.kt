/*
 * Shows HomeItemBean entries as item_home_selected cells that hold only a price text and an image
 * loaded by Glide, with def_high shown while loading and on failure. The list passed in is used
 * directly. Rows are inflated with no parent and filled in onBindViewHolder.
 */
package com.zenbevel.shopping.adapter

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.HomeItemBean
import com.zenbevel.shopping.view.TextViewPrice

/// 首页图片与价格列表
class HomeSelectedAdapter(val items: ArrayList<HomeItemBean>) : RecyclerView.Adapter<HomeSelectedAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView = view
        val priceView = view.findViewById<TextViewPrice>(R.id.ihs_tv)
        val imageView = view.findViewById<ImageView>(R.id.ihs_iv)
        val rootLayout = view.findViewById<LinearLayout>(R.id.ihs_root_layout)
    }

    override fun getItemCount() = items.size

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_home_selected, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        /// 设置价格
        holder.priceView.setPriceText(item.price)
        /// 设置图片
        Glide.with(holder.imageView).load(item.img_src).placeholder(R.mipmap.def_high).error(R.mipmap.def_high).skipMemoryCache(false).into(holder.imageView)
    }
}
