/*
 * Shows a bottom-sheet dialog where the user sets a quantity for each SKU of a product and sees a
 * running total. onContentReady picks either a single price range or up to three ladder tiers,
 * builds one row per SKU through initSkuItem, and wires the plus, minus and text controls to the
 * shared bean. Each edit updates that SKU's quantity and bean.num, which is the piece count, then
 * recolours the row's buttons. It then cancels any pending refreshRunnable and posts a new one 600
 * ms later, so a burst of edits leads to one recalculation. That run calls calculateTotalPrice,
 * stores the result and calls refreshSummary. The row views are found by index through
 * viewIndexMap and keyedViews, so these maps, itemLayouts and bean.sku must stay in the same
 * order.
 */
package com.zenbevel.shopping.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.util.DisplayUtil
import util.logError
import app.util.ResourceHelper
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.ProductDetailsDialogBean
import com.zenbevel.shopping.bean.ProductDetailsDialogSkuBean
import java.math.BigDecimal

/**
 * The bean is shared and changed in place: quantities, prices, num and total_priceval are all
 * written back into it. The confirm button passes bean.isHaveGoods to shoppingCartAdd.
 */
class ProductDetailsSkuDialog(

    context: Activity, val bean: ProductDetailsDialogBean,
    private val shoppingCartAdd: (isHaveGoods: Boolean) -> Unit
) : BaseDialog(context, true, Gravity.BOTTOM) {

    /**
     * Kept so that refreshSummary, which runs later from the handler, can reach the summary views.
     * While it is null, refreshSummary does nothing.
     */
    private var rootView2: View? = null
    /**
     * Holds one inflated row per SKU, in bean.sku order, so position n is the row of SKU n.
     */
    private val itemLayouts: ArrayList<LinearLayout> = ArrayList()
    /**
     * Holds the watcher attached to each quantity field, so resetQuantityInput can mute and detach
     * it before writing text into the field.
     */
    private val textWatchers: HashMap<EditText, SkuTextWatcher> = HashMap()

    private val viewIndexMap = HashMap<View, Int>() // 视图 -> SKU 下标
    private val keyedViews = HashMap<String, View>() // "{下标}et/add/minus" -> 视图

    /**
     * Every delayed recalculation is posted here, so it runs on the UI thread where the views it
     * touches live.
     */
    private val mainHandler: Handler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Handler(Looper.getMainLooper())
    }
    // 布局资源
    override fun getLayoutResId() = 2131558488

    /**
     * The price mode is settled first, because the row binding and calculateTotalPrice both branch
     * on isShowPrice. The refresh is posted only after the rows exist.
     */
    override fun onContentReady(rootView: View) {
        rootView2 = rootView
        rootView.findViewById<LinearLayout>(R.id.dpds_close).bindClickAction {
            closeDialog()
        }
        rootView.findViewById<TextView>(R.id.dpds_btn)
            .bindClickAction {
                shoppingCartAdd.invoke(bean.isHaveGoods)
            }
        // Any crossed price forces the range display. Without one, the range is shown only when
        // there are no ladder tiers, so ladder mode always has at least one tier.
        if (!bean.crossed_price.isNullOrEmpty()) {
            bean.isShowPrice = true
        } else {
            bean.isShowPrice =
                bean.ladder_sell.isNullOrEmpty()
        }
        if (bean.isShowPrice ?: false) {
            rootView.findViewById<LinearLayout>(R.id.dpds_crossed_price_layout).visibility =
                View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.dpds_ladder_sell_layout).visibility =
                View.GONE
            // curr_price is put in front of each amount, and getPriceText sizes that first
            // character separately from the digits.
            rootView.findViewById<TextView>(R.id.dpds_min_max_price).text =
                buildPriceRange(
                    bean.curr_price ?: "",
                    bean.max_price ?: "",
                    bean.min_price ?: ""
                )
            // moq_spu and unit are joined into one string, which fills the single format argument.
            rootView.findViewById<TextView>(R.id.dpds_moq_spu).text =
                context.getString(2131886542, bean.moq_spu + bean.unit)
        } else {
            rootView.findViewById<LinearLayout>(R.id.dpds_crossed_price_layout).visibility =
                View.GONE
            rootView.findViewById<LinearLayout>(R.id.dpds_ladder_sell_layout).visibility =
                View.VISIBLE
            // Up to three tiers are shown, in list order. Any tiers after the third are not
            // displayed.
            bean.ladder_sell?.let {
                if (it.size > 0) {
                    rootView.findViewById<TextView>(R.id.dpds_ladder_sell_price1).text =
                        getPriceText(
                            bean.curr_price + it[0].price,
                            12, 18
                        )
                    rootView.findViewById<TextView>(R.id.dpds_ladder_sell_price1_range).text =
                        it[0].quantity_text + bean.unit
                    // Tier 1 starts out highlighted. refreshSummary later moves the highlight to
                    // whichever tier ladder_sell_index selects.
                    rootView.findViewById<TextView>(R.id.dpds_ladder_sell_price1)
                        .setTextColor(ResourceHelper.getColor(2131100340))
                }
                if (it.size > 1) {
                    rootView.findViewById<TextView>(R.id.dpds_ladder_sell_price2).text =
                        getPriceText(
                            bean.curr_price + it[1].price,
                            12, 18
                        )
                    rootView.findViewById<TextView>(R.id.dpds_ladder_sell_price2_range).text =
                        it[1].quantity_text + bean.unit
                }
                if (it.size > 2) {
                    rootView.findViewById<TextView>(R.id.dpds_ladder_sell_price3).text =
                        getPriceText(
                            bean.curr_price + it[2].price,
                            12, 18
                        )
                    rootView.findViewById<TextView>(R.id.dpds_ladder_sell_price3_range).text =
                        it[2].quantity_text + bean.unit
                } else {
                    // With fewer than three tiers, the third tier's whole layout is hidden.
                    rootView.findViewById<LinearLayout>(R.id.dpds_ladder_sell_price3_layout).visibility =
                        View.GONE
                }
            }
        }
        // Seeds each row's per-packing price so rows have a value before the first recalculation.
        // isHaveGoods becomes true if any SKU has stock above 0, and this loop never sets it back
        // to false.
        bean.sku?.forEach {
            it.total_priceval = it.price_packing
            if ((it.stock ?: 0) > 0) {
                bean.isHaveGoods = true
            }
        }
        rootView.findViewById<TextView>(R.id.dpds_num_unit).text = bean.unit ?: ""
        initSkuItem(rootView)
        // A delay of 0 still defers insertCartData until after this setup, so the first total uses
        // the quantities already in the bean.
        mainHandler.postDelayed(refreshRunnable, 0)
    }

    /**
     * Set by the focus listener when a quantity field gains focus and cleared when it loses focus.
     * Plus and minus clear this focus first, so an emptied field is refilled before the count
     * changes.
     */
    private var focusedEditText: EditText? = null

    /**
     * A single shared instance, so removeCallbacks can cancel the pending run before each new
     * post.
     */
    private val refreshRunnable = Runnable {
        insertCartData()
    }
    /**
     * The row is the index registered for the clicked button. The count rises by one only while
     * quantity + 1 ≤ stock; a null stock throws, is logged, and the tap does nothing. Example:
     * quantity 2, stock 3, num_in_packing 12 gives quantity 3 and bean.num + 12, and the next tap
     * changes nothing.
     */
    private fun onPlusClick(data: ArrayList<ProductDetailsDialogSkuBean>, v: View) {
        val index = viewIndexMap[v]  // Map 查询

        // When no field holds focus, the clicked row's own field is cleared instead.
        focusedEditText?.clearFocus() ?: run {
            keyedViews["${index}et"]!!.clearFocus()  // keyed 查询（若需清除焦点）
        }
        DisplayUtil.hideKeyboard(v)

        val item = data[index!!]
        var quantityNum = item.quantity
        try {
            if (quantityNum + 1 <= item.stock!!) {
                quantityNum++
                item.quantity = quantityNum
                bean.num += item.num_in_packing ?: 0
                // The quantity is already stored, so the watcher fired by this setText finds an
                // equal value and returns without recounting bean.num.
                itemLayouts[index].findViewById<EditText>(R.id.ipdsd_num).setText(
                    data[index].quantity.toString()
                ) // setText会自动触发watch
                updateButtonColors(index)
                // Restarts the 600 ms wait, so several quick taps cost one recalculation.
                mainHandler.removeCallbacks(refreshRunnable)
                mainHandler.postDelayed(refreshRunnable, 600)
            }
        } catch (e: Exception) {
            e.logError()
        }
    }

    /**
     * Mirrors onPlusClick but never checks stock. It stops at 0 and subtracts one packing's worth
     * of pieces from bean.num.
     */
    private fun onMinusClick(data: ArrayList<ProductDetailsDialogSkuBean>, v: View) {
        val index = viewIndexMap[v]  // Map 查询

        focusedEditText?.clearFocus() ?: run {
            keyedViews["${index}et"]!!.clearFocus()  // keyed 查询（若需清除焦点）
        }

        DisplayUtil.hideKeyboard(v)

        val item = data[index!!]
        if (item.quantity > 0) {
            item.quantity--
            bean.num -= item.num_in_packing ?: 0
            itemLayouts[index].findViewById<EditText>(R.id.ipdsd_num).setText(data[index].quantity.toString())
            updateButtonColors(index)
            mainHandler.removeCallbacks(refreshRunnable)
            mainHandler.postDelayed(refreshRunnable, 600)
        }
    }

    /**
     * 构造价格范围：
     * - 若 min == max，直接显示一个价格（带货币符号）
     * - 否则显示 "min~max"
     * - 字符串内自动为每段添加货币符号
     */
    private fun buildPriceRange(currPrice: String, maxPrice: String, minPrice: String): SpannableStringBuilder {
        // This compares the strings as text, so "10" and "10.00" are treated as different and
        // shown as a range.
        val isSame = maxPrice == minPrice
        return if (isSame) {
            getPriceText("$currPrice$maxPrice", normalSize = 12, bigSize = 18)
        } else {
            val minPriceSpannableString = getPriceText("$currPrice$minPrice",normalSize = 12, bigSize = 18)
            // The maximum uses the default sizes of 10 and 14, while the minimum uses 12 and 18.
            val maxPriceSpannableString = getPriceText("$currPrice$maxPrice")
            val priceRange = SpannableStringBuilder("$minPriceSpannableString~$maxPriceSpannableString")
            priceRange
        }
    }

    /**
     * 构造带字号的价格文本：首字符（货币符号）使用 normalSize，其余部分使用 bigSize。
     *
     * @param price 价格字符串，例如 "$66.60/Carton"。
     * @param normalSize 首字符的字号。
     * @param bigSize 其余文本的字号。
     * @return 返回一个 SpannableStringBuilder，它可以直接用于 TextView。
     */
    private fun getPriceText(price: String, normalSize: Int? = 10, bigSize: Int? = 14): SpannableStringBuilder{
        // The span from 0 to 1 requires price to have at least one character. The sizes are in dip
        // because the second argument is true. Example: for "$66.60/Carton", "$" is set at
        // normalSize and "66.60/Carton" at bigSize.
        val builder = SpannableStringBuilder(price) // 使用原始字符串初始化 Builder

        // 第一部分：首字符，应用 normalSize
        builder.setSpan(
            AbsoluteSizeSpan(normalSize!!, true),
            0, // 起始位置
            1, // 结束位置
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 第二部分：从第二个字符到结尾，应用 bigSize
        builder.setSpan(
            AbsoluteSizeSpan(bigSize!!, true),
            1, // 起始位置
            price.length, // 结束位置
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return builder
    }

    /**
     * 为传入的文本创建一个带中间删除线的 SpannableString。
     *
     * @param text 需要添加删除线的原始文本。
     * @return 返回一个带有中间删除线样式的 SpannableString。
     */
    private fun buildStrikethroughText(text: String): SpannableString {
        // 1. 创建一个 SpannableString
        val spannableString = SpannableString(text)

        // 2. 在整个字符串范围内，设置 StrikethroughSpan 样式
        // 0 是起始位置，text.length 是结束位置
        spannableString.setSpan(
            StrikethroughSpan(),
            0,
            text.length,
            // 两端插入的文本不继承该样式
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannableString
    }

    /**
     * Fills row index from item. It is called once at start-up and again after every ladder
     * recalculation, so the price shown is the current total_priceval for one packing.
     */
    @SuppressLint("SetTextI18n")
    private fun bindSkuItem(index: Int, item: ProductDetailsDialogSkuBean) {
        val itemLayout = itemLayouts[index]
        itemLayout.findViewById<TextView>(R.id.ipdsd_name).text = item.sku_desc
        itemLayout.findViewById<TextView>(R.id.ipdsd_price).text = getPriceText(item.curr_price + item.total_priceval)
        itemLayout.findViewById<TextView>(R.id.ipdsd_unit).text = "/"+item.sku_unit

        val preambles = itemLayout.findViewById<TextView>(R.id.ipdsd_preambles)
        // The per-piece breakdown appears only when one packing holds more than one piece. It
        // reads as the piece price, the unit, then the pieces per packing.
        if ((item.num_in_packing ?: 0) > 1) {
            itemLayout.findViewById<TextView>(R.id.ipdsd_preambles).text =
                "(" + getPriceText(item.curr_price + item.price) + "/" + item.unit + "*" +
                        item.num_in_packing + ")"
            preambles.visibility = View.VISIBLE
        } else {
            preambles.visibility = View.GONE
        }

        val crossedPrice = itemLayout.findViewById<TextView>(R.id.ipdsd_crossed_price)
        // Calling toString drops getPriceText's size spans, so the crossed price carries only the
        // strikethrough.
        if (!(item.crossed_price).isNullOrEmpty()) {
            itemLayout.findViewById<TextView>(R.id.ipdsd_crossed_price).text =
                buildStrikethroughText(getPriceText(item.curr_price + item.crossed_price).toString())
            crossedPrice.visibility = View.VISIBLE
        } else {
            crossedPrice.visibility = View.GONE
        }
        // The format argument is the stock value, or the text "0" when stock is null.
        itemLayout.findViewById<TextView>(R.id.ipdsd_stock).text = ResourceHelper.getString(
            2131886545,
            item.stock ?: "0"
        ) + item.sku_unit
        // When stock is missing or 0, the row hides its quantity controls and shows the
        // out-of-stock label, so plus and minus can't be reached.
        if ((item.stock ?: 0) > 0) {
            itemLayout.findViewById<TextView>(R.id.ipdsd_be_out_of_stock).visibility = View.GONE
            itemLayout.findViewById<LinearLayout>(R.id.ipdsd_count_layout).visibility = View.VISIBLE
        } else {
            itemLayout.findViewById<TextView>(R.id.ipdsd_be_out_of_stock).visibility = View.VISIBLE
            itemLayout.findViewById<LinearLayout>(R.id.ipdsd_count_layout).visibility = View.GONE
        }
    }

    /**
     * Walks itemLayouts and reads skuList at the same index, so the two lists must have the same
     * length. When sku is null it returns without changes.
     */
    private fun bindAllSkuItems() {
        val skuList = bean.sku ?: return
        itemLayouts.forEachIndexed { index, _ ->
            bindSkuItem(index, skuList[index])
        }
    }

    /**
     * Appends one row per SKU to dpds_data_layout. The row's minus, plus and field are registered
     * under the same index in both maps.
     */
    private fun initSkuItem(rootView: View) {
        var index = 0
        bean.sku?.let { skuList ->
            skuList.forEach {
                // 条目布局资源
                val item = (View.inflate(rootView.context, 2131558564, null) as LinearLayout).also {
                    rootView.findViewById<LinearLayout>(R.id.dpds_data_layout).addView(it)
                    itemLayouts.add(it)
                }

                val minus = item.findViewById<TextView>(R.id.ipdsd_minus_sign)
                viewIndexMap[minus] = index

                val plus = item.findViewById<TextView>(R.id.ipdsd_add)
                viewIndexMap[plus] = index

                val num = item.findViewById<EditText>(R.id.ipdsd_num)
                viewIndexMap[num] = index

                // The keys join the index and a role name, for example "3et", "3add" and "3minus"
                // for row 3.
                keyedViews["${index}et"] = num

                keyedViews["${index}add"] = plus

                keyedViews["${index}minus"] = minus

                // 绑定事件
                minus.setOnClickListener { view -> onMinusClick(skuList, view) }
                // Both listeners capture skuList, which is the same list as bean.sku, so their
                // edits reach the bean.
                plus.setOnClickListener { view -> onPlusClick(skuList, view) }

                // 输入框焦点监听：失焦时,若为空则显示为原quantity数量
                num.onFocusChangeListener = QuantityFocusListener { hasFocus, et ->
                    val idx = viewIndexMap[et]  // Map 查询
                    // An empty field has already made the watcher store 0. The text refilled here
                    // is that stored quantity, and the watcher ignores it because the value is
                    // unchanged.
                    if (!hasFocus) {
                        setFocusedEditText(null)
                        try {
                            if (et.text
                                    .toString()
                                    .trim()
                                    .isEmpty()
                            ) {
                                itemLayouts[idx!!].findViewById<EditText>(R.id.ipdsd_num).setText(bean.sku!![idx].quantity.toString())
                                updateButtonColors(idx)
                            }
                        } catch (e: Exception) {
                            e.logError()
                        }
                    } else {
                        // Remembered so that plus and minus can clear this focus before changing
                        // any count.
                        setFocusedEditText(et)
                    }
                }
                // Kept in step with forEach, so each row's views share the SKU's list position.
                index += 1
            }
        }
        // All rows are bound first. Then each field gets its text before its watcher is attached,
        // so filling the field does not run the quantity callback.
        bindAllSkuItems()
        // 初始化输入框数量、按钮颜色并绑定输入监听
        bean.sku?.forEachIndexed { index, skuBean ->
            resetQuantityInput(index, skuBean)
        }
    }

    /**
     * Mutes and detaches the old watcher before setText, so this programmatic write does not
     * recount. A new watcher is attached afterwards. The caret is placed after the last digit.
     */
    private fun resetQuantityInput(index: Int, item: ProductDetailsDialogSkuBean) {
        val itemLayout = itemLayouts[index]
        val numEt = itemLayout.findViewById<EditText>(R.id.ipdsd_num)
        textWatchers[numEt]?.let {
            it.setIgnoreChanges(true)
            numEt.removeTextChangedListener(it)
            textWatchers.remove(numEt)
        }
        numEt.setText(item.quantity.toString())
        numEt.setSelection(item.quantity.toString().length)

        updateButtonColors(index)
        bindQuantityWatcher(numEt)
    }

    private fun setFocusedEditText(et: EditText?) {
        this.focusedEditText = et
    }

    /**
     * The minus button gets the dimmed colour at quantity 0, and the plus button gets it once
     * quantity ≥ stock. A null stock throws at the plus step, which is logged, leaving the plus
     * colour as it was.
     */
    private fun updateButtonColors(index: Int) {
        val list = bean.sku ?: return
        val item = list[index]

        // minus 按钮（操作 keyed map），数量为 0 时置灰
        val minusView = keyedViews["${index}minus"] as TextView
        minusView.setTextColor(
            ResourceHelper.getColor(
                if (item.quantity == 0) 2131100351 else 2131100324
            )
        )

        // plus 按钮（操作 keyed map），达到库存时置灰
        try {
            val plusView = keyedViews["${index}add"] as TextView
            plusView.setTextColor(
                ResourceHelper.getColor(
                    if (item.quantity >= item.stock!!) 2131100351 else 2131100324
                )
            )
        } catch (e: Exception) {
            e.logError()
        }
    }

    /**
     * Returns the total as a plain string with two decimals, rounded half-up after each addition.
     * Every edit path, including the initial post, reaches it only through insertCartData.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun calculateTotalPrice(): String {
        var newCount = "0"
        if (bean.isShowPrice == true) {
            bean.sku?.let {
                it.forEach {
                    // A SKU counts only when it has stock and its quantity does not exceed that
                    // stock. Otherwise it adds 0.
                    val num = if ((it.stock ?: 0) > 0) {
                        if ((it.stock ?: 0) >= it.quantity) {
                            it.quantity
                        } else {
                            0
                        }
                    } else {
                        0
                    }
                    // Example: price_packing 66.60 times 3 packings gives 199.80 added to the
                    // running total.
                    newCount = BigDecimal(it.price_packing.toString()).multiply(
                        BigDecimal(num)
                    ).add(BigDecimal(newCount)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                }
            }
        } else {
            // In ladder mode every SKU shares one per-piece price, chosen from bean.num.
            var curPrice = "0"
            try {
                // Tier choice uses bean.num in pieces. A single tier prices every quantity. With
                // two tiers, up to tier 0's quantity uses tier 0 and anything above uses tier 1.
                // With three, tier 2 starts at its own quantity, inclusive. A missing or
                // unparsable quantity drops the price to "0".
                if (bean.ladder_sell!!.size == 2) {
                    if (bean.num <= bean.ladder_sell!![0].quantity!!.toInt()) {
                        bean.ladder_sell_index = 0
                        curPrice = bean.ladder_sell!![0].price ?: "0"
                    } else {
                        bean.ladder_sell_index = 1
                        curPrice = bean.ladder_sell!![1].price ?: "0"
                    }
                } else {
                    // Lists of four or more tiers follow the three-tier rule. Example with tier
                    // quantities 10, 50 and 100: num 10 selects tier 0, num 60 selects tier 1, and
                    // num 100 selects tier 2.
                    if (bean.ladder_sell!!.size == 1 || bean.num <= bean.ladder_sell!![0].quantity!!.toInt()) {
                        bean.ladder_sell_index = 0
                        curPrice = bean.ladder_sell!![0].price ?: "0"
                    } else if (bean.num >= bean.ladder_sell!![2].quantity!!.toInt()) {
                        bean.ladder_sell_index = 2
                        curPrice = bean.ladder_sell!![2].price ?: "0"
                    } else {
                        bean.ladder_sell_index = 1
                        curPrice = bean.ladder_sell!![1].price ?: "0"
                    }
                }
            } catch (e: Exception) {
                // If the exception fires before an index is assigned, ladder_sell_index keeps its
                // previous value, so the highlighted tier may not match the "0" price.
                curPrice = "0"
            }
            bean.sku?.let {
                it.forEach {
                    // Each SKU's piece price is overwritten, and its packing price becomes price ×
                    // num_in_packing. For example, 1.50 × 12 gives 18.00, and 3 counted packings
                    // add 54.00.
                    it.price = curPrice
                    it.total_priceval = BigDecimal(
                        curPrice
                    ).multiply(BigDecimal((it.num_in_packing ?: 0).toString())).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()

                    val num = if ((it.stock ?: 0) > 0) {
                        if ((it.stock ?: 0) >= it.quantity) {
                            it.quantity
                        } else {
                            0
                        }
                    } else {
                        0
                    }
                    newCount = BigDecimal(
                        num
                    ).multiply(BigDecimal(it.total_priceval)).add(BigDecimal(newCount)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                }
            }
            // The rows are re-bound only in ladder mode, because only this branch changes the
            // per-SKU prices.
            bindAllSkuItems()
        }
        return newCount
    }

    /**
     * Runs from refreshRunnable. It stores the total on the bean before refreshSummary reads it
     * back.
     */
    private fun insertCartData() {
        val newCount = calculateTotalPrice()
        bean.total_priceval = newCount
        refreshSummary()
    }

    /**
     * Shows the piece count and the total. In ladder mode it gives the active tier the highlight
     * colour and the other two the normal colour. A ladder_sell_index outside 0 to 2 leaves the
     * colours as they were.
     */
    private fun refreshSummary() {
        rootView2?.let {
            it.findViewById<TextView>(R.id.dpds_num)
                .text = bean.num.toString()
            it.findViewById<TextView>(R.id.dpds_amount_to)
                .text = getPriceText(
                bean.curr_price + bean.total_priceval
            )

            if (bean.isShowPrice == false && bean.ladder_sell != null) {
                when (bean.ladder_sell_index) {
                    0 -> {
                        it.findViewById<TextView>(R.id.dpds_ladder_sell_price1).setTextColor(
                            ResourceHelper.getColor(
                                2131100340
                            )
                        )
                        it.findViewById<TextView>(R.id.dpds_ladder_sell_price2).setTextColor(
                            ResourceHelper.getColor(
                                2131100324
                            )
                        )
                        it.findViewById<TextView>(R.id.dpds_ladder_sell_price3).setTextColor(
                            ResourceHelper.getColor(
                                2131100324
                            )
                        )
                    }

                    1 -> {
                        it.findViewById<TextView>(R.id.dpds_ladder_sell_price1).setTextColor(
                            ResourceHelper.getColor(
                                2131100324
                            )
                        )
                        it.findViewById<TextView>(R.id.dpds_ladder_sell_price2).setTextColor(
                            ResourceHelper.getColor(
                                2131100340
                            )
                        )
                        it.findViewById<TextView>(R.id.dpds_ladder_sell_price3).setTextColor(
                            ResourceHelper.getColor(
                                2131100324
                            )
                        )
                    }

                    2 -> {
                        it.findViewById<TextView>(R.id.dpds_ladder_sell_price1).setTextColor(
                            ResourceHelper.getColor(
                                2131100324
                            )
                        )
                        it.findViewById<TextView>(R.id.dpds_ladder_sell_price2).setTextColor(
                            ResourceHelper.getColor(
                                2131100324
                            )
                        )
                        it.findViewById<TextView>(R.id.dpds_ladder_sell_price3).setTextColor(
                            ResourceHelper.getColor(
                                2131100340
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * 数量输入框的 TextWatcher，可暂停回调
     */
    private class SkuTextWatcher(
        private val editText: EditText,
        private val callback: (Editable, EditText) -> Unit
    ) : TextWatcher {
        /**
         * While this is true, afterTextChanged skips the callback. resetQuantityInput sets it
         * before detaching the watcher.
         */
        private var ignoreChanges: Boolean = false

        fun setIgnoreChanges(value: Boolean) {
            ignoreChanges = value
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // Only afterTextChanged acts. The other two callbacks are required by TextWatcher and
            // left empty.
            if (ignoreChanges || s == null) return
            callback.invoke(s, editText)
        }
    }

    /**
     * 统一的 OnFocusChangeListener 包装类
     */
    private class QuantityFocusListener(
        private val callback: (Boolean, EditText) -> Unit
    ) : View.OnFocusChangeListener {
        /**
         * The cast relies on this listener being set only on the quantity fields.
         */
        override fun onFocusChange(v: View?, hasFocus: Boolean) = callback.invoke(hasFocus, v as EditText)
    }

    /**
     * Turns each edit of a quantity field into a stored quantity, clamped to stock, and then
     * recomputes bean.num over all SKUs.
     */
    private fun bindQuantityWatcher(editText: EditText) {
        val list = bean.sku!!
        textWatchers[editText.findViewById<EditText>(R.id.ipdsd_num)] = SkuTextWatcher(editText) { s, et ->
            val newNum = if (s.isEmpty()) {
                0
            } else if (s.startsWith("0") && s.length > 1) {
                try {
                    val clean = s.toString().toInt().toString()
                    et.setText(clean)
                    et.setSelection(clean.length)
                } catch (e: Exception) {
                    e.logError()
                }
                return@SkuTextWatcher
            } else {
                // A number too large for Int is more than any stock, so it is clamped to stock
                // below.
                s.toString().toIntOrNull() ?: Int.MAX_VALUE
            }

            // Any field that carries this watcher was registered in viewIndexMap by initSkuItem.
            val index = viewIndexMap[et]!!  // Map 查询

            // Programmatic writes from plus, minus, the clamp and the focus refill all arrive with
            // an equal value, and they stop here.
            if (list[index].quantity == newNum) return@SkuTextWatcher  // 防重入
            var num = 0
            try {
                // Only the edited row's quantity changes, but bean.num is summed fresh over every
                // row. Example: typing 20 with stock 15 stores 15 and rewrites the field. With 12
                // pieces per packing plus another row holding 2 × 6, bean.num becomes 192.
                for (i in list.indices) {
                    if (index == i) {
                        if (newNum > (list[i].stock!!)) {
                            list[i].quantity = list[i].stock!!
                            val edit = (keyedViews["${index}et"] as EditText)  // keyed 查询
                            edit.setText(list[i].quantity.toString())
                            edit.setSelection(list[i].quantity.toString().length)
                        } else {
                            list[i].quantity = newNum
                        }
                    }
                    num += (list[i].num_in_packing ?: 0) * list[i].quantity
                }
            } catch (e: Exception) {
                e.logError()
            }

            // Stored after the loop, so bean.num always matches the quantities just written.
            bean.num = num

            updateButtonColors(index)
            mainHandler.removeCallbacks(refreshRunnable)
            // Restarts the 600 ms wait, so typing several digits leads to one recalculation.
            mainHandler.postDelayed(refreshRunnable, 600)
        }
        editText.findViewById<EditText>(R.id.ipdsd_num).addTextChangedListener(
            textWatchers[editText.findViewById<EditText>(R.id.ipdsd_num)]
        )
    }
}
