/*
 * Collects a reason and a password and asks the server to destroy the account, but only after the
 * user ticks a statement checkbox. The confirm click checks the box, validates both fields and
 * hands them to the presenter, whose failures come back through the BlockView callbacks. A
 * keyboard watcher reports a bottom height to adjustForKeyboard. That method grows a spacer at the
 * end of the scroll view and scrolls so the confirm button stays above the keyboard.
 */
package com.talribex.swingers.ui.activity.setting;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.net.api.ResponseUtils;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.AccountDestroyPresenter;
import com.talribex.swingers.view.callback.BlockView;
import com.talribex.swingers.error.MessageException;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ActivityRunnable;
import com.talribex.swingers.util.SoftKeyboardWatcher;
import com.talribex.swingers.util.TextViewUtils;
import com.talribex.swingers.util.AppUtils;

public class AccountDestroyActivity extends BaseActivity implements BlockView, SoftKeyboardWatcher.InputListener {

    @BindView(R.id.cb_read)
    CheckBox mCbRead;
    @BindView(R.id.edt_reason)
    EditText mEdtReason;
    @BindView(R.id.edt_password)
    EditText mEdtPassword;
    @BindView(R.id.button)
    Button mBtnConfirm;
    @BindView(R.id.space)
    View mSpace;

    /**
     * Holds the layout root, which must be a ScrollView or the cast in createContentView fails;
     * the keyboard logic scrolls it.
     */
    ScrollView scrollView;

    private AccountDestroyPresenter presenter;

    @Override
    protected BasePresenter createPresenter() {
        return presenter = new AccountDestroyPresenter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scrollView = (ScrollView) inflater.inflate(R.layout.activity_account_destroy, container, false);
        return scrollView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_account_destroy);

        // Watches the window's root view, and keyboard changes reach this activity through the
        // InputListener methods below.
        SoftKeyboardWatcher helper = new SoftKeyboardWatcher(getWindow().getDecorView());
        helper.setListener(this);
    }

    @OnClick(R.id.button)
    void onAccountDestroyConfirmClick() {
        // The statement must be accepted first; otherwise a dialog explains this and nothing is
        // sent.
        if (!mCbRead.isChecked()) {
            DialogUtils.showMessageDialog(getActivity(), ResourceUtils.getString(R.string.message_read_account_destroy_statement), null, true);
            return;
        }

        String reason = TextViewUtils.getText(mEdtReason);
        String inputPassword = TextViewUtils.getText(mEdtPassword);

        try {
            // validateInputs either returns true or throws, so the presenter call runs only when
            // both fields are non-empty. The thrown message becomes the dialog text.
            if (validateInputs(reason, inputPassword)) {
                this.presenter.destroyAccount(reason, inputPassword);
            }
        } catch (MessageException e) {
            DialogUtils.showMessageDialog(getActivity(), e.getMessage(), null, true);
        }
    }

    /**
     * Checks the reason before the password, so when both are empty only the reason message is
     * shown. TextUtils.isEmpty treats null and zero-length text alike.
     */
    private boolean validateInputs(String reason, String inputPassword) throws MessageException {
        if (TextUtils.isEmpty(reason)) {
            throw new MessageException(ResourceUtils.getString(R.string.message_reason_empty));
        }

        if (TextUtils.isEmpty(inputPassword)) {
            throw new MessageException(ResourceUtils.getString(R.string.message_password_empty));
        }

        return true;
    }

    @Override
    public void onBlockFailed(HttpResponse response) {
        // The message comes from ResponseUtils.getErrorMessage with the response and a string
        // resource, and clicking the dialog's button finishes the activity.
        DialogUtils.showMessageDialog(this, null, ResponseUtils.getErrorMessage(response, R.string.account_destroy_success), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, false);
    }

    @Override
    public void onUnblockFailed(HttpResponse response) {
        showResponseMessage(response, R.string.message_request_error);
    }

    @Override
    public void adjustForKeyboard(int bottom) {
        // bottom is the height to reserve under the form. mSpace is resized to it so the scroll
        // view has room to move the button above the keyboard.
        ViewGroup.LayoutParams layoutParams = mSpace.getLayoutParams();

        boolean changed = false;
        // Only a real change triggers a relayout, and the changed flag decides whether the scroll
        // must wait for that relayout.
        if (layoutParams.height != bottom) {
            layoutParams.height = bottom;
            mSpace.setLayoutParams(layoutParams);
            changed = true;
        }

        Rect visibleRect = new Rect();
        scrollView.getWindowVisibleDisplayFrame(visibleRect);

        int[] pos = new int[2];
        mBtnConfirm.getLocationInWindow(pos);

        // how far the confirm button (plus a margin) reaches below the visible area
        int offset = pos[1] + mBtnConfirm.getHeight() - visibleRect.bottom + AppUtils.dp2px(this, 10);
        // Example: button top at 1500 px, height 120, visible bottom at 1400, and a 10 dp margin
        // of 30 px at density 3. That gives an offset of 250, so the view scrolls 250 px further.
        if (offset > 0) {
            // After a resize the new spacer height is not laid out yet, so the scroll waits 300 ms
            // for the scroll view to grow enough to accept it.
            if (changed) {
                scrollView.postDelayed(new ActivityRunnable(this) {
                    @Override
                    public void onRun() {
                        scrollView.scrollBy(0, offset);
                    }
                }, 300L);
            } else {
                // The window position already reflects the current scroll, so offset is an amount
                // added to it.
                scrollView.scrollBy(0, offset);
            }
        }
    }

    @Override
    public void scrollToTop() {
        // Resets the scroll position to the very top.
        scrollView.scrollTo(0, 0);
    }
}
