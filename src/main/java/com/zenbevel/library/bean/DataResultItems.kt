/*
 * A response whose nullable data wraps nullable, typed items, with setters private to each class.
 */
package com.zenbevel.library.bean

import app.model.BaseResponse

class DataResultItems<T> : BaseResponse() {
    var data: DataResultSonItems<T>? = null
         private set

    class DataResultSonItems<T> {
        var items: T? = null
            private set

    }
}
