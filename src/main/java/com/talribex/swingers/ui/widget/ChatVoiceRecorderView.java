/*
 * Overlay panel that records a voice message while the user holds a press-to-talk text view. The
 * host forwards that text view's touch events to handleTouchEvent, which follows a single owning
 * pointer. Pressing starts recording, and moving to a y coordinate below -80 switches to the
 * cancel look. Releasing there discards the recording; releasing elsewhere stops it and passes the
 * file Uri and duration to the listener. A screen wake lock is held while recording, and the
 * recorder's amplitude callbacks pick the volume image.
 */
package com.talribex.swingers.ui.widget;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talribex.swingers.ui.activity.chat.VoicePlayer;
import com.talribex.swingers.ui.activity.chat.VoiceRecorder;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.EasyPermissions;
import com.talribex.swingers.util.NetworkUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.UriUtils;

public class ChatVoiceRecorderView extends RelativeLayout implements VoiceRecorder.AmplitudeListener {

    private ImageView recordImage;
    private ImageView volumeImage;
    private ImageView cancelImage;
    private TextView hintText;

    private Drawable[] volumeDrawables;
    private VoiceRecorder recorder;

    /**
     * Set when beginRecording had to ask for the microphone permission, so finishRecording can
     * skip its failure toast.
     */
    private boolean permissionRequested;

    private PowerManager.WakeLock wakeLock;

    public ChatVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatVoiceRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Sets a background with 15 dp vertical and 6 dp horizontal padding, and inflates the layout
     * into this view. It then creates the wake lock and the recorder, registering this view for
     * amplitude callbacks.
     */
    private void initView() {
        setBackgroundResource(2131230860);
        int padding = AppUtils.dp2px(getContext(), 15);
        int margin = AppUtils.dp2px(getContext(), 6);
        setPadding(margin, padding, margin, padding);

        RelativeLayout.inflate(getContext(), 2131492962, this);

        recordImage = findViewById(2131296715);
        volumeImage = findViewById(2131296713);
        cancelImage = findViewById(2131296712);
        hintText = findViewById(2131296896);

        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "com.talribex.swingers:sw");
        recorder = new VoiceRecorder();
        recorder.setAmplitudeListener(this);
        // Seven frames, so onAmplitude maps amplitudes onto indices 0 to 6.
        volumeDrawables = new Drawable[]{
                getResources().getDrawable(2131230887),
                getResources().getDrawable(2131230888),
                getResources().getDrawable(2131230889),
                getResources().getDrawable(2131230890),
                getResources().getDrawable(2131230891),
                getResources().getDrawable(2131230892),
                getResources().getDrawable(2131230893)
        };
    }

    /**
     * -1 means no pointer owns the recording, which lets a second finger take over in
     * ACTION_POINTER_DOWN.
     */
    private int activePointerId = -1;

    /**
     * Compares raw screen coordinates with the view's on-screen bounds from its measured size,
     * with edges counted as inside.
     */
    private boolean isPointInView(View view, int x, int y) {
        int[] position = new int[2];
        view.getLocationOnScreen(position);

        int left = position[0];
        int top = position[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();

        return y >= top && y <= bottom && x >= left && x <= right;
    }

    /**
     * Resets the button look and discards the recording without notifying the listener.
     */
    private void onRecordCanceled(TextView startRecorderText) {
        startRecorderText.setPressed(false);
        startRecorderText.setText(2131821141);
        stopRecording();
    }

    private void updateCancelState(TextView startRecorderText, MotionEvent event) {
        // Uses the same -80 threshold as finishRecording, so the cancel look always matches what a
        // release there will do.
        if (event.getY() < -80) {
            showCancelState();
            startRecorderText.setText(2131821185);
        } else {
            showRecordingState();
            startRecorderText.setText(2131821186);
        }
    }

    private void startRecordingFromTouch(TextView startRecorderText) {
        try {
            // Stops any playing voice before recording. If anything throws, the button returns to
            // its idle look.
            VoicePlayer voicePlayer = VoicePlayer.getInstance(getContext());
            if (voicePlayer.isPlaying()) {
                voicePlayer.stop();
            }
            startRecorderText.setPressed(true);
            startRecorderText.setText(2131821186);
            beginRecording();
        } catch (Exception e) {
            startRecorderText.setPressed(false);
            startRecorderText.setText(2131821141);
        }
    }

    private void finishRecording(TextView startRecorderText, MotionEvent event,
                                 OnVoiceRecordListener listener) {
        startRecorderText.setPressed(false);
        startRecorderText.setText(2131821141);

        // Releasing in the cancel zone discards the recording, so no duration is read.
        if (event.getY() < -80) {
            stopRecording();
        } else {
            try {
                int length = finishRecordingAndGetDuration();
                // NO_DURATION gets its own toast, and a positive length goes to the listener. Any
                // other length shows a failure toast, unless recording never began because a
                // permission request was made.
                if (length == VoiceRecorder.NO_DURATION) {
                    ToastUtils.show(getContext(), 2131821172);
                } else if (length > 0) {
                    if (listener != null) {
                        listener.onVoiceRecorded(UriUtils.fromPath(getVoiceFilePath()), length);
                    }
                } else {
                    if (!permissionRequested) {
                        ToastUtils.show(getContext(), 2131821318);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(getContext(), 2131821260);
            }
        }
    }

    public boolean handleTouchEvent(TextView startRecorderText, MotionEvent event,
                                    OnVoiceRecordListener listener) {
        int action = event.getActionMasked();
        switch (action) {
            // The first finger always takes ownership, replacing any stale id left by an earlier
            // ACTION_UP.
            case MotionEvent.ACTION_DOWN: //第一个手指（指针）压下屏幕
                activePointerId = event.getPointerId(event.getActionIndex());
                startRecordingFromTouch(startRecorderText);
                break;
            case MotionEvent.ACTION_MOVE:
                // For moves the action index is 0, so the event's first pointer is compared with
                // the owner.
                if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                    updateCancelState(startRecorderText, event);
                }
                break;
            case MotionEvent.ACTION_UP: //最后一个手指（指针）离开屏幕
                if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                    finishRecording(startRecorderText, event, listener);
                }
                break;
            case MotionEvent.ACTION_CANCEL: //取消触摸
                if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                    onRecordCanceled(startRecorderText);
                }
                // Ownership is dropped on cancel even when another pointer owned it.
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN: //非第一个手指压下屏幕
                // An extra finger can start recording only when no pointer owns it and the finger
                // lands inside the button.
                if (activePointerId == -1) {
                    if (isPointInView(startRecorderText, (int)event.getRawX(), (int)event.getRawY())) {
                        activePointerId = event.getPointerId(event.getActionIndex());
                        startRecordingFromTouch(startRecorderText);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: //非最后一个手指离开屏幕
                if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                    finishRecording(startRecorderText, event, listener);
                    activePointerId = -1;
                }
                break;
        }
        // Always consumes the event, so the host's other touch handling never sees these gestures.
        return true;
    }

    @Override
    public void onAmplitude(int amplitude) {
        // Scales amplitude over 0 to 32767 onto the frame indices. For example, 16384 gives 16384
        // × 6 / 32767 = 3, 32767 gives 6, and 0 gives 0.
        int index = amplitude * (volumeDrawables.length - 1) / 32767;
        volumeImage.setImageDrawable(volumeDrawables[index]);
    }

    public String getVoiceFileName() {
        return recorder.getFileName();
    }

    public String getVoiceFilePath() {
        return recorder.getFilePath();
    }

    public void showRecordingState() {
        hintText.setText(2131820966);
        volumeImage.setVisibility(View.VISIBLE);
        recordImage.setVisibility(View.VISIBLE);
        cancelImage.setVisibility(View.GONE);
        hintText.setBackgroundColor(Color.TRANSPARENT);
    }

    public void showCancelState() {
        cancelImage.setVisibility(View.VISIBLE);
        volumeImage.setVisibility(View.GONE);
        recordImage.setVisibility(View.GONE);
        hintText.setText(2131821185);
        hintText.setBackgroundResource(2131230861);
    }

    /**
     * Checks the network and then the microphone permission before touching the wake lock. Either
     * failure returns early, with nothing acquired or shown.
     */
    public void beginRecording() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext(), 2131820544);
            return;
        }
        if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO)) {
            // Request code 11 identifies this permission request in the activity's result
            // callback.
            EasyPermissions.requestPermissions(getContext(), ResourceUtils.getString(2131821147),
                    11, new String[] {Manifest.permission.RECORD_AUDIO});
            permissionRequested = true;
            return;
        }
        // Cleared here so a later failed recording shows its toast again.
        permissionRequested = false;
        try {
            wakeLock.acquire();
            setVisibility(View.VISIBLE);
            hintText.setText(2131820966);
            hintText.setBackgroundColor(Color.TRANSPARENT);
            vibrate();
            recorder.startRecording(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            // On a failed start, the lock is released, the recorder cancelled and the panel
            // hidden, so no partial recording stays active.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            if (recorder != null) {
                recorder.cancelRecording();
            }
            setVisibility(View.GONE);
            ToastUtils.show(getContext(), 2131821169);
        }
    }

    private void vibrate() {
        Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // A 30 ms pulse marks the start of recording.
        vib.vibrate(30);                                // 震动毫秒
    }

    /**
     * Releases the lock before cancelling, so the lock is let go even if cancelling the recorder
     * throws.
     */
    public void stopRecording() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        try {
            if (recorder.isRecording()) {
                recorder.cancelRecording();
            }
            setVisibility(View.GONE);
        } catch (Exception e) {}
    }

    /**
     * Hides the panel and releases the lock before stopping, then returns the recorder's result,
     * which may be VoiceRecorder.NO_DURATION.
     */
    public int finishRecordingAndGetDuration() {
        setVisibility(View.GONE);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        return recorder.stopRecording();
    }

    public interface OnVoiceRecordListener {
        void onVoiceRecorded(Uri uri, int duration);
    }

}
