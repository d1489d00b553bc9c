/*
 * Tracks the media route used for remote playback by VODPlayerManager. Selecting a route that
 * supports CATEGORY_REMOTE_PLAYBACK stores it in the static mRoute field. Routes without that
 * category are ignored by both callbacks, so selecting or unselecting them leaves mRoute and the
 * playback client as they are.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouter;

public final class RouteCallback extends MediaRouter.Callback {
    public final VODPlayerManager manager;

    public RouteCallback(VODPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onRouteSelected(@NonNull MediaRouter router, @NonNull MediaRouter.RouteInfo route) {
        Log.d(VODPlayerManager.TAG, "onRouteSelected: route=" + route);
        try {
            if (route.supportsControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)) {
                // The field is static, so every VODPlayerManager shares it, and a later selection
                // replaces the earlier route.
                VODPlayerManager.mRoute = route;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onRouteUnselected(@NonNull MediaRouter router, @NonNull MediaRouter.RouteInfo route, int reason) {
        Log.d(VODPlayerManager.TAG, "onRouteUnselected: route=" + route);
        try {
            // On unselect, any remote playback client is released and dropped when a route was
            // stored. mRoute is then cleared.
            if (route.supportsControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)) {
                if (VODPlayerManager.mRoute != null) {
                    if (manager.remotePlaybackClient != null) {
                        manager.remotePlaybackClient.release();
                        manager.remotePlaybackClient = null;
                    }
                }
                // This runs even when no route was stored, so the check above only decides whether
                // the client is released.
                VODPlayerManager.mRoute = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
