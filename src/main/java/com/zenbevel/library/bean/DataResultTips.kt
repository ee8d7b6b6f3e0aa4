/*
 * Wraps a payload of any type as a BaseResponse; tips is declared in the body, so equals and copy
 * ignore it.
 */
package com.zenbevel.library.bean

import app.model.BaseResponse

data class DataResultTips<T>(val data:T): BaseResponse() {
    val tips: String = ""
}
