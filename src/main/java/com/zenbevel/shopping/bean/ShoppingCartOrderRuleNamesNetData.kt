/*
 * Holds one order rule's name and description; both are nullable and default to empty strings.
 */
package com.zenbevel.shopping.bean

data class ShoppingCartOrderRuleNamesNetData(
    val order_rule_name: String? =  "",//规则名
    val order_rule_description: String? = ""//规则描述
)
