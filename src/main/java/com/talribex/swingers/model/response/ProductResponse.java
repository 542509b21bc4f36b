/*
 * Adds a products array and a tips string to the response envelope. Both getters return the values
 * unchanged.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.Product;

/**
 * The data of Purchase/item_list.
 */
public class ProductResponse extends HttpResponse {
    private Product[] products;
    private String tips;

    public Product[] getProducts() {
        return products;
    }

    public String getTips() {
        return tips;
    }
}
