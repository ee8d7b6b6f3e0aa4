package com.zenbevel.library.dialog

import com.zenbevel.library.bean.SelDialogBean
import com.google.gson.reflect.TypeToken

/**
 * Supplies the List<SelDialogBean> type that the Gson fromJson call needs at runtime.
 */
class SelDialogListToken : TypeToken<List<SelDialogBean>>()
