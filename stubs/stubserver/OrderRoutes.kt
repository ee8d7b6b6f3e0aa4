/*
 * A small working replacement for the shop's backend server, which can't be had; written from the
 * app's calls, each endpoint computing its answer from the in-memory state and the request.
 *
 * This file is checkout, payment, orders, logistics and refunds.
 */
package stubserver

import java.math.BigDecimal
import java.math.RoundingMode

/** An order line: a snapshot of the SKU at order time and the tier price paid per piece. */
class OrderItem(
    val id: Int,
    val productId: String,
    val goodsId: String,
    val name: String,
    val brand: String,
    val skuDesc: String,
    val image: String,
    val piecePrice: BigDecimal,
    val numInPacking: Int,
    /** Packages. */
    val quantity: Int
) {
    val total: BigDecimal get() = piecePrice.multiply(BigDecimal(quantity * numInPacking))
}

/** A logistics step. */
class TraceEntry(val category: String, val time: Long, val remark: String)

/** A package count the warehouse could not ship, of one order line. */
class Lack(val item: OrderItem, val lack: Int)

/** Money paid back for lines shipped short. */
class Refund(val amount: BigDecimal, val time: Long, val desc: String, val lacks: List<Lack>)

/**
 * One payment of an order: the full amount (type 1), or the deposit (stage 1) and the final
 * payment (stage 2) of a presale order. [method] is "2" Alipay or "3" offline transfer.
 */
class Payment(val no: String, val stage: Int, val amount: BigDecimal, var method: String, var paidAt: Long? = null)

/**
 * An order. [type] is its sale type; [status] is the app's order_status: 0 cancelled, 1 awaiting payment
 * (the deposit for type 2), 2 paid awaiting shipment, 3 deposit paid / being prepared, 4 awaiting
 * final payment, 5 final paid awaiting shipment, 6 shipped, 7 delivered, 8 completed.
 */
class Order(
    val id: Int,
    val no: String,
    val userId: Int,
    val type: String,
    var status: Int,
    val shippingType: String,
    var receiver: String,
    var mobile: String,
    var provinceName: String,
    var cityName: String,
    var areaName: String,
    var townName: String,
    var detailed: String,
    var selfPickPerson: String,
    var selfPickMobile: String,
    val selfPickAddress: String,
    val remark: String,
    val items: List<OrderItem>,
    val goodsAmount: BigDecimal,
    val discountGoods: BigDecimal,
    val discountOrder: BigDecimal,
    val freight: Int,
    val orderAmount: BigDecimal,
    /** The deposit for type 2; the whole amount for type 1. */
    val advanceAmount: BigDecimal,
    val createdAt: Long,
    val payDeadline: Long
) {
    val payments = ArrayList<Payment>()
    var wayBill = ""
    /** Oldest first; answered newest first (the later entry first when two share a time). */
    val trace = ArrayList<TraceEntry>()
    val refunds = ArrayList<Refund>()
    var deleted = false
    var updatedAt = createdAt

    /** The payment the user is asked for now, or null when nothing is due. */
    val duePayment: Payment? get() = if (status == 1 || status == 4) payments.lastOrNull { it.paidAt == null } else null

    val refundAmount: BigDecimal get() = refunds.fold(BigDecimal.ZERO) { a, r -> a.add(r.amount) }

    fun log(category: String, time: Long, remark: String) {
        trace += TraceEntry(category, time, remark)
        updatedAt = time
    }
}

/**
 * checkout/…, order/checkout, order/waiting-payment, payment/…, member/orders/…, member/member-orders/…,
 * member/trace/logistics-detail. Paid orders move on only through [ship], [deliver] and
 * [askFinalPayment], as the shop's warehouse would move them; the app has no such action.
 */
class OrderRoutes(server: ShopServer) : RouteGroup(server) {
    private val orders = ArrayList<Order>()
    private var nextId = 1
    private var nextItemId = 1
    private var nextNo = 1

    /** Minutes a new order waits for its (first) payment before it is cancelled. */
    var payMinutes = 30

    /** The account offline transfers go to (payment method "3"). */
    var bankName = "深圳市臻选贸易有限公司"
    var bankAccount = "6222 0240 0001 2345 678"
    var bankBranch = "中国工商银行深圳南山支行"
    var bankDesc = "转账时请在附言中填写订单号，到账后1个工作日内确认"

    private val catalog get() = server.catalog
    private val cart get() = server.cart
    private val addresses get() = server.addresses

    override fun reset() {
        orders.clear()
        nextId = 1
        nextItemId = 1
        nextNo = 1
        payMinutes = 30
        bankName = "深圳市臻选贸易有限公司"
        bankAccount = "6222 0240 0001 2345 678"
        bankBranch = "中国工商银行深圳南山支行"
        bankDesc = "转账时请在附言中填写订单号，到账后1个工作日内确认"
        seed()
    }

    /** The user's orders, newest first (deleted ones left out). */
    fun ordersOf(userId: Int): List<Order> {
        expire()
        return orders.filter { it.userId == userId && !it.deleted }.sortedByDescending { it.createdAt }
    }

    fun order(userId: Int, no: String): Order? = ordersOf(userId).firstOrNull { it.no == no }

    // ---- hooks for tests (the app has no such actions) ----

    /** The status of an order, or null. */
    fun statusOf(orderNo: String): Int? = server.locked { expire(); orders.firstOrNull { it.no == orderNo }?.status }

    /** The order numbers of a user (by mobile), newest first. */
    fun orderNos(userMobile: String): List<String> = server.locked {
        server.users.userByMobile(userMobile)?.let { u -> ordersOf(u.id).map { it.no } } ?: emptyList()
    }

    /**
     * Ships an order awaiting shipment (type 1 status 2, type 2 status 5) → 6, with a waybill code and
     * trace steps. [short] maps product_id → packages the warehouse lacked: those make a refund.
     */
    fun ship(orderNo: String, short: Map<String, Int> = emptyMap()) = server.locked {
        val o = orders.firstOrNull { it.no == orderNo } ?: error("no order $orderNo")
        check(o.status == 2 || o.status == 5) { "order $orderNo is in status ${o.status}, not awaiting shipment" }
        shipAt(o, System.currentTimeMillis(), short)
    }

    /** A shipped order (6) is delivered → 7. */
    fun deliver(orderNo: String) = server.locked {
        val o = orders.firstOrNull { it.no == orderNo } ?: error("no order $orderNo")
        check(o.status == 6) { "order $orderNo is in status ${o.status}, not shipped" }
        deliverAt(o, System.currentTimeMillis())
    }

    /** A presale order whose goods arrived (type 2, status 3) asks for its final payment → 4. */
    fun askFinalPayment(orderNo: String) = server.locked {
        val o = orders.firstOrNull { it.no == orderNo } ?: error("no order $orderNo")
        check(o.type == "2" && o.status == 3) { "order $orderNo is not a presale order with its deposit paid" }
        askFinalAt(o, System.currentTimeMillis())
    }

    /** Marks the payment due now as paid, as payment/success does (e.g. a confirmed offline transfer). */
    fun pay(orderNo: String) = server.locked {
        expire()
        val o = orders.firstOrNull { it.no == orderNo } ?: error("no order $orderNo")
        val p = o.duePayment ?: error("order $orderNo has no payment due")
        payAt(o, p, p.method, System.currentTimeMillis())
    }

    // ---- state changes ----

    /** Unpaid orders past their deadline are cancelled, their stock put back. */
    private fun expire() {
        val now = System.currentTimeMillis()
        orders.filter { it.status == 1 && now > it.payDeadline }.forEach { cancelAt(it, it.payDeadline, "订单超时未支付，已自动取消") }
    }

    private fun cancelAt(o: Order, time: Long, remark: String) {
        o.status = 0
        o.items.forEach { item -> catalog.sku(item.productId)?.let { it.stock += item.quantity } }
        o.log("已取消", time, remark)
    }

    private fun payAt(o: Order, p: Payment, method: String, time: Long) {
        p.method = method.ifEmpty { "2" }
        p.paidAt = time
        if (p.stage == 2) {
            o.status = 5
            o.log("已付尾款", time, "尾款已支付（${methodText(p.method)}），等待仓库发货")
        } else if (o.type == "2") {
            o.status = 3
            o.log("已付定金", time, "定金已支付（${methodText(p.method)}），商品备货中")
        } else {
            o.status = 2
            o.log("已付款", time, "订单已支付（${methodText(p.method)}），等待仓库发货")
        }
    }

    private fun askFinalAt(o: Order, time: Long) {
        o.payments += Payment("PAY" + o.no + "2", 2, o.orderAmount.subtract(o.advanceAmount), o.payments.first().method)
        o.status = 4
        o.log("待付尾款", time, "商品已到达国内仓库，请支付尾款")
    }

    private fun shipAt(o: Order, time: Long, short: Map<String, Int>) {
        val lacks = short.mapNotNull { (productId, n) ->
            val item = o.items.firstOrNull { it.productId == productId } ?: error("order ${o.no} has no product $productId")
            require(n in 1..item.quantity) { "short quantity $n out of range for $productId" }
            Lack(item, n)
        }
        if (lacks.isNotEmpty()) {
            val amount = lacks.fold(BigDecimal.ZERO) { a, l -> a.add(l.item.piecePrice.multiply(BigDecimal(l.lack * l.item.numInPacking))) }
            o.refunds += Refund(amount, time, "仓库缺货，未发出的商品货款已原路退回", lacks)
        }
        o.wayBill = "SF" + (1300000000L + o.id * 7919L + time % 100000)
        o.status = 6
        o.log("已发货", time, "您的订单已从" + warehouse(o.type) + "发出，顺丰速运 运单号：" + o.wayBill)
    }

    /** The steps between shipping and signing are spread over that time, so the trace stays in order. */
    private fun deliverAt(o: Order, time: Long) {
        val shipped = o.trace.lastOrNull { it.category == "已发货" }?.time ?: time
        val step = maxOf(0L, time - shipped) / 3
        o.status = 7
        o.log("运输中", shipped + step, "快件已到达转运中心，正在发往" + o.cityName.ifEmpty { "自提点" })
        o.log("派送中", shipped + 2 * step, "快递员王师傅（电话 13912345678）正在为您派送，请保持电话畅通")
        o.log("已签收", time, "您的快件已签收，签收人：" + o.receiver.ifEmpty { o.selfPickPerson })
    }

    /** Creates an order for priced lines; stock is taken. [shipping] is the address or pick-up data. */
    private fun create(
        userId: Int, type: String, totals: Totals, freight: Int, shipping: Map<String, String>, remark: String,
        method: String, now: Long
    ): Order {
        val payable = totals.payable
        val amount = payable.add(BigDecimal(maxOf(freight, 0)))
        val advance = if (type == "2") payable.multiply(BigDecimal("0.5")).setScale(2, RoundingMode.HALF_UP) else amount
        val id = nextId++
        val no = java.text.SimpleDateFormat("yyyyMMdd").format(java.util.Date(now)) + String.format("%06d", 100000 + nextNo++)
        val o = Order(
            id, no, userId, type, 1, shipping["shipping_type"] ?: "0",
            shipping["receiver"] ?: "", shipping["mobile"] ?: "", shipping["province"] ?: "", shipping["city"] ?: "",
            shipping["area"] ?: "", shipping["town"] ?: "", shipping["detailed"] ?: "",
            shipping["self_pick_person"] ?: "", shipping["self_pick_mobile"] ?: "", shipping["self_pick_address"] ?: "",
            remark,
            totals.lines.map { l ->
                OrderItem(nextItemId++, l.sku.productId, l.product.goodsId, l.product.name, catalog.brands[l.product.brandId] ?: "",
                    l.sku.desc, l.sku.image, l.piecePrice, l.sku.numInPacking, l.quantity)
            },
            totals.goodsAmount, totals.discountGoods, totals.discountOrder, maxOf(freight, 0), amount, advance, now,
            now + payMinutes * 60 * 1000L
        )
        o.payments += Payment("PAY" + no + "1", 1, advance, method)
        totals.lines.forEach { it.sku.stock -= it.quantity }
        o.log("已下单", now, "订单已提交，等待" + if (type == "2") "支付定金" else "付款")
        orders += o
        return o
    }

    /** Freight in whole yuan; -1 where the shop does not deliver. */
    private fun freightFor(a: Address?, saleType: String, payable: BigDecimal): Int = when {
        a == null -> 0
        !addresses.deliverable(a) -> -1
        saleType == "1" -> if (payable >= BigDecimal(199)) 0 else 12
        else -> if (payable >= BigDecimal(3000)) 0 else 50
    }

    /** What is paid first: everything for spot goods, a 50% deposit on the goods for presale. */
    private fun firstPayment(saleType: String, totals: Totals, freight: Int): BigDecimal =
        if (saleType == "2") totals.payable.multiply(BigDecimal("0.5")).setScale(2, RoundingMode.HALF_UP)
        else totals.payable.add(BigDecimal(maxOf(freight, 0)))

    private fun warehouse(saleType: String) = if (saleType == "2") "黑龙江省绥芬河市口岸物流园俄货仓" else "广州市白云区太和镇物流园A区3号仓"

    private fun methodText(m: String) = when (m) { "2" -> "支付宝"; "3" -> "线下转账"; "" -> ""; else -> "其他" }

    private fun statusText(o: Order) = when (o.status) {
        0 -> "已取消"; 1 -> if (o.type == "2") "待付定金" else "待付款"; 2 -> "待发货"; 3 -> "备货中"; 4 -> "待付尾款"
        5 -> "待发货"; 6 -> "待收货"; 7 -> "已签收"; else -> "已完成"
    }

    private fun typeText(t: String) = if (t == "2") "俄罗斯预售（定金）" else "中国现货"

    private fun secondsLeft(o: Order): Long = if (o.status == 1) maxOf(0L, (o.payDeadline - System.currentTimeMillis()) / 1000) else 0L

    /**
     * In this stub the order string is built unsigned, with out_trade_no, total_amount and subject
     * as top-level pairs. Alipay's app payment expects those fields inside biz_content and the
     * whole string signed with the merchant key, so the Alipay SDK will not take this string as a
     * real payment.
     */
    private fun alipayInfo(o: Order, p: Payment) =
        "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=${p.no}&total_amount=${money(p.amount)}&subject=订单${o.no}"

    // ---- endpoints ----

    override fun register() {
        server.route("POST", "checkout/index", auth = true) { req ->
            val user = req.user!!
            val saleType = req.str("sale_type")
            val lines = cart.checkedLines(user.id, saleType)
            if (lines.isEmpty()) return@route fail("4000", "请先在购物车中选择要结算的商品")
            cart.moqError(lines)?.let { return@route fail("4000", it) }
            val totals = cart.priceLines(lines, saleType)
            val a = addresses.defaultAddress(user.id)
            val freight = freightFor(a, saleType, totals.payable)
            val delivery = a?.let { addr ->
                mapOf("receiving_address_id" to addr.id, "receiver" to addr.receiver, "receiver_mobile" to addr.mobile,
                    "province_name" to addresses.regionName(addr.province), "city_name" to addresses.regionName(addr.city),
                    "area_name" to addresses.regionName(addr.district), "town_name" to addresses.regionName(addr.town),
                    "detailed_address" to addr.detailed, "tag" to addr.tag, "id" to "", "addr" to "")
            } ?: mapOf("receiving_address_id" to 0, "receiver" to "", "receiver_mobile" to "", "province_name" to "", "city_name" to "",
                "area_name" to "", "town_name" to "", "detailed_address" to "", "tag" to "", "id" to "", "addr" to "")
            ok(
                mapOf(
                    "sale_type" to saleType,
                    "shipping_type" to listOf(delivery, mapOf("receiving_address_id" to 0, "id" to saleType, "addr" to warehouse(saleType) + " 自提点")),
                    "goodsImg" to totals.lines.map { server.fileUrl(it.product.image(1)) },
                    "skuTotalval" to totals.lines.size,
                    "goodsTotal" to totals.packages,
                    "goods_amount" to money(totals.goodsAmount),
                    "discount_goods" to money(totals.discountGoods),
                    "discount_order" to money(totals.discountOrder),
                    "freight" to freight,
                    "order_amount" to money(totals.payable.add(BigDecimal(maxOf(freight, 0)))),
                    "payment_amount" to money(firstPayment(saleType, totals, freight))
                )
            )
        }

        server.route("POST", "checkout/goods-list", auth = true) { req ->
            val saleType = req.str("sale_type")
            val totals = cart.priceLines(cart.checkedLines(req.user!!.id, saleType), saleType)
            ok(
                mapOf(
                    "total" to totals.packages,
                    "goods" to totals.lines.map { l ->
                        mapOf("total" to money(l.payable), "product_id" to l.sku.productId, "sku" to l.sku.code,
                            "img" to server.fileUrl(l.sku.image), "goods_name" to l.product.name, "spec" to l.sku.desc,
                            "price" to money(l.piecePrice.multiply(BigDecimal(l.sku.numInPacking))), "quantity" to l.quantity.toString())
                    }
                )
            )
        }

        server.route("POST", "checkout/freight", auth = true) { req ->
            val user = req.user!!
            val saleType = req.str("sale_type")
            val a = addresses.address(user.id, req.str("receiving_address_id")) ?: return@route fail("4000", "收货地址不存在")
            val totals = cart.priceLines(cart.checkedLines(user.id, saleType), saleType)
            val freight = freightFor(a, saleType, totals.payable)
            ok(
                mapOf("sale_type" to saleType, "freight" to freight,
                    "order_amount" to money(totals.payable.add(BigDecimal(maxOf(freight, 0)))),
                    "payment_amount" to money(firstPayment(saleType, totals, freight)))
            )
        }

        // The app checks the code itself: "4220" comes with the lines that lack stock.
        server.route("POST", "order/checkout", auth = true) { req ->
            val user = req.user!!
            val saleType = req.str("sale_type")
            val method = req.str("payment_method")
            val shippingType = req.str("shipping_type").ifEmpty { "0" }
            if (method != "2" && method != "3") return@route fail("4000", "请选择支付方式")
            val lines = cart.checkedLines(user.id, saleType)
            if (lines.isEmpty()) return@route fail("4000", "请先在购物车中选择要结算的商品")
            cart.moqError(lines)?.let { return@route fail("4000", it) }
            val shipping = HashMap<String, String>()
            shipping["shipping_type"] = shippingType
            var address: Address? = null
            if (shippingType == "1") {
                val person = req.str("self_pick_person").trim()
                val mobile = req.str("self_pick_mobile").trim()
                if (person.isEmpty() || !UserRoutes.isMobile(mobile)) return@route fail("4000", "请填写自提人姓名和正确的手机号")
                shipping["self_pick_person"] = person
                shipping["self_pick_mobile"] = mobile
                shipping["self_pick_address"] = warehouse(saleType) + " 自提点"
            } else {
                val a = addresses.address(user.id, req.str("receiving_address_id")) ?: return@route fail("4000", "请选择收货地址")
                if (!addresses.deliverable(a)) return@route fail("4000", "该地址不在配送范围内，请更换收货地址")
                address = a
                shipping["receiver"] = a.receiver
                shipping["mobile"] = a.mobile
                shipping["province"] = addresses.regionName(a.province)
                shipping["city"] = addresses.regionName(a.city)
                shipping["area"] = addresses.regionName(a.district)
                shipping["town"] = addresses.regionName(a.town)
                shipping["detailed"] = a.detailed
            }
            val shortLines = lines.filter { l -> (catalog.sku(l.productId)?.stock ?: 0) < l.quantity }
            if (shortLines.isNotEmpty()) {
                return@route fail("4220", "部分商品库存不足", mapOf("list" to shortLines.map { l ->
                    val sku = catalog.sku(l.productId)!!
                    val p = catalog.productOf(sku)
                    mapOf("goods_id" to p.goodsId, "product_id" to sku.productId, "img_src" to server.fileUrl(sku.image),
                        "goods_name" to p.name,
                        "desc" to if (sku.stock <= 0) "${sku.desc} 已售罄" else "${sku.desc} 库存不足，仅剩${sku.stock}${p.packUnit}")
                }))
            }
            val totals = cart.priceLines(lines, saleType)
            val freight = if (shippingType == "1") 0 else freightFor(address, saleType, totals.payable)
            val o = create(user.id, saleType, totals, freight, shipping, req.str("remark").trim(), method, System.currentTimeMillis())
            cart.remove(lines.map { it.cartId })
            val p = o.payments.first()
            ok(
                mapOf("order_no" to o.no, "order_id" to o.id.toString(), "payment_method" to method, "payment_order_no" to p.no,
                    "payment_info" to null, "alipay_info" to if (method == "2") alipayInfo(o, p) else "",
                    "delay_time" to secondsLeft(o).toString(), "list" to emptyList<Any>())
            )
        }

        server.route("POST", "order/waiting-payment", auth = true) { req ->
            val o = order(req.user!!.id, req.str("order_no")) ?: return@route fail("4000", "订单不存在")
            ok(mapOf("order_no" to o.no, "delay_time" to secondsLeft(o), "info" to bankInfo()))
        }

        server.route("POST", "member/orders/order-payment", auth = true) { req ->
            val o = order(req.user!!.id, req.str("order_no")) ?: return@route fail("4000", "订单不存在")
            val p = o.duePayment ?: return@route fail("4000", "该订单当前无需支付")
            ok(
                mapOf("order_no" to o.no, "payment_order_no" to p.no, "pay_amount" to money(p.amount),
                    "countdown" to if (o.status == 1) secondsLeft(o).toString() else "", "status" to o.status.toString())
            )
        }

        server.route("POST", "member/orders/order-pay-submit", auth = true) { req ->
            val o = order(req.user!!.id, req.str("order_no")) ?: return@route fail("4000", "订单不存在")
            val p = o.duePayment ?: return@route fail("4000", "该订单当前无需支付")
            val type = req.str("pay_type")
            if (type != "2" && type != "3") return@route fail("4000", "请选择支付方式")
            p.method = type
            // An offline transfer stays due until the shop confirms it (see [pay]).
            if (type == "3") o.log("等待确认", System.currentTimeMillis(), "已选择线下转账，等待财务确认到账")
            ok(
                mapOf("code" to "", "appId" to "", "timeStamp" to (System.currentTimeMillis() / 1000).toString(), "nonceStr" to "",
                    "package1" to "", "paySign" to "", "signType" to "", "payment_order_no" to p.no,
                    "alipay_info" to if (type == "2") alipayInfo(o, p) else "")
            )
        }

        // The app checks the code itself: "4002" means not paid yet.
        server.route("POST", "payment/verify", auth = true) { req ->
            val user = req.user!!
            val found = findPayment(user.id, req.str("payment_order_no"), req.str("order_no"))
                ?: return@route fail("4000", "支付单不存在")
            val (o, p) = found
            when {
                p.paidAt != null -> ok(message = "支付成功")
                o.status == 0 -> fail("4000", "订单已取消")
                else -> fail("4002", "订单尚未支付")
            }
        }

        server.route("POST", "payment/success", auth = true) { req ->
            val user = req.user!!
            val (o, p) = findPayment(user.id, req.str("payment_order_no"), req.str("order_no"))
                ?: return@route fail("4000", "支付单不存在")
            if (p.paidAt != null) return@route ok(message = "支付成功")
            if (o.duePayment !== p) return@route fail("4000", "订单状态已变更，无法支付")
            payAt(o, p, req.str("payment_method").ifEmpty { p.method }, System.currentTimeMillis())
            ok(message = "支付成功")
        }

        server.route("POST", "member/member-orders/list", auth = true) { req ->
            val filter = req.body.obj("filter")
            val groups = mapOf("100" to setOf(1, 4), "200" to setOf(2, 3, 5), "300" to setOf(6, 7), "8" to setOf(8), "0" to setOf(0))
            val tab = filter.text("order_status")
            val statuses = groups[tab] ?: tab.toIntOrNull()?.takeIf { it in 0..8 }?.let { setOf(it) }
            val keyword = filter.text("keyWord").trim()
            val types = filter.texts("order_type").toSet()
            val now = System.currentTimeMillis()
            val today = startOfDay(now)
            val range: LongRange? = when (filter.text("created_at_type")) {
                "1", "today" -> today until today + DAY_MILLIS
                "2", "yesterday" -> today - DAY_MILLIS until today
                "3", "sevenday" -> now - 7 * DAY_MILLIS..now
                "4", "thirtyday" -> now - 30 * DAY_MILLIS..now
                "5", "threemonth" -> now - 90 * DAY_MILLIS..now
                else -> null
            }
            val from = dayStart(filter.text("created_at_start"))
            val to = dayStart(filter.text("created_at_end"))?.plus(DAY_MILLIS)
            var found = ordersOf(req.user!!.id).filter { o ->
                (statuses == null || o.status in statuses) &&
                    (keyword.isEmpty() || o.no.contains(keyword) || o.items.any { it.name.contains(keyword, true) }) &&
                    (types.isEmpty() || o.type in types) &&
                    (range == null || o.createdAt in range) &&
                    (from == null || o.createdAt >= from) && (to == null || o.createdAt < to)
            }
            if (req.body.text("sort").equals("SUM", true)) found = found.sortedByDescending { it.orderAmount }
            ok(mapOf("list" to found.page(req.body.int("page", 1), req.body.int("pageSize", 30)).map { listBean(it) }))
        }

        server.route("GET", "member/member-orders/list-filter", auth = true) {
            ok(
                listOf(
                    mapOf("title" to "订单类型", "type" to "order_type", "children_data" to listOf(
                        mapOf("id" to 1, "text" to "中国现货", "checked" to false),
                        mapOf("id" to 2, "text" to "俄罗斯预售", "checked" to false))),
                    mapOf("title" to "下单时间", "type" to "created_at_type", "children_data" to
                        listOf("今天", "昨天", "近7天", "近30天", "近3个月").mapIndexed { i, t -> mapOf("id" to i + 1, "text" to t, "checked" to false) })
                )
            )
        }

        server.route("GET", "member/member-orders/status-total", auth = true) { req ->
            val mine = ordersOf(req.user!!.id)
            ok(
                mapOf("to_be_paid" to mine.count { it.status in setOf(1, 4) },
                    "to_be_shipped" to mine.count { it.status in setOf(2, 3, 5) },
                    "to_be_received" to mine.count { it.status in setOf(6, 7) })
            )
        }

        // A POST with the order number in the query and no body.
        server.route("POST", "member/member-orders/detail", auth = true) { req ->
            val o = order(req.user!!.id, req.q("order_no").ifEmpty { req.str("order_no") }) ?: return@route fail("4000", "订单不存在")
            ok(detailBean(o))
        }

        server.route("POST", "member/orders/order-status-operate", auth = true) { req ->
            val o = order(req.user!!.id, req.str("order_no")) ?: return@route fail("4000", "订单不存在")
            val now = System.currentTimeMillis()
            when (req.str("operate_type")) {
                "cancel" -> {
                    if (o.status != 1) return@route fail("4000", "当前订单状态不能取消")
                    cancelAt(o, now, "您已取消订单")
                    ok(message = "订单已取消")
                }
                "confirm" -> {
                    if (o.status != 6 && o.status != 7) return@route fail("4000", "当前订单状态不能确认收货")
                    o.status = 8
                    o.log("已完成", now, "您已确认收货，交易完成")
                    ok(message = "已确认收货")
                }
                "delete" -> {
                    if (o.status != 0 && o.status != 8) return@route fail("4000", "当前订单状态不能删除")
                    o.deleted = true
                    ok(message = "订单已删除")
                }
                else -> fail("4000", "不支持的操作")
            }
        }

        server.route("POST", "member/orders/order-again", auth = true) { req ->
            val user = req.user!!
            val o = order(user.id, req.str("order_no")) ?: return@route fail("4000", "订单不存在")
            var added = 0
            var missed = 0
            o.items.forEach { item ->
                val n = cart.addLine(user.id, o.type, item.productId, item.quantity)
                added += n
                if (n < item.quantity) missed++
            }
            when {
                added == 0 -> fail("4000", "商品库存不足，无法再次购买")
                missed > 0 -> ok(message = "部分商品库存不足，已按库存加入购物车")
                else -> ok(message = "已加入购物车")
            }
        }

        // Despite its name, this changes the delivery address; the regions come as names.
        server.route("POST", "member/orders/update-order-receive", auth = true) { req ->
            val o = order(req.user!!.id, req.str("order_no")) ?: return@route fail("4000", "订单不存在")
            val editable = o.shippingType == "0" && (o.status == 1 || (o.type == "2" && o.status in 2..4))
            if (!editable) return@route fail("4000", "当前订单状态不能修改收货地址")
            val receiver = req.str("receiver").trim()
            val mobile = req.str("receiver_mobile").trim()
            val province = req.str("province").trim()
            when {
                receiver.isEmpty() || !UserRoutes.isMobile(mobile) -> return@route fail("4000", "请填写收货人和正确的手机号")
                province.isEmpty() || req.str("detailed_address").isBlank() -> return@route fail("4000", "请填写完整的收货地址")
                !addresses.deliverableProvinceName(province) -> return@route fail("4000", "该地址不在配送范围内")
            }
            o.receiver = receiver; o.mobile = mobile; o.provinceName = province; o.cityName = req.str("city").trim()
            o.areaName = req.str("district").trim(); o.townName = req.str("town").trim(); o.detailed = req.str("detailed_address").trim()
            o.log("修改地址", System.currentTimeMillis(), "收货地址已修改")
            ok(message = "收货地址已修改")
        }

        server.route("POST", "member/orders/update-order-self-pick", auth = true) { req ->
            val o = order(req.user!!.id, req.str("order_no")) ?: return@route fail("4000", "订单不存在")
            if (o.shippingType != "1" || o.status !in setOf(1, 2, 3, 4, 5, 7)) return@route fail("4000", "当前订单不能修改自提信息")
            val person = req.str("self_pick_person").trim()
            val mobile = req.str("self_pick_mobile").trim()
            if (person.isEmpty() || !UserRoutes.isMobile(mobile)) return@route fail("4000", "请填写自提人姓名和正确的手机号")
            o.selfPickPerson = person
            o.selfPickMobile = mobile
            ok(message = "自提信息已修改")
        }

        // The same trace store answers both forms; they differ only in the bean the app reads.
        server.route("POST", "member/trace/logistics-detail", auth = true) { req ->
            val o = order(req.user!!.id, req.q("order_no").ifEmpty { req.str("order_no") }) ?: return@route fail("4000", "订单不存在")
            ok(logisticsBean(o))
        }
        server.route("GET", "member/trace/logistics-detail", auth = true) { req ->
            val o = order(req.user!!.id, req.q("order_no")) ?: return@route fail("4000", "订单不存在")
            ok(logisticsBean(o))
        }

        server.route("GET", "member/member-orders/refund-detail", auth = true) { req ->
            val o = order(req.user!!.id, req.q("order_no")) ?: return@route fail("4000", "订单不存在")
            ok(
                mapOf("refund_list" to o.refunds.sortedByDescending { it.time }.map { r ->
                    mapOf("order_flag" to "1", "refund_type" to "1", "refund_amount" to money(r.amount),
                        "refund_amount_format" to money(r.amount), "curr_price" to "¥", "created_at" to timeText(r.time), "desc" to r.desc,
                        "lack_list" to r.lacks.map { l ->
                            mapOf("goods_name" to l.item.name, "image_path" to server.fileUrl(l.item.image),
                                "quantity_order" to l.item.quantity.toString(), "quantity_collection" to l.item.quantity.toString(),
                                "quantity_deliver" to (l.item.quantity - l.lack).toString(), "lack_num" to l.lack.toString(),
                                "sku_desc" to l.item.skuDesc)
                        })
                })
            )
        }
    }

    /** A payment by its number, else the due (or last) payment of an order number. */
    private fun findPayment(userId: Int, paymentNo: String, orderNo: String): Pair<Order, Payment>? {
        val mine = ordersOf(userId)
        if (paymentNo.isNotEmpty()) {
            for (o in mine) o.payments.firstOrNull { it.no == paymentNo }?.let { return o to it }
        }
        val o = mine.firstOrNull { it.no == orderNo } ?: return null
        return (o.duePayment ?: o.payments.last()).let { o to it }
    }

    private fun bankInfo() = mapOf("name" to bankName, "account" to bankAccount, "bank" to bankBranch, "desc" to bankDesc)

    private fun listBean(o: Order) = mapOf(
        "order_id" to o.id.toString(), "order_no" to o.no, "order_amount" to money(o.orderAmount),
        "order_type" to o.type.toInt(), "order_status" to o.status, "invoice_state" to invoiceState(o),
        "created_at" to timeText(o.createdAt), "order_status_txt" to statusText(o), "curr_price" to "¥",
        "order_type_txt" to typeText(o.type), "invoice_state_txt" to invoiceStateText(o), "sku_total" to o.items.size.toString(),
        "sku" to o.items.map { skuBean(it) }
    )

    private fun skuBean(i: OrderItem) = mapOf(
        "src" to server.fileUrl(i.image), "order_goods_id" to i.id.toString(), "goods_id" to i.goodsId,
        "product_id" to i.productId, "quantity_order" to i.quantity.toString()
    )

    /** The order details page's invoice state: "0" none, "2" issued (the app then shows the PDF). */
    private fun invoiceState(o: Order) = if (server.invoices.invoiced(o.no)) "2" else "0"

    private fun invoiceStateText(o: Order) = if (server.invoices.invoiced(o.no)) "已开票" else "未开票"

    private fun detailBean(o: Order): Any {
        val first = o.payments.first()
        val final = if (o.type == "2") o.payments.getOrNull(1) else first
        val paymentStatus = when {
            o.status == 1 -> "unpaid" to "待付款"
            o.type == "2" && o.status in 3..4 -> "advance" to "已付定金"
            o.status == 0 -> "unpaid" to "未支付"
            else -> "final" to "已付款"
        }
        return mapOf(
            "order_id" to o.id.toString(), "order_no" to o.no, "member_id" to o.userId.toString(), "order_type" to o.type,
            "order_amount" to money(o.orderAmount), "goods_amount" to money(o.goodsAmount), "goods_amount_format" to money(o.goodsAmount),
            "freight" to o.freight.toString(), "discount_member" to "0.00", "shipping_type" to o.shippingType, "town" to o.townName,
            "self_pick_person" to o.selfPickPerson, "self_pick_mobile" to o.selfPickMobile, "self_pick_address" to o.selfPickAddress,
            "advance_payment_method" to first.method, "advance_payment_no" to first.no,
            "advance_payment_at" to (first.paidAt?.let { timeText(it) } ?: ""), "advance_payment_amount" to money(o.advanceAmount),
            "final_payment_method" to (final?.method ?: ""), "final_payment_no" to (final?.no ?: ""),
            "final_payment_at" to (final?.paidAt?.let { timeText(it) } ?: ""),
            "final_payment_amount" to money(o.orderAmount.subtract(if (o.type == "2") o.advanceAmount else BigDecimal.ZERO)),
            "payment_status" to paymentStatus.first, "payment_status_txt" to paymentStatus.second,
            "invoice_state" to invoiceState(o), "invoice_state_txt" to invoiceStateText(o),
            "invoice_at" to (server.invoices.invoicedAt(o.no)?.let { timeText(it) } ?: ""),
            "invoice_path" to if (server.invoices.invoiced(o.no)) server.fileUrl("invoice-${o.no}.pdf") else "",
            "invoice_src" to if (server.invoices.invoiced(o.no)) server.fileUrl("invoice-logo.png") else "",
            "order_status" to o.status.toString(), "remark" to o.remark, "way_bill_code" to o.wayBill,
            "created_at" to timeText(o.createdAt), "updated_at" to timeText(o.updatedAt),
            "order_amount_format" to money(o.orderAmount), "advance_payment_amount_format" to money(o.advanceAmount),
            "discount_goods" to o.discountGoods.toDouble(), "discount_goods_format" to money(o.discountGoods),
            "discount_member_format" to "0.00", "refund_amount" to money(o.refundAmount),
            "discount_order" to o.discountOrder.toDouble(), "discount_order_format" to money(o.discountOrder),
            "advance_payment_method_txt" to if (first.paidAt != null) methodText(first.method) else "",
            "final_payment_method_txt" to if (final?.paidAt != null) methodText(final.method) else "",
            "shipping_type_txt" to if (o.shippingType == "1") "仓库自提" else "快递配送",
            "order_status_txt" to statusText(o), "order_type_txt" to typeText(o.type),
            "countdown" to secondsLeft(o), "curr_price" to "¥",
            "accountInfo" to bankInfo(),
            "addressData" to mapOf("receiving_address_id" to "", "town_name" to o.townName, "area_name" to o.areaName,
                "city_name" to o.cityName, "detailed_address" to o.detailed, "province_name" to o.provinceName,
                "receiver" to o.receiver, "receiver_mobile" to o.mobile),
            "sku" to o.items.map { i ->
                mapOf("order_goods_id" to i.id.toString(), "product_id" to i.productId, "goods_id" to i.goodsId,
                    "goods_name" to i.name, "brand_name" to i.brand, "quantity_order" to i.quantity.toString(),
                    "buy_price" to money(i.piecePrice), "price" to money(i.piecePrice), "type_id" to "",
                    "num_in_packing" to i.numInPacking.toString(), "sku_desc" to i.skuDesc, "title" to i.name,
                    "buy_price_format" to money(i.piecePrice), "price_format" to money(i.piecePrice.multiply(BigDecimal(i.numInPacking))),
                    "src" to server.fileUrl(i.image))
            }
        )
    }

    private fun logisticsBean(o: Order) = mapOf(
        "order_id" to o.id.toString(), "order_no" to o.no, "order_type" to o.type,
        "advance_payment_at" to (o.payments.first().paidAt?.let { timeText(it) } ?: ""),
        "final_payment_at" to (o.payments.getOrNull(1)?.paidAt?.let { timeText(it) } ?: ""),
        "order_status" to o.status.toString(), "way_bill_code" to o.wayBill,
        "created_at" to timeText(o.createdAt), "updated_at" to timeText(o.updatedAt),
        "order_status_txt" to statusText(o), "order_type_txt" to typeText(o.type),
        "addressData" to if (o.shippingType == "1") mapOf("province_name" to "", "city_name" to "", "area_name" to "",
            "town_name" to "", "detailed_address" to o.selfPickAddress)
        else mapOf("province_name" to o.provinceName, "city_name" to o.cityName, "area_name" to o.areaName,
            "town_name" to o.townName, "detailed_address" to o.detailed),
        "trace" to o.trace.reversed().sortedByDescending { it.time }.map {
            mapOf("category_name" to it.category, "operation_time" to timeText(it.time), "operation_remark" to it.remark)
        }
    )

    // ---- seed: the seeded user's past orders ----

    private fun seed() {
        val user = server.users.userByMobile(UserRoutes.SEED_MOBILE) ?: return
        val a = addresses.defaultAddress(user.id) ?: return
        val shipping = mapOf(
            "shipping_type" to "0", "receiver" to a.receiver, "mobile" to a.mobile, "province" to addresses.regionName(a.province),
            "city" to addresses.regionName(a.city), "area" to addresses.regionName(a.district), "town" to addresses.regionName(a.town),
            "detailed" to a.detailed
        )
        val now = System.currentTimeMillis()
        val hour = 60 * 60 * 1000L

        // Seeds keep the catalogue's stock as seeded: it counts what is left after them.
        fun seeded(type: String, items: List<Pair<String, Int>>, at: Long): Order {
            val totals = cart.price(items.map { (id, n) -> catalog.sku(id)!! to n }, type)
            val o = create(user.id, type, totals, freightFor(a, type, totals.payable), shipping, "", "2", at)
            totals.lines.forEach { it.sku.stock += it.quantity }
            return o
        }

        // Completed spot order, not yet invoiced.
        seeded("1", listOf("100401" to 2, "100801" to 1), now - 10 * DAY_MILLIS).also { o ->
            payAt(o, o.payments.first(), "2", o.createdAt + 5 * 60 * 1000L)
            shipAt(o, o.createdAt + DAY_MILLIS, emptyMap())
            deliverAt(o, o.createdAt + 3 * DAY_MILLIS)
            o.status = 8
            o.log("已完成", o.createdAt + 4 * DAY_MILLIS, "您已确认收货，交易完成")
        }
        // Presale order shipped one package short (a refund), delivered, awaiting confirmation.
        seeded("2", listOf("200101" to 3, "200501" to 4), now - 40 * DAY_MILLIS).also { o ->
            payAt(o, o.payments.first(), "2", o.createdAt + 10 * 60 * 1000L)
            askFinalAt(o, o.createdAt + 30 * DAY_MILLIS)
            payAt(o, o.payments[1], "3", o.createdAt + 30 * DAY_MILLIS + hour)
            shipAt(o, o.createdAt + 31 * DAY_MILLIS, mapOf("200501" to 1))
            deliverAt(o, now - DAY_MILLIS)
        }
        // Spot order cancelled for want of payment.
        seeded("1", listOf("101001" to 1), now - 3 * DAY_MILLIS).also { o ->
            cancelAt(o, o.payDeadline, "订单超时未支付，已自动取消")
            o.items.forEach { item -> catalog.sku(item.productId)!!.stock -= item.quantity }
        }
    }
}
