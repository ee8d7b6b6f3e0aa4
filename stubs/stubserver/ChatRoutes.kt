/*
 * A small working replacement for the shop's backend server, which can't be had; written from the
 * app's calls, each endpoint computing its answer from the in-memory state and the request.
 *
 * This file is the customer-service chat.
 */
package stubserver

/**
 * A chat message. [isRight] 1 is the user's own (shown on the right), 0 the service's. [tag] is the
 * msg_tag the app de-duplicates by: unique and growing.
 */
class ChatMessage(
    val tag: Long,
    val userId: Int,
    val type: String,
    val isRight: Int,
    val text: String,
    val fileUrl: String,
    val imagePath: String,
    val orderNo: String,
    val orderNoStr: String,
    val totalGoods: String,
    val amount: String,
    val createdAt: Long,
    var read: Boolean
)

/**
 * chat-messages/info, list, save-message, order-list, upload-image. The service side writes only
 * through [receive] (and a greeting the first time a user opens the chat).
 */
class ChatRoutes(server: ShopServer) : RouteGroup(server) {
    private val messages = ArrayList<ChatMessage>()
    private var nextTag = FIRST_TAG

    var avatar = "service-avatar.png"
    var workTime = "周一至周日 09:00-21:00"
    var hotline = "400-800-1234"

    override fun reset() {
        messages.clear()
        nextTag = FIRST_TAG
        avatar = "service-avatar.png"
        workTime = "周一至周日 09:00-21:00"
        hotline = "400-800-1234"
        server.users.userByMobile(UserRoutes.SEED_MOBILE)?.let { greet(it.id, System.currentTimeMillis() - DAY_MILLIS) }
    }

    /** A message from the service to the user with this mobile; answers its msg_tag. */
    fun receive(userMobile: String, text: String): Long = server.locked {
        val user = server.users.userByMobile(userMobile) ?: error("no user $userMobile")
        add(user.id, "text", 0, text, System.currentTimeMillis()).tag
    }

    /** The texts of a user's conversation, oldest first (pictures as their URL, orders as their number). */
    fun texts(userMobile: String): List<String> = server.locked {
        val user = server.users.userByMobile(userMobile) ?: return@locked emptyList()
        messages.filter { it.userId == user.id }.map {
            when (it.type) { "images" -> it.fileUrl; "order" -> it.orderNo; else -> it.text }
        }
    }

    private fun add(
        userId: Int, type: String, isRight: Int, text: String, time: Long, fileUrl: String = "", imagePath: String = "",
        orderNo: String = "", orderNoStr: String = "", totalGoods: String = "", amount: String = ""
    ): ChatMessage = ChatMessage(nextTag++, userId, type, isRight, text, fileUrl, imagePath, orderNo, orderNoStr, totalGoods, amount,
        time, isRight == 1).also { messages += it }

    private fun greet(userId: Int, time: Long) {
        add(userId, "text", 0, "您好，欢迎咨询臻选商城客服，请问有什么可以帮您？", time)
    }

    override fun register() {
        server.route("POST", "chat-messages/info") {
            ok(mapOf("avatar" to server.fileUrl(avatar), "work_time" to workTime, "hotline" to hotline))
        }

        // Newest first: page 1 holds the newest messages, which the app polls every 30 s.
        server.route("POST", "chat-messages/list", auth = true) { req ->
            val user = req.user!!
            if (messages.none { it.userId == user.id }) greet(user.id, System.currentTimeMillis())
            val page = messages.filter { it.userId == user.id }.sortedByDescending { it.tag }
                .page(req.str("page").toIntOrNull() ?: 1, req.str("pageSize").toIntOrNull() ?: 20)
            val answer = page.map { bean(it) }
            page.forEach { it.read = true }
            ok(answer)
        }

        server.route("POST", "chat-messages/save-message", auth = true) { req ->
            val user = req.user!!
            val now = System.currentTimeMillis()
            val m = when (req.str("message_type")) {
                "text" -> {
                    val text = req.str("text").trim()
                    if (text.isEmpty()) return@route fail("4000", "请输入消息内容")
                    add(user.id, "text", 1, text, now)
                }
                "images" -> {
                    val url = req.str("url_src").ifEmpty { req.str("url") }
                    if (url.isEmpty()) return@route fail("4000", "请先上传图片")
                    add(user.id, "images", 1, "", now, fileUrl = url)
                }
                "order" -> {
                    val o = server.orders.order(user.id, req.str("order_no")) ?: return@route fail("4000", "订单不存在")
                    add(user.id, "order", 1, "", now, imagePath = req.str("url_src").ifEmpty { server.fileUrl(o.items.first().image) },
                        orderNo = o.no, orderNoStr = "订单号：" + o.no, totalGoods = o.items.sumOf { it.quantity }.toString(),
                        amount = money(o.orderAmount))
                }
                else -> return@route fail("4000", "不支持的消息类型")
            }
            ok(bean(m))
        }

        server.route("POST", "chat-messages/order-list", auth = true) { req ->
            val list = server.orders.ordersOf(req.user!!.id)
                .page(req.str("page").toIntOrNull() ?: 1, req.str("pageSize").toIntOrNull() ?: 20)
            ok(list.map { o ->
                mapOf("order_no" to o.no, "order_no_str" to "订单号：" + o.no, "image_path" to server.fileUrl(o.items.first().image),
                    "total_goods" to o.items.sumOf { it.quantity }.toString(), "amount" to money(o.orderAmount))
            })
        }

        // No Authorization header comes with the upload; the picture is served back from its URL.
        server.route("POST", "chat-messages/upload-image") { req ->
            val file = req.part("file") ?: return@route fail("4000", "请上传图片")
            if (file.bytes.isEmpty()) return@route fail("4000", "图片为空")
            val url = server.storeUpload(file.bytes, extensionOf(file.filename))
            ok(mapOf("file_name" to (file.filename ?: url.substringAfterLast('/')), "file_size" to file.bytes.size.toString(),
                "url" to url, "url_src" to url))
        }
    }

    /** CustomerServiceCenterBean. */
    private fun bean(m: ChatMessage) = mapOf(
        "message_type" to m.type, "is_right" to m.isRight, "is_readed_member" to if (m.read) "1" else "0",
        "created_at" to timeText(m.createdAt), "msg_tag" to m.tag, "text_message" to m.text,
        "image_path" to m.imagePath, "file_message" to m.fileUrl, "order_no_str" to m.orderNoStr, "order_no" to m.orderNo,
        "total_goods" to m.totalGoods, "amount" to m.amount
    )

    companion object {
        private const val FIRST_TAG = 1_000_001L
    }
}
