/*
 * Wraps one nullable ShoppingCartColorNetData in the red field, which defaults to null.
 */
package com.zenbevel.shopping.bean

data class ShoppingCartRedNetData ( val red: ShoppingCartColorNetData?= null)
