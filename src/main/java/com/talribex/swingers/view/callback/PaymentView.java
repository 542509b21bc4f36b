/*
 * Delivers loaded payments as an array, alongside BadgeView's dot and badge toggles.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.Payment;

public interface PaymentView extends BadgeView {
    void onPaymentsLoaded(Payment[] payments);
}
