/*
 * Reports whether the device has an active network and, once listening is switched on, pushes the
 * current state to one listener on every connectivity broadcast. The broadcast's extras are
 * ignored; each callback re-queries the system, so the listener always receives the present state.
 */
package com.lorlara.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether there is a network and, while listening, reports each connectivity change.
 */
public class NetworkMonitor {
    public interface NetworkStateListener {
        void onNetworkStateChanged(boolean connected);
    }

    private final Context context;
    private final NetworkStateListener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-reads the connection state instead of trusting the intent, so each event reports
            // the current value.
            listener.onNetworkStateChanged(isConnected());
        }
    };
    private boolean listening;

    public NetworkMonitor(Context context, NetworkStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Connected or connecting.
     */
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active network, and that case counts as disconnected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return (info != null) && info.isConnectedOrConnecting();
    }

    /**
     * Registers or unregisters the connectivity receiver; calling it twice the same way does nothing.
     */
    public void setListening(boolean listening) {
        // Android throws IllegalArgumentException when a receiver that is not registered gets
        // unregistered. This guard, together with the flag, keeps register and unregister paired.
        if (listening == this.listening) {
            return;
        }
        this.listening = listening;
        if (listening) {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else {
            context.unregisterReceiver(receiver);
        }
    }
}
