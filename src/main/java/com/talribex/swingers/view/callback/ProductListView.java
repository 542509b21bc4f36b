/*
 * Products arrive as an array; a purchase failure arrives as a plain message string.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.Product;

public interface ProductListView extends BaseAuthView {
    void onProductsLoaded(Product[] values);

    void onPurchaseFailed(String errorMessage);
}
