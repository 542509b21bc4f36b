package com.talribex.swingers.model.entity;

/**
 * A user's partner. account_type 1 is a linked account with its own page, else a described one.
 */
public class Partner extends User {
    public int account_type;
}
