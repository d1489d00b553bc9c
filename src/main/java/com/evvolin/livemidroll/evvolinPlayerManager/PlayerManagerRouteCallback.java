/*
 * Tracks which remote-playback route MediaRouter has selected, keeping it in the static
 * PlayerManager.mRoute, and releases the manager's remote playback client when such a route is
 * unselected. Both handlers print and swallow exceptions, so router callbacks never pass them on.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.util.Log;

import androidx.mediarouter.media.MediaRouter;

public final class PlayerManagerRouteCallback extends MediaRouter.Callback {
    public final PlayerManager playerManager;

    public PlayerManagerRouteCallback(PlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    /**
     * Only routes that support remote playback are kept; other routes leave mRoute unchanged.
     */
    public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
        Log.d(PlayerManager.TAG, "onRouteSelected: route=" + route);

        try {
            // The string is the standard MediaControlIntent remote playback category, so only
            // routes that accept remote playback intents qualify.
            if (route.supportsControlCategory("android.media.intent.category.REMOTE_PLAYBACK")) {
                PlayerManager.mRoute = route;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unselecting a route without remote playback leaves mRoute and the client untouched.
     */
    public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
        Log.d(PlayerManager.TAG, "onRouteUnselected: route=" + route);

        try {
            if (route.supportsControlCategory("android.media.intent.category.REMOTE_PLAYBACK")) {
                // Releases the remote client once and nulls it, so a later unselect does not
                // release it again.
                if (PlayerManager.mRoute != null && this.playerManager.remotePlaybackClient != null) {
                    this.playerManager.remotePlaybackClient.release();
                    this.playerManager.remotePlaybackClient = null;
                }

                // Cleared for any unselected remote-playback route, without comparing it to the
                // stored one.
                PlayerManager.mRoute = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
