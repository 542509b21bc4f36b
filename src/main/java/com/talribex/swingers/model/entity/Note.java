package com.talribex.swingers.model.entity;

import java.io.Serializable;

/**
 * The decoy notepad's single note; content is stored encrypted.
 */
public class Note implements Serializable {
    public String content;
    /** Last saved, System.currentTimeMillis(). */
    public long time;
}
