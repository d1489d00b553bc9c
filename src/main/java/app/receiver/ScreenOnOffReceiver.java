package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by UpdateServices for SCREEN_ON and SCREEN_OFF; screenOff follows the last one.
 */
public class ScreenOnOffReceiver extends BroadcastReceiver {
    public static boolean screenOff = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            screenOff = true;
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            screenOff = false;
        }
    }
}
