/*
 * Runs a chat input bar that switches between typing, a hold-to-talk voice area, an emoji panel
 * and a "more" panel. It fades a send button in and out as text appears and passes send, image and
 * camera actions to a ChatInputListener. The click handlers share flags with the keyboard
 * callbacks onPanelHeightChanged and onKeyboardHidden. panelRequested lets a panel that was just
 * opened survive the keyboard's hide, and wasKeyboardShown tells onVoiceClick whether to drop the
 * keyboard. Panels are sized to the last measured keyboard height, which is held in a static field
 * and saved to AppPrefs. The constructor uses the bound views right after super(view), so they
 * must be bound by then.
 */
package com.talribex.swingers.ui.activity.chat;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.talribex.swingers.R;
import com.talribex.swingers.provider.pref.AppPrefs;
import com.talribex.swingers.ui.activity.chat.emoji.EmojiParser;
import com.talribex.swingers.ui.dialog.ImagePopupWindow;
import com.talribex.swingers.ui.listener.TextWatcherAdapter;
import com.talribex.swingers.ui.viewholder.BaseViewHolder;
import com.talribex.swingers.ui.widget.ChatVoiceRecorderView;
import com.talribex.swingers.ui.widget.FacePageView;
import com.talribex.swingers.ui.widget.ViewWrapper;
import com.talribex.swingers.util.ActivityRunnable;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.EasyPermissions;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SoftKeyboardWatcher;
import com.talribex.swingers.util.TextViewUtils;
import com.talribex.swingers.util.ViewUtils;
import com.talribex.swingers.util.photo.PhotoPicker;

public class ChatInputBarViewHolder extends BaseViewHolder implements
        FacePageView.FaceSelectListener, SoftKeyboardWatcher.InputListener, View.OnFocusChangeListener {

    /**
     * accelerator drives the send fade-in and the more icon's return; decelerator drives the send
     * fade-out and the more icon's shrink.
     */
    private Interpolator accelerator = new AccelerateInterpolator();
    private Interpolator decelerator = new DecelerateInterpolator();
    /**
     * Static, so every instance shares one height. The first constructor loads it from AppPrefs,
     * and onPanelHeightChanged overwrites it when the keyboard reports a new height.
     */
    private static int keyboardHeight;
    /**
     * showImagePopup does nothing unless both of these are granted.
     */
    private final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Read once in the constructor, and only on API 24+. When true, the panels start at a fixed
     * 130dp and later take half the reported keyboard height.
     */
    private boolean inMultiWindow;
    /**
     * Set true in onPanelHeightChanged and false in onKeyboardHidden. onVoiceClick reads it to
     * decide whether to hide the keyboard.
     */
    private boolean wasKeyboardShown;
    /**
     * True when the stored height is -2. It stops applyAdjustPanIfNeeded from switching to
     * adjustPan until the first onPanelHeightChanged clears it.
     */
    private boolean noAdjust;
    /**
     * Set when a panel button is clicked, so the next onKeyboardHidden does not hide the panel that
     * was just opened. That callback consumes it once.
     */
    private boolean panelRequested;
    /** The send button's last fade-out; showSendButton cancels it when text comes back first. */
    private Animator sendHideAnimator;

    /**
     * Hides the send button only once its fade-out ends. A cancel also reaches onAnimationEnd, so
     * a cancelled fade-out hides the button too.
     */
    private Animator.AnimatorListener sendHideListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            ViewUtils.setVisible(mTvSend, false);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };
    /**
     * Hides the more icon after its shrink-and-fade so the send button takes its place.
     * hideSendButton sets a null listener on the same view animator so this hide does not fire
     * after the icon is restored.
     */
    private ViewPropertyAnimatorListener moreHideListener = new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            ViewUtils.setVisible(mIvMore, false);
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    };

    private Activity activity;
    private ChatInputListener actionListener;
    private ChatVoiceRecorderView voiceRecorder;

    private ChatVoiceRecorderView.OnVoiceRecordListener voiceListener;
    private PanelListener panelListener;

    @BindView(R.id.iv_voice)
    ImageView mIvVoice;
    @BindView(R.id.iv_keyboard)
    ImageView mIvKeyboard;
    @BindView(R.id.layout_speak)
    View mLayoutSpeak;
    @BindView(R.id.layout_content)
    View mLayoutContent;
    @BindView(R.id.layout_more)
    View mLayoutMore;
    @BindView(R.id.content)
    EditText mEdtContent;
    @BindView(R.id.iv_face_normal)
    ImageView mIvFaceNormal;
    @BindView(R.id.iv_face_checked)
    ImageView mIvFaceChecked;
    @BindView(R.id.iv_more)
    ImageView mIvMore;
    @BindView(R.id.tv_send)
    TextView mTvSend;
    @BindView(R.id.iv_image_choose)
    ImageView mIvImageChoose;
    @BindView(R.id.iv_camera)
    ImageView mIvCamera;
    @BindView(R.id.face_view)
    FacePageView mFaceView;
    @BindView(R.id.tv_speak)
    TextView mTvSpeak;

    /**
     * Pixel widths for 60dp and 42dp, the two ends of the send button's width animation in both
     * directions.
     */
    private int expandedWidth;
    private int collapsedWidth;

    /**
     * The text watcher shows the send button for any non-empty text and hides it otherwise, so
     * clearing the field also hides it. Both panels get the same height: the keyboard height, or
     * 130dp in multi-window.
     */
    public ChatInputBarViewHolder(Activity activity, View view, ChatVoiceRecorderView voiceRecorderView) {
        super(view);
        this.activity = activity;
        mFaceView.setOnFaceSelectListener(this);
        mEdtContent.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s != null && s.length() > 0) {
                    showSendButton();
                } else {
                    hideSendButton();
                }
            }
        });
        mEdtContent.setOnFocusChangeListener(this);
        voiceRecorder = voiceRecorderView;
        // A height already measured in this process is kept over the saved one. Only a value of 0
        // or below triggers the AppPrefs read.
        if (keyboardHeight <= 0) {
            keyboardHeight = AppPrefs.getInstance().getKeyboardHeight();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            inMultiWindow = activity.isInMultiWindowMode();
        }
        int panelHeight = keyboardHeight;
        noAdjust = keyboardHeight == -2;
        if (inMultiWindow) {
            panelHeight = AppUtils.dp2px(activity, 130);
        }
        ViewGroup.LayoutParams params = mFaceView.getLayoutParams();  //表情面板高度和弹出面板一致
        params.height = panelHeight;
        mFaceView.setLayoutParams(params);
        ViewGroup.LayoutParams moreParams = mLayoutMore.getLayoutParams();
        moreParams.height = panelHeight;
        mLayoutMore.setLayoutParams(moreParams);
        expandedWidth = AppUtils.dp2px(activity, 60);
        collapsedWidth = AppUtils.dp2px(activity, 42);
    }

    public void clearInputFocus() {
        mEdtContent.clearFocus();
    }

    /**
     * Closes both panels and puts the plain emoji icon back. It leaves the keyboard and the
     * voice/text mode unchanged.
     */
    public void hidePanels() {
        ViewUtils.setVisible(mFaceView, false);
        ViewUtils.setVisible(mLayoutMore, false);
        ViewUtils.setVisible(mIvFaceNormal, true);
        ViewUtils.setVisible(mIvFaceChecked, false);
    }

    public void hideKeyboard() {
        ViewUtils.hideKeyboard(mEdtContent);
    }

    public boolean isPanelShowing() {
        return ViewUtils.isVisible(mFaceView) || ViewUtils.isVisible(mLayoutMore);
    }

    public void setHint(CharSequence message) {
        mEdtContent.setHint(message);
    }

    public void setActionListener(ChatInputListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setPanelListener(PanelListener listener) {
        this.panelListener = listener;
    }

    public void setVoiceListener(ChatVoiceRecorderView.OnVoiceRecordListener listener) {
        this.voiceListener = listener;
    }

    private void applyAdjustPanIfNeeded() {
        if (!noAdjust) {
            setAdjustPan();
        }
    }

    public void setAdjustPan() {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public void setAdjustResize() {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Writes to the window only when the mode differs, so repeated calls from the keyboard
     * callbacks cost nothing.
     */
    private void setSoftInputMode(int mode) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (params.softInputMode != mode) {
            window.setSoftInputMode(mode);
        }
    }

    public void setText(CharSequence text) {
        mEdtContent.setText(text);
    }

    /**
     * Returns the bar to typing mode with empty text and both panels closed. Clearing
     * panelRequested stops a stale request from sparing panels at the next keyboard hide.
     */
    public void resetInput() {
        mEdtContent.getText().clear();
        ViewUtils.setVisible(mLayoutSpeak, false);
        ViewUtils.setVisible(mIvVoice, true);
        ViewUtils.setVisible(mIvKeyboard, false);
        ViewUtils.setVisible(mLayoutContent, true);
        ViewUtils.setVisible(mIvFaceNormal, true);
        ViewUtils.setVisible(mIvFaceChecked, false);
        ViewUtils.setVisible(mFaceView, false);
        ViewUtils.setVisible(mLayoutMore, false);
        hideSendButton();
        panelRequested = false;
    }

    public void focusInput() {
        mEdtContent.requestFocus();
        ViewUtils.showKeyboard(mEdtContent);
        ViewUtils.moveCursorToEnd(mEdtContent);
    }

    /**
     * Switches to voice mode and closes both panels. The keyboard is dismissed only if
     * onPanelHeightChanged has run since the last onKeyboardHidden. adjustResize is set first, as
     * onKeyboardHidden would do.
     */
    @OnClick(R.id.iv_voice)
    void onVoiceClick() {
        ViewUtils.setVisible(mLayoutSpeak, true);
        ViewUtils.setVisible(mIvVoice, false);
        ViewUtils.setVisible(mIvKeyboard, true);
        ViewUtils.setVisible(mLayoutContent, false);
        ViewUtils.setVisible(mLayoutMore, false);
        ViewUtils.setVisible(mIvFaceNormal, true);
        ViewUtils.setVisible(mIvFaceChecked, false);
        ViewUtils.setVisible(mFaceView, false);
        hideSendButton();
        //点击语音按钮时，如果键盘是显示状态，那么需要隐藏它。
        if (wasKeyboardShown) {
            setAdjustResize();
            hideKeyboard();
        }
    }

    /**
     * Leaves voice mode for typing. onVoiceClick hid the send button even when text remained, so
     * it is shown again here if the field holds text.
     */
    @OnClick(R.id.iv_keyboard)
    void onKeyboardClick() {
        ViewUtils.toggleKeyboard(activity);
        ViewUtils.setVisible(mLayoutSpeak, false);
        ViewUtils.setVisible(mIvVoice, true);
        ViewUtils.setVisible(mIvKeyboard, false);
        ViewUtils.setVisible(mLayoutContent, true);
        ViewUtils.setVisible(mIvFaceNormal, true);
        ViewUtils.setVisible(mIvFaceChecked, false);
        if (TextUtils.isEmpty(mEdtContent.getText().toString())) {
            hideSendButton();
        } else {
            showSendButton();
        }
        mEdtContent.requestFocus();
    }

    /**
     * The recorder decides whether the touch is consumed, which controls whether the speak view
     * keeps getting the rest of the gesture.
     */
    @OnTouch(R.id.tv_speak)
    boolean onSpeakPress(View view, MotionEvent motionEvent) {
        return voiceRecorder.handleTouchEvent(mTvSpeak, motionEvent, voiceListener);
    }

    /**
     * A tap on the field while the emoji panel is open sets adjustPan and resets the icons. The
     * panel itself stays visible, and the keyboard callbacks decide its fate.
     */
    @OnClick(R.id.content)
    void onContentClick() {
        if (ViewUtils.isVisible(mFaceView))
        {
            applyAdjustPanIfNeeded();
            ViewUtils.setVisible(mIvFaceNormal, true);
            ViewUtils.setVisible(mIvFaceChecked, false);
        }
    }

    /**
     * Gaining focus while the more panel is open clears panelRequested, so the next
     * onKeyboardHidden closes that panel.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (ViewUtils.isVisible(mLayoutMore)) {
                applyAdjustPanIfNeeded();
                panelRequested = false;
            }
        }
    }

    /**
     * Opens the emoji panel in place of the keyboard, leaves voice mode, swaps in the checked icon
     * and closes the more panel. The listener receives panelRequested, which was set to true at
     * the top.
     */
    @OnClick(R.id.iv_face_normal)
    void onFaceNormalClick() {
        // Must be set before the keyboard hides, so onKeyboardHidden does not close this panel.
        panelRequested = true;
        hideKeyboard();
        ViewUtils.setVisible(mFaceView, true);
        ViewUtils.setVisible(mLayoutContent, true);
        ViewUtils.setVisible(mLayoutSpeak, false);
        ViewUtils.setVisible(mIvVoice, true);
        ViewUtils.setVisible(mIvKeyboard, false);
        ViewUtils.setVisible(mIvFaceNormal, false);
        ViewUtils.setVisible(mIvFaceChecked, true);
        ViewUtils.setVisible(mLayoutMore, false);
        mEdtContent.requestFocus();
        if (panelListener != null) {
            panelListener.onPanelToggled(panelRequested);
        }
    }

    /**
     * Goes from the emoji panel back to the keyboard. The emoji panel is not hidden here. Under
     * adjustPan the keyboard covers it, onPanelHeightChanged keeps it because it is not GONE, and
     * the next onKeyboardHidden closes it.
     */
    @OnClick(R.id.iv_face_checked)
    void onFaceCheckedClick() {
        applyAdjustPanIfNeeded();
        ViewUtils.toggleKeyboard(activity);
        ViewUtils.setVisible(mIvFaceNormal, true);
        ViewUtils.setVisible(mIvFaceChecked, false);
        ViewUtils.setVisible(mLayoutMore, false);
        mEdtContent.requestFocus();
    }

    /**
     * Inserts the parsed emoji at the cursor, or replaces nothing when a range is selected, since
     * it uses only the selection start.
     */
    @Override
    public void onEmojiInsert(String emoji) {
        mEdtContent.getText().insert(mEdtContent.getSelectionStart(),
                EmojiParser.parse(activity, emoji, mEdtContent));
    }

    /**
     * Sends a single DEL key-down to the field so it deletes as a backspace key would. An empty
     * field is skipped.
     */
    @Override
    public void onBackspace() {
        if (mEdtContent.getText().length() != 0) {
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
            mEdtContent.dispatchKeyEvent(event);
        }
    }

    /**
     * Always resets the bar to typing mode first. If the more panel is already open, a focused
     * field loses focus and the keyboard, and the latest-image popup is shown. Otherwise the field
     * takes focus and the keyboard opens over the panel. Either way panelRequested stays true so
     * the next keyboard hide keeps the panel.
     */
    @OnClick(R.id.iv_more)
    void onMoreClick() {
        ViewUtils.setVisible(mIvFaceNormal, true);
        ViewUtils.setVisible(mIvFaceChecked, false);
        ViewUtils.setVisible(mIvVoice, false);
        ViewUtils.setVisible(mLayoutSpeak, false);
        ViewUtils.setVisible(mLayoutContent, true);
        ViewUtils.setVisible(mIvKeyboard, false);
        ViewUtils.setVisible(mIvVoice, true);  //状态还原
        if (ViewUtils.isVisible(mLayoutMore)) {
            if (mFaceView.getVisibility() != View.GONE) {
                mFaceView.setVisibility(View.GONE);
            }
            applyAdjustPanIfNeeded();
            if (mEdtContent.hasFocus()) {
                mEdtContent.clearFocus();
                hideKeyboard();
                showImagePopup();
            } else {
                mEdtContent.requestFocus();
                ViewUtils.toggleKeyboard(activity);
            }
            panelRequested = true;
        } else {
            // Set before the keyboard is hidden, for the same reason as in onFaceNormalClick.
            panelRequested = true;
            ViewUtils.setVisible(mFaceView, false);
            ViewUtils.setVisible(mLayoutMore, true);
            mEdtContent.clearFocus();
            hideKeyboard();
            if (panelListener != null) {
                panelListener.onPanelToggled(panelRequested);
            }
            showImagePopup();
        }

    }

    /**
     * Shows a popup of the newest image next to the more icon. Clicking it passes that image's Uri
     * to onImageSelected. It shows nothing when storage permission is missing or PhotoPicker finds
     * no image.
     */
    private void showImagePopup() {
        if (!EasyPermissions.hasPermissions(activity, storagePermissions))
            return;

        final Pair<Long, Uri> result = PhotoPicker.getLatestImage(activity);
        if (result == null) return;
        ImagePopupWindow popupWindow = new ImagePopupWindow(activity,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (actionListener != null) {
                            actionListener.onImageSelected(result.second);
                        }
                    }
                });
        // Offsets the popup 40dp left and 160dp up from the more icon's lower-left corner.
        popupWindow.showAsDropDown(mIvMore, -AppUtils.dp2px(activity, 40), -AppUtils.dp2px(activity, 160));
        popupWindow.setImageUri(result.second);
        // Records the id of the image just offered, taken from the first element of the pair.
        PhotoPicker.saveShownImageId(result.first);

    }

    /**
     * Without a listener nothing happens and the panels stay open. With one, the panels close
     * 300ms after the listener is told, via a runnable tied to the activity.
     */
    @OnClick(R.id.iv_camera)
    void onCameraClick() {
        if (actionListener != null) {
            actionListener.onCameraClick();
            mIvCamera.postDelayed(new ActivityRunnable(activity) {
                @Override
                public void onRun() {
                    hidePanels();
                }
            }, 300);
        }
    }

    @OnClick(R.id.iv_image_choose)
    void onImageChooseClick() {
        if (actionListener != null) {
            actionListener.onImageChooseRequested();
            mIvImageChoose.postDelayed(new ActivityRunnable(activity) {
                @Override
                public void onRun() {
                    hidePanels();
                }
            }, 300);
        }
    }

    /**
     * Sends only non-empty text, but clears the field in every case, and the text watcher then
     * hides the send button.
     */
    @OnClick(R.id.tv_send)
    void onSendClick() {
        if (actionListener != null) {
            String content = TextViewUtils.getText(mEdtContent);
            if (!TextUtils.isEmpty(content)) {
                actionListener.onSendText(content);
            }
        }
        mEdtContent.getText().clear();
    }

    /**
     * Called with the keyboard's height while it is shown. At most one panel stays open: the emoji
     * panel if it is shown, else the more panel. When neither is open, the emoji panel becomes
     * INVISIBLE, which still takes layout space under the keyboard.
     */
    @Override
    public void onPanelHeightChanged(int panelHeight) {
        setAdjustPan();
        if (mFaceView.getVisibility() != View.GONE) {
            ViewUtils.setVisible(mLayoutMore, false);   //隐藏另一个面板
        } else if (mLayoutMore.getVisibility() != View.GONE) {
            ViewUtils.setVisible(mFaceView, false);
        } else {
            mFaceView.setVisibility(View.INVISIBLE);
        }
        // Only a changed height resizes the panels and is saved. For example, 800 in multi-window
        // stores 800 but sizes the panels to 400.
        if (keyboardHeight != panelHeight) {
            keyboardHeight = panelHeight;
            if ((inMultiWindow) && panelHeight > 0) {  //兼容多窗口模式
                panelHeight /= 2;
            }
            ViewGroup.LayoutParams params = mFaceView.getLayoutParams();
            params.height = panelHeight;
            mFaceView.setLayoutParams(params);
            ViewGroup.LayoutParams moreParams = mLayoutMore.getLayoutParams();
            moreParams.height = panelHeight;
            mLayoutMore.setLayoutParams(moreParams);
            AppPrefs.getInstance().setKeyboardHeight(keyboardHeight);
        }
        // Any pending panel request is spent here. noAdjust is cleared so later calls can set
        // adjustPan.
        wasKeyboardShown = true;  //表示已显示过键盘
        panelRequested = false;
        noAdjust = false;
    }

    /**
     * 除非刚刚点击了Panel，否则隐藏所有Panel
     */
    public void onKeyboardHidden() {
        // adjustResize again once the keyboard is down. Panels close unless one was just requested.
        setAdjustResize();
        if (panelRequested) {  //刚刚点击Panel，避免隐藏
            panelRequested = false;
        } else {
            ViewUtils.setVisible(mFaceView, false);
            ViewUtils.setVisible(mLayoutMore, false);
        }
        // Once cleared, onVoiceClick no longer hides the keyboard.
        wasKeyboardShown = false;
    }

    private void showSendButton() {
        // A fade-out still running ends now (hiding the button), so the button is shown again.
        if (sendHideAnimator != null) sendHideAnimator.cancel();
        if (ViewUtils.isVisible(mTvSend)) return;
        ViewUtils.setVisible(mTvSend, true);

        // Fades in over 150ms while the width grows from 42dp to 60dp through ViewWrapper. At the
        // same time the more icon shrinks to 0.9 and fades out.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder width = PropertyValuesHolder.ofInt("trueWidth",
                collapsedWidth, expandedWidth);
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                new ViewWrapper(mTvSend), alpha, width);
        animator.setDuration(150);
        animator.setInterpolator(accelerator);
        animator.start();
        ViewCompat.animate(mIvMore).scaleX(.9f).scaleY(.9f).alpha(0f)
                .setDuration(150).setInterpolator(decelerator).setListener(moreHideListener).start();
    }

    /**
     * Does nothing if the button is already hidden. The more icon is made visible before its scale
     * and alpha return to 1 so the restore can be seen.
     */
    private void hideSendButton() {
        if (!ViewUtils.isVisible(mTvSend)) return;
        ViewUtils.setVisible(mIvMore, true);

        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        PropertyValuesHolder width = PropertyValuesHolder.ofInt("trueWidth",
                expandedWidth, collapsedWidth);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                new ViewWrapper(mTvSend), alpha, width);
        animator.setDuration(150);
        animator.addListener(sendHideListener);
        animator.setInterpolator(decelerator);
        animator.start();
        // Kept so showSendButton can cancel this fade-out if text returns within the 150ms.
        sendHideAnimator = animator;
        ViewCompat.animate(mIvMore).scaleX(1f).scaleY(1f).alpha(1f)
                .setDuration(150).setInterpolator(accelerator).setListener(null).start();
    }

    /**
     * The bar calls these only when a listener is set. onSendText receives only non-empty text.
     */
    public interface ChatInputListener {
        void onSendText(String content);

        void onImageSelected(Uri imageUri);

        void onCameraClick();

        void onImageChooseRequested();
    }

    /**
     * Both call sites pass panelRequested, which their handlers set to true beforehand.
     */
    public interface PanelListener {
        void onPanelToggled(boolean shown);
    }

}
