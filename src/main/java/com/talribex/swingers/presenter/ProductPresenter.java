/*
 * Loads the product list through the API presenter and passes the products and the response's tips
 * text to a ProductListView.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.ProductResponse;
import com.talribex.swingers.view.callback.ProductListView;

import retrofit2.Call;

public class ProductPresenter extends BaseApiPresenter<ProductResponse, ProductListView> {
    @Override
    protected Call<ProductResponse> createCall() {
        return getApi().getProductList();
    }

    @Override
    public void onResponse2(ProductResponse response) {
        // Both view calls run on every onResponse2, and the tips string is handed to
        // onPurchaseFailed.
        getView().onProductsLoaded(response.getProducts());
        getView().onPurchaseFailed(response.getTips());
    }

    @Override
    public boolean isFailedResponse(ProductResponse response) {
        // A null or empty product array counts as a failed response.
        return super.isFailedResponse(response) ||
                response.getProducts() == null ||
                response.getProducts().length == 0;
    }
}
