/*
 * Checks that the network manager's monitor callback first reports the current connection, then
 * each loss and return, and nothing after stop(). A helper drives Robolectric's connectivity
 * shadow and broadcasts the change so that the manager sees it.
 */
package com.evvolin.networkcheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class EvvolinNetworkManagerTest {

    /**
     * Switches the shadow ConnectivityManager's active network to a Wi-Fi network that is
     * connected or disconnected, then broadcasts CONNECTIVITY_ACTION so that listening receivers
     * read the new state.
     */
    private void setConnected(Context context, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so the receiver runs only once it is idled.
        // Without this, the report would land after the assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsCurrentStateThenLossAndReturnUntilStopped() {
        Context context = RuntimeEnvironment.getApplication();
        List<Boolean> reports = new ArrayList<>();
        EvvolinNetworkManager manager = EvvolinNetworkManager.from(context);
        // Only the connected flag is recorded; the type and changed arguments are ignored.
        manager.monitor((type, connected, changed) -> reports.add(connected));
        // Delivers the first report, which is expected to be true: no setConnected call has
        // happened yet, so Robolectric's default connected network is in place.
        shadowOf(Looper.getMainLooper()).idle();

        setConnected(context, false);
        setConnected(context, true);
        manager.stop();
        // Runs after stop(), so this loss must add nothing to reports.
        setConnected(context, false);

        // The current state first, then the loss and the return; nothing after stop().
        assertEquals(List.of(true, false, true), reports);
    }
}
