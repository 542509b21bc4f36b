/*
 * Four-digit PIN lock screen. Digit taps append to inputBuffer and draw one asterisk per digit. On
 * the fourth digit, verifyPassword checks the input against AccountManager: the lock password
 * unlocks and closes the screen, the fake password opens NoteActivity instead, and anything else
 * shows the tip, shakes it and clears the input. Each onResume marks the app locked and clears the
 * input, and back sends the whole task to the background instead of leaving. Views and clicks are
 * wired up by LockActivity_ViewBinding.
 */
package com.talribex.swingers.ui.activity.setting;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.view.callback.MarkerCallback;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.listener.AnimationEndListener;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.VersionUtils;
import com.talribex.swingers.util.AccountManager;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.ViewUtils;

import java.util.List;

public class LockActivity extends BaseActivity implements MarkerCallback {

    @BindView(R.id.tv_password)
    TextView mTvPassword;
    @BindView(R.id.tv_tip)
    TextView mTvTip;

    /**
     * Holds at most four digits: onNumberClick stops appending at four, and onDeleteClick empties
     * it.
     */
    private StringBuffer inputBuffer = new StringBuffer(4);

    /**
     * Built on the first shakeTip call and reused after that.
     */
    private Animation shakeAnimation;

    @Override
    protected ViewGroup inflateRootView(LayoutInflater inflater, Bundle savedInstanceState) {
        return (ViewGroup) inflater.inflate(R.layout.activity_lock, null, false);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations, so the lock screen disappears without a transition.
        overridePendingTransition(0, 0);

        // Also finishes each NoteActivity recorded in ActivityStack that is not already finishing.
        List<Activity> activities = ActivityStack.getInstance().getActivities();
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity instanceof NoteActivity && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    public void verifyPassword(String password) {
        // The real password unlocks the app, the fake one opens the notes screen
        if (AccountManager.getInstance().isLockPassword(password)) {
            AccountManager.getInstance().setLocked(false);
            finish();
        } else if (AccountManager.getInstance().isFakePassword(password)) {
            launchActivity(NoteActivity.class);
            finish();
        } else {
            ViewUtils.setVisible(mTvTip, true);
            shakeTip();
            // Wrong input clears the buffer and the dots, so the next four digits start fresh.
            onDeleteClick();
        }
    }

    public void shakeTip() {
        if (shakeAnimation == null) {
            // Moves the tip 10 px horizontally. CycleInterpolator(6) turns this into 6
            // back-and-forth cycles over 500 ms, about 83 ms each.
            shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
            shakeAnimation.setDuration(500);
            CycleInterpolator cycleInterpolator = new CycleInterpolator(6);
            shakeAnimation.setInterpolator(cycleInterpolator);
        }
        // The listener is replaced on every call. At the end it clears the animation, with a null
        // check because unbind sets mTvTip to null.
        shakeAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                TextView textView = mTvTip;
                if (textView != null) {
                    textView.clearAnimation();
                }
            }
        });
        mTvTip.startAnimation(shakeAnimation);
    }

    @Override
    public void onBackPressed() {
        // moveTaskToBack(true) backgrounds the task even when this is not its root, so back cannot
        // dismiss the lock without a password.
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A status bar color can only be set on API 21 and above.
        if (VersionUtils.isAtLeast(21)) {
            AppUtils.setStatusBarColor(this, ResourceUtils.getColor(getContext(), R.color.color_primary));
        }
    }

    @OnClick(R.id.iv_delete)
    void onDeleteClick() {
        // setLength(0) empties the buffer and keeps its capacity.
        inputBuffer.setLength(0);
        showDots(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.btn_number_0, R.id.btn_number_1, R.id.btn_number_2, R.id.btn_number_3, R.id.btn_number_4,
            R.id.btn_number_5, R.id.btn_number_6, R.id.btn_number_7, R.id.btn_number_8, R.id.btn_number_9})
    void onNumberClick(View view) {
        // Taps are ignored once four digits are held.
        if (inputBuffer.length() >= 4) {
            return;
        }

        // Hides the error tip as soon as typing resumes.
        ViewUtils.setInvisible(mTvTip, true);

        // append(int) adds the digit as text; for example, taps on 1, 0, 2, 4 build "1024".
        switch (view.getId()) {
            case R.id.btn_number_0:
                inputBuffer.append(0);
                break;
            case R.id.btn_number_1:
                inputBuffer.append(1);
                break;
            case R.id.btn_number_2:
                inputBuffer.append(2);
                break;
            case R.id.btn_number_3:
                inputBuffer.append(3);
                break;
            case R.id.btn_number_4:
                inputBuffer.append(4);
                break;
            case R.id.btn_number_5:
                inputBuffer.append(5);
                break;
            case R.id.btn_number_6:
                inputBuffer.append(6);
                break;
            case R.id.btn_number_7:
                inputBuffer.append(7);
                break;
            case R.id.btn_number_8:
                inputBuffer.append(8);
                break;
            case R.id.btn_number_9:
                inputBuffer.append(9);
                break;
        }

        showDots(inputBuffer.length());
        // Verification runs exactly when the fourth digit arrives.
        if (inputBuffer.length() == 4) {
            verifyPassword(inputBuffer.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen starts from empty input.
        onDeleteClick();

        // Resets the last pause time to 0 and marks the app locked while this screen is shown.
        AccountManager.getInstance().setLastPauseTime(0L);
        AccountManager.getInstance().setLocked(true);
    }

    @Override
    protected void setNavBarColor(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // OR-ing keeps the existing flags while adding the light navigation bar flag, which
            // needs API 26 (O).
            int oldSysUi = window.getDecorView().getSystemUiVisibility();
            window.getDecorView().setSystemUiVisibility(oldSysUi | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.setNavigationBarColor(ResourceUtils.getColor(this, R.color.color_primary));
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null; the whole layout is inflated in inflateRootView instead.
        return null;
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Builds one asterisk per digit, so 3 gives "***". A count of zero or less clears the field.
     */
    private void showDots(int dotCount) {
        String dots = "";
        if (dotCount <= 0) {
            mTvPassword.setText("");
        } else {
            for (int i = 0; i < dotCount; i++) {
                dots += "*";
            }
            mTvPassword.setText(dots);
        }
    }

}
