/*
 * The same shape as the items response, except that the payload under data is named lines.
 */
package com.zenbevel.library.bean

import app.model.BaseResponse

class DataResultLines<T> : BaseResponse() {
    var data: DataResultSonData<T>? = null
        private set
    class DataResultSonData<T> {
        var lines: T? = null
            private set
    }
}
