package com.zenbevel.library.net.netState

/**
 * The device's connection as the app sees it.
 */
enum class NetState {
    NONET, WIFI, MOBILE
}
