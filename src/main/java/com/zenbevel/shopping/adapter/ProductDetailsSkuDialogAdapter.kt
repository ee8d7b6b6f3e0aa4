/*
 * Drives the SKU list in a product-details dialog. Each row shows price, unit, pack breakdown, a
 * crossed-out price and stock, plus a minus/add stepper and an editable count. skuList,
 * dialogBean, handlerLazy and pendingRunnable are lateinit and must be assigned before the adapter
 * is attached, because counting and every control read them. Buttons and typing both change a
 * row's quantity and dialogBean.num, a piece count weighted by num_in_packing. Each change then
 * restarts a delayed pendingRunnable on the handler (400 ms for buttons, 600 ms for typing).
 * focusedPosition names the row whose input has focus, so typed text is taken only from that row.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import util.logError
import app.util.ResourceHelper
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.ProductDetailsDialogBean
import com.zenbevel.shopping.bean.ProductDetailsDialogSkuBean

class ProductDetailsSkuDialogAdapter : RecyclerView.Adapter<ProductDetailsSkuDialogAdapter.ViewHolder>() {
    /**
     * Row data; each bean's quantity and textChangedListener are mutated in place by the controls
     * below.
     */
    lateinit var skuList: ArrayList<ProductDetailsDialogSkuBean>
    /**
     * Its num is kept as the total piece count across all rows.
     */
    lateinit var dialogBean: ProductDetailsDialogBean
    /**
     * The handler is created on first use through the handler getter.
     */
    lateinit var handlerLazy: Lazy<Handler>
    lateinit var pendingRunnable: Runnable
    /**
     * Index of the row whose input has focus, or -1 for none; it starts at 0 before any focus
     * event.
     */
    private var focusedPosition = 0

    private val handler: Handler get() = handlerLazy.value


    inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        private val nameView: TextView = view.findViewById(R.id.ipdsd_name)
        private val priceView: TextView = view.findViewById(R.id.ipdsd_price)
        private val unitView: TextView = view.findViewById(R.id.ipdsd_unit)
        private val crossedPriceView: TextView = view.findViewById(R.id.ipdsd_crossed_price)
        private val preamblesView: TextView = view.findViewById(R.id.ipdsd_preambles)
        private val stockView: TextView = view.findViewById(R.id.ipdsd_stock)
        private val minusView: TextView = view.findViewById(R.id.ipdsd_minus_sign)
        private val addView: TextView = view.findViewById(R.id.ipdsd_add)
        private val outOfStockView: TextView = view.findViewById(R.id.ipdsd_be_out_of_stock)
        private val priceLayout: LinearLayout = view.findViewById(R.id.ipdsd_price_layout)
        private val countLayout: LinearLayout = view.findViewById(R.id.ipdsd_count_layout)
        val quantityInput: EditText = view.findViewById(R.id.ipdsd_num)

        /**
         * Fills one row and wires its controls; the click lambdas capture position, so they act on
         * the index the row had when bound.
         */
        @SuppressLint("NotifyDataSetChanged", "ClickableViewAccessibility")
        fun bind(productDetailsDialogSkuBean: ProductDetailsDialogSkuBean, position: Int) {


            nameView.text = productDetailsDialogSkuBean.sku_desc
            // The currency prefix and the amount are concatenated, and getPriceText then draws the
            // first character smaller.
            priceView.text = getPriceText(productDetailsDialogSkuBean.curr_price + productDetailsDialogSkuBean.total_priceval)
            unitView.text = "/" + productDetailsDialogSkuBean.sku_unit

            // A pack breakdown appears only for packs of more than one piece; null counts as 0.
            // With curr_price "$", price "2.50", unit "can" and num_in_packing 6 it reads
            // "($2.50/can*6)".
            if ((productDetailsDialogSkuBean.num_in_packing ?: 0) > 1) {

                val preambles = getPriceText(
                    productDetailsDialogSkuBean.curr_price + productDetailsDialogSkuBean.price
                )
                preamblesView.text = buildString {
                    append("(")
                    append(preambles)
                    append("/")
                    append(productDetailsDialogSkuBean.unit)
                    append('*')
                    append(productDetailsDialogSkuBean.num_in_packing)
                    append(")")
                }
                preamblesView.visibility = View.VISIBLE

            } else {
                preamblesView.visibility = View.GONE
            }

            if (!productDetailsDialogSkuBean.crossed_price.isNullOrEmpty()) {
                val crossedPrice =
                    getPriceText(productDetailsDialogSkuBean.curr_price + productDetailsDialogSkuBean.crossed_price)
                        .toString()
                crossedPriceView.text = buildStrikethroughText(crossedPrice)
                crossedPriceView.visibility = View.VISIBLE
            } else {
                crossedPriceView.visibility = View.GONE
            }

            // A null stock is shown as "0", followed by the SKU unit.
            stockView.text =
                "${ResourceHelper.getString(R.string.available_stock, productDetailsDialogSkuBean.stock ?: "0")}${productDetailsDialogSkuBean.sku_unit}"

            // This setText fires the watcher left from the previous bind, which is detached only
            // in bindQuantityInput. The buttons clear focusedPosition before notifying, so that
            // watcher does not treat the rebind as typing.
            quantityInput.setText(productDetailsDialogSkuBean.quantity.toString())
            // A null or non-positive stock swaps the stepper for the out-of-stock label.
            if ((productDetailsDialogSkuBean.stock ?: 0) > 0) {
                outOfStockView.visibility = View.GONE
                countLayout.visibility = View.VISIBLE
            } else {
                outOfStockView.visibility = View.VISIBLE
                countLayout.visibility = View.GONE
            }

            minusView.setOnClickListener {
                // Quantity never drops below 0; each step removes one pack's pieces from
                // dialogBean.num.
                if (skuList[position].quantity>0) {
                    focusedPosition = -1
                    skuList[position].quantity -= 1
                    dialogBean.num -= skuList[position].num_in_packing ?: 0
                    // Rebinding the row shows the new quantity in the input.
                    this@ProductDetailsSkuDialogAdapter.notifyItemChanged(position)
                    // Removing before posting restarts the 400 ms delay, so a burst of clicks runs
                    // pendingRunnable once, after the last click.
                    handler.removeCallbacks(pendingRunnable)
                    handler.postDelayed(pendingRunnable,400)
                }

            }
            addView.setOnClickListener {
                focusedPosition = -1
                val clickedBean = skuList[position]
                try {
                    // With a null stock, the !! throws; the catch below logs it and the click
                    // changes nothing.
                    if (clickedBean.quantity + 1 <= clickedBean.stock!!) {
                        clickedBean.quantity += 1
                        dialogBean.num += clickedBean.num_in_packing ?: 0
                        this@ProductDetailsSkuDialogAdapter.notifyItemChanged(position)
                        handler.removeCallbacks(pendingRunnable)
                        handler.postDelayed(pendingRunnable,400)
                    }
                }catch (e:Exception) {
                    e.logError()
                }
            }

            bindQuantityInput(position, quantityInput, this)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
            .inflate(R.layout.item_product_details_sku_dialog,parent,false))
    }

    override fun getItemCount(): Int = skuList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bind(skuList[position],position)
    }

    // First character (currency sign) in a smaller size, the amount in a larger one
    private fun getPriceText(s: String): SpannableStringBuilder {
        // Sizes are in dp because the second span argument is true. The text needs at least one
        // character, since the first span covers index 0 to 1.
        val builder = SpannableStringBuilder(s)
        builder.setSpan(AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(AbsoluteSizeSpan(13, true), 1, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * Strikes through the whole string.
     */
    private fun buildStrikethroughText(s: String): SpannableString {
        val string = SpannableString(s)
        string.setSpan(StrikethroughSpan(), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return string
    }

    /**
     * The new watcher is stored both on the bean and in the EditText's tag, so the next bind of a
     * recycled view can find and detach it.
     */
    private fun bindQuantityInput(position: Int, text: EditText,holder: ViewHolder) {
        // Detach the watcher left on a recycled input before attaching this row's one
        val oldWatcher = text.tag
        if (oldWatcher != null && oldWatcher is TextWatcher) {
            (oldWatcher as EditableChangeWatcher).suppressed = true
            text.removeTextChangedListener(oldWatcher)
        }
        skuList[position].textChangedListener = EditableChangeWatcher {
            // Only the focused row reacts, so programmatic setText calls on other rows are
            // ignored.
            if (holder.adapterPosition == focusedPosition) {
                // An empty input reads as 0; non-digit, overflowing or above-stock text is ignored.
                val str = it.ifEmpty { "0" }.toString()
                val editValue = str.toIntOrNull()
                    ?.takeIf { value -> value <= (skuList[position].stock ?: 0) }
                    ?: return@EditableChangeWatcher
                // Equal values are skipped, so re-entering the current quantity neither recomputes
                // num nor restarts the delay.
                if (skuList[focusedPosition].quantity != editValue) {
                    var num = 0
                    skuList.forEachIndexed { index, productDetailsDialogSkuBean ->
                        if (position == index) {
                            productDetailsDialogSkuBean.quantity = editValue
                        }
                        // Like the +/- buttons, typing counts pieces: num is recomputed over all
                        // rows as pack size times quantity; e.g. packs 6 and 12 with quantities 2
                        // and 1 give 24.
                        num += (productDetailsDialogSkuBean.num_in_packing?:0) * productDetailsDialogSkuBean.quantity
                    }
                    dialogBean.num = num
                    // Typing restarts a longer 600 ms delay than the buttons, so pendingRunnable
                    // waits until the user pauses.
                    handler.removeCallbacks(pendingRunnable)
                    handler.postDelayed(pendingRunnable,600)
                }
            }
        }

        text.addTextChangedListener(skuList[position].textChangedListener)
        text.tag = skuList[position].textChangedListener
        text.onFocusChangeListener = FocusChangeListener(position) {
                index,
                hasFocus,
                et,
            ->
            if (hasFocus) {
                // Gaining focus lets this row's watcher accept typed text.
                focusedPosition = index
            } else {
                // Leaving an empty input rebinds the row, so the field shows the stored quantity
                // again, such as 0 after clearing, instead of staying blank.
                if (et.text.toString().trim().isEmpty() && focusedPosition != -1) {
                    try {
                        this@ProductDetailsSkuDialogAdapter.notifyItemChanged(focusedPosition)
                    } catch (e: Exception) {
                    }
                }
                // After blur, no row's watcher reacts until another input gains focus.
                focusedPosition = -1
            }
        };
    }


    /**
     * Passes only afterTextChanged to the given lambda; the other callbacks do nothing, and a null
     * editable is skipped. While suppressed is true, every change is ignored.
     */
    class EditableChangeWatcher(
        val afterChanged: (editable: Editable) -> Unit
    ) : TextWatcher {

        var suppressed = false

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int,
        ) {

        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int,
        ) {

        }

        override fun afterTextChanged(editable: Editable?) {

            if (!suppressed) {
                editable ?: return
                afterChanged(editable)
            }

        }

    }

    /**
     * Carries the row position with the listener; v is cast to EditText, so it must be installed
     * only on EditText views.
     */
    private class FocusChangeListener(
        val position: Int,
        val onFocusChanged: (position: Int, hasFocus: Boolean, editText: EditText) -> Unit,
    ) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            onFocusChanged(position, hasFocus, v as EditText)
        }
    }
}
