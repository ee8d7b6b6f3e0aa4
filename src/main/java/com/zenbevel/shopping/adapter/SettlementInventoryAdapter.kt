/*
 * Lists the goods on the settlement page. Each row shows an image, the goods name, its spec, the
 * quantity as "x n" and a price. The price text is built by buildPriceSpan with a smaller first
 * character, and onBindViewHolder passes it the price with "¥" in front. Holders look up their
 * views once, and binding only copies item fields into them.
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
import com.bumptech.glide.Glide
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.SettlementGoodsSonBean

/**
 * @Description 结算页 清单 适配器
 */
class SettlementInventoryAdapter(val list: ArrayList<SettlementGoodsSonBean>) :
    RecyclerView.Adapter<SettlementInventoryAdapter.ViewHolder>() {

    /**
     * Sets the first character at 10dp and the rest at 14dp, since AbsoluteSizeSpan with true
     * measures in dip. For "¥12.5", "¥" gets 10dp and "12.5" gets 14dp. The string must have at
     * least one character. A one-character string leaves the second span over an empty range.
     */
    fun buildPriceSpan(price: String): SpannableStringBuilder {
        val span = SpannableStringBuilder(price)
        span.setSpan(AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(AbsoluteSizeSpan(14, true), 1, price.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemData = list[position]
        holder.name.text = itemData.goods_name
        holder.introduction.text = itemData.spec
        // The quantity is placed after "x " as plain text, so 3 shows as "x 3".
        holder.num.text = "x "+itemData.quantity
        // The "¥" prefix is what buildPriceSpan shrinks, because it treats the first character as
        // the symbol.
        holder.price.text = buildPriceSpan("¥${itemData.price}")
        Glide.with(holder.image).load(itemData.img)
            .placeholder(R.drawable.list_d_img)
            .error(R.drawable.list_d_img)
            .into(holder.image)

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
        ): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_settlement_inventory, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    /**
     * Views are looked up once per holder and reused on every bind.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View = view
        val image: ImageView = view.findViewById(R.id.isi_iv)  //图片
        val name: TextView = view.findViewById(R.id.isi_name)  //名字
        val introduction: TextView = view.findViewById(R.id.isi_introduction)  //简介
        val num: TextView = view.findViewById(R.id.isi_num)  //数量
        val price: TextView = view.findViewById(R.id.isi_price)  //价格
    }
}
