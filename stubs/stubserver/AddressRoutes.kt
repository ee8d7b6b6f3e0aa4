/*
 * A small working replacement for the shop's backend server, which can't be had; written from the
 * app's calls, each endpoint computing its answer from the in-memory state and the request.
 *
 * This file is the regions and the users' delivery addresses.
 */
package stubserver

/**
 * A region: province (level 0), city, district or town (3). Its id is also its area_id, as the
 * app's picker sends the clicked item's area_id for the next level and saves its id.
 */
class Region(val id: String, val parentId: String, val name: String, val level: Int)

/** A delivery address; the four region fields hold region ids (town may be ""). */
class Address(
    val id: Int,
    val userId: Int,
    var receiver: String,
    var mobile: String,
    var province: String,
    var city: String,
    var district: String,
    var town: String,
    var detailed: String,
    var isDefault: Boolean,
    var tag: String,
    val createdAt: Long
)

/**
 * member/region-manage/get-region, region-list, save-region, delete. One address per user is the
 * default; checkout starts from it.
 */
class AddressRoutes(server: ShopServer) : RouteGroup(server) {
    val regions = ArrayList<Region>()
    private val addresses = ArrayList<Address>()
    private var nextId = 1

    /** Provinces the shop does not deliver to: checkout answers freight -1 for them. */
    val undeliverable = HashSet<String>()

    override fun reset() {
        regions.clear()
        addresses.clear()
        undeliverable.clear()
        nextId = 1
        seed()
    }

    fun region(id: String): Region? = regions.firstOrNull { it.id == id }

    fun regionName(id: String): String = region(id)?.name ?: ""

    fun addressesOf(userId: Int): List<Address> =
        addresses.filter { it.userId == userId }.sortedWith(compareBy<Address> { if (it.isDefault) 0 else 1 }.thenByDescending { it.id })

    fun address(userId: Int, id: String): Address? = addresses.firstOrNull { it.userId == userId && it.id.toString() == id }

    /** The default address, else the newest, else null. */
    fun defaultAddress(userId: Int): Address? = addressesOf(userId).firstOrNull()

    fun deliverable(a: Address): Boolean = a.province !in undeliverable

    /** A province by name (orders keep names), to tell whether it is delivered to. */
    fun deliverableProvinceName(name: String): Boolean = regions.none { it.level == 0 && it.name == name && it.id in undeliverable }

    /** Adds an address for a user; used by the seed and by tests. */
    fun add(userId: Int, receiver: String, mobile: String, province: String, city: String, district: String, town: String,
            detailed: String, isDefault: Boolean = false, tag: String = ""): Address = server.locked {
        val first = addresses.none { it.userId == userId }
        val a = Address(nextId++, userId, receiver, mobile, province, city, district, town, detailed, isDefault || first, tag, System.currentTimeMillis())
        if (a.isDefault) addresses.filter { it.userId == userId }.forEach { it.isDefault = false }
        addresses += a
        a
    }

    override fun register() {
        // The picker is only reached logged in, but regions are no secret: public.
        server.route("GET", "member/region-manage/get-region") { req ->
            val parent = req.q("area_id").ifEmpty { "0" }
            ok(regions.filter { it.parentId == parent }.map { mapOf("id" to it.id, "area_id" to it.id, "area_name" to it.name) })
        }

        server.route("GET", "member/region-manage/region-list", auth = true) { req ->
            ok(addressesOf(req.user!!.id).map { bean(it) })
        }

        server.route("POST", "member/region-manage/save-region", auth = true) { req ->
            val user = req.user!!
            val receiver = req.str("receiver").trim()
            val mobile = req.str("receiver_mobile").trim()
            val detailed = req.str("detailed_address").trim()
            val province = req.str("province")
            val city = req.str("city")
            val district = req.str("district")
            val town = req.str("town")
            when {
                receiver.isEmpty() -> return@route fail("4000", "请输入收货人姓名")
                !UserRoutes.isMobile(mobile) -> return@route fail("4000", "请输入正确的手机号")
                detailed.isEmpty() -> return@route fail("4000", "请输入详细地址")
                region(province)?.level != 0 || region(city)?.parentId != province || region(district)?.parentId != city ||
                    (town.isNotEmpty() && region(town)?.parentId != district) -> return@route fail("4000", "请选择正确的所在地区")
            }
            val isDefault = req.str("is_default") == "1"
            val id = req.str("receiving_address_id")
            if (id.isEmpty() || id == "0") {
                add(user.id, receiver, mobile, province, city, district, town, detailed, isDefault, req.str("tag").trim())
                return@route ok(message = "保存成功")
            }
            val a = address(user.id, id) ?: return@route fail("4000", "地址不存在")
            a.receiver = receiver; a.mobile = mobile; a.province = province; a.city = city; a.district = district
            a.town = town; a.detailed = detailed; a.tag = req.str("tag").trim()
            if (isDefault) {
                addresses.filter { it.userId == user.id }.forEach { it.isDefault = it === a }
            } else {
                a.isDefault = false
            }
            ok(message = "保存成功")
        }

        server.route("GET", "member/region-manage/delete", auth = true) { req ->
            val user = req.user!!
            val a = address(user.id, req.q("receiving_address_id")) ?: return@route fail("4000", "地址不存在")
            addresses.remove(a)
            // The default goes to the newest address left.
            if (a.isDefault) addresses.filter { it.userId == user.id }.maxByOrNull { it.id }?.isDefault = true
            ok(message = "删除成功")
        }
    }

    /** MyShippingAddressBean: ids, their names and the *_area_id the edit page reloads levels by. */
    fun bean(a: Address) = mapOf(
        "receiving_address_id" to a.id, "receiver" to a.receiver, "receiver_mobile" to a.mobile,
        "province" to a.province, "city" to a.city, "district" to a.district, "town" to a.town,
        "province_area_id" to a.province, "city_area_id" to a.city, "district_area_id" to a.district, "town_area_id" to a.town,
        "province_name" to regionName(a.province), "city_name" to regionName(a.city), "area_name" to regionName(a.district),
        "town_name" to regionName(a.town), "detailed_address" to a.detailed, "is_default" to if (a.isDefault) "1" else "0", "tag" to a.tag
    )

    private fun r(id: String, parent: String, name: String, level: Int) {
        regions += Region(id, parent, name, level)
    }

    private fun seed() {
        r("110000", "0", "北京市", 0)
        r("110100", "110000", "北京市", 1)
        r("110101", "110100", "东城区", 2)
        r("110101001", "110101", "东华门街道", 3)
        r("110101002", "110101", "景山街道", 3)
        r("110105", "110100", "朝阳区", 2)
        r("110105001", "110105", "建外街道", 3)

        r("310000", "0", "上海市", 0)
        r("310100", "310000", "上海市", 1)
        r("310115", "310100", "浦东新区", 2)
        r("310115001", "310115", "陆家嘴街道", 3)
        r("310104", "310100", "徐汇区", 2)

        r("440000", "0", "广东省", 0)
        r("440100", "440000", "广州市", 1)
        r("440106", "440100", "天河区", 2)
        r("440106001", "440106", "石牌街道", 3)
        r("440106002", "440106", "五山街道", 3)
        r("440111", "440100", "白云区", 2)
        r("440111001", "440111", "太和镇", 3)
        r("440300", "440000", "深圳市", 1)
        r("440305", "440300", "南山区", 2)
        r("440305001", "440305", "粤海街道", 3)
        r("440304", "440300", "福田区", 2)

        r("230000", "0", "黑龙江省", 0)
        r("230100", "230000", "哈尔滨市", 1)
        r("230102", "230100", "道里区", 2)
        r("230102001", "230102", "兆麟街道", 3)
        r("231000", "230000", "牡丹江市", 1)
        r("231081", "231000", "绥芬河市", 2)

        r("540000", "0", "西藏自治区", 0)
        r("540100", "540000", "拉萨市", 1)
        r("540102", "540100", "城关区", 2)
        undeliverable += "540000"

        // The seeded user starts with one default address.
        server.users.userByMobile(UserRoutes.SEED_MOBILE)?.let {
            add(it.id, "张三", UserRoutes.SEED_MOBILE, "440000", "440100", "440106", "440106001", "天河路385号太古汇1座1201", true, "公司")
        }
    }
}
