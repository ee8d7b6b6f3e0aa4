/*
 * Renders each order as a card showing its type label, creation time, status text, item count,
 * price and a nested row of product images, plus up to two action buttons. onBindViewHolder reads
 * the order at the given position from orderList and fills the card. It then hands the buttons to
 * bindButtons, which sets their text, style and visibility from order_status and sends taps to
 * btn1Click or btn2Click with that position. Taps on the image row and on the divider look the
 * order up in orderList again and pass its id and number to itemClic, with empty strings in place
 * of nulls. The caller owns orderList, and the adapter reads it both at bind time and when a tap
 * happens.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ResourceHelper
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.OrderNetBean
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * btn1Click and btn2Click receive the row position, not the order, so the caller resolves the
 * order from orderList itself; itemClic receives the order id and order number directly.
 */
class OrderListAdapter(
    val orderList: ArrayList<OrderNetBean>,
    private val btn1Click: (position: Int) -> Unit,
    private val btn2Click: (position: Int) -> Unit,
    val itemClic: (orderId: String, orderNo: String) -> Unit
) :
    RecyclerView.Adapter<OrderListAdapter.ViewHolder>() {

    /**
     * Caches the row's child views once per inflated row, so each later bind of a recycled row
     * skips the findViewById lookups.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val orderTypeView: TextView = view.findViewById(R.id.iol_order_type)
        val timeView: TextView = view.findViewById(R.id.iol_time)
        val statusView: TextView = view.findViewById(R.id.iol_order_status_txt)
        val recyclerView: SwipeRecyclerView = view.findViewById(R.id.iol_recycler_view)
        val skuTotalView: TextView = view.findViewById(R.id.iol_sku_total)
        val amountView: TextView = view.findViewById(R.id.iol_order_amount)
        val btn1View: TextView = view.findViewById(R.id.iol_btn1)
        val btn2View: TextView = view.findViewById(R.id.iol_btn2)

        val dividerView: View = view.findViewById(R.id.iol_view)
        private val ivLayoutLayout: LinearLayout = view.findViewById(R.id.iol_iv_layout)
    }

    /**
     * The count comes straight from the caller's list, so the caller must notify the adapter after
     * adding or removing orders.
     */
    override fun getItemCount(): Int {
        return orderList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params from item_order_list are applied.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_order_list, parent, false)
        return ViewHolder(view)


    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val orderNetBean = orderList[position]
        // An order_type of exactly 1 picks R.string.xsdd, and every other value, including null,
        // picks R.string.jsdd.
        holder.orderTypeView.text =
            ResourceHelper.getString(if (orderNetBean.order_type == 1) R.string.xsdd else R.string.jsdd)
        holder.timeView.text = orderNetBean.created_at
        holder.statusView.text = orderNetBean.order_status_txt
        val orderStatusInt = orderNetBean.order_status
        // Statuses 1 and 4 get red status text and all others black; these are also the two
        // statuses whose second button uses the filled bg_btn style with white text.
        holder.statusView.setTextColor(
            ResourceHelper.getColor(if (orderStatusInt == 1 || orderStatusInt == 4) R.color.redAD0A0A else R.color.black000000)
        )
        // A null sku_total becomes an empty string, so the format argument is never null.
        holder.skuTotalView.text =
            ResourceHelper.getString(R.string.jian_shang_pin, orderNetBean.sku_total ?: "")
        // With both fields null the text becomes "¥0.00", which keeps the one-character currency
        // prefix that buildPriceText's spans expect.
        holder.amountView.text =
            buildPriceText(orderNetBean.curr_price ?: "¥", orderNetBean.order_amount ?: "0.00")

        // A new ImageAdapter is built on every bind, and a null sku list becomes an empty list.
        // Its callback looks up orderList by the index it is given rather than using the captured
        // orderNetBean.
        val imageAdapter = ImageAdapter(orderNetBean.sku ?: ArrayList(), position) {
            val bean = orderList[it]
            itemClic(bean.order_id ?: "", bean.order_no ?: "")
        }
        holder.recyclerView.adapter = imageAdapter

        // Every branch in bindButtons sets the visibility of both buttons, which matters because a
        // recycled holder still carries the previous order's button state.
        bindButtons(position, orderNetBean, holder.btn1View, holder.btn2View)
        // position is captured at bind time, and the order is read from orderList only when the
        // divider is tapped.
        holder.dividerView.setOnClickListener {
            val bean = orderList[position]
            itemClic(bean.order_id ?: "", bean.order_no ?: "")
        }
    }

    // Shows and wires the two action buttons according to the order status
    fun bindButtons(
        position: Int,
        orderNetBean: OrderNetBean,
        btn1View: TextView,
        btn2View: TextView
    ) {
        // Each status maps to a fixed pair of buttons. For example, status 4 shows "view
        // logistics" on btn1 with the white outline style and the final-balance action on btn2
        // with the filled style.
        when (orderNetBean.order_status) {
            // Status 0 shows only btn2 as a plain "purchase again" button.
            0 -> {
                btn1View.visibility = View.GONE
                btn2View.visibility = View.VISIBLE
                btn2View.text = ResourceHelper.getString(R.string.purchase_again)
                btn2View.setBackgroundResource(R.drawable.btn_bg_ffffff)
                btn2View.setTextColor(ResourceHelper.getColor(R.color.black000000))
                btn2View.setOnClickListener { btn2Click(position) }
            }

            // For status 1 the label on btn2 depends on order_type as well: type 1 gets
            // qxdd_text1, and any other value gets quick_order.
            1 -> {
                btn1View.visibility = View.VISIBLE
                btn1View.text =
                    ResourceHelper.getString(R.string.quick_press_shilling)
                btn1View.setBackgroundResource(R.drawable.btn_bg_ffffff)
                btn1View.setTextColor(ResourceHelper.getColor(R.color.black000000))
                btn1View.setOnClickListener { btn1Click(position) }

                btn2View.visibility = View.VISIBLE
                btn2View.text =
                    ResourceHelper.getString(if (orderNetBean.order_type == 1) R.string.qxdd_text1 else R.string.quick_order)
                btn2View.setBackgroundResource(R.drawable.bg_btn)
                btn2View.setTextColor(ResourceHelper.getColor(R.color.white))
                btn2View.setOnClickListener { btn2Click(position) }
            }


            // Statuses 2 and 3 share one layout: "view logistics" alone.
            2, 3 -> {
                btn1View.visibility = View.VISIBLE
                btn2View.visibility = View.GONE
                btn1View.text = ResourceHelper.getString(R.string.view_logistics)
                btn1View.setBackgroundResource(R.drawable.btn_bg_ffffff)
                btn1View.setTextColor(ResourceHelper.getColor(R.color.black000000))
                btn1View.setOnClickListener { btn1Click(position) }
            }
            4 -> {
                btn1View.visibility = View.VISIBLE
                btn1View.text = ResourceHelper.getString(R.string.view_logistics)
                btn1View.setBackgroundResource(R.drawable.btn_bg_ffffff)
                btn1View.setTextColor(ResourceHelper.getColor(R.color.black000000))
                btn1View.setOnClickListener { btn1Click(position) }

                btn2View.visibility = View.VISIBLE
                btn2View.text = ResourceHelper.getString(R.string.payment_final_balance)
                btn2View.setBackgroundResource(R.drawable.bg_btn)
                btn2View.setTextColor(ResourceHelper.getColor(R.color.white))
                btn2View.setOnClickListener { btn2Click(position) }
            }
            // Status 5 matches the 2 and 3 layout, with only "view logistics" showing.
            5 -> {
                btn1View.visibility = View.VISIBLE
                btn1View.text = ResourceHelper.getString(R.string.view_logistics)
                btn1View.setBackgroundResource(R.drawable.btn_bg_ffffff)
                btn1View.setTextColor(ResourceHelper.getColor(R.color.black000000))
                btn1View.setOnClickListener { btn1Click(position) }
                btn2View.visibility = View.GONE
            }

            // Statuses 6 and 7 share the red outline style for btn2 and differ only in its label:
            // confirm receipt versus confirm self-pickup.
            6 -> {
                btn1View.visibility = View.VISIBLE
                btn1View.text = ResourceHelper.getString(R.string.view_logistics)
                btn1View.setBackgroundResource(R.drawable.btn_bg_ffffff)
                btn1View.setTextColor(ResourceHelper.getColor(R.color.black000000))
                btn1View.setOnClickListener { btn1Click(position) }
                btn2View.visibility = View.VISIBLE
                btn2View.text = ResourceHelper.getString(R.string.confirm_receipt)
                btn2View.setBackgroundResource(R.drawable.btn_bg_ef4545)
                btn2View.setTextColor(ResourceHelper.getColor(R.color.redEF4545))
                btn2View.setOnClickListener { btn2Click(position) }

            }

            7 -> {
                btn1View.visibility = View.VISIBLE
                btn1View.text = ResourceHelper.getString(R.string.view_logistics)
                btn1View.setBackgroundResource(R.drawable.btn_bg_ffffff)
                btn1View.setTextColor(ResourceHelper.getColor(R.color.black000000))
                btn1View.setOnClickListener { btn1Click(position) }

                btn2View.visibility = View.VISIBLE
                btn2View.text = ResourceHelper.getString(R.string.confirm_self_pickup)
                btn2View.setBackgroundResource(R.drawable.btn_bg_ef4545)
                btn2View.setTextColor(ResourceHelper.getColor(R.color.redEF4545))
                btn2View.setOnClickListener { btn2Click(position) }

            }

            // Status 8 is the only case where btn1 carries something other than logistics, here an
            // invoice request; btn2 offers "purchase again".
            8 -> {
                btn1View.visibility = View.VISIBLE
                btn1View.text = ResourceHelper.getString(R.string.application_for_invoice)
                btn1View.setBackgroundResource(R.drawable.btn_bg_ffffff)
                btn1View.setTextColor(ResourceHelper.getColor(R.color.black000000))
                btn1View.setOnClickListener { btn1Click(position) }

                btn2View.visibility = View.VISIBLE
                btn2View.text = ResourceHelper.getString(R.string.purchase_again)
                btn2View.setBackgroundResource(R.drawable.btn_bg_ffffff)
                btn2View.setTextColor(ResourceHelper.getColor(R.color.black000000))
                btn2View.setOnClickListener { btn2Click(position) }

            }
        }
    }

    /**
     * Concatenates the currency text and the amount and sizes them separately in dp, because the
     * true flag makes the sizes density-independent. For "¥" and "12.50" the text is "¥12.50":
     * index 0 to 1 ("¥") is drawn at 10dp and index 1 to 6 ("12.50") at 14dp.
     */
    fun buildPriceText(currPrice: String, orderAmount: String): SpannableStringBuilder {
        val ssb = SpannableStringBuilder(currPrice + orderAmount)

        // The first character (the currency sign) is drawn smaller than the amount
        val currPriceSpan = AbsoluteSizeSpan(10, true)
        ssb.setSpan(currPriceSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The second span starts where the first one ends, at index 1, and runs to the end, so
        // every character gets exactly one size.
        val orderAmountSpan = AbsoluteSizeSpan(14, true)
        ssb.setSpan(
            orderAmountSpan,
            1,
            ssb.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return ssb
    }


}
