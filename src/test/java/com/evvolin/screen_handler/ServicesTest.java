/*
 * Drives two services through Robolectric's service controller. UpdateServices must move the
 * static ScreenOnOffReceiver.screenOff flag on screen broadcasts and on its start extra, and must
 * stop reacting once destroyed. OnClearFromRecentService must stop itself when its task is
 * removed.
 */
package com.evvolin.screen_handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evvolin.livemidroll.notification.OnClearFromRecentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.receiver.ScreenOnOffReceiver;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void screenOffFollowsScreenBroadcastsAndTheStartExtra() {
        // create() runs onCreate. The broadcasts below show that this registers the receiver that
        // sets screenOff.
        ServiceController<UpdateServices> controller = Robolectric.buildService(UpdateServices.class).create();
        UpdateServices service = controller.get();

        service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // screenOff is static, so its value is shared by every test in this process.
        assertTrue(ScreenOnOffReceiver.screenOff);
        service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ScreenOnOffReceiver.screenOff);

        // A start without "screen_state" counts as screen off; true turns it back on.
        service.onStartCommand(new Intent(), 0, 1);
        assertTrue(ScreenOnOffReceiver.screenOff);
        service.onStartCommand(new Intent().putExtra("screen_state", true), 0, 2);
        assertFalse(ScreenOnOffReceiver.screenOff);

        // Before this, screenOff is false, which was set at the step just above. So if it turns
        // true after destroy(), a receiver was still registered after onDestroy.
        controller.destroy();
        service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("no receiver after onDestroy", ScreenOnOffReceiver.screenOff);
    }

    @Test
    public void clearFromRecentStopsItself() {
        OnClearFromRecentService service = Robolectric.buildService(OnClearFromRecentService.class).create().get();
        service.onTaskRemoved(new Intent());
        // The shadow records a stopSelf() call, which onTaskRemoved is expected to make.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
