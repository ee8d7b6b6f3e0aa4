/*
 * Holds a single required, non-null string value.
 */
package com.zenbevel.shopping.bean

data class InvoicingHistoryBean(val str:String)
