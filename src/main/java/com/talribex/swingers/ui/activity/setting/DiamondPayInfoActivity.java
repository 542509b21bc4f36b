/*
 * Four presenters drive the screen: the privilege presenter comes from createPresenter, the
 * product and payment presenters are created and attached in onCreate, and a new
 * ProductCodePresenter is made for each buy tap. Their results arrive through the view callbacks,
 * which fill the privilege list and the two radio groups and keep the products and payments
 * arrays. onBuyClick maps the checked radio buttons back to those arrays, remembers the payment in
 * selectedPayment and requests an order code. onProductCodeLoaded shows that code in a dialog
 * whose paid button submits the order, and then onOrderVerified or onPurchaseError reports the
 * outcome.
 */
package com.talribex.swingers.ui.activity.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Payment;
import com.talribex.swingers.model.entity.Privilege;
import com.talribex.swingers.model.entity.Product;
import com.talribex.swingers.model.entity.ProductCode;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.PaymentPresenter;
import com.talribex.swingers.presenter.PrivilegeListPresenter;
import com.talribex.swingers.presenter.ProductCodePresenter;
import com.talribex.swingers.presenter.ProductPresenter;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.viewholder.PrivilegeViewHolder;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.view.callback.PaymentView;
import com.talribex.swingers.view.callback.PrivilegeListView;
import com.talribex.swingers.view.callback.ProductListView;
import com.talribex.swingers.view.callback.ProductView;

import java.util.List;

/**
 * VIP purchase: lists the VIP privileges, the products and the payment channels, asks the server
 * for an order code for the chosen product, opens the chosen channel and then asks the server to
 * confirm the payment. VIP is granted only when the server confirms it.
 */
public class DiamondPayInfoActivity extends BaseActivity implements PrivilegeListView,
        ProductListView, PaymentView, ProductView {

    private LinearLayout mPrivilegeContainer;
    private RadioGroup mRgProducts;
    private RadioGroup mRgPayments;
    private TextView mTvTips;

    private PrivilegeListPresenter privilegePresenter;
    private ProductPresenter productPresenter;
    private PaymentPresenter paymentPresenter;
    private ProductCodePresenter codePresenter;

    /**
     * Kept in the same order as the radio buttons, so a button's child index is its array index.
     */
    private Product[] products;
    private Payment[] payments;
    /**
     * Set on each buy tap and read when the order code arrives, so the dialog names the channel
     * chosen for that tap.
     */
    private Payment selectedPayment;

    @Override
    protected BasePresenter createPresenter() {
        // The privilege presenter is also kept in a field so onCreate can start its load; the
        // other presenters are attached and destroyed by this class itself.
        return privilegePresenter = new PrivilegeListPresenter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_diamond_pay_info, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_vip_purchase);

        mPrivilegeContainer = findViewById(R.id.privilege_container);
        mRgProducts = findViewById(R.id.rg_products);
        mRgPayments = findViewById(R.id.rg_payments);
        mTvTips = findViewById(R.id.tv_tips);
        findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClick();
            }
        });

        productPresenter = new ProductPresenter();
        productPresenter.attachView(this);
        paymentPresenter = new PaymentPresenter();
        paymentPresenter.attachView(this);

        // All three loads start here; a buy tap before the product and payment arrays are filled
        // is refused by onBuyClick with a toast.
        privilegePresenter.loadData();
        productPresenter.loadData();
        paymentPresenter.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The product, payment and code presenters are destroyed here, the code presenter only if
        // a buy tap created one.
        productPresenter.destroy();
        paymentPresenter.destroy();
        if (codePresenter != null) {
            codePresenter.destroy();
        }
    }

    private void onBuyClick() {
        int productIndex = indexOfChecked(mRgProducts);
        int paymentIndex = indexOfChecked(mRgPayments);
        if (products == null || productIndex < 0) {
            showToastResource(R.string.vip_choose_product);
            return;
        }
        if (payments == null || paymentIndex < 0) {
            showToastResource(R.string.vip_choose_payment);
            return;
        }
        selectedPayment = payments[paymentIndex];
        // Each tap replaces the code presenter and destroys the old one first, so the field always
        // holds the presenter of the latest tap, which the dialog's paid button uses.
        if (codePresenter != null) {
            codePresenter.destroy();
        }
        codePresenter = new ProductCodePresenter(products[productIndex], 1);
        codePresenter.attachView(this);
        codePresenter.loadData();
    }

    private static int indexOfChecked(RadioGroup group) {
        int id = group.getCheckedRadioButtonId();
        // With no checked button the result is -1. Otherwise the checked id is mapped to its child
        // index: with buttons added in array order, checking the third one gives 2.
        return id == View.NO_ID ? -1 : group.indexOfChild(group.findViewById(id));
    }

    private void showMessageToast(String msg) {
        // Null or empty messages produce no toast, which is how onProductError stays silent on a
        // null error.
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    @Override
    public void onPrivilegeListLoaded(List<Privilege> values) {
        mPrivilegeContainer.removeAllViews();
        // Each call rebuilds the list from scratch, so a repeated load does not add duplicate
        // rows.
        for (Privilege privilege : values) {
            View view = ResourceUtils.inflate(getContext(), R.layout.view_privilege, mPrivilegeContainer, false);
            new PrivilegeViewHolder(view).bind(privilege);
            mPrivilegeContainer.addView(view);
        }
    }

    @Override
    public void onProductsLoaded(Product[] values) {
        products = values;
        mRgProducts.removeAllViews();
        for (Product product : values) {
            // The buttons get no id here; RadioGroup assigns one to each child added without an
            // id, and check and getCheckedRadioButtonId then use that id.
            RadioButton button = new RadioButton(this);
            button.setText(product.title + "  " + product.price);
            mRgProducts.addView(button);
        }
        // The first product is preselected so a buy tap works without a choice; an empty array
        // leaves nothing checked.
        if (values.length > 0) {
            mRgProducts.check(mRgProducts.getChildAt(0).getId());
        }
    }

    /**
     * The product list's tips arrive here.
     */
    @Override
    public void onPurchaseFailed(String errorMessage) {
        mTvTips.setText(errorMessage);
    }

    @Override
    public void onPaymentsLoaded(Payment[] values) {
        payments = values;
        mRgPayments.removeAllViews();
        for (Payment payment : values) {
            RadioButton button = new RadioButton(this);
            button.setText(TextUtils.isEmpty(payment.desc) ? payment.name : payment.name + "  " + payment.desc);
            mRgPayments.addView(button);
        }
        if (values.length > 0) {
            mRgPayments.check(mRgPayments.getChildAt(0).getId());
        }
    }

    /**
     * Shows the order code; the chosen channel opens from the dialog, and "paid" asks the server to
     * confirm the order.
     */
    @Override
    public void onProductCodeLoaded(final ProductCode productCode) {
        // The payment is copied into a final local so the dialog and its go-pay button keep the
        // channel of the tap that led here.
        final Payment payment = selectedPayment;
        String message = ResourceUtils.getString(R.string.vip_order_code) + productCode.code
                + "\n" + ResourceUtils.getString(R.string.vip_order_amount) + productCode.amount;
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(payment == null ? "" : payment.name)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.vip_paid, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        codePresenter.submitOrder(productCode.pid);
                    }
                });
        // The go-pay button appears only for a channel with a URL; without one the dialog offers
        // only cancel and paid.
        if (payment != null && !TextUtils.isEmpty(payment.url)) {
            builder.setNeutralButton(R.string.vip_go_pay, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IntentUtils.openUrl(getActivity(), payment.url);
                }
            });
        }
        builder.show();
    }

    @Override
    public void onOrderVerified(HttpResponse response) {
        showToastResource(R.string.vip_purchase_success);
        // The screen closes only after the server confirms; cancelling the dialog or a failed
        // confirmation leaves it open for another try.
        finish();
    }

    /**
     * The server did not confirm the payment.
     */
    @Override
    public void onPurchaseError(HttpResponse response) {
        // A null response still gives feedback, the unconfirmed-purchase text, unlike
        // onProductError.
        showMessageToast(response == null ? ResourceUtils.getString(R.string.vip_purchase_unconfirmed) : response.getMsg());
    }

    @Override
    public void onProductError(HttpResponse error) {
        showMessageToast(error == null ? null : error.getMsg());
    }

    @Override
    public String getFallbackMessage() {
        return ResourceUtils.getString(R.string.message_request_error);
    }

    @Override
    public void onSessionExpired() {
        // An expired session is shown as the network error text.
        showToastResource(R.string.network_err);
    }

    /**
     * The empty-state, retry, dot and badge callbacks have no effect on this screen.
     */
    @Override
    public void onEmptyState() {
    }

    @Override
    public void showMessage(String message) {
        showMessageToast(message);
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void setDotVisible(boolean visible) {
    }

    @Override
    public void setBadgeVisible(boolean visible) {
    }
}
