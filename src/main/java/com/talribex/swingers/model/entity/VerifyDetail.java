package com.talribex.swingers.model.entity;

/**
 * The account verification state. status: 0 not started, 1 waiting, 2 verified, 3 failed.
 */
public class VerifyDetail {
    public int status;
    public String photo;
    public String expire_date;
}
