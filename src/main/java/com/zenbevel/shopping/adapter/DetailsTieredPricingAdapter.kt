/*
 * Lists tiered prices for a product, one row per ProductDetailsPriceBean showing a price and a
 * unit. buildPriceSpan draws the price's first character at one size and the rest at another. Each
 * row's unit text appends the adapter-wide unit to the tier's tieredUnit when that unit is
 * present.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.ProductDetailsPriceBean

class DetailsTieredPricingAdapter(
    private val prices: ArrayList<ProductDetailsPriceBean>,
    private val unit: String?,
) : RecyclerView.Adapter<DetailsTieredPricingAdapter.ViewHolder>() {

    /**
     * Sizes are in dp because the span's second argument is true. first and second must be
     * non-null, or the !! throws, and price needs at least one character for the 0..1 span. With
     * "12.5", 16 and 22, "1" is drawn at 16dp and "2.5" at 22dp.
     */
    fun buildPriceSpan(
        price: String,
        first: Int?,
        second: Int?,
    ): SpannableStringBuilder {
        val priceBuilder: SpannableStringBuilder = SpannableStringBuilder(price)
        priceBuilder.setSpan(
            AbsoluteSizeSpan(first!!, true),
            0,
            1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        priceBuilder.setSpan(
            AbsoluteSizeSpan(second!!, true),
            1,
            price.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        return priceBuilder
    }

    inner class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val priceText: TextView = rootView.findViewById(R.id.idtp_pice)
        val unitText: TextView = rootView.findViewById(R.id.idtp_unit)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemBean = prices[position]
        holder.priceText.setText(
            buildPriceSpan(
                itemBean.tieredPrice.toString(),
                16,
                22,
            ),
        )
        // No separator is added: tieredUnit "10" with unit "pcs" gives "10pcs". A null or empty
        // unit leaves tieredUnit alone.
        holder.unitText.setText(
            if (unit.isNullOrEmpty()) itemBean.tieredUnit else itemBean.tieredUnit + unit,
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val views = View.inflate(parent.context, 2131558540, null)
        return ViewHolder(views)
    }

    override fun getItemCount(): Int {
        return prices.size
    }
}
