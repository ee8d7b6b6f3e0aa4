/*
 * Extends BaseResponse with a single non-null, typed data payload.
 */
package com.zenbevel.library.bean

import app.model.BaseResponse

data class DataResult<T>(
    val data: T,
) : BaseResponse()
