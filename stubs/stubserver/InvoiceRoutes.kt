/*
 * A small working replacement for the shop's backend server, which can't be had; written from the
 * app's calls, each endpoint computing its answer from the in-memory state and the request.
 *
 * This file is electronic invoices and invoice titles.
 */
package stubserver

import com.google.gson.JsonObject

/** A saved invoice title: "0" a person, "1" an enterprise (which needs a taxpayer id). */
class InvoiceTitle(
    val id: Int,
    val userId: Int,
    var titleType: String,
    var title: String,
    var taxpayerId: String,
    var address: String,
    var phone: String,
    var bank: String,
    var account: String,
    val createdAt: Long,
    var updatedAt: Long
)

/** An invoice issued for one order, with the title as it was when applied for. */
class InvoiceRecord(
    val orderNo: String,
    val userId: Int,
    val titleType: String,
    val title: String,
    val taxpayerId: String,
    val invoiceType: String,
    val createdAt: Long
)

/**
 * member/electronic-invoice/list, header-list, header-save, header-delete, apply. An application is
 * issued at once: the order leaves the waiting list (agree_type 1) for the history (agree_type 2)
 * with a PDF this server serves.
 */
class InvoiceRoutes(server: ShopServer) : RouteGroup(server) {
    private val titles = ArrayList<InvoiceTitle>()
    private val records = ArrayList<InvoiceRecord>()
    private var nextTitleId = 1

    override fun reset() {
        titles.clear()
        records.clear()
        nextTitleId = 1
        server.users.userByMobile(UserRoutes.SEED_MOBILE)?.let {
            val now = System.currentTimeMillis()
            titles += InvoiceTitle(nextTitleId++, it.id, "0", "张三", "", "", "", "", "", now, now)
            titles += InvoiceTitle(nextTitleId++, it.id, "1", "深圳市前海示例科技有限公司", "91440300MA5F000000", "深圳市南山区科技园南区1栋",
                "0755-86000000", "招商银行深圳科技园支行", "7559 0000 0000 001", now, now)
        }
    }

    fun invoiced(orderNo: String): Boolean = records.any { it.orderNo == orderNo }

    fun invoicedAt(orderNo: String): Long? = records.firstOrNull { it.orderNo == orderNo }?.createdAt

    /** Orders paid (or further on) and not yet invoiced. */
    private fun waiting(userId: Int): List<Order> = server.orders.ordersOf(userId).filter { it.status >= 2 && !invoiced(it.no) }

    override fun register() {
        server.route("GET", "member/electronic-invoice/list", auth = true) { req ->
            val user = req.user!!
            val keyword = req.q("keyword").trim()
            val page = req.q("page").toIntOrNull() ?: 1
            val size = req.q("pageSize").toIntOrNull() ?: 20
            val list: List<Any> = if (req.q("agree_type") == "2") {
                val orders = server.orders.ordersOf(user.id).associateBy { it.no }
                records.filter { it.userId == user.id && (keyword.isEmpty() || it.orderNo.contains(keyword)) }
                    .sortedByDescending { it.createdAt }.page(page, size).map { historyBean(it, orders[it.orderNo]) }
            } else {
                waiting(user.id).filter { keyword.isEmpty() || it.no.contains(keyword) }.page(page, size).map { waitingBean(it) }
            }
            ok(mapOf("list" to list))
        }

        // type "-1" is every title; "0" or "1" only that kind.
        server.route("GET", "member/electronic-invoice/header-list", auth = true) { req ->
            val type = req.q("type").takeIf { it == "0" || it == "1" }
            ok(mapOf("list" to titles.filter { it.userId == req.user!!.id && (type == null || it.titleType == type) }
                .sortedByDescending { it.updatedAt }.map { titleBean(it) }))
        }

        // The app's title form sends "type" where the bean says "title_type"; both are read.
        server.route("POST", "member/electronic-invoice/header-save", auth = true) { req ->
            val user = req.user!!
            titleError(req.body)?.let { return@route fail("4000", it) }
            val id = req.body.text("invoice_title_id")
            val now = System.currentTimeMillis()
            val t = if (id.isEmpty() || id == "0") {
                InvoiceTitle(nextTitleId++, user.id, "", "", "", "", "", "", "", now, now).also { titles += it }
            } else {
                titles.firstOrNull { it.userId == user.id && it.id.toString() == id } ?: return@route fail("4000", "发票抬头不存在")
            }
            fill(t, req.body)
            t.updatedAt = now
            ok(message = "保存成功")
        }

        server.route("GET", "member/electronic-invoice/header-delete", auth = true) { req ->
            val t = titles.firstOrNull { it.userId == req.user!!.id && it.id.toString() == req.q("invoice_title_id") }
                ?: return@route fail("4000", "发票抬头不存在")
            titles.remove(t)
            ok(message = "删除成功")
        }

        // Order numbers come as "order_no" (the bean) or "order_nos" (what the app's form sends);
        // the title comes in the body or by invoice_title_id. save "1" also keeps the title.
        server.route("POST", "member/electronic-invoice/apply", auth = true) { req ->
            val user = req.user!!
            val body = req.body
            val nos = (body.texts("order_no") + body.texts("order_nos")).distinct()
            if (nos.isEmpty()) return@route fail("4000", "请选择要开票的订单")
            val saved = titles.firstOrNull { it.userId == user.id && it.id.toString() == body.text("invoice_title_id") }
            val source = if (body.text("title").isBlank() && saved != null) savedAsBody(saved) else body
            titleError(source)?.let { return@route fail("4000", it) }
            val waiting = waiting(user.id).associateBy { it.no }
            nos.firstOrNull { it !in waiting }?.let { no ->
                return@route fail("4000", if (invoiced(no)) "订单${no}已开票" else "订单${no}不能开票")
            }
            val now = System.currentTimeMillis()
            val titleType = titleTypeOf(source)
            nos.forEach { no ->
                records += InvoiceRecord(no, user.id, titleType, source.text("title").trim(), source.text("taxpayer_id").trim(),
                    body.text("invoice_type").ifEmpty { "2" }, now)
            }
            if (body.text("save") == "1" && saved == null) {
                titles += InvoiceTitle(nextTitleId++, user.id, "", "", "", "", "", "", "", now, now).also { fill(it, source) }
            }
            ok(message = "申请成功")
        }
    }

    private fun titleTypeOf(body: JsonObject): String = body.text("title_type").ifEmpty { body.text("type") }.ifEmpty { "0" }

    /** A title needs its name; an enterprise also its taxpayer id. Null when fine. */
    private fun titleError(body: JsonObject): String? {
        val type = titleTypeOf(body)
        return when {
            type != "0" && type != "1" -> "发票抬头类型不正确"
            body.text("title").isBlank() -> "请填写发票抬头"
            type == "1" && body.text("taxpayer_id").isBlank() -> "请填写纳税人识别号"
            else -> null
        }
    }

    private fun fill(t: InvoiceTitle, body: JsonObject) {
        t.titleType = titleTypeOf(body)
        t.title = body.text("title").trim()
        t.taxpayerId = body.text("taxpayer_id").trim()
        t.address = body.text("registered_address").trim()
        t.phone = body.text("registered_phone").trim()
        t.bank = body.text("despoist_bank").trim()
        t.account = body.text("bank_account").trim()
    }

    private fun savedAsBody(t: InvoiceTitle) = JsonObject().apply {
        addProperty("title_type", t.titleType); addProperty("title", t.title); addProperty("taxpayer_id", t.taxpayerId)
        addProperty("registered_address", t.address); addProperty("registered_phone", t.phone)
        addProperty("despoist_bank", t.bank); addProperty("bank_account", t.account)
    }

    private fun titleBean(t: InvoiceTitle) = mapOf(
        "invoice_title_id" to t.id.toString(), "member_id" to t.userId.toString(), "title_type" to t.titleType, "title" to t.title,
        "taxpayer_id" to t.taxpayerId, "registered_phone" to t.phone, "created_at" to timeText(t.createdAt),
        "updated_at" to timeText(t.updatedAt), "despoist_bank" to t.bank, "bank_account" to t.account, "registered_address" to t.address
    )

    private fun waitingBean(o: Order) = mapOf(
        "order_id" to o.id.toString(), "order_no" to o.no, "member_id" to o.userId.toString(), "order_type" to o.type,
        "order_amount" to money(o.orderAmount), "goods_amount" to money(o.goodsAmount), "freight" to o.freight.toString(),
        "order_status" to o.status.toString(), "created_at" to timeText(o.createdAt), "sku_total" to o.items.size.toString(),
        "invoice" to "0", "invoice_state" to "1",
        "sku" to o.items.map { i ->
            mapOf("src" to server.fileUrl(i.image), "order_goods_id" to i.id.toString(), "goods_id" to i.goodsId,
                "product_id" to i.productId, "quantity_order" to i.quantity.toString())
        }
    )

    /** History: invoice_state "1" is issued; the PDF and logo are served by FileRoutes. */
    private fun historyBean(r: InvoiceRecord, o: Order?) = mapOf(
        "order_id" to (o?.id?.toString() ?: ""), "order_no" to r.orderNo, "order_type" to (o?.type ?: ""),
        "order_amount" to (o?.let { money(it.orderAmount) } ?: ""), "created_at" to timeText(r.createdAt),
        "title_type" to r.titleType, "title" to r.title, "title_type_str" to if (r.titleType == "1") "企业" else "个人",
        "taxpayer_id" to r.taxpayerId, "invoice_type" to r.invoiceType, "invoice" to "1", "invoice_at" to timeText(r.createdAt),
        "apply_time_invoice" to timeText(r.createdAt), "invoice_state" to "1",
        "invoice_src" to server.fileUrl("invoice-logo.png"), "invoice_path" to server.fileUrl("invoice-${r.orderNo}.pdf"),
        "sku_total" to (o?.items?.size?.toString() ?: "0"), "sku" to emptyList<Any>()
    )
}
