package com.talribex.swingers.model.entity;

/**
 * One picture of a user's album.
 */
public class Photo {
    public String pid;
    public String url;
    public String min_url;
}
