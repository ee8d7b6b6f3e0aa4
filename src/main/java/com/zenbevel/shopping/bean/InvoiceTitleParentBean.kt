/*
 * Wraps a nullable list of invoice titles that defaults to null rather than to an empty list.
 */
package com.zenbevel.shopping.bean

data class InvoiceTitleParentBean(val list: java.util.ArrayList<InvoiceTitleBean>? =null)
