package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import app.util.ResourceHelper
import com.bumptech.glide.Glide
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.RefundDetailsNetLackListBean
import com.zenbevel.shopping.bean.RefundDetailsNetSonBean

/**
 * 退款明细: each refund is a group (amount, time, reason) and the lines it paid back for, those the
 * warehouse lacked, are its children. RefundDetailsActivity fills [items] and keeps isOpen in step
 * with the list's expand and collapse.
 */
class DetailsAdapter(val items: ArrayList<RefundDetailsNetSonBean>) : BaseExpandableListAdapter() {

    override fun getGroupCount() = items.size

    /** The page expands each refund before it swaps the new refunds in, so a position may not hold one yet. */
    override fun getChildrenCount(groupPosition: Int) = items.getOrNull(groupPosition)?.lack_list?.size ?: 0

    override fun getGroup(groupPosition: Int): RefundDetailsNetSonBean = items[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): RefundDetailsNetLackListBean =
        items[groupPosition].lack_list!![childPosition]

    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

    override fun hasStableIds() = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = false

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_refund_details_group, parent, false)
        val bean = items[groupPosition]
        // The formatted amount is shown when the server sends one, else the plain amount.
        view.findViewById<TextView>(R.id.irdg_amount).text =
            bean.curr_price.orEmpty() + (bean.refund_amount_format?.ifEmpty { null } ?: bean.refund_amount.orEmpty())
        view.findViewById<TextView>(R.id.irdg_time).text = bean.created_at
        view.findViewById<TextView>(R.id.irdg_desc).text = bean.desc
        view.findViewById<ImageView>(R.id.irdg_arrow)
            .setBackgroundResource(if (isExpanded) R.mipmap.icon_arrow_up_grey else R.mipmap.icon_arrow_down_grey)
        return view
    }

    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup
    ): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_refund_details_child, parent, false)
        val bean = getChild(groupPosition, childPosition)
        val imageView = view.findViewById<ImageView>(R.id.irdc_iv)
        Glide.with(imageView).load(bean.image_path).placeholder(R.drawable.icon_ddxq_img_default)
            .error(R.drawable.icon_ddxq_img_default).into(imageView)
        view.findViewById<TextView>(R.id.irdc_name).text = bean.goods_name
        view.findViewById<TextView>(R.id.irdc_sku_desc).text = bean.sku_desc
        view.findViewById<TextView>(R.id.irdc_quantity_order).text =
            ResourceHelper.getString(R.string.refund_quantity_order, bean.quantity_order.orEmpty())
        view.findViewById<TextView>(R.id.irdc_quantity_deliver).text =
            ResourceHelper.getString(R.string.refund_quantity_deliver, bean.quantity_deliver.orEmpty())
        view.findViewById<TextView>(R.id.irdc_lack_num).text =
            ResourceHelper.getString(R.string.refund_lack_num, bean.lack_num.orEmpty())
        return view
    }
}
