/*
 * Draws a vertical shipment timeline in which each trace row has an optional category label, a
 * time, a remark, a dot and line segments above and below it. Optional per-entry fields change the
 * rows: `colorDot` sets the dot background and the text color, and `size` resizes the dot and
 * swaps in a gradient drawable. The first row hides its top line and the last row drops its bottom
 * line, so the timeline starts and ends at a dot. After layout, the bottom line's height is worked
 * out from the right column's measured height. Mobile numbers in remarks become blue, clickable
 * spans that report to `onPhoneClick`.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.DisplayUtil
import app.util.ResourceHelper
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.LogisticsDetailsTraceBean
import java.util.ArrayList
import java.util.regex.Pattern

class LogisticsDetailsAdapter(
    val traces: ArrayList<LogisticsDetailsTraceBean>,
    val onPhoneClick: (phone: String) -> Unit,
) : RecyclerView.Adapter<LogisticsDetailsAdapter.ViewHolder>() {

    /**
     * This scales lengths given against a 360-wide reference to the real screen width; a
     * 1080-pixel-wide screen gives 3.0.
     */
    private val widthScale = DisplayUtil.getScreenSize().x / 360f

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rootView: View = view
        val stateText: TextView = view.findViewById(R.id.ild_state)
        val timeText: TextView = view.findViewById(R.id.ild_time)
        val illustrateText: TextView = view.findViewById(R.id.ild_illustrate)
        val dotView: View = view.findViewById(R.id.ild_dot)
        val topLine: View = view.findViewById(R.id.ild_line1)
        val bottomLine: View = view.findViewById(R.id.ild_line2)
        val rightLayout: LinearLayout = view.findViewById(R.id.ild_right_layout)
    }

    override fun getItemCount(): Int {
        return traces.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.i_logistics_details, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        traces[position].let { data ->
            if (data.category_name.isNullOrEmpty())
                holder.stateText.visibility = View.GONE
            else {
                holder.stateText.text = data.category_name
                holder.stateText.visibility = View.VISIBLE
            }
            holder.timeText.text = data.operation_time
            // The same resource id serves as the dot background and, through getColor, as the
            // color of all three texts.
            data.colorDot?.let { holder.dotView.setBackgroundResource(it) }
            data.colorDot?.let {
                val color = ResourceHelper.getColor(it)
                holder.stateText.setTextColor(color)
                holder.timeText.setTextColor(color)
                holder.illustrateText.setTextColor(color)
            }
            // A size replaces the dot background that colorDot set above; the first row gets the
            // plain gradient and later rows get the white variant.
            data.size?.let { size ->
                holder.dotView.layoutParams = holder.dotView.layoutParams.apply {
                    width = size
                    height = size
                }
                holder.dotView.setBackgroundResource(
                    if (position == 0) R.drawable.dot_oval_gradient_bg
                    else R.drawable.dot_oval_gradient_white_bg
                )
            }
            // The top line is INVISIBLE, so it still takes up space, while the last row's bottom
            // line is GONE.
            if (position == 0) holder.topLine.visibility = View.INVISIBLE
            else holder.topLine.visibility = View.VISIBLE
            if (position == traces.size - 1) holder.bottomLine.visibility = View.GONE
            else holder.bottomLine.visibility = View.VISIBLE
            // The post delays the adjustment until after layout, when rightLayout.height has been
            // measured.
            holder.rightLayout.post {
                adjustLineHeight(holder, data)
            }
            setRemarkWithPhoneLinks(holder.illustrateText, data.operation_remark ?: "")
        }
    }

    private fun adjustLineHeight(holder: ViewHolder, data: LogisticsDetailsTraceBean) { //红点结束与线结束持平
        // With no size, the bottom line keeps its layout height; for example, a height of 200, a
        // size of 30 and a widthScale of 3 give 200 - (30 + 21) = 149.
        val size = data.size ?: return
        holder.bottomLine.layoutParams = holder.bottomLine.layoutParams.apply {
            height =
                (holder.rightLayout.height - (size.toInt() + widthScale * 7)).toInt()
        }
    }

    /**
     * Each 11-digit number that starts with 1, has 3 to 9 as its second digit and stands at word
     * boundaries gets its own click span carrying that number. For example, "Call 13812345678"
     * matches, but a 12-digit run does not.
     */
    fun setRemarkWithPhoneLinks(textView: TextView, text: String) {
        if (containsPhone(text)) {
            val pattern = Pattern.compile("\\b1[3456789]\\d{9}\\b")
            val matcher = pattern.matcher(text)
            val spannableString = SpannableStringBuilder(text)
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                val phoneNumber: String = matcher.group()
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onPhoneClick(phoneNumber)
                    }
                }
                spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(
                    ForegroundColorSpan(Color.BLUE), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            textView.text = spannableString
            // Without LinkMovementMethod, ClickableSpan never receives taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
        } else {
            // Setting plain text replaces any spans left in a recycled view from an earlier bind.
            textView.text = text
        }
    }

    fun containsPhone(text: String): Boolean {
        // Wrapping the same number pattern in .* lets matches(), which needs the whole string to
        // match, test whether a number appears anywhere in the text.
        val pattern = Pattern.compile(".*\\b1[3456789]\\d{9}\\b.*")
        val matcher = pattern.matcher(text)
        return matcher.matches()
    }
}
