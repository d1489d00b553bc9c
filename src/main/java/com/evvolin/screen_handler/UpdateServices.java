/*
 * A started, unbound service that writes a screen flag from each start intent. An extra
 * screen_state set to true clears ScreenOnOffReceiver.screenOff. A missing or false extra sets it.
 */
package com.evvolin.screen_handler;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import app.receiver.ScreenOnOffReceiver;

/**
 * Listens for screen on and off broadcasts through a ScreenOnOffReceiver, only between onCreate
 * and onDestroy.
 */
public class UpdateServices extends Service {
    public ScreenOnOffReceiver screenReceiver;

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start this service.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenOnOffReceiver();
        registerReceiver(screenReceiver, intentFilter);
        Log.d("UpdateServices", "onCreate");
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which a restarted sticky service can receive, leaves the flag unchanged.
        // super returns the default START_STICKY.
        if (intent != null) {
            try {
                if (!intent.getBooleanExtra("screen_state", false)) {
                    ScreenOnOffReceiver.screenOff = true;
                } else {
                    ScreenOnOffReceiver.screenOff = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters only a receiver that onCreate registered, since a second unregister of the
        // same receiver would throw.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }
}
