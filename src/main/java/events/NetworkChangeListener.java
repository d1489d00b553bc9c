package events;

/**
 * Told of the network state by EvvolinNetworkManager.monitor: the connection type
 * (ConnectivityManager.TYPE_*, -1 when none), whether it is connected, and whether it changed
 * since the previous broadcast.
 */
public interface NetworkChangeListener {
    void onNetworkChanged(int type, boolean connected, boolean changed);
}
