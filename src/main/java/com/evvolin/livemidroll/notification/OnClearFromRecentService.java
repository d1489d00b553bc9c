/*
 * A started service that does nothing when started and stops itself when the user removes the
 * app's task from recents.
 */
package com.evvolin.livemidroll.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OnClearFromRecentService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With NOT_STICKY, the system does not recreate the service if it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopSelf();
    }
}
