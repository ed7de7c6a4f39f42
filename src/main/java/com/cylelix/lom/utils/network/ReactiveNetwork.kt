/*
 * Reports network state as an RxJava stream. Connectivity snapshots the active network's state;
 * ReactiveNetwork emits one snapshot on subscribe and another on each connectivity broadcast;
 * ConnectivityPredicate builds filters over those snapshots.
 */
package com.cylelix.lom.utils.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Predicate

/** The network state at one moment: the active network's, DISCONNECTED when there is none. */
class Connectivity(private val state: NetworkInfo.State) {
    /**
     * The state captured when the snapshot was created; it does not update.
     */
    fun state() = state

    companion object {
        @Suppress("DEPRECATION")
        fun create(context: Context) = Connectivity(
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.state
                ?: NetworkInfo.State.DISCONNECTED
        )
    }
}

object ConnectivityPredicate {
    /**
     * Passes when the snapshot's state is one of the given ones: hasState(CONNECTED) keeps only
     * connected snapshots, and an empty list rejects all.
     */
    @JvmStatic
    fun hasState(vararg states: NetworkInfo.State) = Predicate<Connectivity> { it.state() in states }
}

/**
 * Watches connectivity through broadcasts.
 */
object ReactiveNetwork {
    /** Emits the current connectivity, then again on each connectivity broadcast until disposed. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun observeNetworkConnectivity(context: Context): Observable<Connectivity> = Observable.create { emitter ->
        val receiver = object : BroadcastReceiver() {
            // The state is read again from the system rather than from the broadcast's extras.
            override fun onReceive(c: Context, intent: Intent) = emitter.onNext(Connectivity.create(context))
        }
        // Emitted before registering, so subscribers get the current state even if nothing
        // changes.
        emitter.onNext(Connectivity.create(context))
        // Each subscription registers its own receiver.
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // Disposing the subscription unregisters that receiver.
        emitter.setCancellable { context.unregisterReceiver(receiver) }
    }
}
