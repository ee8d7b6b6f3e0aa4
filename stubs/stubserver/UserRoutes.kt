/*
 * A small working replacement for the shop's backend server, which can't be had; written from the
 * app's calls, each endpoint computing its answer from the in-memory state and the request.
 *
 * This file is the user area: users, tokens, verification codes, password reset.
 */
package stubserver

import java.security.SecureRandom

/**
 * An account. [avatar] is a file name under files/, turned into a URL when answering. A closed
 * (signed-out) account keeps its row but no longer logs in.
 */
class User(
    val id: Int,
    val mobile: String,
    var password: String,
    var nickname: String,
    var avatar: String,
    var realname: String = "",
    var department: String = "",
    var issetPwd: Boolean,
    var closed: Boolean = false
)

/**
 * login/…, member/member/update-…, user/sign-out. Verification codes are random; as there is no SMS,
 * the code is given in the answer's message and by [lastCode] for tests.
 */
class UserRoutes(server: ShopServer) : RouteGroup(server) {
    private val users = ArrayList<User>()
    /** token → user id. */
    private val tokens = HashMap<String, Int>()
    /** (mobile, purpose) → the last code sent. */
    private val codes = HashMap<Pair<String, String>, String>()
    /** resetpwd_token → mobile and the time (ms) it expires. */
    private val resetTokens = HashMap<String, Pair<String, Long>>()
    private var nextId = 1
    private val random = SecureRandom()

    /** How long a resetpwd_token lasts; tests may shorten it (reset() puts back 10 minutes). */
    var resetTokenMillis = RESET_TOKEN_MILLIS

    override fun reset() {
        users.clear()
        tokens.clear()
        codes.clear()
        resetTokens.clear()
        resetTokenMillis = RESET_TOKEN_MILLIS
        nextId = 1
        addUser(SEED_MOBILE, SEED_PASSWORD, "测试用户", issetPwd = true)
    }

    /** The open account behind [token], or null. */
    fun userForToken(token: String?): User? =
        token?.let { tokens[it] }?.let { id -> users.firstOrNull { it.id == id && !it.closed } }

    /** The open account with this mobile, or null (a closed one no longer counts). */
    fun userByMobile(mobile: String): User? = users.firstOrNull { it.mobile == mobile && !it.closed }

    /** The last code sent to [mobile] for [purpose] ("login" or "resetpwd") and not yet used. */
    fun lastCode(mobile: String, purpose: String): String? = server.locked { codes[mobile to purpose] }

    override fun register() {
        server.route("POST", "login/send-verifycode") { req ->
            val mobile = req.str("mobile")
            val purpose = req.str("purpose")
            when {
                !isMobile(mobile) -> fail("4000", "请输入正确的手机号")
                purpose != "login" && purpose != "resetpwd" -> fail("4000", "验证码用途不正确")
                purpose == "resetpwd" && userByMobile(mobile) == null -> fail("4000", "该手机号未注册")
                else -> {
                    val code = (100000 + random.nextInt(900000)).toString()
                    codes[mobile to purpose] = code
                    ok(message = "验证码已发送：$code")
                }
            }
        }

        server.route("POST", "login/index") { req ->
            val mobile = req.str("mobile")
            val code = req.str("verifyCode")
            val password = req.str("password")
            when {
                !isMobile(mobile) -> fail("4000", "请输入正确的手机号")
                code.isNotEmpty() -> {
                    // Code login: a mobile without an open account gets a new one, with no password yet.
                    if (!useCode(mobile, "login", code)) return@route fail("4000", "验证码错误或已失效")
                    val user = userByMobile(mobile)
                        ?: addUser(mobile, "", "用户" + mobile.takeLast(4), issetPwd = false)
                    ok(userInfo(user, newToken(user)))
                }
                password.isNotEmpty() -> {
                    val user = userByMobile(mobile)
                    if (user == null || !user.issetPwd || user.password != password) {
                        fail("4000", "手机号或密码错误")
                    } else {
                        ok(userInfo(user, newToken(user)))
                    }
                }
                else -> fail("4000", "请输入验证码或密码")
            }
        }

        server.route("POST", "login/reset-pwd-verify") { req ->
            val mobile = req.str("mobile")
            when {
                userByMobile(mobile) == null -> fail("4000", "该手机号未注册")
                !useCode(mobile, "resetpwd", req.str("verifyCode")) -> fail("4000", "验证码错误或已失效")
                else -> {
                    val token = randomToken()
                    resetTokens[token] = mobile to System.currentTimeMillis() + resetTokenMillis
                    ok(mapOf("resetpwd_token" to token))
                }
            }
        }

        // The app checks "4001" itself here: it means start the forgot-password flow again.
        server.route("POST", "login/reset-pwd") { req ->
            val mobile = req.str("mobile")
            val token = req.str("resetpwd_token")
            val entry = resetTokens[token]
            val user = userByMobile(mobile)
            when {
                entry == null || entry.first != mobile || entry.second < System.currentTimeMillis() || user == null ->
                    fail("4001", "重置密码已超时，请重新验证")
                else -> passwordError(req) ?: run {
                    user.password = req.str("password")
                    user.issetPwd = true
                    resetTokens.remove(token)
                    ok()
                }
            }
        }

        server.route("POST", "member/member/update-password", auth = true) { req ->
            val user = req.user!!
            passwordError(req) ?: run {
                user.password = req.str("password")
                user.issetPwd = true
                ok(userInfo(user, req.token!!))
            }
        }

        server.route("POST", "member/member/update-nickname", auth = true) { req ->
            val nickname = req.str("nickname").trim()
            if (nickname.isEmpty()) return@route fail("4000", "请输入昵称")
            req.user!!.nickname = nickname
            ok()
        }

        // Account cancellation: the account is closed and every token of it stops working.
        server.route("POST", "user/sign-out", auth = true) { req ->
            val user = req.user!!
            user.closed = true
            tokens.values.removeAll { it == user.id }
            ok()
        }
    }

    /** "password" and "repeatPassword" must match and have at least 6 characters; null when they do. */
    private fun passwordError(req: Request): Reply? {
        val password = req.str("password")
        return when {
            password != req.str("repeatPassword") -> fail("4000", "两次输入的密码不一致")
            password.length < 6 -> fail("4000", "密码不能少于6位")
            else -> null
        }
    }

    /** True when [code] is the one sent for (mobile, purpose); a code is good for one use. */
    private fun useCode(mobile: String, purpose: String, code: String): Boolean {
        if (code.isEmpty() || codes[mobile to purpose] != code) return false
        codes.remove(mobile to purpose)
        return true
    }

    private fun addUser(mobile: String, password: String, nickname: String, issetPwd: Boolean): User {
        val id = nextId++
        return User(id, mobile, password, nickname, "avatar-$id.png", issetPwd = issetPwd).also { users += it }
    }

    private fun newToken(user: User): String = randomToken().also { tokens[it] = user.id }

    private fun randomToken(): String = ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    /** The fields of the app's UserInfoBean. */
    private fun userInfo(user: User, token: String) = mapOf(
        "id" to user.id,
        "realname" to user.realname,
        "department" to user.department,
        "mobile" to user.mobile,
        "access_token" to token,
        "nickname" to user.nickname,
        "head_portrait" to server.fileUrl(user.avatar),
        "isset_pwd" to user.issetPwd
    )

    companion object {
        const val SEED_MOBILE = "13800138000"
        const val SEED_PASSWORD = "123456"
        private const val RESET_TOKEN_MILLIS = 10 * 60 * 1000L

        fun isMobile(mobile: String) = Regex("1[3-9]\\d{9}").matches(mobile)
    }
}
