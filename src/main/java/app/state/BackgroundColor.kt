/*
 * Fixed set of background color choices, referenced by constant name.
 */
package app.state

enum class BackgroundColor {
    BACKGROUND_WHITE,
    BACKGROUND_GREY,
    BACKGROUND_BLUE,
    BACKGROUND_BLUE_1,
    BACKGROUND_RED,
    BACKGROUND_RED_J,
    BACKGROUND_GREEN
}
