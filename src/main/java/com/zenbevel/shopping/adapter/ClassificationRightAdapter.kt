/*
 * An adapter for the right-hand goods list in the category screen, with a single row layout.
 * onBindViewHolder fills each row from its item: a price in two text sizes, a label shown only
 * when its text is non-empty, the unit, the tags, an image loaded by Glide, and a struck-through
 * crossed price that is hidden when it is null, empty or "0".
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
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

class ClassificationRightAdapter(val items: ArrayList<ClassificationRightListDataBean>) :
    RecyclerView.Adapter<ClassificationRightAdapter.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    //格式化价格格式
    fun buildPriceSpan(s: String): SpannableStringBuilder {
        val spannableAsset = SpannableStringBuilder(s)
        spannableAsset.setSpan(AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableAsset.setSpan(
            AbsoluteSizeSpan(14, true),
            1,
            s.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableAsset
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.nameView.text = item.goods_name
        // The two price fields are joined into one string, so the first character of the result
        // gets the smaller size.
        holder.priceView.text = buildPriceSpan(item.curr_price + item.price)
        holder.priceBackView.visibility =
            if (item.mprice_up_text.isNullOrEmpty()) View.GONE else {
                holder.priceBackView.text = item.mprice_up_text
                View.VISIBLE
            }

        holder.unitView.text = item.unit

        // Null tags become an empty list, so every bind calls setData.
        holder.tabLayout.setData(item.tags ?: ArrayList())

        // The bg_goods_den image shows while the picture loads and also when loading fails.
        Glide.with(holder.imageView)
            .load(item.img_src)
            .placeholder(R.mipmap.bg_goods_den)
            .error(R.mipmap.bg_goods_den)
            .into(holder.imageView)

        // The !! below cannot fail, because a null crossed_price takes the GONE branch first. For
        // "29.00" the whole text is struck through and the view is shown.
        holder.crossedPriceView.visibility = if (item.crossed_price.isNullOrEmpty() || item.crossed_price == "0") View.GONE else {
            val spannableAsset = SpannableString(item.crossed_price)
            spannableAsset.setSpan(StrikethroughSpan(), 0, item.crossed_price!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.crossedPriceView.text = spannableAsset
            View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated against the parent without attaching, so the item root's layout params from
        // XML are applied.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_classification_right, parent, false)
        return ViewHolder(view)
    }

    /**
     * The views are looked up once per holder and reused on every bind.
     */
    inner class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val imageView: ImageView = rootView.findViewById(R.id.icr_iv)
        val nameView: TextView = rootView.findViewById(R.id.icr_name)
        val priceView: TextView = rootView.findViewById(R.id.icr_price)
        val priceBackView: TextView = rootView.findViewById(R.id.icr_price_back_tv)
        val unitView: TextView = rootView.findViewById(R.id.icr_unit)
        val crossedPriceView: TextView = rootView.findViewById(R.id.icr_crossed_price)
        val tabLayout: TabLayout = rootView.findViewById(R.id.icr_tab_layout)
    }
}
