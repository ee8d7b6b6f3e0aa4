/*
 * Holds a nullable SKU count that defaults to zero when not given.
 */
package com.zenbevel.shopping.bean

data class ShoppingCartRedDotBean (val skuCount: Int? = 0)
