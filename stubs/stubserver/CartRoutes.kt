/*
 * A small working replacement for the shop's backend server, which can't be had; written from the
 * app's calls, each endpoint computing its answer from the in-memory state and the request.
 *
 * This file is the cart: one cart per user and sale type, and the pricing the cart,
 * checkout and orders share (tier prices, full-reduction rule, totals).
 */
package stubserver

import java.math.BigDecimal

/** One cart line: [quantity] packages of a SKU; [checked] lines are the ones checkout takes. */
class CartLine(
    val cartId: Int,
    val userId: Int,
    val saleType: String,
    val productId: String,
    var quantity: Int,
    var checked: Boolean,
    val createdAt: Long
)

/**
 * Packages of a SKU at a tier price: the tier is chosen by the pieces of the same product bought
 * together, as the app's SKU picker does.
 */
class PricedLine(val product: Product, val sku: Sku, val quantity: Int, val piecePrice: BigDecimal) {
    val pieces: Int get() = quantity * sku.numInPacking
    /** At the product's own price. */
    val amount: BigDecimal get() = product.price.multiply(BigDecimal(pieces))
    /** At the tier price. */
    val payable: BigDecimal get() = piecePrice.multiply(BigDecimal(pieces))
}

/** What a set of lines costs: goods at list price, tier savings, full-reduction and the rule met. */
class Totals(val lines: List<PricedLine>, val goodsAmount: BigDecimal, val discountGoods: BigDecimal, val discountOrder: BigDecimal, val rules: List<String>) {
    val payable: BigDecimal get() = goodsAmount.subtract(discountGoods).subtract(discountOrder)
    val discountTotal: BigDecimal get() = discountGoods.add(discountOrder)
    val packages: Int get() = lines.sumOf { it.quantity }
}

/**
 * shopping-cart/get-list, add, tip-sku-count, do-product, do, do-batch. Every change answers the
 * whole cart of the sale type asked for, as the app rebuilds its list from it.
 */
class CartRoutes(server: ShopServer) : RouteGroup(server) {
    private val lines = ArrayList<CartLine>()
    private var nextCartId = 1

    private val catalog get() = server.catalog

    override fun reset() {
        lines.clear()
        nextCartId = 1
    }

    /** The user's lines of one sale type, oldest first. */
    fun linesOf(userId: Int, saleType: String): List<CartLine> = lines.filter { it.userId == userId && it.saleType == saleType }

    fun checkedLines(userId: Int, saleType: String): List<CartLine> = linesOf(userId, saleType).filter { it.checked }

    /** Packages of a product in the user's carts (for product details' cart_num_total). */
    fun packagesOf(userId: Int, goodsId: String): Int = lines.filter { it.userId == userId && catalog.sku(it.productId)?.goodsId == goodsId }.sumOf { it.quantity }

    fun remove(cartIds: Collection<Int>) {
        lines.removeAll { it.cartId in cartIds }
    }

    /**
     * Adds [quantity] packages of a SKU to the user's cart (to its line if there is one, checked),
     * capped at the stock. Answers the packages actually added.
     */
    fun addLine(userId: Int, saleType: String, productId: String, quantity: Int): Int {
        val sku = catalog.sku(productId) ?: return 0
        val line = lines.firstOrNull { it.userId == userId && it.saleType == saleType && it.productId == productId }
        val have = line?.quantity ?: 0
        val added = minOf(quantity, sku.stock - have)
        if (added <= 0) return 0
        if (line == null) {
            lines += CartLine(nextCartId++, userId, saleType, productId, maxOf(added, sku.moq).coerceAtMost(sku.stock), true, System.currentTimeMillis())
        } else {
            line.quantity += added
            line.checked = true
        }
        return added
    }

    /** Prices (SKU, packages) pairs: each product's tier from its pieces across the pairs. */
    fun price(items: List<Pair<Sku, Int>>, saleType: String): Totals {
        val piecesByGoods = items.groupBy { it.first.goodsId }.mapValues { (_, l) -> l.sumOf { it.second * it.first.numInPacking } }
        val priced = items.map { (sku, qty) ->
            val p = catalog.productOf(sku)
            PricedLine(p, sku, qty, p.piecePrice(piecesByGoods[sku.goodsId] ?: 0))
        }
        val goodsAmount = priced.fold(BigDecimal.ZERO) { a, l -> a.add(l.amount) }
        val discountGoods = priced.fold(BigDecimal.ZERO) { a, l -> a.add(l.amount.subtract(l.payable)) }
        var discountOrder = BigDecimal.ZERO
        val rules = ArrayList<String>()
        catalog.orderRules[saleType]?.let { (threshold, cut) ->
            if (priced.isNotEmpty() && goodsAmount.subtract(discountGoods) >= threshold) {
                discountOrder = cut
                rules += "满${threshold.toPlainString()}减${cut.toPlainString()}"
            }
        }
        return Totals(priced, goodsAmount, discountGoods, discountOrder, rules)
    }

    /** The lines' pricing. */
    fun priceLines(cart: List<CartLine>, saleType: String): Totals =
        price(cart.mapNotNull { l -> catalog.sku(l.productId)?.let { it to l.quantity } }, saleType)

    /** Why the checked lines can't be ordered (a product under its minimum order), or null. */
    fun moqError(cart: List<CartLine>): String? {
        val pieces = cart.mapNotNull { l -> catalog.sku(l.productId)?.let { it to l.quantity * it.numInPacking } }
            .groupBy { it.first.goodsId }.mapValues { (_, l) -> l.sumOf { it.second } }
        for ((goodsId, n) in pieces) {
            val p = catalog.product(goodsId) ?: continue
            if (n < p.moqSpu) return "${p.name}起订量${p.moqSpu}${p.unit}，还差${p.moqSpu - n}${p.unit}"
        }
        return null
    }

    override fun register() {
        server.route("GET", "shopping-cart/get-list", auth = true) { req ->
            val saleType = req.q("sale_type")
            if (!isSaleType(saleType)) return@route fail("4000", "销售类型不正确")
            ok(cartOf(req.user!!.id, saleType))
        }

        server.route("POST", "shopping-cart/add", auth = true) { req ->
            val user = req.user!!
            val saleType = req.body.text("sale_type")
            if (!isSaleType(saleType)) return@route fail("4000", "销售类型不正确")
            val items = req.body.get("list")?.takeIf { it.isJsonArray }?.asJsonArray
                ?.filter { it.isJsonObject }?.map { it.asJsonObject }
                ?.map { it.text("product_id") to it.int("quantity", 0) }?.filter { it.second > 0 } ?: emptyList()
            if (items.isEmpty()) return@route fail("4000", "请选择商品数量")
            // Checked first, so nothing is added when any line is wrong.
            for ((productId, qty) in items) {
                val sku = catalog.sku(productId) ?: return@route fail("4000", "商品不存在或已下架")
                val p = catalog.productOf(sku)
                if (p.saleType != saleType) return@route fail("4000", "${p.name}不属于该销售类型")
                if (sku.stock <= 0) return@route fail("4000", "${p.name} ${sku.desc}已售罄")
                val have = linesOf(user.id, saleType).firstOrNull { it.productId == productId }?.quantity ?: 0
                if (have + qty < sku.moq) return@route fail("4000", "${sku.desc}最少购买${sku.moq}${p.packUnit}")
            }
            var capped = false
            for ((productId, qty) in items) {
                if (addLine(user.id, saleType, productId, qty) < qty) capped = true
            }
            ok(message = if (capped) "部分商品库存不足，已按最大库存加入购物车" else "")
        }

        // Public: the badge is asked for on pages a logged-out user sees too; no user, no lines.
        server.route("GET", "shopping-cart/tip-sku-count") { req ->
            ok(mapOf("skuCount" to (req.user?.let { u -> lines.count { it.userId == u.id } } ?: 0)))
        }

        server.route("POST", "shopping-cart/do-product", auth = true) { req ->
            val user = req.user!!
            val saleType = req.str("sale_type")
            if (!isSaleType(saleType)) return@route fail("4000", "销售类型不正确")
            val line = lines.firstOrNull { it.userId == user.id && it.cartId.toString() == req.str("cart_id") }
                ?: return@route fail("4000", "购物车中没有该商品")
            when (req.str("action")) {
                "select" -> line.checked = req.str("checked") in listOf("1", "true")
                // The quantity comes alone; the "checked" sent with it is the row's local state,
                // so selection is left as it is.
                "update" -> {
                    val sku = catalog.sku(line.productId) ?: return@route fail("4000", "商品不存在或已下架")
                    val unit = catalog.productOf(sku).packUnit
                    val qty = req.str("quantity").trim().toIntOrNull() ?: return@route fail("4000", "数量不正确")
                    when {
                        qty < maxOf(1, sku.moq) -> return@route fail("4000", "${sku.desc}最少购买${maxOf(1, sku.moq)}$unit")
                        qty > sku.stock -> return@route fail("4000", "库存不足，最多可购买${sku.stock}$unit")
                    }
                    line.quantity = qty
                }
                "delete" -> lines.remove(line)
                else -> return@route fail("4000", "不支持的操作")
            }
            ok(cartOf(user.id, saleType))
        }

        // "action" is what is done (select, unselect), "type" what it is done to (goods, brand, all).
        server.route("POST", "shopping-cart/do", auth = true) { req ->
            val user = req.user!!
            val saleType = req.str("sale_type")
            if (!isSaleType(saleType)) return@route fail("4000", "销售类型不正确")
            val select = req.str("action").takeIf { it == "select" || it == "unselect" } ?: return@route fail("4000", "不支持的操作")
            val scope = req.str("type").takeIf { it == "goods" || it == "brand" || it == "all" } ?: return@route fail("4000", "不支持的操作")
            val id = req.str("id")
            linesOf(user.id, saleType).filter { l ->
                val sku = catalog.sku(l.productId)
                when (scope) {
                    "goods" -> sku?.goodsId == id
                    "brand" -> sku?.let { catalog.productOf(it).brandId } == id
                    else -> true
                }
            }.forEach { it.checked = select == "select" }
            ok(cartOf(user.id, saleType))
        }

        server.route("POST", "shopping-cart/do-batch", auth = true) { req ->
            val user = req.user!!
            val saleType = req.body.text("sale_type")
            if (!isSaleType(saleType)) return@route fail("4000", "销售类型不正确")
            if (req.body.text("action") != "delete") return@route fail("4000", "不支持的操作")
            val ids = req.body.texts("cartIds").mapNotNull { it.toIntOrNull() }.toSet()
            if (ids.isEmpty()) return@route fail("4000", "请选择要删除的商品")
            lines.removeAll { it.userId == user.id && it.cartId in ids }
            ok(cartOf(user.id, saleType), "删除成功")
        }
    }

    private fun isSaleType(s: String) = s == "1" || s == "2"

    /** ShoppingCartNetBean: lines grouped by brand, then product; totals from the checked lines. */
    private fun cartOf(userId: Int, saleType: String): Any {
        val cart = linesOf(userId, saleType).filter { catalog.sku(it.productId) != null }
        val checked = cart.filter { it.checked }
        val totals = priceLines(checked, saleType)
        val moq = moqError(checked)
        val byBrand = cart.groupBy { catalog.productOf(catalog.sku(it.productId)!!).brandId }
        val goods = byBrand.map { (brandId, brandLines) ->
            val byGoods = brandLines.groupBy { catalog.sku(it.productId)!!.goodsId }
            mapOf(
                "brand_id" to brandId, "brand_name" to (catalog.brands[brandId] ?: ""), "brand_url" to "", "moq" to "", "moa" to "",
                "disabled" to false, "checked" to brandLines.all { it.checked }, "errcode" to 0, "errmsg" to "",
                "goods" to byGoods.map { (goodsId, goodsLines) -> spuOf(catalog.product(goodsId)!!, goodsLines) }
            )
        }
        val all = lines.filter { it.userId == userId }
        return mapOf(
            "errcode" to if (moq != null) 1 else 0,
            "errmsg" to (moq ?: ""),
            "checked" to (cart.isNotEmpty() && cart.all { it.checked }),
            "disabled" to false,
            "goods_count" to checked.size.toString(),
            "goods_sum" to totals.packages.toString(),
            "count_online" to cart.size.toString(),
            "curSaleType" to saleType,
            "cart_count_group" to mapOf(
                "sale_type_1" to all.count { it.saleType == "1" }.toString(),
                "sale_type_2" to all.count { it.saleType == "2" }.toString()
            ),
            "goods" to goods,
            "total" to mapOf(
                "amount_goods" to money(totals.goodsAmount),
                "amount_promo_goods" to money(totals.goodsAmount.subtract(totals.discountGoods)),
                "amount_order" to money(totals.payable),
                "discount_goods" to money(totals.discountGoods),
                "discount_member" to "0.00",
                "discount_order" to money(totals.discountOrder),
                "discount_total" to money(totals.discountTotal),
                "discount_coupon" to "0.00",
                "order_rule_names" to totals.rules,
                "order_rule" to totals.rules
            )
        )
    }

    /**
     * One product and its lines. A line's promo_price is its tier price for the pieces checked
     * together with it ("0" when that is no saving).
     */
    private fun spuOf(p: Product, goodsLines: List<CartLine>): Map<String, Any> {
        val checkedPieces = goodsLines.filter { it.checked }.sumOf { it.quantity * catalog.sku(it.productId)!!.numInPacking }
        val rules = catalog.promotions(p).map { (n, d) -> mapOf("order_rule_name" to n, "order_rule_description" to d) }
        val short = checkedPieces in 1 until p.moqSpu
        return mapOf(
            "goods_id" to p.goodsId, "title" to p.name, "spu" to p.spu, "moq" to p.moqSpu.toString(), "url" to "",
            "unit" to p.unit, "img_src" to server.fileUrl(p.image(1)),
            "ladder_price" to (p.tiers.lastOrNull()?.let { "${it.from}${p.unit}起¥${money(it.price)}" } ?: "0"),
            "disabled" to false, "checked" to goodsLines.all { it.checked },
            "errcode" to if (short) 1 else 0,
            "errmsg" to if (short) "起订量${p.moqSpu}${p.unit}，还差${p.moqSpu - checkedPieces}${p.unit}" else "",
            "promo_status" to if (p.tiers.isNotEmpty()) "1" else "0",
            "order_rule_names" to rules,
            "color" to mapOf("red" to mapOf("title" to "", "products" to goodsLines.map { l ->
                val sku = catalog.sku(l.productId)!!
                val together = checkedPieces + if (l.checked) 0 else l.quantity * sku.numInPacking
                val tier = p.piecePrice(together)
                val promo = if (tier < p.price) money(tier) else "0"
                mapOf(
                    "supply_at" to (catalog.supplyPlaces[p.supplyId] ?: ""), "goods_id" to p.goodsId, "product_id" to sku.productId,
                    "sku" to sku.code, "num_in_packing" to sku.numInPacking, "img_src" to server.fileUrl(sku.image),
                    "price" to money(p.price), "stock" to sku.stock, "online" to true, "moq" to sku.moq.toString(),
                    "sale_type" to p.saleType, "promo_price" to promo, "title" to sku.desc, "created_at" to timeText(l.createdAt),
                    "checked" to l.checked, "disabled" to false, "quantity" to l.quantity, "cart_id" to l.cartId.toString(),
                    "unit" to p.unit, "box_unit" to p.packUnit, "size" to sku.numInPacking.toString(), "order_rule_names" to rules,
                    "box_promo_price" to if (promo == "0") "0" else money(tier.multiply(BigDecimal(sku.numInPacking))),
                    "box_price" to money(p.price.multiply(BigDecimal(sku.numInPacking)))
                )
            }))
        )
    }
}
