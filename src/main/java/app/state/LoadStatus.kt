/*
 * Possible load outcomes: error, empty, normal or upgrading.
 */
package app.state

enum class LoadStatus {
    ERROR, EMPTY, NORMAL, UPGRADING
}
