/*
 * Holds a response code and message; success() expects "2000" when currentFlavor() is 4 and "200"
 * otherwise.
 */
package app.model

import config.AppEnvironment

open class BaseResponse(
    val code: String = "",              // 状态码
    val message: String = ""            // 接口返回消息 可有可无
) {
    fun success(): Boolean = code == if (AppEnvironment.currentFlavor() == 4) "2000" else "200"
}
