/*
 * Drives a RecyclerView shopping cart whose single flat list mixes brand header rows, SPU rows,
 * SKU rows and separator rows, told apart by itemType. In edit mode a checkbox tap flips isSel
 * locally and cascades it through the matching brand and SPU rows, then reports the selected SKU
 * count and an all-selected flag through updateSkuSelTotal. Outside edit mode taps go to the
 * checked callback instead. Plus and minus taps are debounced: the values wait in shared pending
 * fields and are sent through numChange 500 ms later on the main-thread handler, and a pending
 * change for a different cart row is sent first. Typed quantities are written into the list as the
 * text changes and submitted by dispatchNumChange when the field loses focus, with focusPosition
 * linking the text watcher, the focus listener and that submit.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.ShoppingCartAdapterBean
import com.zenbevel.shopping.bean.ShoppingCartOrderRuleNamesNetData
import app.util.DisplayUtil
import util.Logger
import app.util.PriceSpanFormatter
import app.util.ResourceHelper
import app.util.ToastUtil
import util.logError

/**
 * The list is shared with the caller and changed in place (isSel and num). Each callback hands a
 * user action back out. checked receives an operation, an id and a kind ("sku", "goods" or
 * "brand"). numChange receives the quantity, the cart id and the selection, all as strings.
 */
class ShoppingCartAdapter(
    val list: ArrayList<ShoppingCartAdapterBean>,
    private val checked: (oper: String, id: String, type: String) -> Unit,
    private val numChange: (n: String, id: String, selected: String) -> Unit,
    private val illustrate: (ruleNames: List<ShoppingCartOrderRuleNamesNetData>) -> Unit,
    private val spuIvClick: (goodsId: String) -> Unit,
    private val updateSkuSelTotal: (total: Int, isSelAll: Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    //正在编辑模式
    var editMode = true

    /**
     * When true, plus and minus taps are ignored. It is only read inside this class, so callers
     * decide when to set it.
     */
    var inputLocked = false
    /**
     * Time of the last focus-loss submit in dispatchNumChange, used to allow at most one such call
     * per CALL_CART_INTERVAL milliseconds.
     */
    private var lastSubmitTime: Long = 0

    /**
     * Bound to the main looper, so delayed submits run on the UI thread alongside the click and
     * focus callbacks that change the pending fields.
     */
    private val handler = Handler(Looper.getMainLooper())

    init{
        object :Runnable{
            override fun run() {
                handler.postDelayed(this,100)
            }
        }
    }
    /**
     * A single Runnable instance, so removeCallbacks can cancel an earlier post of it; posting
     * again restarts the 500 ms delay.
     */
    private val pendingSubmit = Runnable { dispatchPendingSubmit() }

    /**
     * The last quantity, cart id and selection ("true" or "false" from Boolean.toString) waiting
     * to be sent. Each plus or minus tap overwrites them, and submitQueued stays true from the
     * post until dispatch.
     */
    private var pendingNum: String = ""
    private var pendingCartId: String = ""
    private var pendingSelected: String = ""
    private var submitQueued = false

    /**
     * Clears the queued flag before calling out. It runs either from the handler or early from
     * flushPendingFor.
     */
    private fun dispatchPendingSubmit() {
        submitQueued = false
        numChange(pendingNum, pendingCartId, pendingSelected)
    }

    /**
     * Sends a queued change for another cart row right away so it is not overwritten.
     */
    private fun flushPendingFor(cartId: String) {
        // Example: tap plus on cart A, then tap plus on cart B within 500 ms. A's values would be
        // overwritten by B's, so A's post is cancelled and A is sent now, then B is queued. For
        // the same cart nothing happens here, and the caller's repost just extends the delay.
        if (submitQueued && pendingCartId != cartId) {
            handler.removeCallbacks(pendingSubmit)
            dispatchPendingSubmit()
        }
    }


    /**
     * afterTextChanged first lets getFocusPosition fill position (the adapter copies focusPosition
     * into it). It skips afterChanged when that is -1, so text set while no quantity field has
     * focus, such as setText during binding, is not written back.
     */
    class PositionTextWatcher(private val afterChanged: (s: Editable) -> Unit,private val getFocusPosition:(listener : PositionTextWatcher)->Unit) : TextWatcher {

        public var position = -1

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // 获取实时编辑的位置
            getFocusPosition(this)
            if (position == -1) {
                return
            }
            s?.let {
                afterChanged(it)
            }
        }
    }

    /**
     * The view type is the row's itemType. Types 0, 1 and 2 get their own layouts, and every other
     * value gets the separator layout in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return list[position].itemType
    }

    /**
     * Adapter position of the quantity field that has focus, or -1 when none does. The focus
     * listener sets it, plus and minus taps clear it, and the text watcher and dispatchNumChange
     * read it.
     */
    var focusPosition = -1

    // 条目类型 0:品牌 1:SPU 2:SKU 其他:分隔线
    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // These casts hold only because onCreateViewHolder builds the holder from the same
        // itemType that is checked here.
        when (list[position].itemType) {
            0 -> bindBrand(holder as ViewHolderBrand, position)

            1 -> bindSpu(holder as ViewHolderSpu, position)

            2 -> setSkuData(holder as ViewHolderSku, position)

            else -> bindLine(holder as ViewHolderLine, position)
        }
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                //brand
                val view = LayoutInflater.from(parent.context).inflate(R.layout.include_shopping_cart_brand, parent, false)
                ViewHolderBrand(view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.include_shopping_cart_spu, parent, false)
                ViewHolderSpu(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.include_shopping_cart_sku, parent, false)
                ViewHolderSku(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.include_shopping_cart_line, parent, false)
                ViewHolderLine(view)
            }
        }
    }


    inner class ViewHolderLine(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val lineView: View = rootView.findViewById(R.id.iscl_line)
        val bottomLineView: View = rootView.findViewById(R.id.iscl_line_bottom)
    }

    private inner class ViewHolderBrand(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val checkBox: View = rootView.findViewById(R.id.iscb_cb)
        val nameView: TextView = rootView.findViewById(R.id.iscb_tv)
    }

    private inner class ViewHolderSpu(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val checkBox: View = rootView.findViewById(R.id.iscs_cb)
        val imageView: ImageView = rootView.findViewById(R.id.iscs_iv)
        val nameView: TextView = rootView.findViewById(R.id.iscs_name)
        val redTipsView: TextView = rootView.findViewById(R.id.iscs_red_tips)
        val illustrateText: TextView = rootView.findViewById(R.id.iscs_illustrate)
        val illustrateIcon: ImageView = rootView.findViewById(R.id.iscs_illustrate_iv)
        val illustrateLayout: LinearLayout = rootView.findViewById(R.id.iscs_illustrate_layout)

        val rightLayout: LinearLayout = rootView.findViewById(R.id.iscs_right_layout)

        //选择框容器
        val checkBoxLayout: LinearLayout = rootView.findViewById(R.id.iscs_cb_layout)

    }

    private inner class ViewHolderSku(val rootView: View) : RecyclerView.ViewHolder(rootView) {

        val checkBox: View = rootView.findViewById(R.id.iscsku_cb)
        val nameView: TextView = rootView.findViewById(R.id.iscsku_tv)
        val backTextView: TextView = rootView.findViewById(R.id.iscsku_back_tv)
        val minusButton: TextView = rootView.findViewById(R.id.ipdsd_minus_sign)
        val numEdit: EditText = rootView.findViewById(R.id.ipdsd_num)
        val addButton: TextView = rootView.findViewById(R.id.ipdsd_add)
        val priceView: TextView = rootView.findViewById(R.id.iscs_price_tv)
        val illustrateTextView: TextView = rootView.findViewById(R.id.iscs_illustrate_tv)

        //选择框容器
        val checkBoxLayout: LinearLayout = rootView.findViewById(R.id.iscsku_cb_layout)

        //根布局
        val rootLayout: LinearLayout = rootView.findViewById(R.id.iscsku_root_layout)

        // 数量容器
        val countLayout: LinearLayout = rootView.findViewById(R.id.iscs_count_layout)

    }


    /**
     * In edit mode the row is toggled locally. Otherwise "0" (unselect) or "1" (select) is sent
     * for the cart_id with kind "sku", and disabled rows are ignored.
     */
    private val onSkuCheckClick = { position: Int, data: ShoppingCartAdapterBean, _: View ->

        if (editMode) {
            toggleSkuSelection(position, data.brand_id, data.spu)
        } else {
            if (!data.disabled) {
                checked(if (data.isSel) "0" else "1", data.cart_id, "sku")
            }
        }
    }

    /**
     * Flips the tapped SKU, then makes one pass over the same brand that records the brand header
     * index, the SPU row indices and whether every SKU of this SPU is now selected. The same pass
     * counts selected SKUs across the whole list. Example: an SPU has SKUs X (selected) and Y.
     * Tapping Y leaves isSelAllGoods true, so the SPU row becomes selected, and if it is the
     * brand's only SPU the brand does too.
     */
    private fun toggleSkuSelection(position: Int, brandId: String, spuId: String) {
        //品牌内商品索引
        val index = ArrayList<Int>()
        var selSkuTotal = 0

        //品牌索引

        var brandIndex = 0
        var isSelAllGoods = true
        var isSelAllBrand = true
        var itemTotal = 0
        var selTotal = 0


        list[position].isSel = !list[position].isSel
        list.forEachIndexed { i, it ->
            if (brandId == it.brand_id) {
                when (it.itemType) {
                    0 -> brandIndex = i
                    1 -> {
                        index.add(i)
                    }
                    2 -> {
                        if (it.spu == spuId && !it.isSel) {
                            isSelAllGoods = false
                        }
                    }
                }
            }

            if (it.isSel && it.itemType == 2) {
                selSkuTotal++
            }
        }

        //向前查找所属SPU的索引
        var spuIndex = position
        // Walks back from the SKU to the nearest SPU row with the same spu id. If none is found
        // before index 0, row 0 is used.
        while (true) {
            if (spuIndex <= 0) {
                spuIndex = 0
                break
            }
            if (list[spuIndex].itemType == 1 && list[spuIndex].spu == spuId) {
                break
            }
            spuIndex--
        }
        // The SPU row must be updated before the brand check below, because that check reads the
        // SPU rows' isSel.
        list[spuIndex].isSel = isSelAllGoods

        //遍历品牌内商品是否全部勾选
        index.forEach {
            if (!list[it].isSel) {
                isSelAllBrand = false
            }
        }
        list[brandIndex].isSel = isSelAllBrand

        // Everything counts as selected when the selected rows plus the separator rows (itemType
        // 3) equal the row count. For example, 10 rows with 2 separators need 8 selected rows.
        list.forEach {
            if (it.isSel) {
                selTotal++
            }
            itemTotal++
        }

        //局部刷新
        notifyItemChanged(brandIndex)
        // Only the brand, SPU and tapped SKU rows can change here, so only those three are
        // redrawn.
        notifyItemChanged(spuIndex)
        notifyItemChanged(position)

        //类型3的条目计入全选判断
        updateSkuSelTotal(selSkuTotal, itemTotal == selTotal + list.filter { it.itemType == 3 }.size)
    }

    /**
     * Increments only while num is below stock; a null stock counts as 0, so no increment happens.
     * Example: stock 5 with num 4 becomes 5 and a submit is queued; at 5 the tap does nothing.
     * Resetting focusPosition stops the focus-loss handler from also submitting a typed value.
     */
    private val onSkuAddClick = { p: ShoppingCartAdapterBean, p2: Int, holder: ViewHolderSku, _: View ->
        try {
            if (!inputLocked && !p.disabled) {
                val max = p.stock ?: 0
                val newNum = list[p2].num + 1
                if (list[p2].num < max) {
                    // 点击加号时清除当前输入框焦点索引
                    focusPosition = -1
                    list[p2].num = newNum
                    //延迟提交数量变更
                    flushPendingFor(p.cart_id)
                    pendingNum = newNum.toString()
                    pendingCartId = p.cart_id
                    pendingSelected = p.isSel.toString()
                    // Cancelling before reposting merges rapid taps into one call 500 ms after the
                    // last tap. Example: three taps 200 ms apart send a single numChange carrying
                    // the final value.
                    handler.removeCallbacks(pendingSubmit)
                    handler.postDelayed(pendingSubmit, 500)
                    submitQueued = true
                    DisplayUtil.hideKeyboard(holder.addButton)
                    notifyItemChanged(p2)
                }
            }
        }catch (e:Exception){
            Logger.log("")
        }
    }

    /**
     * The quantity never drops below 1; at 1 a toast is shown and the value is kept. Unlike the
     * add handler, the keyboard is hidden whether or not the count changed.
     */
    private val onSkuMinusClick = { p: ShoppingCartAdapterBean, p2: Int, holder: ViewHolderSku, _: View ->
        if (!inputLocked && !p.disabled) {
            val newNum = list[p2].num - 1
            if (newNum > 0) {
                focusPosition = -1
                list[p2].num = newNum
                flushPendingFor(p.cart_id)
                pendingNum = newNum.toString()
                pendingCartId = p.cart_id
                pendingSelected = p.isSel.toString()
                handler.removeCallbacks(pendingSubmit)
                handler.postDelayed(pendingSubmit, 500)
                submitQueued = true
                notifyItemChanged(p2)
            } else {
                //数量必须大于0
                ToastUtil.show(R.string.mShopping5)
            }
            DisplayUtil.hideKeyboard(holder.minusButton)
        }
    }

    /**
     * The rule names are forwarded only when order_rule_names is non-null.
     */
    private val onIllustrateClick = { p: ShoppingCartAdapterBean, _: View ->
        p.order_rule_names?.let {
            illustrate(it)
        }
    }

    private val onSpuNameClick = { p: ShoppingCartAdapterBean, _: View -> spuIvClick(p.goods_id) }

    /**
     * Setting a no-op listener still makes the view clickable, so taps on it do nothing instead of
     * reaching the parent.
     */
    private val onEmptyClick = { _: View -> }

    private val onEmptyIconClick = { _: View -> }

    /**
     * Outside edit mode this sends "select" or "unselect" with the goods_id and kind "goods".
     */
    private val onSpuCheckClick = { position: Int, data: ShoppingCartAdapterBean, _: View ->
        if (editMode) {
            toggleSpuSelection(position, data.brand_id, data.spu)
        } else {
            if (!data.disabled) {
                checked(if (data.isSel) "unselect" else "select", data.goods_id, "goods")
            }
        }
    }

    /**
     * Flips the SPU and copies its state to every SKU of that SPU within the same brand. A second
     * pass then sets the brand row to selected only if all of its SPU rows are selected. Rows
     * anywhere in the brand may change, so the whole list is redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun toggleSpuSelection(position: Int, brandId: String, spuId: String) {
        //品牌索引
        var brandIndex = 0
        var isSelAllSpu = true
        var itemTotal = 0
        var selTotal = 0

        var selSkuTotal = 0
        list[position].isSel = !list[position].isSel
        list.forEachIndexed { i, it ->


            //选中SPU内全部SKU
            if (brandId == it.brand_id) {
                if (it.spu == spuId && it.itemType == 2) {
                    list[i].isSel = list[position].isSel
                }
            }

            // it and list[i] are the same object, so this count sees the value assigned just
            // above.
            if (it.itemType == 2 && it.isSel) {
                selSkuTotal++

            }
        }

        //遍历是否选中品牌内全部SPU
        list.forEachIndexed { i, it ->
            if (brandId == it.brand_id) {
                when (it.itemType) {
                    0 -> brandIndex = i
                    1 -> {
                        if (!it.isSel) {
                            isSelAllSpu = false
                        }

                    }
                }
            }
        }
        list[brandIndex].isSel = isSelAllSpu

        list.forEach {
            if (it.isSel) {
                selTotal++
            }
            itemTotal++
        }

        updateSkuSelTotal(selSkuTotal, itemTotal == selTotal + list.filter { it.itemType == 3 }.size)

        notifyDataSetChanged()
    }

    /**
     * Outside edit mode this sends "select" or "unselect" with the brand_id and kind "brand".
     */
    private val onBrandCheckClick = { position: Int, data: ShoppingCartAdapterBean, _: View ->

        if (editMode) {
            toggleBrandSelection(position, data.brand_id)
        } else {
            if (!data.disabled) {
                checked(if (data.isSel) "unselect" else "select", data.brand_id, "brand")
            }
        }
    }


    /**
     * Flips the brand row and copies its state to every row with the same brand_id, the brand row
     * included. Counting works in the same pass because each row is updated before it is counted.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun toggleBrandSelection(position: Int, brandId: String) {
        var itemTotal = 0
        var selTotal = 0
        var selSkuTotal = 0
        list[position].isSel = !list[position].isSel
        list.forEachIndexed { i, it ->
            //选中品牌内所有商品
            if (it.brand_id == brandId) {
                list[i].isSel = list[position].isSel
            }
            if (it.itemType == 2 && it.isSel) {
                selSkuTotal++
            }
            if (it.isSel) {
                selTotal++
            }
            itemTotal++
        }

        updateSkuSelTotal(selSkuTotal, itemTotal == selTotal + list.filter { it.itemType == 3 }.size)

        notifyDataSetChanged()
    }

    /**
     * The first matching case picks the checkbox drawable: in edit mode the normal selector always
     * applies, otherwise disabled wins over the grey mask. The whole row is the click target, and
     * it captures the position given at bind time.
     */
    private fun bindBrand(holder: ViewHolderBrand, position: Int) {
        val item = list[position]
        holder.checkBox.isSelected = item.isSel
        holder.checkBox.setBackgroundResource(
            when {
                editMode -> R.drawable.iscb_cb_selector

                item.disabled -> R.drawable.iscb_cb_disabled_style

                item.isGreyCb -> R.drawable.iscb_cb_mask_style
                else -> R.drawable.iscb_cb_selector
            }
        )
        holder.nameView.text = item.name
        holder.rootView.setOnClickListener {
            onBrandCheckClick(position, item, it)
        }

    }

    private fun bindSpu(holder: ViewHolderSpu, position: Int) {

        val data = list[position]
        holder.checkBox.setBackgroundResource(
            when {
                editMode -> R.drawable.iscb_cb_selector
                data.disabled -> R.drawable.iscb_cb_disabled_style
                data.isGreyCb -> R.drawable.iscb_cb_mask_style
                else -> R.drawable.iscb_cb_selector
            }
        )
        // The red tip shows only when errcode is nonzero and errmsg is not empty.
        holder.redTipsView.visibility = if (data.errcode != 0 && data.errmsg.isNotEmpty()) {
            holder.redTipsView.text = data.errmsg
            View.VISIBLE
        } else {
            View.GONE
        }

        holder.checkBox.isSelected = data.isSel
        holder.nameView.text = data.name

        if (data.illustrate.isNotEmpty()) {
            holder.illustrateLayout.setOnClickListener {
                onIllustrateClick(data, it)
            }

            holder.illustrateText.text = data.illustrate
            holder.illustrateText.visibility = View.VISIBLE
            holder.illustrateIcon.visibility = View.VISIBLE
        } else {
            // The listener is removed so a recycled holder does not keep one from an earlier row.
            // INVISIBLE keeps the layout space.
            holder.illustrateLayout.setOnClickListener(null)
            holder.illustrateText.visibility = View.INVISIBLE
            holder.illustrateIcon.visibility = View.INVISIBLE

        }

        Glide.with(holder.imageView)
            .load(data.url)
            .placeholder(R.drawable.sl_default_image)
            .error(R.drawable.sl_default_image)
            .into(holder.imageView)

        // A tap on the image passes goods_id to spuIvClick.
        holder.imageView.setOnClickListener { onSpuNameClick(data, it) }

        holder.checkBoxLayout.setOnClickListener { onSpuCheckClick(position, data, it) }

        holder.rightLayout.setOnClickListener { onEmptyIconClick(it) }
    }

    /**
     * Only the last row in the list shows the bottom line instead of the normal one.
     */
    private fun bindLine(holder: ViewHolderLine, position: Int) {
        //最后一条显示底部分隔线
        if (position == list.size - 1) {
            holder.lineView.visibility = View.GONE
            holder.bottomLineView.visibility = View.VISIBLE
        } else {
            holder.lineView.visibility = View.VISIBLE
            holder.bottomLineView.visibility = View.GONE
        }
    }

    private fun setSkuData(holder: ViewHolderSku, position: Int) {

        val data = list[position]

        // Rows flagged isLast get the rounded-bottom background; the rest get plain white.
        holder.rootLayout.setBackgroundResource(if(data.isLast) R.drawable.sl_white_bottom_round_border else R.color.colorWhite)

        //判断是否显示数量框
        var showCount = true
        //勾选框是否可见
        val checkBoxVisibility = when {
            // In edit mode the checkbox always shows its selection. Otherwise a disabled row hides
            // it but keeps its space, and a grey-mask row shows the mask without applying isSel.
            editMode -> {
                holder.checkBox.isSelected = data.isSel
                holder.checkBox.setBackgroundResource(R.drawable.iscb_cb_selector)
                View.VISIBLE
            }
            data.disabled -> View.INVISIBLE
            else -> {
                //判断是否显示灰色框
                if (data.isGreyCb) {
                    holder.checkBox.setBackgroundResource(R.drawable.iscb_cb_mask_style)
                } else {
                    holder.checkBox.isSelected = data.isSel
                    holder.checkBox.setBackgroundResource(R.drawable.iscb_cb_selector)
                }

                View.VISIBLE
            }
        }

        holder.checkBox.visibility = checkBoxVisibility

        // A hidden checkbox area gets the no-op listener, replacing any toggling listener left by
        // a recycled holder.
        if (checkBoxVisibility == View.VISIBLE) {
            holder.checkBoxLayout.setOnClickListener { onSkuCheckClick(position, data, it) }
        } else {
            holder.checkBoxLayout.setOnClickListener { onEmptyClick(it) }
        }

        //不显示数量
        if (data.disabled || editMode) {
            showCount =false
        }

        // The count controls are hidden in edit mode and for disabled rows, so neither case can
        // change quantities.
        holder.countLayout.visibility = if(showCount) View.VISIBLE else View.INVISIBLE

        holder.nameView.text = data.name
        var backText: CharSequence = ""

        //未上架或库存为0时显示提示
        if (data.online.not()){
            // Offline takes precedence over zero stock; a null stock shows neither hint.
            backText = ResourceHelper.getString(R.string.mShopping6)
        }else if(data.stock ==0){
            backText = ResourceHelper.getString(R.string.mGoodsDetail9)
        }


        if (backText.isNotEmpty()) {
            holder.backTextView.text = backText
            holder.backTextView.visibility = View.VISIBLE
        } else {
            holder.backTextView.visibility = View.GONE
        }

        holder.priceView.text = PriceSpanFormatter.buildPriceText(
            data.price,
            10,
            13
        )

        if (data.unitIllustrate.isNotEmpty()) {
            // The unit text is shown in parentheses after the price.
            holder.illustrateTextView.text = "(${data.unitIllustrate})"
            holder.illustrateTextView.visibility = View.VISIBLE
        } else {
            holder.illustrateTextView.visibility = View.GONE
        }

        //加号颜色区分
        try {
            if (data.stock == null) {
                val color = if (data.num >= 0) R.color.mShoppingTvAddColor else R.color.v9_gray_cccccc
                holder.addButton.setTextColor(ResourceHelper.getColor(color))
            }
        } catch (e: Exception) {
            e.logError()
        }

        try {
            val numText: String = data.num.toString()
            try {
                // setText fires any watcher already on this field. On the first bind none is
                // attached yet, because bindNumInput runs only after this call.
                holder.numEdit.setText(numText)
                bindNumInput(position, holder.numEdit, holder)
            } catch (e: Exception) {
                e.logError()
            }


            //数量为1时减号颜色区分
            val color = if (numText != "1") R.color.v9_gray_cccccc else R.color.mShoppingTvAddColor
            holder.minusButton.setTextColor(
                ResourceHelper.getColor(color)
            )
        } catch (e: Exception) {
        }

        holder.addButton.setOnClickListener {
            onSkuAddClick(data, position, holder, it)
        }

        holder.minusButton.setOnClickListener {


            onSkuMinusClick(data, position, holder, it)
        }
    }

    /**
     * The watcher is attached once per EditText, and the tag marks it so recycled holders don't
     * stack watchers. A field first bound to a disabled row gets none. The watcher writes to
     * list[focusPosition], not to the bound position, while the focus listener is replaced on
     * every bind so it carries the current position.
     */
    private fun bindNumInput(position: Int, editText: EditText, vh: ViewHolderSku) {

        if (editText.tag == null && !list[position].disabled) {

            val listener = PositionTextWatcher({ s ->
                val text = s.toString()
                if (text.isEmpty()) {
                    // 如果为空，即删除了所有字符
                    list[focusPosition].num = 0
                } else if ((text.toIntOrNull() ?: Int.MAX_VALUE) < 0) {
                    // 不能小于0
                    list[focusPosition].num = 0
                } else {
                    // Typing supersedes button taps on this row. Example: plus is tapped on row 3,
                    // then row 3 is edited. The flush does nothing (same cart), the queued post is
                    // cancelled, and the typed value goes out on focus loss.
                    val data = list[focusPosition]
                    flushPendingFor(data.cart_id)
                    handler.removeCallbacks(pendingSubmit)
                    submitQueued = false
                    // 正常输入更改. A number too large for Int is above any stock, which the server
                    // refuses.
                    list[focusPosition].num = text.toIntOrNull() ?: Int.MAX_VALUE
                }


            }, {
                //获取当前编辑的输入框位置
                it.position = focusPosition
            })
            editText.addTextChangedListener(listener)
            editText.tag = listener
        }
        // 输入框焦点变化时更新焦点索引，失去焦点时为-1
        editText.onFocusChangeListener = NumFocusChangeListener(position, editText) { p, e ->
            if (p == -1 && focusPosition != -1) {
                // The value is sent before focusPosition is reset, because dispatchNumChange reads
                // focusPosition and would skip at -1.
                DisplayUtil.hideKeyboard(e)
                dispatchNumChange()
            }
            focusPosition = p
        }

    }


    /**
     * Sends the focused row's num directly, bypassing the 500 ms queue, and also stores it in the
     * pending fields. A call within CALL_CART_INTERVAL of the last one is dropped, not delayed.
     * Nothing is sent when no field has focus, and any exception is swallowed.
     */
    fun dispatchNumChange() {
        try {
            val now = System.currentTimeMillis()
            if (focusPosition != -1 && now - lastSubmitTime > CALL_CART_INTERVAL) {
                lastSubmitTime = now
                val cart = list[focusPosition]
                val num = list[focusPosition].num
                pendingNum = num.toString()
                pendingCartId = cart.cart_id
                pendingSelected = cart.isSel.toString()
                numChange(pendingNum, cart.cart_id, cart.isSel.toString())
            }
        } catch (e: Exception) {
        }
    }

    /**
     * On gaining focus it reports its bound position and switches the field to numeric input; on
     * losing focus it reports -1. A new instance is made on each bind, so the position matches the
     * current row.
     */
    private class NumFocusChangeListener(
        private val position: Int,
        private val et: EditText,
        private val onFocusChanged: (p: Int, e: EditText) -> Unit,
    ) : View.OnFocusChangeListener {

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                onFocusChanged(position, et)
                et.inputType = InputType.TYPE_CLASS_NUMBER
            } else {
                onFocusChanged(-1, et)
            }
        }

    }

    companion object {

        /**
         * Minimum gap in milliseconds between two sends from dispatchNumChange.
         */
        private const val CALL_CART_INTERVAL = 1000
    }
}
