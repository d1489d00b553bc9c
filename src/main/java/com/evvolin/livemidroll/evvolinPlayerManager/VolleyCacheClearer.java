/*
 * Clears the whole cache of ChannelConfigLoader's Volley request queue each time a request it is
 * notified about finishes.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public final class VolleyCacheClearer implements RequestQueue.RequestFinishedListener {
    @Override
    public final void onRequestFinished(Request request) {
        ChannelConfigLoader.requestQueue.getCache().clear();
    }
}
