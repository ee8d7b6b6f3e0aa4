/*
 * Keeps one process-wide listener list in the companion, shared by every receiver instance. Each
 * connectivity broadcast reads the state once and hands that same value to all listeners. Nothing
 * arrives until register has run.
 */
package com.zenbevel.library.net.netState

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import config.AppEnvironment
import netstate.NetStateListener

/**
 * Hears connectivity changes for the whole process and tells the registered listeners: a lost
 * connection as onDisconnected, a (re)gained one through registerListener(state).
 */
class NetStateReceiver : BroadcastReceiver() {

    companion object {
        private val listeners = mutableListOf<NetStateListener>()

        @Suppress("DEPRECATION")
        fun register(context: Context) {
            context.registerReceiver(NetStateReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }

        fun registerListener(listener: NetStateListener) {
            synchronized(listeners) {
                if (!listeners.contains(listener)) listeners.add(listener)
            }
        }

        fun unregisterListener(listener: NetStateListener) {
            synchronized(listeners) { listeners.remove(listener) }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val state = AppEnvironment.netState()
        // The list is copied under the lock and the listeners are called after the lock is
        // released, so a listener may unregister itself mid-callback without a concurrent
        // modification.
        synchronized(listeners) { listeners.toList() }.forEach {
            if (state == NetState.NONET) it.onDisconnected() else it.registerListener(state)
        }
    }
}
