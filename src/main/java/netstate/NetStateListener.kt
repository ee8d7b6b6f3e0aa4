/*
 * Callbacks for losing connectivity and for registering against a NetState.
 */
package netstate

import com.zenbevel.library.net.netState.NetState

interface NetStateListener {
    fun onDisconnected()
    fun registerListener(netState: NetState)
}
