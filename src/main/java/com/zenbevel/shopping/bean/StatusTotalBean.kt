/*
 * Holds three nullable order counts by status, each defaulting to zero.
 */
package com.zenbevel.shopping.bean

data class StatusTotalBean(
     val to_be_paid:Int? = 0,
     val to_be_shipped:Int? = 0,
     val to_be_received:Int? = 0,
) {

}
