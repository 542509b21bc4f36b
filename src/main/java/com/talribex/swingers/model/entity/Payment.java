package com.talribex.swingers.model.entity;

/**
 * A way to pay, as listed by the server.
 */
public class Payment {
    public String name;
    public String desc;
    public String url;
}
