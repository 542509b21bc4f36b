/*
 * Runs the email registration screen. It checks the storage and phone-state permissions before it
 * runs an update check or a registration. It requests an email verification code through a
 * VerifyCodePresenter that is created on first use. It submits the email, code and password
 * through RegisterPresenter. Results come back through the LoginView and VerifyCodeView callbacks,
 * which fill the code field, show messages or, on success, clear the activity stack and open the
 * main screen. Because EasyPermissions reports grants through onPermissionsGranted, the update
 * check starts either in onCreate or after the user grants access.
 */
package com.talribex.swingers.ui.activity.user.account;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.error.MessageException;
import com.talribex.swingers.model.response.GetVerifyCodeResponse;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.model.response.UpdateResponse;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.RegisterPresenter;
import com.talribex.swingers.presenter.StartupPresenter;
import com.talribex.swingers.presenter.VerifyCodePresenter;
import com.talribex.swingers.view.callback.LoginView;
import com.talribex.swingers.view.callback.VerifyCodeView;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.widget.TimerButton;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.EasyPermissions;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.TextViewUtils;
import com.talribex.swingers.util.Validator;
import com.talribex.swingers.util.WebUrls;
import com.talribex.swingers.util.analytics.Analytics;

import java.util.List;

public class RegisterActivity extends BaseActivity implements LoginView, VerifyCodeView,
        EasyPermissions.PermissionCallbacks {

    /**
     * The same set is used for every permission check and request in this class, always with
     * request code 11, so onPermissionsGranted and onPermissionsDenied see one request source.
     */
    private final String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    @BindView(R.id.edt_psw)
    EditText mEdtPassword;

    @BindView(R.id.edt_email)
    EditText mEdtEmail;

    @BindView(R.id.tv_policy)
    TextView mTvPolicy;

    @BindView(R.id.edt_verify_code)
    EditText mEdtVerifyCode;

    @BindView(R.id.btn_get_verify_code)
    TimerButton mBtnGetVerifyCode;

    /**
     * Holds the RegisterPresenter created in createPresenter; it serves both the update check and
     * the registration call.
     */
    private RegisterPresenter loginPresenter;
    /**
     * Null until the first valid code request, and set back to null in onDestroy after release.
     */
    private VerifyCodePresenter verifyCodePresenter;

    @Override
    protected BasePresenter createPresenter() {
        // Kept in a field as well as returned, so that onCreate, onRegisterClick and
        // onPermissionsGranted can call the register-specific methods.
        loginPresenter = new RegisterPresenter();
        return loginPresenter;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the base class decides where the inflated layout is added.
        return inflater.inflate(R.layout.activity_register_v2, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.register);
        setupPolicyLinks();
        Analytics.onEvent(this, "regist_in");
        // If access is already held, the update check runs now; otherwise it waits for
        // onPermissionsGranted after the user answers the request.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            loginPresenter.checkUpdate();
        } else {
            EasyPermissions.requestPermissions(this, ResourceUtils.getString(R.string.txt_need_write_permission),
                    11, permissions);
        }
        // Starts the countdown display again when the button already reports an active count, so a
        // running countdown is not left frozen when the screen is recreated.
        if (mBtnGetVerifyCode.isCounting()) {
            mBtnGetVerifyCode.startCounting();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter only exists if a code was requested, hence the null check before release.
        if (verifyCodePresenter != null) {
            verifyCodePresenter.release();
            verifyCodePresenter = null;
        }
    }

    @OnClick(R.id.btn_get_verify_code)
    public void onGetVerifyCodeClick(View v) {
        String email = TextViewUtils.getText(mEdtEmail);
        try {
            // An address that isValid rejects by returning false does nothing; one it rejects by
            // throwing a MessageException shows that message in a dialog.
            if (Validator.isEmail(email)) {
                // The countdown starts before the request is sent, which blocks repeat taps while
                // the request is in flight.
                mBtnGetVerifyCode.startCounting();
                // Created and attached once; later taps reuse the same presenter.
                if (verifyCodePresenter == null) {
                    verifyCodePresenter = new VerifyCodePresenter();
                    verifyCodePresenter.attachView(this);
                }
                // The "reg" action tag comes back as the action argument of onCodeSent and
                // onCodeResent.
                verifyCodePresenter.requestEmailCode(this, email, "reg");
            }
        } catch (MessageException e) {
            showMessageDialog(e.getMessage());
        }
    }

    @OnClick(R.id.tv_register)
    public void onRegisterClick(View v) {
        if (EasyPermissions.hasPermissions(this, permissions)) {
            String psw = TextViewUtils.getText(mEdtPassword);
            String email = TextViewUtils.getText(mEdtEmail);
            String verifyCodeStr = TextViewUtils.getText(mEdtVerifyCode);
            // A failed check shows its own message from inside validateInputs, so nothing more is
            // needed here.
            if (validateInputs(psw, email, verifyCodeStr)) {
                loginPresenter.register(email, verifyCodeStr, psw);
            }
            // The commit event is logged on every tap that holds the permissions, whether or not
            // the inputs passed validation.
            Analytics.onEvent(this, "regist_commit");
        } else {
            // Registration is blocked until access is granted; a grant then triggers only the
            // update check, so the user has to tap register again.
            EasyPermissions.requestPermissions(this, ResourceUtils.getString(R.string.txt_need_write_permission),
                    11, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The keys "psw" and "email" must match those written in onSaveInstanceState; the
        // verification code is not saved, so it is empty after a restore.
        mEdtPassword.setText(savedInstanceState.getString("psw"));
        mEdtEmail.setText(savedInstanceState.getString("email"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("psw", TextViewUtils.getText(mEdtPassword));
        outState.putString("email", TextViewUtils.getText(mEdtEmail));
    }

    @Override
    protected void setNavBarColor(Window window) {
        // The light navigation bar flag and setNavigationBarColor are applied only on API 26 and
        // above; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int flags = window.getDecorView().getSystemUiVisibility();
            // The flag is ORed in so that visibility flags set earlier are kept.
            window.getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

            window.setNavigationBarColor(ResourceUtils.getColor(this, R.color.statusBarColor));
        }
    }

    @Override
    public void onCodeSent(GetVerifyCodeResponse response, String action) {
        // When the response carries a code, it is typed into the field for the user; when it does
        // not, the server message is shown instead.
        if (TextUtils.isEmpty(response.getEmail_code())) {
            showMessageDialog(response.getMsg());
        } else {
            mEdtVerifyCode.setText(response.getEmail_code());
        }
    }

    @Override
    public void onCodeResent(GetVerifyCodeResponse response, String action) {
        showResponseMessage(response, R.string.send_v_code_success);
    }

    /**
     * Required by LoginView; a failed registration is reported through onRegisterFailed instead.
     */
    @Override
    public void onLoginFailed(HttpResponse response) {

    }

    @Override
    public void onReload() {

    }

    @Override
    public void onLoginSuccess(LoginResponse response) {
        String msg = response.getMsg();
        // Uses the server message if there is one and the local register_success text if not; the
        // follow-up runs only when the user confirms.
        DialogUtils.showConfirmDialog(this, null,
                TextUtils.isEmpty(msg) ? ResourceUtils.getString(R.string.register_success) : msg,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every stacked activity is finished before the main screen starts, so
                        // Back from the main screen does not return to the account screens; the
                        // login time is recorded first.
                        ActivityStack.getInstance().finishAll();
                        StartupPresenter.lastLoginTime = System.currentTimeMillis();
                        IntentUtils.startMainActivity(getActivity());
                        Analytics.onEvent(getActivity(), "regist_success");
                        finish();
                    }
                }, false);
    }

    @Override
    public void onRegisterFailed(HttpResponse response) {
        // Passes the response together with register_failed to the shared message helper, then
        // logs the error event.
        showResponseMessage(response, R.string.register_failed);
        Analytics.onEvent(this, "regist_error");
    }

    @Override
    public void onLogoutMessage(String message) {

    }

    /**
     * 设置登录注册协议
     */
    private void setupPolicyLinks() {
        // The policy string must be at least 13 characters long, or the span bounds below go
        // negative.
        String policy = ResourceUtils.getString(R.string.policy);
        ClickableSpan serviceClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IntentUtils.openUrl(RegisterActivity.this, WebUrls.getServicePolicyUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Colors the link blue and removes the default underline.
                ds.setColor(getResources().getColor(R.color.color_text_blue));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan policyClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IntentUtils.openUrl(RegisterActivity.this, WebUrls.getPrivacyPolicyUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_text_blue));
                ds.setUnderlineText(false);
            }
        };
        SpannableString sp = new SpannableString(policy);
        int len = sp.length();
        // The two links cover fixed ranges counted back from the end of the text. For a
        // 30-character string, the service link spans indices 17 to 22 and the privacy link spans
        // 24 to 29, leaving index 23 between them unlinked.
        sp.setSpan(serviceClick, len - 13, len - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(policyClick, len - 6, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPolicy.setLinksClickable(true);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        mTvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        mTvPolicy.setText(sp);
    }

    private boolean validateInputs(String psw, String email, String verifyCode) {
        try {
            // every field is checked, even after an earlier one fails
            boolean pswValid = Validator.isPassword(psw);
            boolean emailValid = Validator.isEmail(email);
            boolean codeValid = Validator.isVerifyCode(verifyCode);
            // Every check runs, but a MessageException thrown by any of them skips the remaining
            // checks, shows its message and falls through to return false.
            return pswValid && emailValid && codeValid;
        } catch (MessageException e) {
            showMessageDialog(e.getMessage());
        }
        return false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Runs the update check that onCreate skipped while permissions were missing.
        if (loginPresenter != null) {
            loginPresenter.checkUpdate();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Hands the denied list to EasyPermissions together with the rationale text and the button
        // labels for going to settings or declining.
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, ResourceUtils.getString(R.string.txt_need_write_permission),
                R.string.goto_setting,
                R.string.do_not_now,
                null, perms);
    }

    @Override
    public void onUpdateReceived(UpdateResponse updateResponse) {
        // The dialog appears only when the server version code exceeds the installed one by more
        // than 100: with 250 against 100 the gap is 150 and the dialog shows, while with 200
        // against 100 the gap is exactly 100 and nothing happens.
        if (updateResponse.getVersionCode() - AppUtils.getVersionCode(this) > 100) {
            DialogUtils.showUpdateDialog(this, updateResponse);
        }
    }
}
