// Stand-in for the IMA SDK (no registry reachable here serves it): the ad break control the project calls.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {
    void discardAdBreak();
}
