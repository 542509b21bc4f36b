/*
 * Purchase callbacks: a ProductCode when loaded, order verification, and separate purchase and
 * product error hooks taking HttpResponse.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.ProductCode;
import com.talribex.swingers.model.response.HttpResponse;

public interface ProductView extends BaseAuthView {
    void onProductCodeLoaded(ProductCode productCode);

    void onPurchaseError(HttpResponse response);

    void onProductError(HttpResponse error);

    void onOrderVerified(HttpResponse response);
}
