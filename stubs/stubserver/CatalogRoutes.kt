/*
 * A small working replacement for the shop's backend server, which can't be had; written from the
 * app's calls, each endpoint computing its answer from the in-memory state and the request.
 *
 * This file is the catalogue: categories, brands, supply places, the home page, goods lists with
 * filters, search (keyword tips, history, picture, barcode) and product details.
 */
package stubserver

import com.google.gson.JsonObject
import java.math.BigDecimal

/**
 * A price tier: from [from] pieces on, a piece costs [price]. A product's first tier starts at 1.
 */
class Tier(val from: Int, val price: BigDecimal)

/**
 * A SKU (the app's product_id). It is sold by the package: [stock] and cart quantities count
 * packages of [numInPacking] pieces; [moq] is the fewest packages one cart line may hold.
 */
class Sku(
    val productId: String,
    val goodsId: String,
    val code: String,
    val desc: String,
    val numInPacking: Int,
    var stock: Int,
    val moq: Int,
    val barcode: String,
    /** Picture file name under files/. */
    val image: String
)

/**
 * A product (the app's goods_id, an SPU) of one sale type: "1" spot goods from China, "2" presale
 * from Russia. Prices are per piece ([unit]); [tiers] is empty or holds 2–3 tiers, and a product
 * has either tiers or a [crossed] (struck-through) price, as the app shows only one of them.
 */
class Product(
    val goodsId: String,
    val saleType: String,
    val name: String,
    val brandId: String,
    /** The sub-catalogue it is listed under (a nav catalogue's son.catalog_id). */
    val catalogId: String,
    val supplyId: String,
    val unit: String,
    val packUnit: String,
    val price: BigDecimal,
    val crossed: BigDecimal?,
    val tiers: List<Tier>,
    /** The fewest pieces of this product one order may hold. */
    val moqSpu: Int,
    val extraTags: List<Pair<String, String>>,
    /** Home-page tag groups (customised catalogues) it belongs to. */
    val custom: Set<Int>,
    val properties: List<Pair<String, String>>,
    val composition: List<Pair<String, String>>,
    val images: Int,
    val video: Boolean,
    val deliveryDays: String,
    val skus: List<Sku>
) {
    val spu = "SPU$goodsId"

    /** The lowest piece price, the one lists show (with "from" when there are tiers). */
    val listPrice: BigDecimal get() = tiers.minOfOrNull { it.price } ?: price
    val maxPrice: BigDecimal get() = tiers.maxOfOrNull { it.price } ?: price

    /** The piece price when [pieces] of this product are bought together. */
    fun piecePrice(pieces: Int): BigDecimal = tiers.lastOrNull { it.from <= pieces }?.price ?: price

    fun image(n: Int) = "goods-$goodsId-$n.png"
}

/** A nav catalogue of the Category tab and its sub-catalogues (son). */
class NavCatalog(val id: String, val name: String, val subs: List<SubCatalog>)

/** [navId] is the son's own nav_catalog_id; [catalogId] is what goods lists filter by. */
class SubCatalog(val navId: String, val name: String, val catalogId: String)

/**
 * index, index/goods, get-nav-catalog-list, list/filter, list/filter-search, list/filter-goods,
 * search/…, goods/index, es/details-recommend, es/details-add-cart.
 */
class CatalogRoutes(server: ShopServer) : RouteGroup(server) {
    val products = ArrayList<Product>()
    val navCatalogs = ArrayList<NavCatalog>()
    val brands = LinkedHashMap<String, String>()
    val supplyPlaces = LinkedHashMap<String, String>()
    /** Customised catalogues: the home page's goods tabs (customized_catalog_id → name). */
    val customCatalogs = LinkedHashMap<Int, String>()
    /** Full-reduction rule per sale type: (threshold, reduction) on the goods' payable amount. */
    val orderRules = HashMap<String, Pair<BigDecimal, BigDecimal>>()
    /** The home page's "selected" strip. */
    private val selectedGoods = ArrayList<String>()
    private val hotWords = ArrayList<String>()
    /** user id → searched keywords, newest first. */
    private val history = HashMap<Int, ArrayList<String>>()
    /** image_id → the goods a picture search found. */
    private val imageSearches = HashMap<String, List<String>>()
    private var nextImageId = 1

    override fun reset() {
        products.clear(); navCatalogs.clear(); brands.clear(); supplyPlaces.clear(); customCatalogs.clear()
        orderRules.clear(); selectedGoods.clear(); hotWords.clear(); history.clear(); imageSearches.clear()
        nextImageId = 1
        seed()
    }

    fun product(goodsId: String): Product? = products.firstOrNull { it.goodsId == goodsId }

    fun sku(productId: String): Sku? = products.firstNotNullOfOrNull { p -> p.skus.firstOrNull { it.productId == productId } }

    fun productOf(sku: Sku): Product = product(sku.goodsId)!!

    fun subCatalog(catalogId: String): SubCatalog? = navCatalogs.flatMap { it.subs }.firstOrNull { it.catalogId == catalogId }

    /** The keywords [userId] searched, newest first. */
    fun historyOf(userId: Int): List<String> = server.locked { history[userId]?.toList() ?: emptyList() }

    /**
     * Adds [count] plain spot goods named "[name] 1…" to sub-catalogue [catalogId], priced 1.00,
     * 2.00…; for tests that page through more goods than one page holds.
     */
    fun addGoods(catalogId: String, name: String, count: Int) = server.locked {
        val first = 3001 + products.count { it.goodsId.startsWith("3") }
        repeat(count) { i ->
            add(first + i, "1", "$name ${i + 1}", "1", catalogId, "1", "袋", "箱", "${i + 1}.00",
                skus = listOf(SkuSeed("1袋/箱", 1, 50, "69300000${first + i}")))
        }
    }

    /** Sets the stock (packages) of a SKU; for tests that need a shortage. */
    fun setStock(productId: String, packages: Int) = server.locked { sku(productId)?.stock = packages }

    /** The promotions a product takes part in, as (name, description). */
    fun promotions(p: Product): List<Pair<String, String>> {
        val list = ArrayList<Pair<String, String>>()
        orderRules[p.saleType]?.let { (threshold, cut) ->
            list += "满减" to "订单满${threshold.toPlainString()}元减${cut.toPlainString()}元"
        }
        if (p.tiers.isNotEmpty()) {
            list += "阶梯价" to p.tiers.drop(1).joinToString("，") { "满${it.from}${p.unit}每${p.unit}${money(it.price)}元" }
        }
        return list
    }

    override fun register() {
        server.route("GET", "index") { req -> ok(home(req)) }

        server.route("POST", "index/goods") { req ->
            val id = req.body.int("customized_catalog_id", -1)
            val goods = goodsOf(id.toString()).page(req.body.int("page", 1), req.body.int("pageSize", 10))
            ok(mapOf("flow" to emptyList<Any>(), "goods" to emptyList<Any>(), "items" to goods.map { listItem(it) }))
        }

        // The app marks the item whose id it asked for and crashes when none matches, so an
        // unknown id is refused instead of answered with a list that lacks it.
        server.route("GET", "get-nav-catalog-list") { req ->
            val id = req.q("nav_catalog_id")
            if (navCatalogs.none { it.id == id }) return@route fail("4000", "分类不存在")
            ok(navCatalogs.map { navItem(it) })
        }

        server.route("GET", "list/filter") { req -> ok(filterGroups(goodsOf(req.q("customized_catalog_id")))) }

        server.route("POST", "list/filter-search") { req ->
            val f = req.body.get("filter")?.takeIf { it.isJsonArray }?.asJsonArray?.firstOrNull()
                ?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            ok(filterGroups(search(goodsOf(""), f)))
        }

        server.route("POST", "list/filter-goods") { req ->
            val filter = req.body.obj("filter")
            val keyword = filter.text("keyword").trim()
            req.user?.let { if (keyword.isNotEmpty()) remember(it.id, keyword) }
            var found = filterBy(search(goodsOf(req.q("customized_catalog_id")), filter), filter)
            when (req.body.text("sort")) {
                "price-asc" -> found = found.sortedBy { it.listPrice }
                "price-desc" -> found = found.sortedByDescending { it.listPrice }
            }
            val page = found.page(req.body.int("page", 1), req.body.int("pageSize", 30))
            ok(
                mapOf(
                    "imageUrl" to "", "name" to "", "price" to "", "unit" to "", "tabList" to emptyList<Any>(),
                    "skuCount" to found.sumOf { it.skus.size },
                    "spuCount" to found.size,
                    "models" to page.map { listItem(it) }
                )
            )
        }

        // Tips must contain the typed text exactly: the app highlights indexOf(keyword).
        server.route("GET", "search/keyword") { req ->
            val keyword = req.q("keyword")
            val words = if (keyword.isEmpty()) emptyList() else
                (products.map { it.name } + brands.values + navCatalogs.flatMap { n -> n.subs.map { it.name } } + hotWords)
                    .filter { it.contains(keyword) }.distinct().take(10)
            ok(
                mapOf(
                    "code" to 0,
                    "data" to mapOf("text" to "搜索建议", "type" to "tips", "list" to words.map { mapOf("keyword" to it) })
                )
            )
        }

        // Public: a logged-out caller has no history and gets an empty list.
        server.route("GET", "search/history") { req ->
            val user = req.user ?: return@route ok(emptyList<Any>())
            ok(
                listOf(
                    mapOf("text" to "历史搜索", "type" to "history", "list" to (history[user.id] ?: emptyList<String>()).map { mapOf("name" to it) }),
                    mapOf("text" to "热门搜索", "type" to "hot", "list" to hotWords.map { mapOf("name" to it) })
                )
            )
        }

        server.route("GET", "search/history-remove") { req ->
            req.user?.let { history.remove(it.id) }
            ok(emptyList<Any>(), "已清空搜索历史")
        }

        // No Authorization header comes with the upload. The goods found are a fixed function of
        // the picture's bytes, so the same picture always finds the same goods.
        server.route("POST", "search/image") { req ->
            val file = req.part("file") ?: return@route fail("4000", "请上传图片")
            if (file.bytes.isEmpty()) return@route fail("4000", "图片为空")
            server.storeUpload(file.bytes, extensionOf(file.filename))
            val id = "img" + nextImageId++
            imageSearches[id] = goodsForPicture(file.bytes)
            ok(mapOf("text" to "", "type" to "image", "image_id" to id, "req_id" to "req-$id"))
        }

        server.route("POST", "search/barcode") { req ->
            val code = req.str("ean_barcode").trim()
            val hits = products.filter { p -> p.skus.any { it.barcode == code } }
            ok(hits.map { mapOf("goods_id" to it.goodsId, "sale_type" to it.saleType) }, if (hits.isEmpty()) "未找到条码 $code 对应的商品" else "")
        }

        server.route("GET", "goods/index") { req ->
            val p = product(req.q("goods_id")) ?: return@route fail("4000", "商品不存在或已下架")
            ok(details(p, req.user))
        }

        // The details page shows only after this answers 2000, so an unknown product gets [].
        server.route("GET", "es/details-recommend") { req ->
            val p = product(req.q("goods_id")) ?: return@route ok(emptyList<Any>())
            val nav = navCatalogs.firstOrNull { n -> n.subs.any { it.catalogId == p.catalogId } }
            val near = products.filter { it != p && it.catalogId == p.catalogId } +
                products.filter { o -> o != p && o.catalogId != p.catalogId && nav?.subs?.any { it.catalogId == o.catalogId } == true }
            ok(near.sortedBy { if (it.saleType == p.saleType) 0 else 1 }.take(6).map { listItem(it) })
        }

        // "4006" is the app's sold-out answer: it still shows the picker, marked out of stock.
        server.route("GET", "es/details-add-cart") { req ->
            val p = product(req.q("goods_id")) ?: return@route fail("4000", "商品不存在或已下架")
            if (p.skus.all { it.stock <= 0 }) fail("4006", "该商品已售罄", skuPicker(p)) else ok(skuPicker(p))
        }
    }

    private fun remember(userId: Int, keyword: String) {
        val list = history.getOrPut(userId) { ArrayList() }
        list.remove(keyword)
        list.add(0, keyword)
        while (list.size > 10) list.removeAt(list.size - 1)
    }

    /**
     * The goods of a catalogue id: a sub-catalogue, a nav catalogue (all its subs) or a customised
     * catalogue. "", "-1" and unknown ids mean every product.
     */
    fun goodsOf(id: String): List<Product> {
        navCatalogs.firstOrNull { it.id == id }?.let { nav ->
            return products.filter { p -> nav.subs.any { it.catalogId == p.catalogId } }
        }
        if (subCatalog(id) != null) return products.filter { it.catalogId == id }
        id.toIntOrNull()?.takeIf { it in customCatalogs }?.let { c -> return products.filter { c in it.custom } }
        return products
    }

    /** keyword (in name, spu, brand or catalogue name), goods_id and image_id of a filter. */
    private fun search(goods: List<Product>, filter: JsonObject): List<Product> {
        val keyword = filter.text("keyword").trim()
        val goodsId = filter.text("goods_id").trim()
        val imageId = filter.text("image_id").trim()
        return goods.filter { p ->
            (keyword.isEmpty() || p.name.contains(keyword, true) || p.spu.contains(keyword, true) ||
                (brands[p.brandId] ?: "").contains(keyword, true) || (subCatalog(p.catalogId)?.name ?: "").contains(keyword)) &&
                (goodsId.isEmpty() || p.goodsId == goodsId || sameBarcode(p, goodsId)) &&
                (imageId.isEmpty() || imageSearches[imageId]?.contains(p.goodsId) == true)
        }
    }

    /**
     * A barcode with several hits opens search results by the first hit's goods_id; the others
     * sharing its barcode belong there too.
     */
    private fun sameBarcode(p: Product, goodsId: String): Boolean {
        val codes = product(goodsId)?.skus?.map { it.barcode } ?: return false
        return p.skus.any { it.barcode in codes }
    }

    /** The filter dialog's choices: supply places, brands and price on the piece price. */
    private fun filterBy(goods: List<Product>, filter: JsonObject): List<Product> {
        val supply = filter.texts("supply_at")
        val brand = filter.texts("brand_id")
        val min = decimalOrNull(filter.text("price_min"))
        val max = decimalOrNull(filter.text("price_max"))
        return goods.filter { p ->
            (supply.isEmpty() || p.supplyId in supply) && (brand.isEmpty() || p.brandId in brand) &&
                (min == null || p.listPrice >= min) && (max == null || p.listPrice <= max)
        }
    }

    /** The same picture always gives the same 3–6 goods, chosen by a hash of its bytes. */
    private fun goodsForPicture(bytes: ByteArray): List<String> {
        val hash = bytes.contentHashCode()
        val count = 3 + Math.floorMod(hash, 4)
        return products.sortedBy { mix(it.goodsId.hashCode() xor hash) }.take(count)
            .sortedBy { products.indexOf(it) }.map { it.goodsId }
    }

    /** Spreads the bits of [x] (MurmurHash3's finaliser), so near ids land far apart. */
    private fun mix(x: Int): Int {
        var h = x xor (x ushr 16)
        h *= -0x7a143595
        h = h xor (h ushr 13)
        h *= -0x3d4d51cb
        return h xor (h ushr 16)
    }

    /** ScreenDialog's groups, from the goods on show: their supply places, price bands and brands. */
    private fun filterGroups(goods: List<Product>): List<Any> {
        val supply = supplyPlaces.filterKeys { id -> goods.any { it.supplyId == id } }
        val brand = brands.filterKeys { id -> goods.any { it.brandId == id } }
        val bands = listOf("0" to "10", "10" to "30", "30" to "100", "100" to "")
        return listOf(
            mapOf(
                "title" to "发货地", "type" to "supply_at", "replenish" to mapOf("min" to "", "max" to ""),
                "children_data" to supply.map { (id, name) -> mapOf("id" to id, "text" to name, "min" to "", "max" to "", "checked" to false) }
            ),
            mapOf(
                "title" to "价格区间", "type" to "price", "replenish" to mapOf("min" to "", "max" to ""),
                "children_data" to bands.mapIndexed { i, (min, max) ->
                    mapOf("id" to (i + 1).toString(), "text" to if (max.isEmpty()) "${min}元以上" else "$min-${max}元", "min" to min, "max" to max, "checked" to false)
                }
            ),
            mapOf(
                "title" to "品牌", "type" to "brand_id", "replenish" to mapOf("min" to "", "max" to ""),
                "children_data" to brand.map { (id, name) -> mapOf("id" to id, "text" to name, "min" to "", "max" to "", "checked" to false) }
            )
        )
    }

    private fun home(req: Request): Any {
        val base = server.fileUrl("").removeSuffix("files/")
        val firstTag = customCatalogs.keys.first()
        val flow = listOf(
            mapOf(
                "title" to "分类导航", "module" to "block_navigation", "module_sequence" to 1, "is_hidden" to "0", "catelogId" to "",
                "children_data" to navCatalogs.mapIndexed { i, n ->
                    mapOf("sort" to i + 1, "img_src" to server.fileUrl("nav-${n.id}.png"), "nav_catalog_name" to n.name,
                        "nav_catalog_id" to n.id, "catelogId" to n.id)
                }
            ),
            mapOf(
                "title" to "轮播图", "module" to "block_shuffling_banner", "module_sequence" to 2, "is_hidden" to "0", "catelogId" to "",
                "children_data" to listOf(
                    mapOf("sort" to 1, "img_src" to server.fileUrl("banner-1.png"), "name" to "俄罗斯直供 整箱预订", "catelogId" to "903",
                        "banner_href_type" to "2", "href" to ""),
                    mapOf("sort" to 2, "img_src" to server.fileUrl("banner-2.png"), "name" to "热销推荐", "catelogId" to "901",
                        "banner_href_type" to "2", "href" to ""),
                    mapOf("sort" to 3, "img_src" to server.fileUrl("banner-3.png"), "name" to "用户协议", "catelogId" to "",
                        "banner_href_type" to "1", "href" to base + "h5/start/agreement")
                )
            ),
            mapOf(
                "title" to "精选好物", "module" to "block_product_list", "module_sequence" to 3, "is_hidden" to "0", "catelogId" to "901",
                "children_data" to selectedGoods.mapNotNull { product(it) }.map { p ->
                    mapOf("img_src" to server.fileUrl(p.image(1)), "spu" to p.spu, "cate" to (subCatalog(p.catalogId)?.name ?: ""),
                        "goods_id" to p.goodsId, "sale_type" to p.saleType, "price" to money(p.listPrice), "brand_name" to (brands[p.brandId] ?: ""))
                }
            ),
            mapOf(
                "title" to "为你推荐", "module" to "block_product_tag", "module_sequence" to 4, "is_hidden" to "0", "catelogId" to "",
                "children_data" to customCatalogs.map { (id, name) -> mapOf("customized_catalog_id" to id, "text" to name) } +
                    listOf(mapOf("customized_catalog_id" to -1, "text" to "全部商品"))
            )
        )
        return mapOf("flow" to flow, "goods" to goodsOf(firstTag.toString()).page(1, 10).map { listItem(it) }, "items" to emptyList<Any>())
    }

    private fun navItem(n: NavCatalog) = mapOf(
        "nav_catalog_id" to n.id, "parent_nav_catalog_id" to "0", "nav_catalog_path" to n.id, "nav_catalog_name" to n.name,
        "nav_catalog_type" to "1", "catalog_id" to n.id, "nav_catalog_url" to server.fileUrl("nav-${n.id}.png"),
        // the category strip shows font_class as the nav catalogue's icon
        "font_class" to server.fileUrl("nav-${n.id}.png"),
        "nav_catalog_sequence" to n.id, "total_spu" to goodsOf(n.id).size.toString(), "is_hided" to "0", "sale_type" to "",
        "son" to n.subs.map { s ->
            mapOf("nav_catalog_id" to s.navId, "parent_nav_catalog_id" to n.id, "nav_catalog_path" to n.id + "," + s.navId,
                "nav_catalog_name" to s.name, "nav_catalog_type" to "2", "catalog_id" to s.catalogId,
                "nav_catalog_url" to server.fileUrl("nav-${s.navId}.png"), "nav_catalog_sequence" to s.navId,
                "total_spu" to goodsOf(s.catalogId).size.toString(), "is_hided" to "0", "sale_type" to "")
        }
    )

    /** Tags as the app reads them (tag_class + text; "type" for the beans that want a number). */
    fun tags(p: Product): List<Map<String, Any>> {
        val list = ArrayList<Pair<String, String>>()
        list += if (p.saleType == "1") "tag_color_red_cn" to "中国现货" else "tag_color_blue_ru" to "俄罗斯预售"
        if (902 in p.custom) list += "tag_color_green" to "新品"
        if (p.crossed != null) list += "tag_color_discount" to "特价"
        list += p.extraTags
        return list.map { (cls, text) -> mapOf("tag_class" to cls, "text" to text, "type" to 0) }
    }

    /** "From" text for tiered goods ("200袋起¥10.80"), "0" without tiers. */
    private fun ladderText(p: Product): String = p.tiers.lastOrNull()?.let { "${it.from}${p.unit}起¥${money(it.price)}" } ?: "0"

    /** One goods tile; the fields of HomeNetGoods, ClassificationRightListDataBean and DetailsRecommendBean. */
    fun listItem(p: Product) = mapOf(
        "goods_id" to p.goodsId, "goods_name" to p.name, "sale_type" to p.saleType, "spu" to p.spu,
        "supply_at" to (supplyPlaces[p.supplyId] ?: ""), "img_src" to server.fileUrl(p.image(1)), "unit" to p.unit,
        "curr_price" to "¥", "price" to money(p.listPrice), "ladder_price" to ladderText(p),
        "crossed_price" to (p.crossed?.let { money(it) } ?: "0"), "tags" to tags(p), "tags_id" to emptyList<String>()
    )

    /**
     * ladder_sell as the app's picker reads it: tier 0's quantity is its last piece count, the
     * others' their first, so "num ≤ t0 → t0; num ≥ t2 → t2; else t1" picks the right tier.
     */
    private fun ladder(p: Product): List<Map<String, String>> = p.tiers.mapIndexed { i, t ->
        val next = p.tiers.getOrNull(i + 1)
        val quantity = if (i == 0 && next != null) next.from - 1 else t.from
        val text = if (next != null) "${t.from}-${next.from - 1}" else "≥${t.from}"
        mapOf("price" to money(t.price), "price_format" to money(t.price), "quantity" to quantity.toString(), "quantity_text" to text)
    }

    private fun details(p: Product, user: User?): Any {
        val props = ArrayList<Pair<String, String>>()
        props += "品牌" to (brands[p.brandId] ?: "")
        props += "规格" to p.skus.joinToString("；") { it.desc }
        props += "发货地" to (supplyPlaces[p.supplyId] ?: "")
        props += p.properties
        return mapOf(
            "goods_id" to p.goodsId, "sale_type" to p.saleType, "spu" to p.spu, "online" to "1",
            "brand_name" to (brands[p.brandId] ?: ""), "title" to p.name, "tags" to tags(p),
            "all_imgs" to (1..p.images).map { server.fileUrl(p.image(it)) },
            "curr_price" to "¥", "price" to money(p.price), "price_up_text" to "",
            "crossed_price" to (p.crossed?.let { money(it) } ?: ""),
            "min_price" to money(p.listPrice), "max_price" to money(p.maxPrice), "unit" to p.unit,
            "ladder_sell" to ladder(p),
            "sku" to p.skus.map { s ->
                mapOf("sku_desc" to s.desc, "sku_src" to server.fileUrl(s.image), "product_id" to s.productId, "type_id" to "",
                    "goods_id" to p.goodsId, "sku" to s.code, "moq_sku" to s.moq.toString(), "unit" to p.unit,
                    "package_unit" to p.packUnit, "price" to money(p.price), "crossed_price" to (p.crossed?.let { money(it) } ?: ""),
                    "stock" to s.stock.toString(), "img_src_large" to listOf(server.fileUrl(s.image)),
                    "img_src_little" to listOf(server.fileUrl(s.image)), "isSel" to false)
            },
            "moq_spu" to p.moqSpu.toString(),
            "cart_num_total" to (user?.let { server.cart.packagesOf(it.id, p.goodsId) } ?: 0).toString(),
            "is_favorites" to "0",
            "detailPropertys" to props.map { (t, v) -> mapOf("title" to t, "value" to v) },
            "img_detail" to (1..2).map { mapOf("img_url" to server.fileUrl("goods-${p.goodsId}-detail-$it.png"), "width" to 750, "height" to 500) },
            "video_path" to if (p.video) server.fileUrl("goods-${p.goodsId}.mp4") else "",
            "delivery_days" to p.deliveryDays,
            "delivery_warehouse" to (supplyPlaces[p.supplyId] ?: ""),
            "promo_info" to promotions(p).map { (n, d) -> mapOf("promo_name" to n, "promo_desc" to d) },
            "composition" to p.composition.mapIndexed { i, (t, v) -> mapOf("key" to (i + 1).toString(), "title" to t, "value" to v) }
        )
    }

    /** ProductDetailsDialogBean: the SKU picker, with piece and package prices and stock in packages. */
    private fun skuPicker(p: Product) = mapOf(
        "goods_id" to p.goodsId, "sale_type" to p.saleType, "supply_at" to (supplyPlaces[p.supplyId] ?: ""), "online" to "1",
        "spu" to p.spu, "moq_spu" to p.moqSpu.toString(), "brand_name" to (brands[p.brandId] ?: ""), "goods_name" to p.name,
        "title" to p.name, "curr_price" to "¥", "price" to money(p.price), "crossed_price" to (p.crossed?.let { money(it) } ?: ""),
        "unit" to p.unit, "max_price" to money(p.maxPrice), "min_price" to money(p.listPrice),
        "ladder_sell" to ladder(p).map { mapOf("price" to it["price"], "quantity" to it["quantity"], "quantity_text" to it["quantity_text"]) },
        "sku" to p.skus.map { s ->
            val packing = p.price.multiply(BigDecimal(s.numInPacking))
            mapOf("sku" to s.code, "sku_desc" to s.desc, "product_id" to s.productId, "curr_price" to "¥",
                "sku_src" to server.fileUrl(s.image), "moq_sku" to s.moq.toString(), "stock" to s.stock, "online" to "1",
                "num_in_packing" to s.numInPacking, "quantity" to 0, "promo_status" to "", "price" to money(p.price),
                "crossed_price" to (p.crossed?.let { money(it) } ?: ""), "unit" to p.unit, "sku_unit" to p.packUnit,
                "ladder_price_packing" to money(packing), "price_packing" to money(packing), "price_packing_format" to money(packing))
        }
    )

    // ---- seed ----

    private class SkuSeed(val desc: String, val num: Int, val stock: Int, val barcode: String, val moq: Int = 1)

    private fun add(
        id: Int, sale: String, name: String, brand: String, cat: String, supply: String, unit: String, pack: String,
        price: String, crossed: String? = null, ladder: List<Pair<Int, String>> = emptyList(), moqSpu: Int = 1,
        tags: List<Pair<String, String>> = emptyList(), custom: Set<Int> = emptySet(),
        props: List<Pair<String, String>> = emptyList(), comp: List<Pair<String, String>> = emptyList(),
        images: Int = 3, video: Boolean = false, days: String = if (sale == "1") "48小时内发货" else "预计25-35天到货",
        skus: List<SkuSeed>
    ) {
        val goodsId = id.toString()
        val tiers = if (ladder.isEmpty()) emptyList() else listOf(Tier(1, dec(price))) + ladder.map { Tier(it.first, dec(it.second)) }
        products += Product(
            goodsId, sale, name, brand, cat, supply, unit, pack, dec(price), crossed?.let { dec(it) }, tiers, moqSpu,
            tags, custom, props, comp, images, video, days,
            skus.mapIndexed { i, s ->
                Sku(goodsId + "0" + (i + 1), goodsId, "SKU$goodsId-${i + 1}", s.desc, s.num, s.stock, s.moq, s.barcode, "goods-$goodsId-${11 + i}.png")
            }
        )
    }

    private fun seed() {
        listOf("红十月", "阿孔特", "良品铺子", "金龙鱼", "维达", "农夫山泉", "三只松鼠", "立顿", "海天", "妙洁", "陈克明",
            "阿尔泰蜂场", "金色谷物", "奥恰科沃", "卡拉瓦伊").forEachIndexed { i, n -> brands[(i + 1).toString()] = n }
        listOf("广州仓", "义乌仓", "哈尔滨仓", "莫斯科仓", "新西伯利亚仓").forEachIndexed { i, n -> supplyPlaces[(i + 1).toString()] = n }
        customCatalogs[901] = "热销推荐"
        customCatalogs[902] = "新品上市"
        customCatalogs[903] = "俄罗斯直供"
        navCatalogs += NavCatalog("1", "休闲零食", listOf(SubCatalog("101", "糖果巧克力", "11"), SubCatalog("102", "饼干糕点", "12"), SubCatalog("103", "坚果炒货", "13")))
        navCatalogs += NavCatalog("2", "酒水饮料", listOf(SubCatalog("201", "茶叶冲饮", "21"), SubCatalog("202", "果汁饮料", "22")))
        navCatalogs += NavCatalog("3", "粮油调味", listOf(SubCatalog("301", "米面杂粮", "31"), SubCatalog("302", "调味品", "32"), SubCatalog("303", "食用油", "33")))
        navCatalogs += NavCatalog("4", "日用百货", listOf(SubCatalog("401", "纸品湿巾", "41"), SubCatalog("402", "厨房用品", "42")))
        orderRules["1"] = dec("500") to dec("30")
        orderRules["2"] = dec("2000") to dec("100")
        hotWords += listOf("紫皮糖", "坚果", "巧克力", "大米", "格瓦斯")
        selectedGoods += listOf("1001", "1003", "1007", "2001", "1012", "2003")

        val food = listOf("储存方式" to "阴凉干燥处保存，避免阳光直射")
        // ---- sale type 1: spot goods from China's warehouses ----
        add(1001, "1", "俄罗斯紫皮糖 巧克力夹心糖果", "1", "11", "1", "袋", "箱", "12.80", ladder = listOf(100 to "11.50", 200 to "10.80"),
            custom = setOf(901), video = true, tags = listOf("tag_color_discount" to "爆款"),
            props = listOf("产地" to "俄罗斯", "保质期" to "12个月") + food,
            comp = listOf("白砂糖" to "45%", "可可液块" to "20%", "小麦粉" to "18%", "植物油" to "17%"),
            skus = listOf(SkuSeed("500g/袋 20袋/箱", 20, 50, "4607001230016"), SkuSeed("1kg/袋 10袋/箱", 10, 30, "4607001230023")))
        add(1002, "1", "阿孔特 鸡蛋软糖", "2", "11", "3", "袋", "箱", "9.90", ladder = listOf(48 to "8.90"), custom = setOf(901, 902),
            props = listOf("产地" to "俄罗斯", "保质期" to "9个月") + food, comp = listOf("葡萄糖浆" to "50%", "白砂糖" to "30%", "鸡蛋" to "10%"),
            skus = listOf(SkuSeed("草莓味 250g 24袋/箱", 24, 40, "4607002990015"), SkuSeed("混合水果味 250g 24袋/箱", 24, 25, "4607002990022")))
        add(1003, "1", "红十月 72%黑巧克力 100g", "1", "11", "1", "块", "盒", "19.90", crossed = "25.00",
            props = listOf("产地" to "俄罗斯", "保质期" to "18个月") + food, comp = listOf("可可液块" to "72%", "白砂糖" to "25%", "可可脂" to "3%"),
            skus = listOf(SkuSeed("100g 30块/盒", 30, 20, "4607001230030")))
        add(1004, "1", "良品铺子 苏打饼干", "3", "12", "2", "袋", "箱", "6.50",
            props = listOf("产地" to "中国", "保质期" to "8个月") + food, comp = listOf("小麦粉" to "80%", "植物油" to "12%", "食用盐" to "2%"),
            skus = listOf(SkuSeed("原味 400g 12袋/箱", 12, 60, "6923450650012"), SkuSeed("葱香味 400g 12袋/箱", 12, 45, "6923450650029")))
        add(1005, "1", "良品铺子 蛋黄酥 6枚装", "3", "12", "2", "盒", "箱", "28.00", ladder = listOf(21 to "25.00", 61 to "22.00"),
            custom = setOf(902), props = listOf("产地" to "中国", "保质期" to "60天") + food,
            comp = listOf("小麦粉" to "35%", "红豆沙" to "30%", "咸蛋黄" to "15%"),
            skus = listOf(SkuSeed("6枚 330g 10盒/箱", 10, 35, "6923450650036", moq = 2)))
        add(1006, "1", "三只松鼠 每日坚果 礼盒", "7", "13", "1", "盒", "箱", "99.00", crossed = "129.00", custom = setOf(901),
            props = listOf("产地" to "中国", "保质期" to "6个月") + food, comp = listOf("腰果" to "25%", "巴旦木" to "25%", "蔓越莓干" to "20%", "核桃仁" to "30%"),
            skus = listOf(SkuSeed("750g 30包 6盒/箱", 6, 0, "6971234560015"), SkuSeed("525g 21包 8盒/箱", 8, 0, "6971234560022")))
        add(1007, "1", "三只松鼠 手剥山核桃", "7", "13", "1", "袋", "箱", "32.00", ladder = listOf(41 to "29.00"), custom = setOf(901),
            props = listOf("产地" to "浙江临安", "保质期" to "9个月") + food, comp = listOf("山核桃" to "95%", "食用盐" to "3%"),
            skus = listOf(SkuSeed("210g 20袋/箱", 20, 30, "6971234560039")))
        add(1008, "1", "立顿 黄牌精选红茶 100包", "8", "21", "2", "盒", "箱", "39.90",
            props = listOf("产地" to "中国", "保质期" to "24个月") + food, comp = listOf("红茶" to "100%"),
            skus = listOf(SkuSeed("200g 100包 12盒/箱", 12, 80, "6901234000018")))
        add(1009, "1", "农夫山泉 NFC橙汁", "6", "22", "1", "瓶", "箱", "6.80", ladder = listOf(49 to "6.20"), custom = setOf(902),
            props = listOf("产地" to "中国", "保质期" to "120天", "储存方式" to "0-4℃冷藏"), comp = listOf("橙汁" to "100%"),
            skus = listOf(SkuSeed("300ml 24瓶/箱", 24, 100, "6921168500016"), SkuSeed("900ml 12瓶/箱", 12, 40, "6921168500023")))
        add(1010, "1", "金龙鱼 东北大米", "4", "31", "3", "袋", "箱", "45.00",
            props = listOf("产地" to "黑龙江", "保质期" to "12个月") + food, comp = listOf("粳米" to "100%"),
            skus = listOf(SkuSeed("5kg 4袋/箱", 4, 60, "6948195800011"), SkuSeed("10kg 2袋/箱", 2, 30, "6948195800028"),
                SkuSeed("2.5kg 8袋/箱", 8, 50, "6948195800035")))
        add(1011, "1", "海天 金标生抽 500ml", "9", "32", "1", "瓶", "箱", "12.80", crossed = "16.80",
            props = listOf("产地" to "广东佛山", "保质期" to "24个月") + food, comp = listOf("水" to "60%", "非转基因大豆" to "20%", "小麦" to "12%", "食用盐" to "8%"),
            skus = listOf(SkuSeed("500ml 12瓶/箱", 12, 70, "6902265000019")))
        add(1012, "1", "金龙鱼 花生油 5L", "4", "33", "3", "桶", "箱", "89.00", ladder = listOf(17 to "85.00"), custom = setOf(901),
            props = listOf("产地" to "中国", "保质期" to "18个月") + food, comp = listOf("花生油" to "100%"),
            skus = listOf(SkuSeed("5L 4桶/箱", 4, 40, "6948195800042")))
        add(1013, "1", "维达 超韧抽纸", "5", "41", "2", "包", "箱", "3.20", ladder = listOf(241 to "2.90", 481 to "2.60"),
            props = listOf("产地" to "中国", "材质" to "原生木浆"),
            skus = listOf(SkuSeed("3层100抽 48包/箱", 48, 30, "6901236300016"), SkuSeed("3层120抽 40包/箱", 40, 25, "6901236300023"),
                SkuSeed("2层150抽 36包/箱", 36, 20, "6901236300030"), SkuSeed("迷你便携 96包/箱", 96, 10, "6901236300047")))
        add(1014, "1", "妙洁 保鲜膜 30cm×50m", "10", "42", "2", "卷", "箱", "9.90", props = listOf("产地" to "中国", "材质" to "PE"),
            skus = listOf(SkuSeed("30cm×50m 24卷/箱", 24, 50, "6920300000015")))
        add(1015, "1", "陈克明 荞麦挂面", "11", "31", "2", "袋", "箱", "7.50", ladder = listOf(61 to "6.90"),
            props = listOf("产地" to "湖南", "保质期" to "12个月") + food, comp = listOf("小麦粉" to "70%", "荞麦粉" to "30%"),
            skus = listOf(SkuSeed("800g 15袋/箱", 15, 60, "6935000000011")))
        // ---- sale type 2: presale from Russia, paid by deposit and final payment ----
        add(2001, "2", "俄罗斯进口 紫皮糖 整箱", "1", "11", "4", "千克", "箱", "38.00", ladder = listOf(101 to "35.00", 301 to "32.00"),
            custom = setOf(901, 903), props = listOf("产地" to "俄罗斯", "保质期" to "12个月") + food,
            comp = listOf("白砂糖" to "45%", "可可液块" to "20%", "小麦粉" to "18%", "植物油" to "17%"),
            skus = listOf(SkuSeed("5kg/箱", 5, 200, "4607001230047"), SkuSeed("10kg/箱", 10, 100, "4607001230054")))
        add(2002, "2", "阿孔特 鸡蛋软糖 整箱", "2", "11", "4", "袋", "箱", "8.20", ladder = listOf(241 to "7.60"), custom = setOf(903),
            props = listOf("产地" to "俄罗斯", "保质期" to "9个月") + food, comp = listOf("葡萄糖浆" to "50%", "白砂糖" to "30%", "鸡蛋" to "10%"),
            skus = listOf(SkuSeed("草莓味 250g 48袋/箱", 48, 150, "4607002990015")))
        add(2003, "2", "阿尔泰 椴树蜂蜜 1kg", "12", "32", "5", "罐", "箱", "58.00", crossed = "68.00", custom = setOf(903),
            props = listOf("产地" to "俄罗斯阿尔泰", "保质期" to "24个月") + food, comp = listOf("椴树蜜" to "100%"),
            skus = listOf(SkuSeed("1kg 6罐/箱", 6, 80, "4607003450011")))
        add(2004, "2", "金色谷物 葵花籽油 1L", "13", "33", "5", "瓶", "箱", "16.50", ladder = listOf(121 to "15.20"), custom = setOf(903),
            props = listOf("产地" to "俄罗斯", "保质期" to "18个月") + food, comp = listOf("葵花籽油" to "100%"),
            skus = listOf(SkuSeed("1L 12瓶/箱", 12, 120, "4607004560018")))
        add(2005, "2", "奥恰科沃 格瓦斯 1.5L", "14", "22", "4", "瓶", "箱", "8.00", custom = setOf(902, 903),
            props = listOf("产地" to "俄罗斯", "保质期" to "12个月") + food, comp = listOf("水" to "90%", "黑麦芽" to "6%", "白砂糖" to "4%"),
            skus = listOf(SkuSeed("1.5L 6瓶/箱", 6, 200, "4607005670015")))
        add(2006, "2", "卡拉瓦伊 俄罗斯大列巴", "15", "12", "4", "个", "箱", "15.00", ladder = listOf(31 to "13.50", 101 to "12.00"),
            moqSpu = 20, custom = setOf(903), props = listOf("产地" to "俄罗斯", "保质期" to "30天") + food, comp = listOf("黑麦粉" to "55%", "小麦粉" to "35%", "麦芽" to "10%"),
            skus = listOf(SkuSeed("1kg 10个/箱", 10, 60, "4607006780012")))
        add(2007, "2", "卡拉瓦伊 提拉米苏蛋糕", "15", "12", "4", "盒", "箱", "26.00", custom = setOf(902, 903),
            props = listOf("产地" to "俄罗斯", "保质期" to "90天", "储存方式" to "-18℃冷冻"), comp = listOf("奶油" to "40%", "小麦粉" to "30%", "咖啡" to "5%"),
            skus = listOf(SkuSeed("400g 8盒/箱", 8, 40, "4607006780029"), SkuSeed("800g 4盒/箱", 4, 20, "4607006780036")))
        add(2008, "2", "金色谷物 荞麦米 900g", "13", "31", "5", "袋", "箱", "9.80", ladder = listOf(101 to "9.00", 301 to "8.50"),
            custom = setOf(903), props = listOf("产地" to "俄罗斯", "保质期" to "18个月") + food, comp = listOf("荞麦" to "100%"),
            skus = listOf(SkuSeed("900g 20袋/箱", 20, 150, "4607004560025")))
        add(2009, "2", "红十月 巧克力威化", "1", "12", "4", "盒", "箱", "22.00", crossed = "26.00", custom = setOf(903),
            props = listOf("产地" to "俄罗斯", "保质期" to "12个月") + food, comp = listOf("小麦粉" to "40%", "白砂糖" to "30%", "可可粉" to "10%"),
            skus = listOf(SkuSeed("300g 16盒/箱", 16, 90, "4607001230061")))
    }
}
