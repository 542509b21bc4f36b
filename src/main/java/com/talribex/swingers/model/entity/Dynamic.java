package com.talribex.swingers.model.entity;

/**
 * One entry of a dynamics list: the post and its author.
 */
public class Dynamic {
    public Timeline ext_timeline;
    public User dnm_user;
    /** Filled on the client from the local like store. */
    public transient boolean isLiked;
}
