/*
 * Runs the one-to-one chat as a fragment, with the block, clear-history, profile and tip behaviour
 * of SingleChatActivity, but it leaves through onNavigateBack instead of finishing. The chat user
 * comes from the arguments built by newInstance, or from saved state after recreation. Photo tips
 * are added to the fragment's root view with fixed ids, so removeSendTip and removeBrowseTip can
 * find and remove them when the chat is hidden, and each tip kind is guarded by its own flag.
 * initInputBar schedules the screenshot notice once per instance and registers the user with
 * ChatSettings, and onDestroy unregisters it.
 */
package com.talribex.swingers.ui.activity.chat;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.Nullable;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.FollowPresenter;
import com.talribex.swingers.view.callback.FriendView;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.provider.pref.MultiUserPrefs;
import com.talribex.swingers.ui.listener.AnimationEndListener;
import com.talribex.swingers.ui.listener.OnRetryClickListener;
import com.talribex.swingers.util.ActivityRunnable;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ViewUtils;
import com.talribex.swingers.util.analytics.Analytics;

public class SingleChatFragment extends BaseChatFragment implements ChatSettings.ImListener, FriendView {
    /**
     * These ids are generated once when the class loads and are shared by all instances. They tag
     * the photo tips so the remove methods can find them with findViewById.
     */
    private static final int sendTipViewId = View.generateViewId();
    private static final int browseTipViewId = View.generateViewId();

    /**
     * Created on the first confirmed block and released in onDestroy.
     */
    private FollowPresenter followPresenter;

    private void shakeView(final View target) {
        // The same horizontal shake: -10 to +10 px over eight cycles in 1200 ms, about 150 ms per
        // swing.
        Animation shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
        shakeAnimation.setDuration(1200);
        shakeAnimation.setInterpolator(new CycleInterpolator(8));
        shakeAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);

                if (target != null) {
                    target.clearAnimation();
                }
            }
        });
        target.startAnimation(shakeAnimation);
    }

    /**
     * Shows the confirm dialog on the hosting activity. On confirm, the presenter, created on
     * first use with this fragment attached as its FriendView, is asked to set the follow state of
     * user to true.
     */
    private void showBlockConfirm(final BaseUser user) {
        String title = ResourceUtils.getString(R.string.common_tip);
        String message = ResourceUtils.getString(R.string.chat_block_confirm_message);
        String confirmText = ResourceUtils.getString(R.string.chat_block);

        DialogUtils.showConfirmDialog(getActivity(), title, message, confirmText, new OnRetryClickListener() {
            @Override
            public void onClick(int resultCode) {
                if (followPresenter == null) {
                    followPresenter = new FollowPresenter();
                    followPresenter.attach(SingleChatFragment.this);
                }
                followPresenter.setFollowState(user, true);
            }
        });
    }

    private void showClearConfirm() {
        String title = getString(R.string.common_tip);
        String message = getString(R.string.chat_clear_confirm_message);
        String confirmText = getString(R.string.chat_clear);

        DialogUtils.showConfirmDialog(getActivity(), title, message, confirmText, new OnRetryClickListener() {
            @Override
            public void onClick(int resultCode) {
                // Confirming the clear only calls clearHistory().
                clearHistory();
            }
        });
    }

    /**
     * Adds the photo tip directly to the fragment's root view, tags it with browseTipViewId and
     * offsets it below mToolbar when the root's layout params support margins. If the root is not
     * a ViewGroup, nothing is shown, but browseTipShown stays true.
     */
    private void showBrowseTip() {
        View parent = getView();
        if (parent instanceof ViewGroup) {
            final ViewGroup container = (ViewGroup) parent;
            View view = ResourceUtils.inflate(getContext(), R.layout.layout_chat_photo_tip, container, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // For example, a toolbar ending at y = 144 px puts the tip's top edge 144 px down the
            // root.
            if (params instanceof ViewGroup.MarginLayoutParams && mToolbar != null) {
                ((ViewGroup.MarginLayoutParams) params).topMargin = mToolbar.getBottom();
            }
            // Without this id, removeBrowseTip could not find the tip when the chat is hidden.
            view.setId(browseTipViewId);
            container.addView(view);

            final View tipView = view;
            final SingleChatActivity.ChatPhotoMessageTipViewHolder holder = new SingleChatActivity.ChatPhotoMessageTipViewHolder(view);
            holder.tvText.setText(R.string.chat_tip_new_message_photos);
            holder.btnBrowse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.setVisible(tipView, false);
                    // Removing the view, not just hiding it, keeps stale tips from piling up and
                    // leaves no old view for the id lookup to find.
                    container.removeView(tipView);
                    browseTipShown = false;
                    IntentUtils.openUserPhotos(getActivity(), getUser());
                }
            });
            holder.btnKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.setVisible(tipView, false);
                    container.removeView(tipView);
                    browseTipShown = false;
                }
            });

            shakeView(view);
        }
    }

    /**
     * Mirrors showBrowseTip, using the greet-answer text, sendTipViewId and sendTipShown.
     */
    private void showSendTip() {
        View parent = getView();
        if (parent instanceof ViewGroup) {
            final ViewGroup container = (ViewGroup) parent;
            View view = ResourceUtils.inflate(getContext(), R.layout.layout_chat_photo_tip, container, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();

            if (params instanceof ViewGroup.MarginLayoutParams && mToolbar != null) {
                ((ViewGroup.MarginLayoutParams) params).topMargin = mToolbar.getBottom();
            }
            view.setId(sendTipViewId);

            container.addView(view);
            final View tipView = view;
            final SingleChatActivity.ChatPhotoMessageTipViewHolder holder = new SingleChatActivity.ChatPhotoMessageTipViewHolder(view);
            holder.tvText.setText(R.string.chat_tip_greet_answer_photos);
            holder.btnBrowse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.setVisible(tipView, false);
                    // Detaching here means a later removeSendTip finds no view with this id.
                    container.removeView(tipView);
                    sendTipShown = false;

                    IntentUtils.openUserPhotos(getActivity(), getUser());
                }
            });
            holder.btnKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.setVisible(tipView, false);
                    container.removeView(tipView);
                    sendTipShown = false;
                }
            });

            shakeView(view);
        }
    }

    /**
     * True from onPhotoAccessRequested until a tip button or removeSendTip takes the tip down.
     */
    private boolean sendTipShown;
    /**
     * True from onPhotoAccessAccepted until a tip button or removeBrowseTip takes the tip down.
     */
    private boolean browseTipShown;
    /**
     * Set once the screenshot notice has been considered, so later initInputBar calls skip it. It
     * stays false while the pref reads true.
     */
    private boolean tipChecked;

    /**
     * Stops the shake before removing the tip. If the view is not found, sendTipShown stays true
     * and later onPhotoAccessRequested calls are ignored.
     */
    private void removeSendTip() {
        if (sendTipShown && getView() instanceof ViewGroup) {
            final ViewGroup container = (ViewGroup) getView();
            final View tipView = container.findViewById(sendTipViewId);
            if (tipView != null) {
                tipView.clearAnimation();
                ViewUtils.setVisible(tipView, false);
                container.removeView(tipView);

                sendTipShown = false;

            }
        }
    }

    /**
     * Stops the browse tip's shake, hides it and removes it. browseTipShown is reset only when the
     * view is found under browseTipViewId.
     */
    private void removeBrowseTip() {
        if (browseTipShown && getView() instanceof ViewGroup) {
            final ViewGroup container = (ViewGroup) this.getView();
            View tipView = container.findViewById(browseTipViewId);
            if (tipView != null) {
                tipView.clearAnimation();
                ViewUtils.setVisible(tipView, false);
                container.removeView(tipView);
                browseTipShown = false;
            }
        }
    }

    /**
     * Stores user as a Serializable under "user" and anim under "anim", and onCreate reads both
     * back on a fresh start.
     */
    public static SingleChatFragment newInstance(BaseUser user, boolean anim) {
        SingleChatFragment fragment = new SingleChatFragment();
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        args.putBoolean("anim", anim);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onStringEvent(String evt) {
        super.onStringEvent(evt);

        onUserBlocked(evt);
    }

    @Override
    public void onFollowResult(HttpResponse response, BaseUser user, boolean listInvalid) {
        // Any follow reply is reported as a failed block through toastResponse, using
        // chat_block_failed.
        toastResponse(response, R.string.chat_block_failed);
    }

    @Override
    public void onPhotoAccessRequested(String userId) {
        // Repeat requests are dropped while a send tip is flagged, so only one send banner is up
        // at a time.
        if (sendTipShown) {
            return;
        }

        sendTipShown = true;
        showSendTip();
    }

    @Override
    public void onUserBlocked(String userId) {
        // A null user or uid, or a different id, returns before any toast or navigation.
        BaseUser user = getUser();
        if (user == null || user.uid == null || !user.uid.equals(userId)) {
            return;
        }

        if (user != null && user.nickname != null) {
            // When a nickname is known, the toast names the blocker through the
            // chat_blocked_by_user format; otherwise the generic chat_user_blocked text is used.
            String message = ResourceUtils.getFormattedString(R.string.chat_blocked_by_user, user.nickname);
            showToastMessage(message);
        } else {
            showToastRes(R.string.chat_user_blocked);
        }
        // Closes the chat after the toast, whichever text was shown.
        onNavigateBack();
    }

    @Override
    public void onPhotoAccessAccepted(String userId) {
        if (browseTipShown) {
            return;
        }

        browseTipShown = true;
        showBrowseTip();
    }

    @Override
    public void onReloadUserInfo(final String userId) {
        ChatSettings.getInstance().fetchUserRemote(userId, this);
    }

    @Override
    protected void onHideChat() {
        super.onHideChat();

        if (isHidden()) {
            removeSendTip();
            removeBrowseTip();
        }
    }

    @Override
    public void onUnfollowResult(HttpResponse response, BaseUser user, boolean listInvalid) {
        // Treats this reply as a successful block: it shows a toast, deletes the conversation when
        // the user and uid are present, then navigates back.
        showToastRes(R.string.chat_block_success);

        if (user != null && user.uid != null) {
            ChatSettings.getInstance().deleteConversationAsync(user.uid);
        }

        onNavigateBack();
    }

    /**
     * onMenuItemClick handles the clear, block and profile ids from this menu.
     */
    @Override
    public int getMenuResId() {
        return R.menu.menu_single_chat;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start reads the user and the anim flag from the arguments set by newInstance,
        // with anim defaulting to true, so getArguments() must not be null. After recreation, the
        // user comes from state_user and the hidden state is set to false.
        if (savedInstanceState == null) {
            Bundle extras = getArguments();
            BaseUser user = (BaseUser) extras.getSerializable("user");
            boolean anim = extras.getBoolean("anim", true);

            setUser(user);
            setHiddenState(anim);
        } else {
            // If no user was saved, getSerializable returns null and the fragment restores without
            // a user.
            BaseUser savedUser = (BaseUser) savedInstanceState.getSerializable("state_user");
            setUser(savedUser);
            setHiddenState(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the user that initInputBar registered.
        ChatSettings.getInstance().onUserUpdated(null);

        if (followPresenter != null) {
            followPresenter.reload();
            followPresenter = null;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_im_clear: {
                showClearConfirm();
                break;
            }
            case R.id.menu_block:
                // Blocking needs a user; without one, the item is consumed and no dialog opens.
                if (getUser() != null) {
                    showBlockConfirm(getUser());
                }
                break;
            case R.id.menu_profile:
                // Logs a user_in analytics event before opening the profile.
                Analytics.onEvent(getActivity(), "user_in", "聊天更多");
                IntentUtils.openUserProfile(getActivity(), getUser());
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The user is saved only when set, which is why onCreate may restore a null user.
        if (getUser() != null) {
            outState.putSerializable("state_user", getUser());
        }
    }

    /**
     * Does nothing: only photo access requests and acceptances raise tips here.
     */
    @Override
    public void onPhotoCleared() {
    }


    @Override
    public void onPhotoRemoved(String userId) {
    }

    @Override
    protected void initInputBar() {
        super.initInputBar();

        // The notice is scheduled at most once per fragment and only while the pref reads false.
        // If there is no view yet, tipChecked is still set, so this instance never shows the
        // notice.
        if (!tipChecked) {
            if (!MultiUserPrefs.getInstance().isShowChatScreenshotNotice()) {
                tipChecked = true;
                if (getView() != null) {
                    getView().postDelayed(new ActivityRunnable(SingleChatFragment.this) {
                        @Override
                        public void onRun() {
                            showNextTip();
                        }
                    }, 500);
                }
            }
        }

        // Registers the current user with ChatSettings on every initInputBar call, not just the
        // first.
        ChatSettings.getInstance().onUserUpdated(getUser());
    }

    /**
     * Shows the same two-step screenshot notice as the activity, attached to the fragment's root.
     * btnNoTip and btnKnow remove it from there. It gets no id, so onHideChat leaves it in place.
     */
    private void showNextTip() {
        View parent = getView();
        if (parent instanceof ViewGroup) {
            final ViewGroup container = (ViewGroup) parent;
            View view = ResourceUtils.inflate(getContext(), R.layout.layout_chat_tip, container, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();

            if (params instanceof ViewGroup.MarginLayoutParams && mToolbar != null) {
                ((ViewGroup.MarginLayoutParams) params).topMargin = mToolbar.getBottom();
            }

            container.addView(view);
            final View tipView = view;
            final SingleChatActivity.ChatTipViewHolder holder = new SingleChatActivity.ChatTipViewHolder(view);
            holder.btnNext.setOnClickListener(new OnRetryClickListener() {
                @Override
                public void onClick(int resultCode) {
                    ViewUtils.setVisible(holder.btnNext, false);
                    ViewUtils.setVisible(holder.btnNoTip, true);
                    ViewUtils.setVisible(holder.btnKnow, true);

                    holder.tvText.setText(R.string.chat_tip_screenshot);
                }
            });
            holder.btnNoTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.setVisible(tipView, false);
                    container.removeView(tipView);

                    // Setting the pref to true stops initInputBar from scheduling the notice in
                    // later fragments.
                    MultiUserPrefs.getInstance().setShowChatScreenshotNotice(true);
                }
            });
            holder.btnKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.setVisible(tipView, false);
                    container.removeView(tipView);
                }
            });

            shakeView(view);
        }
    }
}
