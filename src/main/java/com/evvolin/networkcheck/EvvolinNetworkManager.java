/*
 * Keeps one application-wide connectivity receiver and passes each reading to every registered
 * listener on the main thread. monitor() adds a listener, registers the receiver only on first
 * use, and posts the current state to that listener alone with changed=false. onReceive() reads
 * the active network again and sets changed by comparing with the previous broadcast. stop() drops
 * every listener, forgets the last state and unregisters, so a later monitor() starts over as if
 * new.
 */
package com.evvolin.networkcheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import events.NetworkChangeListener;

/**
 * One shared watcher of the connection. monitor() reports the current state at once, then each
 * change, on the main thread; stop() ends all reports.
 */
public final class EvvolinNetworkManager extends BroadcastReceiver {
    private static EvvolinNetworkManager instance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<NetworkChangeListener> listeners = new ArrayList<>();
    private boolean registered;
    /**
     * Stays null until the first broadcast, so that broadcast reports changed=false; after that,
     * true then false gives changed=true, and true then true gives false.
     */
    private Boolean lastConnected;

    private EvvolinNetworkManager(Context context) {
        // The application context lets the singleton outlive any screen, and registration and
        // unregistration use this same context.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is kept; contexts passed later are ignored.
     */
    public static synchronized EvvolinNetworkManager from(Context context) {
        if (instance == null) {
            instance = new EvvolinNetworkManager(context);
        }
        return instance;
    }

    public void monitor(NetworkChangeListener listener) {
        listeners.add(listener);
        if (!registered) {
            registered = true;
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        NetworkInfo info = activeNetwork();
        boolean connected = info != null && info.isConnected();
        mainHandler.post(() -> {
            // Skips the report if stop() cleared the listener before this posted task ran.
            if (listeners.contains(listener)) {
                listener.onNetworkChanged(info == null ? -1 : info.getType(), connected, false);
            }
        });
    }

    public void stop() {
        listeners.clear();
        lastConnected = null;
        if (registered) {
            registered = false;
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = activeNetwork();
        boolean connected = info != null && info.isConnected();
        boolean changed = lastConnected != null && lastConnected != connected;
        lastConnected = connected;
        mainHandler.post(() -> {
            // Iterates a copy, so a listener that calls monitor() or stop() during its callback
            // does not disturb the loop.
            for (NetworkChangeListener listener : new ArrayList<>(listeners)) {
                listener.onNetworkChanged(info == null ? -1 : info.getType(), connected, changed);
            }
        });
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
