/*
 * A response whose nullable data holds a nullable, typed list, with private setters.
 */
package com.zenbevel.library.bean

import app.model.BaseResponse

class DataResultList<T> : BaseResponse() {
    var data: DataResultSonData<T>? = null
        private set

    class DataResultSonData<T> {
        var list: T? = null
            private set
    }
}
