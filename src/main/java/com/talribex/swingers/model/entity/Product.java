package com.talribex.swingers.model.entity;

/**
 * A purchasable item (VIP period).
 */
public class Product {
    public String product_id;
    public String title;
    public String price;
}
