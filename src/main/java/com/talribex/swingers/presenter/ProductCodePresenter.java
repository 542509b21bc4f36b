/*
 * Fetches the payment for one product and quantity through BaseApiPresenter, then sends the store
 * receipt for confirmation. createCall builds the signed request from the product and count given
 * to the constructor, and onResponse2 passes the payment to the view. The product and count are
 * fixed at construction, so a different product needs a new presenter.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Product;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.ProductCodeResponse;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.view.callback.ProductView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;

public class ProductCodePresenter extends BaseApiPresenter<ProductCodeResponse, ProductView> {
    private Product product;
    private int count;

    public ProductCodePresenter(Product product, int count) {
        this.product = product;
        this.count = count;
    }

    @Override
    protected Call<ProductCodeResponse> createCall() {
        // The type of product_id decides this expression. A String id is joined with count, so id
        // "p1" and count 2 sign "p12"; a numeric id would be added to count instead.
        String token = HashUtil.sign(product.product_id + count);
        return ApiClient.getApiService().getPurchaseCode(token, product.product_id, count);
    }

    @Override
    public void onResponse2(ProductCodeResponse response) {
        getView().onProductCodeLoaded(response.getPayment());
    }

    @Override
    public boolean isFailedResponse(ProductCodeResponse productResponse) {
        // Besides the base test, a response without a payment also counts as failed.
        return super.isFailedResponse(productResponse) || productResponse.getPayment() == null;
    }

    public void submitOrder(final String transactionReceipt) {
        getView().showToast(R.string.verifying_order);
        // The token signs the whole receipt, which is also sent as the second request argument.
        String token = HashUtil.sign(transactionReceipt);
        LoadingObserver observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    if (response != null && response.isOk()) {
                        getView().onOrderVerified(response);
                    } else {
                        // Any non-ok result, null included, goes to onPurchaseError.
                        getView().onPurchaseError(response);
                    }
                }
            }
        };
        ApiClient.getApiService().confirmPurchase(token, transactionReceipt)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

}
