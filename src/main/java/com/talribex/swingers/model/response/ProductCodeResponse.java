/*
 * Adds one ProductCode, held in a field named payment, to the response envelope and returns it
 * unchanged.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.ProductCode;

/**
 * The data of Purchase/get_purchase_code.
 */
public class ProductCodeResponse extends HttpResponse {
    private ProductCode payment;

    public ProductCode getPayment() {
        return payment;
    }
}
