package com.talribex.swingers.model.entity;

/**
 * A stranger offered for invitation, with the QQ number to copy.
 */
public class StrangeUser extends BaseUser {
    public String qq;
}
