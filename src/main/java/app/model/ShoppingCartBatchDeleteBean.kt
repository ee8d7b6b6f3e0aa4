/*
 * Data holder for a list of cart table IDs, plus sale type, action and app-origin strings.
 */
package app.model

data class ShoppingCartBatchDeleteBean(
    val sale_type: String,
    val action: String,//操作
    val is_app: String,//是否是从app删除
    val cartIds: ArrayList<String>//购物车表ID集合
)
