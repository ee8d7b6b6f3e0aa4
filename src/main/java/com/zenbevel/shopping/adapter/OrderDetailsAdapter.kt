/*
 * Lists the SKU lines of an order. Each row shows an image, name, description, an "x quantity"
 * count and a price whose currency sign is drawn smaller than the digits. Holders cache their
 * views, and onBindViewHolder fills them and loads the image through Glide, with a default
 * drawable for loading and failure. A row click goes through BackPressGuard throttling and then
 * hands the row position to onItemClick.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.BackPressGuard
import com.bumptech.glide.Glide
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.OrderDetailsSkuBean

/**
 * onItemClick gets only the position, so the caller reads the matching bean from skus itself.
 */
class OrderDetailsAdapter(
    val skus: ArrayList<OrderDetailsSkuBean>,
    val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<OrderDetailsAdapter.ViewHolder>() {

    inner class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val imageView: ImageView = rootView.findViewById(R.id.iod_iv)
        val nameView: TextView = rootView.findViewById(R.id.iod_name)
        val descView: TextView = rootView.findViewById(R.id.iod_brief_introduction)
        val quantityView: TextView = rootView.findViewById(R.id.iod_num)
        val priceView: TextView = rootView.findViewById(R.id.iod_price)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_details, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = skus[position]
        holder.nameView.text = bean.goods_name
        holder.descView.text = bean.sku_desc
        holder.quantityView.text = "x ${bean.quantity_order}"
        // A null price_format is replaced with an empty string before formatting.
        holder.priceView.text = formatPrice(bean.price_format ?: "")
        // Loading into the same ImageView replaces any earlier Glide request on that view, so a
        // recycled row does not show a stale image.
        Glide.with(holder.imageView)
            .load(bean.src)
            .placeholder(R.drawable.icon_ddxq_img_default)
            .error(R.drawable.icon_ddxq_img_default)
            .into(holder.imageView)
        // Clicks are throttled; the item is looked up again at click time
        holder.rootView.setOnClickListener {
            BackPressGuard.runThrottled {
                skus[position].goods_id
                onItemClick(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return skus.size
    }

    /**
     * Adds a leading "¥" if it is missing, then sizes the sign and the digits separately. For
     * example, "12.50" becomes "¥12.50", with the "¥" at 10dp and "12.50" at 14dp.
     */
    fun formatPrice(price: String): SpannableStringBuilder {
        var mPrice = price
        if (!mPrice.startsWith("¥")) {
            mPrice = "¥$mPrice"
        }
        val sb = SpannableStringBuilder(mPrice)
        // The true flag makes the sizes density-independent pixels rather than raw pixels.
        sb.setSpan(AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // This span covers index 1 to the end, so every character after the sign is drawn larger.
        sb.setSpan(AbsoluteSizeSpan(14, true), 1, mPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return sb
    }
}
