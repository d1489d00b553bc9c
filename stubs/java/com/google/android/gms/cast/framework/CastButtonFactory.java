// Stand-in for the Cast framework (no registry reachable here serves it): gives a route button the cast route selector.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

public final class CastButtonFactory {
    /** Control category of cast routes here; the receiver application id follows it. */
    public static final String CAST_CATEGORY_PREFIX = "stand-in.cast.CATEGORY/";

    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        String receiver = CastContext.getSharedInstance(context).getCastOptions().getReceiverApplicationId();
        button.setRouteSelector(new MediaRouteSelector.Builder()
                .addControlCategory(CAST_CATEGORY_PREFIX + receiver)
                .build());
    }
}
