/*
 * Receives notification action broadcasts and re-sends the incoming action string as the
 * "action_name" extra on a new "LiveTV_Audio" broadcast.
 */
package com.evvolin.livemidroll.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationActionServices extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forwards the notification action as a broadcast
        context.sendBroadcast(new Intent("LiveTV_Audio").putExtra("action_name", intent.getAction()));
    }
}
