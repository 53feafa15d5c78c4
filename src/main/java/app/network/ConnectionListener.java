package app.network;

/**
 * Hears whether the device is online, at once when added and on every change.
 */
public interface ConnectionListener {
    /**
     * Called once on the thread that adds the listener, then again for every connectivity
     * broadcast.
     */
    void onConnectionChanged(boolean isConnected);
}
