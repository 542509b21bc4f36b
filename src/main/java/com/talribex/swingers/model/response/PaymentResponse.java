/*
 * Adds the payment array to the response envelope; getPayments returns that array itself, not a
 * copy.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.Payment;

/**
 * The data of Purchase/payments.
 */
public class PaymentResponse extends HttpResponse {
    private Payment[] payments;

    public Payment[] getPayments() {
        return payments;
    }
}
