/*
 * Shows orders awaiting invoicing as rows with order number, time, item count, amount and up to
 * four product thumbnails, and lets the user toggle each order. A toggle flips the bean's isSel
 * flag, adds or removes that bean in selectedItems, recomputes the selected total as a string and
 * hands it to totalPriceRenew, then rebinds the row so the checkbox reflects the flag. The total
 * is rebuilt from selectedItems each time, so that list and the isSel flags must stay in step.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.util.ResourceHelper
import com.bumptech.glide.Glide
import com.zenbevel.library.view.TextViewZoomCusFont
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.InvoiceBean
import com.zenbevel.shopping.view.TextViewPrice
import java.math.BigDecimal

class WaitingForInvoicingAdapter(val items: ArrayList<InvoiceBean>, private val totalPriceRenew: (String) -> Unit) : RecyclerView.Adapter<WaitingForInvoicingAdapter.ViewHolder>() {
    /**
     * Holds the same bean instances as items, so remove() matches the toggled row; it is never
     * cleared here, so it can diverge if items is replaced.
     */
    val selectedItems by lazy {
        arrayListOf<InvoiceBean>()
    }


    inner class ViewHolder(ht: View) : RecyclerView.ViewHolder(ht) {
        val rootView = ht
        val topLayout: LinearLayout = ht.findViewById(R.id.iwfi_top_layout)
        val topCheckBox: View = ht.findViewById(R.id.iwfi_top_cb)
        val orderNumView: TextView = ht.findViewById(R.id.iwfi_order_num)
        val moreView: TextView = ht.findViewById(R.id.iwfi_more)
        val orderTimeView: TextViewZoomCusFont = ht.findViewById(R.id.iwfi_order_time)
        val iv1LayoutView: CardView = ht.findViewById(R.id.iwfi_iv1_layout)
        val iv2LayoutView: CardView = ht.findViewById(R.id.iwfi_iv2_layout)
        val iv3LayoutView: CardView = ht.findViewById(R.id.iwfi_iv3_layout)
        val iv4LayoutView: CardView = ht.findViewById(R.id.iwfi_iv4_layout)
        val iv1: ImageView = ht.findViewById(R.id.iwfi_iv1)
        val iv2: ImageView = ht.findViewById(R.id.iwfi_iv2)
        val iv3: ImageView = ht.findViewById(R.id.iwfi_iv3)
        val iv4: ImageView = ht.findViewById(R.id.iwfi_iv4)
        val totalView: TextView = ht.findViewById(R.id.iwfi_total)
        val priceView: TextViewPrice = ht.findViewById(R.id.iwfi_price)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val it = items[position]
        holder.orderNumView.text = "${ResourceHelper.getString(R.string.order_number)}${it.order_no}"
        holder.orderTimeView.text = it.created_at
        holder.totalView.text = ResourceHelper.getString(R.string.order_total, it.sku_total ?: "")
        holder.priceView.setPriceText(it.order_amount, 12, 16)

        // The check mark is drawn from isSel through the view's selected state rather than a
        // checked property.
        holder.topCheckBox.isSelected = it.isSel

        // All four thumbnail slots are hidden first because row views are recycled, so slots left
        // over from a longer previous order do not stay visible.
        holder.iv1LayoutView.visibility = View.INVISIBLE
        holder.iv2LayoutView.visibility = View.INVISIBLE
        holder.iv3LayoutView.visibility = View.INVISIBLE
        holder.iv4LayoutView.visibility = View.INVISIBLE

        it.sku?.let { skus ->
            var ind = 0
            // ind is the last slot index to fill: six skus give ind 3 and show the more label,
            // three skus give ind 2 with it hidden, and an empty list gives -1, so the loop below
            // runs zero times.
            holder.moreView.visibility = if (skus.size > 4) {
                ind = 3
                View.VISIBLE
            } else {
                ind = skus.size - 1
                View.GONE
            }
            // Each index maps to its own card and image view.
            for (i in 0..ind) {
                when (i) {
                    0 -> {
                        holder.iv1LayoutView.visibility = View.VISIBLE
                        loadImage(skus[i].src ?: "", holder.iv1)
                    }
                    1 -> {
                        holder.iv2LayoutView.visibility = View.VISIBLE
                        loadImage(skus[i].src ?: "", holder.iv2)
                    }
                    2 -> {
                        holder.iv3LayoutView.visibility = View.VISIBLE
                        loadImage(skus[i].src ?: "", holder.iv3)
                    }
                    3 -> {
                        holder.iv4LayoutView.visibility = View.VISIBLE
                        loadImage(skus[i].src ?: "", holder.iv4)
                    }
                }
            }
        }

        holder.topLayout.setOnClickListener {
            // Changes the bean itself, so the flag persists when the row is rebound or scrolled
            // back into view.
            items[position].isSel = !items[position].isSel

            if (items[position].isSel) selectedItems.add(items[position])
            else selectedItems.remove(items[position])

            calculateTotalAmount().apply {
                totalPriceRenew.invoke(this)//刷新选中商品总金额
                totalPriceRenew.invoke(this)
            }

            // Rebinds just this row so the check mark updates.
            notifyItemChanged(position)
        }
    }

    //计算用户选择的商品总额
    fun calculateTotalAmount(): String {
        var totalAmount = "0"
        selectedItems.forEach {
            // Sums order_amount strings one by one, rounding each running sum half-up to two
            // places and dropping trailing zeros: "12.50" then "3.456" gives "12.5" then "15.956"
            // rounded to "15.96"; an empty selection returns "0". A non-numeric amount makes
            // BigDecimal throw NumberFormatException.
            totalAmount = BigDecimal(it.order_amount).add(BigDecimal(totalAmount)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString()
        }
        return totalAmount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_waiting_for_invoicing, parent, false)).let { return it }
    }

    override fun getItemCount(): Int = items.size

    fun loadImage(src: String, view: ImageView) {
        // Glide ties the request to the view's lifecycle and shows empty_null both while loading
        // and when the load fails.
        Glide.with(view)
            .load(src)
            .placeholder(R.drawable.empty_null)
            .error(R.drawable.empty_null)
            .into(view)
    }
}
