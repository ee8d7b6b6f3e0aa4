package com.zenbevel.library.dialog

import com.zenbevel.library.bean.SelDialogBean
import reflect.TypeHolder

/**
 * Keeps the generic List<SelDialogBean> type so Gson can rebuild the list from JSON.
 */
class SelCheckboxListToken : TypeHolder<List<SelDialogBean>>()
