/*
 * Loads the payment options through the RequestPresenter flow; createCall2 delegates to
 * createCall, which calls getPayments without a sign.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.PaymentResponse;
import com.talribex.swingers.view.callback.PaymentView;

import retrofit2.Call;

public class PaymentPresenter extends RequestPresenter<PaymentResponse, PaymentView> {

    @Override
    public Call<PaymentResponse> createCall2() {
        return createCall();
    }

    @Override
    public void onResponse2(PaymentResponse response) {
        getView().onPaymentsLoaded(response.getPayments());
    }

    @Override
    public boolean isFailedResponse(PaymentResponse response) {
        return super.isFailedResponse(response) || response.getPayments() == null || response.getPayments().length == 0;
    }

    @Override
    public void onRequestSuccess(PaymentResponse data) {
        // A response that fails the superclass check, or carries a null or empty payments array,
        // goes to showError instead of being dropped silently.
        if (isFailedResponse(data)) {
            showError(data);
        } else {
            onResponse2(data);
        }
    }

    @Override
    protected Call<PaymentResponse> createCall() {
        return getApi().getPayments();
    }
}
