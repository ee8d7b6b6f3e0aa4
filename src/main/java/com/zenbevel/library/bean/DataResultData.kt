/*
 * A response whose nullable data nests typed items and a Meta, both nullable, with private setters
 * throughout.
 */
package com.zenbevel.library.bean

import app.model.BaseResponse

class DataResultData<T> : BaseResponse() {
    var data: DataResultSonData<T>? = null
        private set

    class DataResultSonData<T> {
      var items: T? = null
         private set
      var _meta: Meta? = null
        private set
    }
}
