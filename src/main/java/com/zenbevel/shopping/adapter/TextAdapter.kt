/*
 * Binds label and value rows, where each row's state decides which extras show: state 1 a
 * shipping-cost tip, 7 a deposit tip, 4 both, 5 and 6 a paste icon, and 2 and 3 a tappable
 * change-info link. Prices get a ¥ prefix and two text sizes from formatPrice. Tip strings get
 * their substituted value coloured by highlightMatches. stateListener receives the state of a
 * tapped change-info row and clickCallback handles the state-5 paste tap, while state 6 copies the
 * value itself.
 */
package com.zenbevel.shopping.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import util.Logger
import app.util.ResourceHelper
import app.util.ToastUtil
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.TextBean

class TextAdapter(val items: ArrayList<TextBean>,val stateListener: ((Int)->Unit)?=null,val clickCallback:(()->Unit)?=null):
    RecyclerView.Adapter<TextAdapter.ViewHolder>() {




    inner class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val keyText: TextView = rootView.findViewById(R.id.it_tv)
        val valueText: TextView = rootView.findViewById(R.id.it_value)
        val changeInfoText: TextView = rootView.findViewById(R.id.it_change_info)
        val tipsText1: TextView = rootView.findViewById(R.id.it_tips_tv1)
        val tipsText: TextView = rootView.findViewById(R.id.it_tips_tv)
        val pasteIcon: ImageView = rootView.findViewById(R.id.it_paste_iv)
        val depositTipsCard: CardView = rootView.findViewById(R.id.it_deposit_tips)
        val shippingCostLayout: LinearLayout = rootView.findViewById(R.id.it_estimated_shipping_cost_layout)
        val pasteLayout:LinearLayout = rootView.findViewById(R.id.it_paste_layout)
    }


    /**
     * Works on character offsets: once ¥ is ensured at index 0, the first span covers only it and
     * the second the rest, e.g. "12.5" becomes "¥12.5" with ¥ at 10sp and 12.5 at 14sp. A price
     * already starting with ¥ is not prefixed again.
     */
    fun formatPrice(price: String): SpannableStringBuilder {
        val symbol = "¥"
        // 确保价格以¥符号开头
        val finalPrice = if (price.startsWith(symbol)) price else "$symbol$price"

        // 创建SpannableStringBuilder
        val spannableStringBuilder = SpannableStringBuilder(finalPrice)

        // 设置¥符号大小为10sp
        spannableStringBuilder.setSpan(
            AbsoluteSizeSpan(10, true), // 10sp字体大小
            0, // ¥符号的起始位置
            1, // ¥符号的结束位置
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 设置数字部分大小为14sp
        spannableStringBuilder.setSpan(
            AbsoluteSizeSpan(14, true), // 14sp字体大小
            1, // 数字部分的起始位置
            finalPrice.length, // 数字部分的结束位置
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannableStringBuilder
    }

    /**
     * The search restarts one character after each hit, so overlapping matches are all coloured,
     * e.g. target "aa" in "aaa" gives spans at 0-2 and 1-3; if the target is absent the text comes
     * back unstyled.
     */
    fun highlightMatches(fullText: String, targetText: String, colorResId: Int): SpannableString {
        val spannableString = SpannableString(fullText)

        val startIndices = mutableListOf<Int>()
        var startIndex = fullText.indexOf(targetText)

        // 找到所有 targetText 的位置
        while (startIndex >= 0) {
            startIndices.add(startIndex)
            startIndex = fullText.indexOf(targetText, startIndex + 1)
        }

        // 为每个找到的位置应用前景色样式
        for (index in startIndices) {
            val endIndex = index + targetText.length
            spannableString.setSpan(
                ForegroundColorSpan(ResourceHelper.getColor(colorResId)), // 设定前景色
                index, // 开始的位置
                endIndex, // 结束的位置
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE // 设置样式类型
            )
        }

        return spannableString
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_text, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dataItem = items[position]
        // 设置key值
        holder.keyText.text = dataItem.key
        if (dataItem.key == "配送方式") {
            Logger.log("")
        }

        // 判断是否是价格
        holder.valueText.text = if (dataItem.isPrice == true) {
            // The nullable flags are compared with true, so null behaves like false; a
            // preferential price gets a leading minus sign.
            if (dataItem.isPreferential == true) {
                "-" + formatPrice(dataItem.value)
            } else {
                formatPrice(dataItem.value)
            }
        } else {
            dataItem.value
        }

        // 设置字体颜色
        holder.valueText.setTextColor(dataItem.textColor)

          // Each branch sets the visibility of both tips, so a recycled holder never shows a tip
          // left from its previous row; unlisted states hide both.
          when(dataItem.state){
              1->{
                  holder.shippingCostLayout.visibility = View.VISIBLE // 显示运费提示
                  holder.depositTipsCard.visibility = View.GONE  // 隐藏定金提示
                  // red_tips20 is filled with dataItem.any and that same text is then coloured red
                  // wherever it appears, e.g. any = 12 colours each "12" in the formatted tip.
                  holder.tipsText.text = highlightMatches(ResourceHelper.getString(R.string.red_tips20,"${dataItem.any}"),
                      "${dataItem.any}", R.color.red)
              }

              7->{
                  holder.shippingCostLayout.visibility = View.GONE // 隐藏运费提示
                  holder.depositTipsCard.visibility = View.VISIBLE  // 显示定金提示
                       holder.tipsText1.text = highlightMatches(ResourceHelper.getString(R.string.red_tips21), "50%", R.color.red)
              }

              4->{
                  holder.shippingCostLayout.visibility = View.VISIBLE // 显示运费提示
                  holder.depositTipsCard.visibility = View.VISIBLE // 显示定金提示
                  // 设置提示文本内容
                  holder.tipsText.text = highlightMatches(ResourceHelper.getString(R.string.red_tips20,"${dataItem.any}"),
                      "${dataItem.any}", R.color.red)
                  holder.tipsText1.text = highlightMatches(ResourceHelper.getString(R.string.red_tips21), "50%", R.color.red)
              }
              else->{
                     holder.depositTipsCard.visibility = View.GONE
                     holder.shippingCostLayout.visibility = View.GONE
              }
          }

        // 设置bold
        if (dataItem.isBold == true) {
            // Both branches set colour and typeface so a recycled holder does not keep bold
            // styling from an earlier row.
            holder.keyText.setTextColor(ResourceHelper.getColor(R.color.black))
            holder.keyText.setTypeface(null, Typeface.BOLD) // 加粗
        } else {
            holder.keyText.setTextColor(ResourceHelper.getColor(R.color.le_text_color1))
            holder.keyText.setTypeface(null, Typeface.NORMAL) // 取消加粗
        }

        // Clears any click action left from a previous row before the state-specific listeners
        // below are set; states other than 5 and 6 keep this no-op.
        holder.pasteLayout.setOnClickListener {

        }
        //复制逻辑
        val showPaste = dataItem.state == 5 || dataItem.state == 6
        if (showPaste) {
            // State 6 copies the row's value to the clipboard and confirms with a toast; state 5
            // hands the tap to clickCallback instead.
            if (dataItem.state == 6) {
                holder.pasteIcon.setBackgroundResource(R.mipmap.ic_paste_right)
                holder.pasteLayout.setOnClickListener {
                    val context = holder.pasteIcon.context
                    copyToClipboard(context, dataItem.value)
                    ToastUtil.show(R.string.the_desc2)
                }
            }else{
                holder.pasteIcon.setBackgroundResource(R.mipmap.ic_paste_up)
                holder.pasteLayout.setOnClickListener {
                    clickCallback?.invoke()
                }
            }
        }
        holder.pasteIcon.visibility = if (showPaste) View.VISIBLE else View.GONE

        // States 2 and 3 show change-info text (red_tips8 or red_tips11) and report the tapped
        // state through stateListener; state is non-null in this branch because it equalled 2 or
        // 3, so the !! cannot fail.
        val showChangeInfo = dataItem.state == 2 || dataItem.state == 3
        if (showChangeInfo) {
            holder.changeInfoText.text = if (dataItem.state == 2) {
                ResourceHelper.getString(R.string.red_tips8)
            } else {
                ResourceHelper.getString(R.string.red_tips11)
            }
            holder.changeInfoText.setOnClickListener {
                stateListener?.invoke(dataItem.state!!)
            }
            holder.changeInfoText.visibility = View.VISIBLE
        } else {
            holder.changeInfoText.visibility = View.GONE
        }
    }

    /**
     * Replaces the system clipboard's primary clip with the text as plain text under the fixed
     * label "Label".
     */
    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Label", text)
        clipboard.setPrimaryClip(clip)
    }

    override fun getItemCount() = items.size


}
