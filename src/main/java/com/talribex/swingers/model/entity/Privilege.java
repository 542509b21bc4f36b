package com.talribex.swingers.model.entity;

/**
 * One privilege of VIP or verified accounts, as listed by the server.
 */
public class Privilege {
    public String title;
    public String desc;
    public String icon;
}
