/*
 * Links a partner's own account from two text fields and a relation choice, with no presenter
 * behind the screen. onBindClick checks the account first and then the password, and each empty
 * field stops the request with its own toast. It then maps the checked radio button to a relation
 * code, builds the signed request and subscribes through a LoadingObserver on the main thread. A
 * response that passes HttpResponse.isResponseOk broadcasts the bind action, shows a success toast
 * and finishes with RESULT_OK. Any other response shows its message or a generic request error.
 */
package com.talribex.swingers.ui.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.BroadcastUtils;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.ShNative;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Links the partner's own account by its account name and password. On success Home signs in
 * again (action_bind_partner), so the new partner shows up on the profile.
 */
public class BindPartnerAccountActivity extends BaseActivity {

    /** Relation sent with the bind: 1 spouse, 2 lover. */
    private static final int RELATION_SPOUSE = 1;
    private static final int RELATION_LOVER = 2;

    private EditText mEdtAccount;
    private EditText mEdtPassword;
    private RadioGroup mRgRelation;

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created; onBindClick sends the request to the API service itself.
        return null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_bind_partner_account, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_bind_partner_account);

        mEdtAccount = findViewById(R.id.edt_partner_account);
        mEdtPassword = findViewById(R.id.edt_partner_password);
        mRgRelation = findViewById(R.id.rg_relation);
        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBindClick();
            }
        });
    }

    private void onBindClick() {
        // The account is trimmed but the password is taken exactly as typed. Spaces in a password
        // are kept, and a password of only spaces passes the empty check.
        String account = mEdtAccount.getText().toString().trim();
        String password = mEdtPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showToastResource(R.string.partner_account_empty);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToastResource(R.string.message_password_empty);
            return;
        }
        // Only the lover button gives 2. The spouse button gives 1, and so does having no button
        // checked, because getCheckedRadioButtonId then returns -1.
        int relation = mRgRelation.getCheckedRadioButtonId() == R.id.rb_relation_lover
                ? RELATION_LOVER : RELATION_SPOUSE;
        // The password goes through ShNative.f; the request is signed over the values in the
        // order they are sent.
        String pwd = ShNative.f(password);
        // The relation is appended as its decimal digits. Example: account "abc", processed
        // password P and relation 2 are signed as "abc", then P, then "2".
        String sign = HashUtil.sign(account + pwd + relation);
        LoadingObserver<HttpResponse> observer = new LoadingObserver<HttpResponse>(this) {
            @Override
            public void onSuccess(HttpResponse response) {
                // A delivered response can still carry an error, so success is checked here and
                // not assumed from onSuccess being called.
                if (HttpResponse.isResponseOk(response)) {
                    BroadcastUtils.send(SwingersApplication.getInstance(),
                            "com.talribex.swingers.action_bind_partner");
                    showToastResource(R.string.partner_bind_success);
                    setResult(RESULT_OK);
                    finish();
                } else showResponseMessage(response, R.string.message_request_error);
            }
        };
        // observeOn moves onSuccess to the main thread, where it shows toasts and finishes the
        // activity.
        ApiClient.getApiService()
                .bindPartner(sign, account, pwd, relation)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
