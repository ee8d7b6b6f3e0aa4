/*
 * Wraps a single nullable token string that defaults to empty when absent.
 */
package com.zenbevel.shopping.bean

data class CheckVerifyCodeBean(
        val resetpwd_token: String? = ""
)
