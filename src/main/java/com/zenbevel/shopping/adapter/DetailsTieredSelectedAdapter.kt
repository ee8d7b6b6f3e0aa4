/*
 * Shows a row of SKU thumbnails with one selected at a time, marked by its background. skus and
 * onSelectedListener must be assigned before the adapter is used. selectedIndex has to point at
 * the bean already flagged isSel. A tap on an unselected thumbnail moves the flag, redraws every
 * row and reports the new index.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.ProductDetailsSku

class DetailsTieredSelectedAdapter : RecyclerView.Adapter<DetailsTieredSelectedAdapter.ViewHolder>() {
    lateinit var skus: ArrayList<ProductDetailsSku>
    lateinit var onSelectedListener: (Int) -> Unit
    /**
     * Starts at 0, so the first bean is treated as the selected one until a tap moves it.
     */
    var selectedIndex: Int = 0

    inner class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val layout: LinearLayout = rootView.findViewById(R.id.idts_layout)
        val image: ImageView = rootView.findViewById(R.id.idts_iv)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemBean = skus[position]
        holder.layout.setBackgroundResource(
            if (itemBean.isSel) 2131099728
            else 2131099733,
        )
        Glide.with(holder.image)
            .load(itemBean.sku_src)
            .placeholder(R.mipmap.product_details_background)
            .error(R.mipmap.product_details_background)
            .skipMemoryCache(false)
            .into(holder.image)
        holder.image.setOnClickListener {
            // Tapping the selected thumbnail does nothing. From selectedIndex 0, tapping position
            // 2 sets skus[2] to true and skus[0] to false, sets selectedIndex to 2, redraws, then
            // calls onSelectedListener(2).
            if (!itemBean.isSel) {
                itemBean.isSel = true
                skus[selectedIndex].isSel = false
                selectedIndex = position
                notifyDataSetChanged()
                onSelectedListener(selectedIndex)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val views = View.inflate(parent.context, 2131558541, null)
        return ViewHolder(views)
    }

    override fun getItemCount(): Int {
        return skus.size
    }
}
