/*
 * Holds one post's id, its text content and its min_picture_urls list, with no behaviour of its
 * own.
 */
package com.talribex.swingers.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A published timeline post.
 */
public class Timeline implements Serializable {
    public String timeline_id;
    public String content;
    public List<String> min_picture_urls;
}
