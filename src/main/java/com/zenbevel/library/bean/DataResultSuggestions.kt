/*
 * A response carrying a nullable, typed suggestions value at the top level, not under data.
 */
package com.zenbevel.library.bean

import app.model.BaseResponse

class DataResultSuggestions<T> : BaseResponse() {
    var suggestions: T?=null
        private set
}
