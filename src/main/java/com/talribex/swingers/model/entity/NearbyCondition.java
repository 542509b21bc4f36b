package com.talribex.swingers.model.entity;

import java.io.Serializable;

/**
 * Filter for nearby users, dynamics and acts. sex_type is a bit set (1 couple, 2 single male,
 * 4 single female, 0 all); distance in km (5..200).
 */
public class NearbyCondition implements Serializable {
    public int count;
    public double lat;
    public double lng;
    public int last_seconds;
    public int sex_type;
    public int distance;
}
