/*
 * Holds a latitude and longitude pair in degrees; both fields are final and set only by the
 * constructor.
 */
package com.talribex.swingers.model.entity;

import java.io.Serializable;

/**
 * A point in degrees.
 */
public class LatLng implements Serializable {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
