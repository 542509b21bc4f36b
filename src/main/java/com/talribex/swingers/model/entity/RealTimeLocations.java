package com.talribex.swingers.model.entity;

/**
 * The device location as last located. lat/lng 0 means unknown; latlng is set only for a real fix.
 */
public class RealTimeLocations {
    /** A fix older than this is located again. */
    private static final long MAX_AGE_MS = 10 * 60 * 1000L;

    public double lat;
    public double lng;
    public LatLng latlng;
    /** When the fix was taken, System.currentTimeMillis(). */
    public long time;

    public boolean isNeedLocate() {
        return latlng == null || System.currentTimeMillis() - time > MAX_AGE_MS;
    }
}
