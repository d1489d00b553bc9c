// Stand-in for the IMA SDK (no registry reachable here serves it): the ad an event is about.
package com.google.ads.interactivemedia.v3.api;

public interface Ad {
}
