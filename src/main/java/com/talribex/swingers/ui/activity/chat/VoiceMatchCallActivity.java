/*
 * Drives the voice-matching call screen. It checks microphone permission, asks for an age range,
 * requests a match through the VoiceCallManager singleton, and then shows queue, matching, talking
 * and ended states with a pulsing circle and a chronometer. The manager reports progress through
 * CallListener callbacks; these are registered in onResume and cleared in onPause and onDestroy,
 * so only a resumed screen receives them. When the screen is reopened while a match or call is
 * still active, onCreate rebuilds the display from the responses the manager has stored. Leaving
 * the screen cancels a pending match unless the hide button or the report dialog is involved.
 * finish broadcasts whether the floating voice ball should be shown.
 */
package com.talribex.swingers.ui.activity.chat;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.VoiceAccessResponse;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.dialog.VoiceConditionDialog;
import com.talribex.swingers.ui.listener.AnimationEndListener;
import com.talribex.swingers.ui.listener.OnRetryClickListener;
import com.talribex.swingers.ui.widget.MyChronometer;
import com.talribex.swingers.util.ActivityRunnable;
import com.talribex.swingers.util.BroadcastUtils;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.EasyPermissions;
import com.talribex.swingers.util.ResponseUtil;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.TextViewUtils;
import com.talribex.swingers.util.UserSession;
import com.talribex.swingers.util.VoiceCallManager;
import com.talribex.swingers.util.ViewUtils;
import com.talribex.swingers.util.analytics.Analytics;

import java.util.List;

public class VoiceMatchCallActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, VoiceConditionDialog.OnConditionListener, VoiceCallManager.CallListener {

    @BindView(R.id.outer_circle)
    View mOuterCircle;
    @BindView(R.id.inner_circle)
    View mInnerCircle;
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.tv_status_text)
    TextView mTvStatusText;
    @BindView(R.id.tv_insert)
    TextView mTvInsert;
    @BindView(R.id.tv_queue_tip)
    TextView mTvQueueTip;
    @BindView(R.id.chronometer)
    MyChronometer mChronometer;
    /**
     * Set only in onCreate, and only when the permission was already held. Until then, onPause
     * neither cancels nor finishes.
     */
    private boolean permissionGranted;
    /**
     * True while the call report dialog is open, so onPause leaves the screen alone; both
     * dialog buttons reset it.
     */
    private boolean dialogShowing;
    /**
     * Set by the hide button, so that the following onPause keeps the match or call running.
     */
    private boolean hideRequested;
    /**
     * Last known queue length. Poll results are compared with it to find how many users were
     * inserted ahead.
     */
    private int waitingCount;
    private AnimatorSet pulseAnimatorSet;
    private final String[] recordPermissions = new String[]{Manifest.permission.RECORD_AUDIO};

    /**
     * Builds three 3000 ms animators that repeat forever on the outer circle. Played together,
     * they scale it from 1 to 0.85 and back while fading the alpha from 1 to 0 and back. The set
     * is created in onCreate before any start call.
     */
    private void createPulseAnimator() {
        pulseAnimatorSet = new AnimatorSet();
        pulseAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator sx = ObjectAnimator.ofFloat(mOuterCircle, "ScaleX", 1f, 0.85f, 1f);
        sx.setRepeatCount(ObjectAnimator.INFINITE);
        sx.setRepeatMode(ObjectAnimator.RESTART);
        sx.setDuration(3000);
        ObjectAnimator sy = ObjectAnimator.ofFloat(mOuterCircle, "ScaleY", 1f, 0.85f, 1f);
        sy.setRepeatCount(ObjectAnimator.INFINITE);
        sy.setRepeatMode(ObjectAnimator.RESTART);
        sy.setDuration(3000);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mOuterCircle, "Alpha", 1f, 0f, 1f);
        alpha.setRepeatCount(ObjectAnimator.INFINITE);
        alpha.setRepeatMode(ObjectAnimator.RESTART);
        alpha.setDuration(3000);
        pulseAnimatorSet.playTogether(sx, sy, alpha);
    }

    private void startPulseAnimation() {
        // Starting is skipped while the set is already running, so repeated match requests do not
        // restart the pulse.
        if (pulseAnimatorSet != null && !pulseAnimatorSet.isRunning()) {
            pulseAnimatorSet.start();
        }
    }

    private void stopPulseAnimation() {
        if (pulseAnimatorSet != null) {
            pulseAnimatorSet.cancel();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup containerView, Bundle savedInstanceState) {
        // No content view is supplied. The whole layout comes from inflateRootView instead.
        return null;
    }

    @Override
    protected ViewGroup inflateRootView(LayoutInflater inflater, Bundle savedInstanceState) {
        return (ViewGroup) inflater.inflate(R.layout.activity_voice_call, null);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 11 is the request code used by checkRecordPermission, so only the microphone request
        // leads to the settings prompt.
        if (requestCode == 11) {
            EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, ResourceUtils.getString(R.string.rationale_ask_audio),
                    R.string.setting, R.string.label_cancel, null, perms);
        }
    }

    @Override
    public void onConditionSelected(int minAge, int maxAge) {
        // If the permission is missing, the request is started and the match waits.
        // onPermissionsGranted reopens the condition dialog afterwards.
        if (checkRecordPermission()) {
            if (IMManager.getInstance().isConnected()) {
                showAccessingState();
                startPulseAnimation();
                VoiceCallManager.getInstance(this).requestVoiceMatch(minAge, maxAge);
            } else {
                // 206: the account is logged in elsewhere
                if (IMManager.getInstance().getDisconnectCode() == 206) {
                    showReconnectDialog(ResourceUtils.getString(R.string.alert_conflict));
                } else {
                    showMessageDialog(ResourceUtils.getFormattedString(R.string.access_im_failure, IMManager.getInstance().getDisconnectCode()));
                    // For any other disconnect code, the error dialog shows that code and a new IM
                    // login is started right away.
                    IMManager.getInstance().loginEasemob(UserSession.getInstance().getCurrentUser());
                }
            }
        }
    }

    /**
     * Returns the current permission state. When that state is false, it also starts the request,
     * whose result arrives through onRequestPermissionsResult.
     */
    protected boolean checkRecordPermission() {
        boolean passed = EasyPermissions.hasPermissions(this, recordPermissions);
        if (!passed) {
            EasyPermissions.requestPermissions(this, ResourceUtils.getString(R.string.rationale_ask_audio),
                    11, recordPermissions);
        }
        return passed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from this request code, the permission is checked again, and the age
        // dialog opens only once the permission is held.
        if (requestCode == 16061) {
            if (checkRecordPermission()) {
                showConditionDialog();
            }
        }
    }

    public void showReconnectDialog(String err) {
        DialogUtils.showConfirmDialog(this, getString(R.string.access_im_problem),
                err, getString(R.string.label_cancel), getString(R.string.setting), null, new OnRetryClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Only the second button, labelled with the settings string, retries the
                        // IM login. Cancel has no listener.
                        IMManager.getInstance().loginEasemob(UserSession.getInstance().getCurrentUser());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // While queued, back cancels the match, and the screen closes through onCancelMatchSuccess
        // or onCancelMatchFailed. During a connected call, back is blocked with a toast.
        if (VoiceCallManager.getInstance(this).isInCall()) {
            VoiceCallManager.getInstance(this).cancelMatch();
        } else if (VoiceCallManager.getInstance(this).isConnected()) {
            showToastResource(R.string.tip_can_not_back);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen recreated from saved state is not rebuilt: the ball is hidden and the screen
        // closes.
        if (savedInstanceState != null) {
            BroadcastUtils.send(this, "com.talribex.swingers.action_hide_voice_ball");
            finish();
            return;
        }
        // These flags let the screen turn on and appear over the lock screen, and keep it on
        // during the call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        createPulseAnimator();
        Analytics.onEvent(this, "voice_access");
        if (checkRecordPermission()) {
            // Reopened while still queued: the access response supplies the insert tip and the
            // queue length. Without one, the last poll response gives the queue length, and the
            // waiting state is shown only when neither response exists.
            if (VoiceCallManager.getInstance(this).isInCall()) {
                showAccessingState();
                startPulseAnimation();
                VoiceAccessResponse response = VoiceCallManager.getInstance(this).getAccessResponse();
                if (response != null) {
                    showInsertedOrVipTip(response.getInserted(), response.getCanInsert());
                    if (response.getWaiting() > 0) {
                        waitingCount = response.getWaiting();
                        showWaitingCount(response.getWaiting());
                    } else {
                        showWaitingState();
                    }
                } else {
                    response = VoiceCallManager.getInstance(this).getPollResponse();
                    if (response != null) {
                        // Seeded as above, so the stored queue is not shown as inserted.
                        waitingCount = response.getWaiting();
                        if (waitingCount > 0) {
                            showWaitingCount(waitingCount);
                        }
                    } else {
                        showWaitingState();
                    }
                }
            } else if (VoiceCallManager.getInstance(this).isConnected()) {
                // A positive connect time restarts the chronometer from that base. A time of 0 or
                // less shows the error state.
                long connectedTime = VoiceCallManager.getInstance(this).getConnectTime();
                if (connectedTime > 0) {
                    showTalkingState(connectedTime);
                } else {
                    showErrorState();
                }
            } else {
                showConditionDialog();
            }
            permissionGranted = true;
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared before super.onDestroy, so manager callbacks cannot reach a
        // destroyed screen.
        VoiceCallManager.getInstance(this).setCallListener(null);
        super.onDestroy();
        stopPulseAnimation();
        mChronometer.stop();
    }

    @OnClick(R.id.hangup)
    void onHangupClick() {
        // A connected call is hung up, and a queued match is cancelled. With neither, the button
        // simply closes the screen.
        if (VoiceCallManager.getInstance(this).isConnected()) {
            mChronometer.stop();
            VoiceCallManager.getInstance(this).hangUp();
        } else if (VoiceCallManager.getInstance(this).isInCall()) {
            VoiceCallManager.getInstance(this).cancelMatch();
        } else {
            finish();
        }
    }

    @OnClick(R.id.hide)
    void onHideClick() {
        hideRequested = true;
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on every pause and set again in onResume, so callbacks arrive only while the
        // screen is in front.
        VoiceCallManager.getInstance(this).setCallListener(null);
        if (permissionGranted && !dialogShowing && !hideRequested) {
            // A queued match is cancelled, and onCancelMatchSuccess(null) is called directly, so
            // the screen closes without waiting for the server's answer. A connected call keeps
            // the screen open.
            if (VoiceCallManager.getInstance(this).isInCall()) {
                VoiceCallManager.getInstance(this).cancelMatch();
                VoiceCallManager.getInstance(this).setInCall(false);
                onCancelMatchSuccess(null);
            } else if (!VoiceCallManager.getInstance(this).isConnected()) {
                finish();
            }
        }
    }

    @Override
    public void onConnectTimeout() {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VoiceCallManager.getInstance(this).setCallListener(this);
    }

    /**
     * Each of these failure callbacks only finishes. finish then broadcasts show or hide for the
     * ball, depending on what the manager still reports.
     */
    @Override
    public void onCancelMatchFailed(HttpResponse response) {
        finish();
    }

    @Override
    public void onPollFailed(VoiceAccessResponse response) {
        finish();
    }

    private void showCallEndedState() {
        mOuterCircle.setBackgroundResource(R.drawable.green_circle);
        mInnerCircle.setBackgroundResource(R.drawable.green_circle2);
        TextViewUtils.setText(mTvStatus, R.string.dialog_call_over);
        ViewUtils.setVisible(mTvStatusText, false);
    }

    private void showWaitingState() {
        mOuterCircle.setBackgroundResource(R.drawable.green_circle);
        mInnerCircle.setBackgroundResource(R.drawable.green_circle2);
        TextViewUtils.setText(mTvStatus, R.string.waiting);
        TextViewUtils.setText(mTvStatusText, R.string.tip_cant_find_empty);
        ViewUtils.setVisible(mTvQueueTip, true);
    }

    private void showAccessingState() {
        mOuterCircle.setBackgroundResource(R.drawable.green_circle);
        mInnerCircle.setBackgroundResource(R.drawable.green_circle2);
        TextViewUtils.setText(mTvStatus, R.string.short_accessing);
        TextViewUtils.setText(mTvStatusText, R.string.tip_cant_find_empty2);
        ViewUtils.setVisible(mTvQueueTip, false);
    }

    private void showWaitingCount(int count) {
        mOuterCircle.setBackgroundResource(R.drawable.green_circle);
        mInnerCircle.setBackgroundResource(R.drawable.green_circle2);
        TextViewUtils.setText(mTvStatus, R.string.queue_waiting);
        TextViewUtils.setText(mTvStatusText, ResourceUtils.getFormattedString(R.string.waiting_user, count));
        ViewUtils.setVisible(mTvQueueTip, true);
    }

    private void showConditionDialog() {
        VoiceConditionDialog dialog = VoiceConditionDialog.newInstance();
        dialog.setOnConditionListener(this);
        dialog.showIn(this);
    }

    private void showMatchingState() {
        mOuterCircle.setBackgroundResource(R.drawable.green_circle);
        mInnerCircle.setBackgroundResource(R.drawable.green_circle2);
        TextViewUtils.setText(mTvStatus, R.string.alert_find_match);
        TextViewUtils.setText(mTvStatusText, R.string.wait_for_effect);
        ViewUtils.setVisible(mTvQueueTip, false);
    }

    private void startCallTimer() {
        showTalkingState(0);
    }

    /**
     * The connect time is passed as the chronometer base. A value of 0 uses
     * SystemClock.elapsedRealtime(), so the count starts from now, as startCallTimer needs.
     */
    private void showTalkingState(long connectedTime) {
        mOuterCircle.setBackgroundResource(R.drawable.red_circle);
        mInnerCircle.setBackgroundResource(R.drawable.red_circle2);
        TextViewUtils.setText(mTvStatus, R.string.chat_in_progress);
        ViewUtils.setVisible(mTvStatusText, false);
        ViewUtils.setVisible(mChronometer, true);
        ViewUtils.setVisible(mTvQueueTip, false);
        if (connectedTime > 0) {
            mChronometer.setBase(connectedTime);
        } else {
            mChronometer.setBase(SystemClock.elapsedRealtime());
        }
        mChronometer.start();
    }

    private void showErrorState() {
        mOuterCircle.setBackgroundResource(R.drawable.red_circle);
        mInnerCircle.setBackgroundResource(R.drawable.red_circle2);
        TextViewUtils.setText(mTvStatus, R.string.alert_no_match);
        TextViewUtils.setText(mTvStatusText, R.string.cant_connect);
        ViewUtils.setVisible(mTvQueueTip, false);
    }

    /**
     * A positive inserted count shows the insert tip. With no inserted count, a non-VIP user with
     * canInsert 3 sees the max-insert tip with 3. A VIP user with no inserted count sees nothing.
     * The tip slides out and is hidden when its animation ends.
     */
    private void showInsertedOrVipTip(int inserted, int canInsert) {
        String message = null;
        if (inserted > 0) {
            message = ResourceUtils.getFormattedString(R.string.insert_tips, inserted);
        } else if (!UserSession.getInstance().getCurrentUser().isVip()) {
            if (canInsert > 0) {
                message = ResourceUtils.getFormattedString(R.string.max_insert_tips, canInsert);
            }
        }
        if (message == null) {
            return;
        }
        ViewUtils.setVisible(mTvInsert, true);
        TextViewUtils.setText(mTvInsert, message);
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // The view is checked for null because the animation can end after the screen's
                // views are gone.
                if (mTvInsert != null) {
                    mTvInsert.clearAnimation();
                    ViewUtils.setVisible(mTvInsert, false);
                }
            }
        });
        mTvInsert.startAnimation(animation);
    }

    private void showInsertedCount(int inserted) {
        ViewUtils.setVisible(mTvInsert, true);
        TextViewUtils.setText(mTvInsert, ResourceUtils.getFormattedString(R.string.voice_inserted_count, inserted));
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                if (mTvInsert != null) {
                    mTvInsert.clearAnimation();
                    ViewUtils.setVisible(mTvInsert, false);
                }
            }
        });
        mTvInsert.startAnimation(animation);
    }

    @Override
    public void onAccessResponse(final VoiceAccessResponse response) {
        // Only an empty queue changes the UI here; positive counts are handled by
        // onMatchSuccess and onPollSuccess.
        if (response.getWaiting() == 0) {
            showWaitingState();
        }
    }

    @Override
    public void onPermissionsGranted(int code, List<String> blocks) {
        showConditionDialog();
    }

    @Override
    public void onPollSuccess(VoiceAccessResponse response) {
        // Example: with 5 waiting and a poll of 8, the 3 inserted users are shown, the count
        // becomes 8, and the queue shows 8. A poll of 3 shows no insert tip, only the new count. A
        // poll of 0 switches to the accessing state. An unchanged count changes nothing.
        int waiting = response.getWaiting();
        if (waitingCount != waiting) {
            int inserted = waiting - waitingCount;
            if (inserted > 0) {
                showInsertedCount(inserted);
            }
            waitingCount = waiting;
            if (waitingCount > 0) {
                showWaitingCount(response.getWaiting());
            } else {
                showAccessingState();
            }
        }
    }

    @Override
    public void onMatchFailed(VoiceAccessResponse response) {
        stopPulseAnimation();
        showMatchingState();
        // When ResponseUtil.handleError reports the error as handled, no dialog is shown here.
        if (ResponseUtil.handleError(response)) {
            return;
        }
        String alert = null;
        if (response != null && !TextUtils.isEmpty(response.getMsg())) {
            alert = response.getMsg();
        }
        // The server message is used when present, otherwise the network-timeout text. Confirming
        // the dialog closes the screen.
        DialogUtils.showMessageDialog(this, alert == null ? ResourceUtils.getString(R.string.alert_network_timeout) : alert,
                new OnRetryClickListener() {
                    @Override
                    public void onClick(int position) {
                        finish();
                    }
                }, false);
    }

    private void showCallReportDialog() {
        // Without a call user, no dialog is shown and dialogShowing stays false.
        if (VoiceCallManager.getInstance(this).getCallUser() == null) {
            return;
        }
        dialogShowing = true;
        DialogUtils.showConfirmDialog(this, ResourceUtils.getString(R.string.dialog_call_over),
                ResourceUtils.getString(R.string.dialog_call_safe),
                ResourceUtils.getString(R.string.label_cancel),
                ResourceUtils.getString(R.string.dialog_fill_in),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        dialogShowing = false;
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String callId = VoiceCallManager.getInstance(VoiceMatchCallActivity.this).getCallId();
                        if (TextUtils.isEmpty(callId)) {
                            finish();
                        } else {
                            // With a call id, feedback is submitted and the screen stays open.
                            // Without one, the screen closes.
                            VoiceCallManager.getInstance(VoiceMatchCallActivity.this).submitFeedback(callId);
                        }
                        dialogShowing = false;
                    }
                }, false);
    }

    @Override
    public void onCancelMatchSuccess(HttpResponse response) {
        // The in-call flag is cleared before finish, so finish broadcasts the hide action rather
        // than the show action.
        VoiceCallManager.getInstance(this).setInCall(false);
        // This guards against a second finish, and a second broadcast, when the screen is already
        // closing.
        if (isFinishing()) {
            return;
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The ball is shown while a match is queued or a call is connected, for example after the
        // hide button. Otherwise it is hidden.
        if (VoiceCallManager.getInstance(this).isInCall() || VoiceCallManager.getInstance(this).isConnected()) {
            BroadcastUtils.send(this, "com.talribex.swingers.action_show_voice_ball");
        } else {
            BroadcastUtils.send(this, "com.talribex.swingers.action_hide_voice_ball");
        }
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_out_bottom);
    }

    @Override
    public void onNetworkUnstable(String msg) {
        showToast(msg);
    }

    @Override
    public void onCallAccepted() {
        startCallTimer();
    }

    @Override
    public void onCallEnded(String msg, long callDuration) {
        BroadcastUtils.send(this, "com.talribex.swingers.action_hide_voice_ball");
        mChronometer.stop();
        // A NORMAL call with a duration above 3 shows the call report dialog instead of closing.
        // Durations 1 to 3 are logged, then the screen closes; 0 is not logged.
        if (VoiceCallManager.getInstance(this).getCallStatus() == VoiceCallManager.CallStatus.NORMAL) {
            if (callDuration > 3) {
                stopPulseAnimation();
                showCallEndedState();
                showCallReportDialog();
                return;
            } else if (callDuration > 0) {
                Analytics.onEvent(this, "voice_endtime", String.valueOf(callDuration));
            }
        }
        stopPulseAnimation();
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        // The close is posted 200 ms later on mTvInsert, after the optional toast.
        mTvInsert.postDelayed(new ActivityRunnable(this) {
            @Override
            public void onRun() {
                finish();
            }
        }, 200);
    }

    @Override
    public void onStartCall(String targetUid) {
        showErrorState();
        // The matched event is recorded only for calls started here, not for answered ones.
        Analytics.onEvent(this, "voice_matched");
    }

    @Override
    public void onAnswerCall(String targetUid) {
        showErrorState();
    }

    @Override
    public void onVoicePaused() {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onNetworkNormal() {

    }

    @Override
    public void onMatchSuccess(VoiceAccessResponse response) {
        showInsertedOrVipTip(response.getInserted(), response.getCanInsert());
        // The queue count is seeded only when positive, so later poll results are compared against
        // it.
        if (response.getWaiting() > 0) {
            waitingCount = response.getWaiting();
            showWaitingCount(response.getWaiting());
        }
    }

}
