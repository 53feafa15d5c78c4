/*
 * Watches connectivity through one shared BroadcastReceiver and tells listeners whether the device
 * is online. The first addListener call that has an application context registers the receiver for
 * connectivity changes, and later calls skip that step. Every add also calls the new listener at
 * once with the current state. Each broadcast recomputes the state from ConnectivityManager and
 * passes it to every listener.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import app.util.AppContext;

/**
 * Watches connectivity and tells its listeners; a new listener hears the current state at once.
 */
public class NetworkMonitor extends BroadcastReceiver {

    public static NetworkMonitor instance;
    public final List<ConnectionListener> listeners = new ArrayList<>();
    public boolean registered;

    /**
     * Creates the shared instance lazily; synchronized so two threads cannot each create one.
     */
    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    public boolean isConnected() {
        Context context = AppContext.get();
        // With no application context recorded yet, the device is treated as online.
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return info != null && info.isConnected();
    }

    public void addListener(ConnectionListener listener) {
        Context context = AppContext.get();
        if (!registered && context != null) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
        // The same listener added twice is stored once, but it still gets the immediate call each
        // time.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        listener.onConnectionChanged(isConnected());
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = isConnected();
        // Iterates over a copy, so a listener may remove itself during the callback without
        // breaking the loop.
        for (ConnectionListener listener : new ArrayList<>(listeners)) {
            listener.onConnectionChanged(connected);
        }
    }
}
