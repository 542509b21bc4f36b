package com.talribex.swingers.model.entity;

/**
 * A purchase code issued for a product: pay with it, then confirm by pid.
 */
public class ProductCode {
    public String pid;
    public String code;
    public String amount;
}
