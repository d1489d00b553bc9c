/*
 * Reacts to MediaRouter selection events for the live player. Selection only records the route;
 * unselection also releases the manager's RemotePlaybackClient before clearing the route.
 * Exceptions are printed instead of being thrown back to the router.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.util.Log;

import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouter;
import androidx.mediarouter.media.RemotePlaybackClient;

/**
 * Keeps the shared static LivePlayerManager.routeInfo on the selected remote-playback route, null
 * once it is unselected. Routes without that category are ignored.
 */
public final class LivePlayerRouteCallback extends MediaRouter.Callback {
    
    /**
     * Owner of the RemotePlaybackClient released on unselect; routeInfo is static, so it is shared
     * across managers.
     */
    public final LivePlayerManager playerManager;

    public LivePlayerRouteCallback(LivePlayerManager livePlayerManager) {
        this.playerManager = livePlayerManager;
    }

    public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
        Log.d(LivePlayerManager.LOG_TAG, "onRouteSelected: route=" + route);

        try {
            // Selecting a route without remote playback leaves any earlier routeInfo unchanged.
            if (route.supportsControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)) {
                LivePlayerManager.routeInfo = route;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {

        Log.d(LivePlayerManager.LOG_TAG, "onRouteUnselected: route=" + route);

        try {
            if (route.supportsControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)) {
                // The client is released only if a route was recorded, but routeInfo is cleared
                // either way.
                if (LivePlayerManager.routeInfo != null) {
                    // The client is released on unselect, so the next route needs a new client.
                    RemotePlaybackClient client = this.playerManager.remotePlaybackClient;
                    if (client != null) {
                        client.release();
                        // Nulling the field stops later code from reusing a released client.
                        this.playerManager.remotePlaybackClient = null;
                    }
                }

                LivePlayerManager.routeInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
