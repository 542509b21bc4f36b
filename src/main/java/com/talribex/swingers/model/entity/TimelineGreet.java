package com.talribex.swingers.model.entity;

import java.io.Serializable;

/**
 * A greeting someone sent me, possibly about one of my timeline posts.
 */
public class TimelineGreet implements Serializable {
    public String greet_id;
    public BaseUser user;
    public String content;
    /** Unix seconds. */
    public long ctime;
    public String source;
    public Timeline timeline;
}
