/*
 * Shows navigation categories as item_home_top cells, each with a title from nav_catalog_name and
 * a Glide image. highlightText is fixed for the whole adapter, so the red title color is applied
 * once when a cell is inflated rather than on every bind.
 */
package com.zenbevel.shopping.adapter

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.HomeItemBean

/// 导航分类列表
class HomeTopAdapter(val items: ArrayList<HomeItemBean>, private val highlightText: Boolean? = false) : RecyclerView.Adapter<HomeTopAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView = view
        val titleView = view.findViewById<TextView>(R.id.ihs_tv)
        val imageView = view.findViewById<ImageView>(R.id.ihs_iv)
    }

    override fun getItemCount() = items.size

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_home_top, null)
        // Every holder of this adapter is created under the same flag, so recycled cells never
        // need their color reset in onBindViewHolder.
        if (highlightText!!) {
            val titleView = view.findViewById<View>(R.id.ihs_tv) as TextView
            titleView.setTextColor(titleView.context.getColor(R.color.red))
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        /// 设置title
        holder.titleView.text = item.nav_catalog_name
        /// 设置图片
        Glide.with(holder.imageView).load(item.img_src).placeholder(R.mipmap.def_high).error(R.mipmap.def_high).into(holder.imageView)

    }

}
