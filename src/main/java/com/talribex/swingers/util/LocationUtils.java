package com.talribex.swingers.util;

import android.location.Location;

import com.talribex.swingers.model.entity.LatLng;

/**
 * Geographic helpers.
 */
public class LocationUtils {

    /** Distance in metres between two points on the earth's surface. */
    public static float getDistance(LatLng from, LatLng to) {
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }
}
