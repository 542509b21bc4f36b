package com.talribex.swingers.model.entity;

import java.util.ArrayList;

/**
 * Set when the app was started inside a virtual container: the launch keys it was given.
 */
public class VirtualApp {
    public ArrayList<String> launchKeys;
}
