/*
 * Lists OrderSkuNetBean images as item_image cells loaded by Glide and passes taps to an optional
 * callback. Both selectedPosition and clickListener are fixed at construction and default to null;
 * if either one is null, a tap invokes nothing.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.util.BackPressGuard
import com.bumptech.glide.Glide
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.OrderSkuNetBean

/// 商品图片
class ImageAdapter(private val items: ArrayList<OrderSkuNetBean>, val selectedPosition: Int? = null, val clickListener: ((position: Int) -> Unit)? = null) : RecyclerView.Adapter<ImageAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView = view
        val imageView = view.findViewById<ImageView>(R.id.ii_iv)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating against the parent with attachToRoot false keeps the root view's layout
        // attributes and leaves attaching the view to RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        Glide.with(holder.imageView).load(item.src ?: "").placeholder(R.mipmap.def_high).error(R.mipmap.def_high).into(holder.imageView)

        // Each bind sets a new listener that replaces the old one, so a recycled cell never keeps
        // a stale handler.
        holder.imageView.setOnClickListener {
            BackPressGuard.runThrottled {
                // 处理图片点击事件
                selectedPosition?.let { clickListener?.invoke(it) }
            }
        }

    }

}
