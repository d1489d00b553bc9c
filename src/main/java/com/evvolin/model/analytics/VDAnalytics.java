package com.evvolin.model.analytics;

/**
 * The analytics API's answer to "trk"; its body is not read.
 */
public class VDAnalytics {
}
