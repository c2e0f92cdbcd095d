// A plain stand-in for Google Analytics (com.google.android.gms.analytics, play-services-analytics
// is not served): a tracker that logs each hit instead of sending it; its switches change nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void send(Map<String, String> params) {
        Log.i("Analytics", trackingId + " hit: " + params);
    }
}
