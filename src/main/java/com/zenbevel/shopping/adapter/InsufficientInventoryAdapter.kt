/*
 * Lists goods that lack stock when an order is submitted. Each item_insufficient_inventory row
 * shows a SubmitOrderSettlementLackGoodsBean's name, description and a Glide image. The list is
 * private and set at construction, and no method here changes it, so the adapter shows only what
 * it was given.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.SubmitOrderSettlementLackGoodsBean

// 提交订单 商品不足库存adapter
class InsufficientInventoryAdapter(private val items: ArrayList<SubmitOrderSettlementLackGoodsBean>) : RecyclerView.Adapter<InsufficientInventoryAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView = view
        val imageView = view.findViewById<ImageView>(R.id.iii_iv)
        val nameView = view.findViewById<TextView>(R.id.iii_name)
        val descriptionView = view.findViewById<TextView>(R.id.iii_brief_introduction)
        val tvInsufficientInventory = view.findViewById<TextView>(R.id.iii_insufficient_inventory)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with the parent and attachToRoot false applies the row's root layout
        // parameters, while RecyclerView attaches the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_insufficient_inventory, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.nameView.text = item.goods_name

        holder.descriptionView.text = item.desc

        // The def_high drawable covers both the loading state and a failed load.
        Glide.with(holder.imageView).load(item.img_src).placeholder(R.mipmap.def_high).error(R.mipmap.def_high).into(holder.imageView)

    }

}
