/*
 * Maps tag class strings to color indexes 0 to 3, with 4 for any unrecognised tag.
 */
package app.prefs

object TagColorMapper {
    fun toColorIndex(tag_class: String): Int {
        return when (tag_class) {
            "tag_color_green" -> 0
            "tag_color_red_cn" -> 1
            "tag_color_blue_ru" -> 2
            "tag_color_discount" -> 3
            else -> 4
        }
    }
}
