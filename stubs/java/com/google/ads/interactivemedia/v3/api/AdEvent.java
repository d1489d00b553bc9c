// Stand-in for the IMA SDK (no registry reachable here serves it): an ad event and its listener.
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

public interface AdEvent {
    AdEventType getType();

    Ad getAd();

    Map<String, String> getAdData();

    enum AdEventType {
        AD_BREAK_ENDED,
        AD_BUFFERING,
        AD_PERIOD_STARTED,
        AD_PROGRESS,
        ALL_ADS_COMPLETED,
        CLICKED,
        COMPLETED,
        CONTENT_PAUSE_REQUESTED,
        CONTENT_RESUME_REQUESTED,
        FIRST_QUARTILE,
        LOADED,
        LOG,
        MIDPOINT,
        PAUSED,
        RESUMED,
        SKIPPED,
        STARTED,
        TAPPED,
        THIRD_QUARTILE
    }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
