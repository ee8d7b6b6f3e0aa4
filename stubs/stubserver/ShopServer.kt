/*
 * A small working replacement for the shop's backend server, which can't be had. It is written from
 * the app's calls (shopping/api/ShoppingApi.kt), not from canned answers: each endpoint computes its
 * answer from the in-memory state and the request.
 *
 * This file holds the server itself: the route registry, the answer envelope and the start command.
 */
package stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The stub shop server, over the JDK's HttpServer on 127.0.0.1.
 *
 * Tests start one in-process (`ShopServer().start()` picks a free port), point the app at [baseUrl]
 * and call [reset] between tests; `main` below starts it alone.
 *
 * **Adding a route group.** Write a class extending [RouteGroup] in its own file of this package. It
 * keeps its area's state (catalogue, cart, orders…) in its own fields, registers its endpoints in
 * [RouteGroup.register] with `server.route("POST", "cart/add", auth = true) { req -> ok(...) }`, and
 * puts back its seeded state in [RouteGroup.reset]. Then add one line in the "route groups" block
 * below (a `val` when tests or other groups need to reach its state, e.g. `server.users`) and list it
 * in [groups]. A handler answers with [ok] or [fail]; [Request.user] is the caller, and with
 * `auth = true` the handler only runs when there is one. Build file and image URLs with [fileUrl]
 * while answering (not at seed time), so they carry the host the client used.
 */
class ShopServer {
    /** One route: a handler and whether it needs a logged-in user. */
    private class Route(val auth: Boolean, val handler: (Request) -> Reply)

    /** "METHOD path" → route; a path ending in "/" (e.g. "files/") takes everything under it. */
    private val routes = LinkedHashMap<String, Route>()

    /** Handlers run one at a time under this lock, so the groups' state needs no care of its own. */
    private val lock = Any()

    /** Files uploaded by the app (chat pictures, image search), served back under files/upload/. */
    private val uploads = HashMap<String, ByteArray>()
    private var nextUploadId = 1

    /** The base URL of the request being answered, so returned URLs use the host the client used. */
    private val requestBase = ThreadLocal<String?>()

    /** The Accept-Language of the last request, as the app sent it (tests read it). */
    @Volatile
    var lastLanguage: String? = null
        private set

    private var http: HttpServer? = null
    private var executor: ExecutorService? = null

    // ---- route groups: add new ones here and in [groups] ----
    val users = UserRoutes(this)
    val appVersion = VersionRoutes(this)
    val files = FileRoutes(this)
    val catalog = CatalogRoutes(this)
    val addresses = AddressRoutes(this)
    val cart = CartRoutes(this)
    val orders = OrderRoutes(this)
    val invoices = InvoiceRoutes(this)
    val chat = ChatRoutes(this)
    /** In this order, as later groups' seeds use earlier ones (users → addresses → orders…). */
    private val groups: List<RouteGroup> =
        listOf(files, users, appVersion, catalog, addresses, cart, orders, invoices, chat)

    init {
        groups.forEach { it.register() }
        reset()
    }

    /** "http://127.0.0.1:<port>/", with the trailing slash Retrofit needs. */
    val baseUrl: String
        get() = "http://127.0.0.1:" + (http?.address?.port ?: 0) + "/"

    /** Starts listening; port 0 takes a free one. */
    fun start(port: Int = 0): ShopServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        // Several threads, so a long download does not hold up API calls; they are daemons so a
        // test run that forgets stop() still ends.
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "shop-server").apply { isDaemon = true } }
        server.executor = pool
        server.createContext("/") { exchange -> serve(exchange) }
        server.start()
        http = server
        executor = pool
        return this
    }

    fun stop() {
        http?.stop(0)
        executor?.shutdownNow()
        http = null
        executor = null
    }

    /** Puts every group back to its seeded state and forgets uploads. */
    fun reset() = locked {
        uploads.clear()
        nextUploadId = 1
        groups.forEach { it.reset() }
    }

    /** Runs [block] under the handlers' lock; for test helpers that read or change state. */
    fun <T> locked(block: () -> T): T = synchronized(lock, block)

    /**
     * Registers a handler for [method] and [path] (relative, no leading slash, e.g. "login/index";
     * one ending in "/" takes every path under it).
     * With [auth] the handler only runs for a known token; otherwise the answer is code "30001".
     */
    fun route(method: String, path: String, auth: Boolean = false, handler: (Request) -> Reply) {
        val key = method.uppercase() + " " + path
        require(key !in routes) { "route registered twice: $key" }
        routes[key] = Route(auth, handler)
    }

    /** Absolute URL of a file this server serves under files/ (see FileRoutes). */
    fun fileUrl(name: String): String = (requestBase.get() ?: baseUrl) + "files/" + name

    /** Keeps an uploaded file in memory and answers the URL it is served at. */
    fun storeUpload(bytes: ByteArray, ext: String): String = locked {
        val name = "upload/" + (nextUploadId++) + "." + ext.trimStart('.').lowercase()
        uploads[name] = bytes
        fileUrl(name)
    }

    /** The bytes of an uploaded file by its name under files/ ("upload/3.jpg"), or null. */
    fun upload(name: String): ByteArray? = locked { uploads[name] }

    private fun findRoute(method: String, path: String): Route? {
        routes[method + " " + path]?.let { return it }
        // Else the longest registered "dir/" that holds the path.
        var dir = path
        while (dir.contains('/')) {
            dir = dir.substringBeforeLast('/')
            routes[method + " " + dir + "/"]?.let { return it }
        }
        return null
    }

    /** When the server last began or finished a request; tests wait for it to go quiet. */
    @Volatile
    var lastActivity = 0L
        private set

    private fun serve(exchange: HttpExchange) {
        lastActivity = System.currentTimeMillis()
        lastLanguage = exchange.requestHeaders.getFirst("Accept-Language")
        val reply = try {
            val method = exchange.requestMethod.uppercase()
            val path = (exchange.requestURI.path ?: "").trimStart('/')
            val route = findRoute(method, path)
            if (route == null) {
                envelope(404, "404", "没有这个接口：$method /$path", null)
            } else {
                // The body is read before taking the lock, so a slow upload holds up no one.
                val request = Request.read(exchange, path)
                locked {
                    request.user = users.userForToken(request.token)
                    requestBase.set(request.base)
                    try {
                        if (route.auth && request.user == null) fail("30001", "登录已失效，请重新登录")
                        else route.handler(request)
                    } finally {
                        requestBase.remove()
                    }
                }
            }
        } catch (e: Exception) {
            // A bug in a handler: show it on stderr and answer a readable envelope.
            e.printStackTrace()
            envelope(500, "500", "服务器错误：$e", null)
        }
        send(exchange, reply)
    }

    private fun send(exchange: HttpExchange, reply: Reply) {
        val headers = exchange.responseHeaders
        headers.set("Content-Type", reply.type)
        reply.headers.forEach { (k, v) -> headers.set(k, v) }
        headers.set("Content-Length", reply.bytes.size.toString())
        // Length -1 means "no body"; 0 would mean chunked, which would drop Content-Length.
        exchange.sendResponseHeaders(reply.status, if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
        // A reply cut short (a dropped connection) closes its stream short of the length: HttpServer
        // then throws and closes the connection, and the client sees the body end early.
        if (reply.bytes.isNotEmpty()) exchange.responseBody.use { it.write(reply.bytes, 0, reply.cutAfter ?: reply.bytes.size) }
        exchange.close()
        lastActivity = System.currentTimeMillis()
    }
}

/**
 * A group of endpoints with its own state. See [ShopServer] for how to add one.
 */
abstract class RouteGroup(protected val server: ShopServer) {
    /** Registers the group's endpoints with server.route(...); called once. */
    abstract fun register()

    /** Restores the group's seeded state; called at start and by ShopServer.reset(). */
    open fun reset() {}
}

/**
 * An HTTP answer: status, content type, body bytes and extra headers; with [cutAfter] only that
 * many body bytes are sent before the connection drops.
 */
class Reply(
    val status: Int,
    val type: String,
    val bytes: ByteArray,
    val headers: Map<String, String> = emptyMap(),
    val cutAfter: Int? = null
)

/**
 * The server's Gson. Nulls are written, so the envelope always has its "data" key. Fields the app's
 * beans declare as String must be given as Kotlin Strings in the answers.
 */
val shopGson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

/** Success envelope, code "2000". Endpoints whose data the app types as Any answer an empty object. */
fun ok(data: Any? = JsonObject(), message: String = ""): Reply = envelope(200, "2000", message, data)

/** Business failure: still HTTP 200, as the app expects, with [code] and a [message] it toasts. */
fun fail(code: String, message: String, data: Any? = null): Reply = envelope(200, code, message, data)

/** `{"code", "message", "data"}` as JSON. */
fun envelope(status: Int, code: String, message: String, data: Any?): Reply {
    val json = JsonObject()
    json.addProperty("code", code)
    json.addProperty("message", message)
    json.add("data", shopGson.toJsonTree(data))
    return Reply(status, "application/json; charset=utf-8", shopGson.toJson(json).toByteArray(Charsets.UTF_8))
}

/**
 * Starts the server alone: port from the first argument, else the system property shop.port, else
 * 8080. Prints the base URL and keeps running until the process is stopped.
 */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: System.getProperty("shop.port")?.toInt() ?: 8080
    val server = ShopServer().start(port)
    println("Shop stub server at " + server.baseUrl)
    Thread.currentThread().join()
}
