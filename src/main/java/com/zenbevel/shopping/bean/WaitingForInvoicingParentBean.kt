package com.zenbevel.shopping.bean

/**
 * 开票
 */
data class WaitingForInvoicingParentBean(val list:ArrayList<InvoiceBean>? = null)
