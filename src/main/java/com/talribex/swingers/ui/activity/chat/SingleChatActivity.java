/*
 * Runs a one-to-one chat screen on top of the shared chat activity base, adding block and
 * clear-history actions, a profile shortcut and floating tip banners. ChatSettings callbacks drive
 * the photo tips: a photo access request raises one banner and an accepted request raises another,
 * each guarded by its own boolean so only one of each kind is up at a time. Blocking goes through
 * a FollowPresenter that is created on the first confirm, and its result callbacks toast, delete
 * the conversation and close the screen. The chat user is registered with ChatSettings in onCreate
 * and unregistered in onDestroy.
 */
package com.talribex.swingers.ui.activity.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.FollowPresenter;
import com.talribex.swingers.view.callback.FriendView;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.MenuDetail;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.provider.pref.MultiUserPrefs;
import com.talribex.swingers.ui.listener.AnimationEndListener;
import com.talribex.swingers.ui.listener.OnRetryClickListener;
import com.talribex.swingers.ui.viewholder.BaseViewHolder;
import com.talribex.swingers.util.ActivityRunnable;
import com.talribex.swingers.util.BroadcastUtils;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.MenuUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ViewUtils;
import com.talribex.swingers.util.analytics.Analytics;

/**
 * Receives IM events from ChatSettings and follow results as a FriendView, and filters both by the
 * one chat user this screen is showing.
 */
public class SingleChatActivity extends BaseChatActivity implements ChatSettings.ImListener, FriendView {
    /**
     * Null until the user first confirms a block; onDestroy reloads and drops it only if it was
     * created.
     */
    private FollowPresenter followPresenter;

    private void shakeView(final View target) {
        // The x offset is 10 times the interpolator's sine output, so over 1200 ms the view swings
        // between -10 and +10 px eight times, one swing every 150 ms. y stays 0.
        Animation shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
        shakeAnimation.setDuration(1200);
        shakeAnimation.setInterpolator(new CycleInterpolator(8));
        shakeAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);

                if (target != null) {
                    // Detaches the finished animation so the view stops drawing with the
                    // translation.
                    target.clearAnimation();
                }
            }
        });
        target.startAnimation(shakeAnimation);
    }

    /**
     * Shows a confirm dialog and, on confirm, asks the presenter to set the follow state of user
     * to true, with this activity attached as its FriendView so the result callbacks below receive
     * the reply.
     */
    private void showBlockConfirm(final BaseUser user) {
        String title = ResourceUtils.getString(R.string.common_tip);
        String message = ResourceUtils.getString(R.string.chat_block_confirm_message);
        String confirmText = ResourceUtils.getString(R.string.chat_block);

        DialogUtils.showConfirmDialog(this, title, message, confirmText, new OnRetryClickListener() {
            @Override
            public void onClick(int resultCode) {
                // Creating the presenter here means repeated confirms reuse one instance and no
                // presenter exists until the first block.
                if (followPresenter == null) {
                    followPresenter = new FollowPresenter();
                    followPresenter.attach(SingleChatActivity.this);
                }
                followPresenter.setFollowState(user, true);
            }
        });
    }

    /**
     * On confirm, this only calls clearHistory().
     */
    private void showClearConfirm() {
        String title = getString(R.string.common_tip);
        String message = getString(R.string.chat_clear_confirm_message);
        String confirmText = getString(R.string.chat_clear);

        DialogUtils.showConfirmDialog(this, title, message, confirmText, new OnRetryClickListener() {
            @Override
            public void onClick(int resultCode) {
                clearHistory();
            }
        });
    }

    /**
     * Overlays the photo tip on the parent of the root view, not inside it, so it floats above the
     * chat content. If that parent is not a ViewGroup, nothing is shown, but onPhotoAccessAccepted
     * has already set browseTipShown and it stays true, so later accepted events are ignored.
     */
    private void showBrowseTip() {
        ViewParent parent = getRootView().getParent();

        if (parent instanceof ViewGroup) {
            final ViewGroup container = (ViewGroup) parent;
            // Inflating against container without attaching gives the view layout params of the
            // container's type, and the margin check below depends on that type.
            View view = ResourceUtils.inflate(getContext(), R.layout.layout_chat_photo_tip, container, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();

            // Puts the tip's top edge at the bottom of getContainer(). For example, if that view
            // ends at y = 168 px, the tip starts 168 px down. With other param types the layout's
            // own margin is kept.
            if (params instanceof ViewGroup.MarginLayoutParams && getContainer() != null) {
                ((ViewGroup.MarginLayoutParams) params).topMargin = getContainer().getBottom();
            }

            // The tip buttons only hide this view and nothing here removes it, so each showing
            // adds one more child to container.
            container.addView(view);
            final View tipView = view;
            final ChatPhotoMessageTipViewHolder holder = new ChatPhotoMessageTipViewHolder(view);
            holder.tvText.setText(R.string.chat_tip_new_message_photos);
            holder.btnBrowse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.setVisible(tipView, false);
                    // Clearing the flag lets the next onPhotoAccessAccepted show the tip again.
                    browseTipShown = false;
                    IntentUtils.openUserPhotos(getActivity(), getChatUser());
                }
            });
            holder.btnKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.setVisible(tipView, false);
                    browseTipShown = false;
                }
            });

            shakeView(view);
        }
    }

    /**
     * Works like showBrowseTip but uses the greet-answer text and sendTipShown. Because the two
     * kinds have separate flags, both banners can be on screen at once.
     */
    private void showSendTip() {
        ViewParent parent = getRootView().getParent();

        if (parent instanceof ViewGroup) {
            final ViewGroup container = (ViewGroup) parent;
            View view = ResourceUtils.inflate(getContext(), R.layout.layout_chat_photo_tip, container, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();

            if (params instanceof ViewGroup.MarginLayoutParams && getContainer() != null) {
                ((ViewGroup.MarginLayoutParams) params).topMargin = getContainer().getBottom();
            }

            container.addView(view);
            final View tipView = view;
            final ChatPhotoMessageTipViewHolder holder = new ChatPhotoMessageTipViewHolder(view);
            holder.tvText.setText(R.string.chat_tip_greet_answer_photos);
            holder.btnBrowse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.setVisible(tipView, false);
                    // Resetting the flag lets the next onPhotoAccessRequested raise a new send
                    // tip.
                    sendTipShown = false;
                    IntentUtils.openUserPhotos(getActivity(), getChatUser());
                }
            });
            holder.btnKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.setVisible(tipView, false);
                    sendTipShown = false;
                }
            });

            shakeView(view);
        }
    }

    /**
     * Set by onPhotoAccessAccepted before showBrowseTip runs, and cleared only by that tip's
     * buttons.
     */
    private boolean browseTipShown;
    /**
     * Set by onPhotoAccessRequested before showSendTip runs, and cleared only by that tip's
     * buttons.
     */
    private boolean sendTipShown;

    @Override
    public void onFollowResult(HttpResponse response, BaseUser user, boolean listInvalid) {
        // Any follow reply is reported with the chat_block_failed string, because a block confirm
        // counts as a success only through onUnfollowResult.
        showResponseMessage(response, R.string.chat_block_failed);
    }

    @Override
    public void onPhotoAccessRequested(String userId) {
        // Repeat requests are dropped while a send tip is flagged, so a burst of requests raises a
        // single banner.
        if (sendTipShown) {
            return;
        }

        sendTipShown = true;
        showSendTip();
    }

    @Override
    public void onUserBlocked(final String userId) {
        super.onUserBlocked(userId);
        // The toast and finish are posted to the UI thread, and the screen closes only when userId
        // is the current chat user's uid, so blocks by other users are ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null chat user or a null uid never matches, and the screen stays open.
                if (getChatUser() != null && getChatUser().uid != null && getChatUser().uid.equals(userId)) {
                    showToastResource(R.string.chat_user_blocked);
                    finish();
                }
            }
        });
    }

    /**
     * Does nothing: this screen reacts only to photo access requests and acceptances.
     */
    @Override
    public void onPhotoCleared() {
    }

    @Override
    public void onPhotoRemoved(String userId) {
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
        // Hands the reload to ChatSettings, with this screen as the listener for the fetched user.
        ChatSettings.getInstance().fetchUserRemote(userId, this);
    }

    @Override
    public void onUnfollowResult(HttpResponse response, BaseUser user, boolean listInvalid) {
        // Treats this reply as a successful block: it shows a toast, deletes the stored
        // conversation for the user's uid, returns RESULT_OK and closes. A null user or uid skips
        // only the delete.
        showToastResource(R.string.chat_block_success);

        if (user != null && user.uid != null) {
            ChatSettings.getInstance().deleteConversationAsync(user.uid);
        }

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The two-step screenshot notice is scheduled only while this pref reads false. Its no-tip
        // button sets the pref to true, which stops it on later openings.
        if (!MultiUserPrefs.getInstance().isShowChatScreenshotNotice()) {
            getRootView().postDelayed(new ActivityRunnable(this) {
                @Override
                public void onRun() {
                    showNextTip();
                }
            }, 500);
        }

        // Registers the chat user with ChatSettings, and onDestroy passes null to undo this.
        ChatSettings.getInstance().onUserUpdated(getChatUser());

        // Sends the hide-chat action as a broadcast once this screen has been created.
        BroadcastUtils.send(this, "com.talribex.swingers.action_hide_chat_ui");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without a timeline greet, the full XML menu is inflated and onOptionsItemSelected
        // handles its items. With one, only a block entry is added, and its own listener opens the
        // confirm only when a chat user exists.
        if (getTimelineGreet() == null) {
            getMenuInflater().inflate(R.menu.menu_single_chat, menu);
        } else {
            MenuDetail block = new MenuDetail(menu, R.string.chat_block, new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (getChatUser() != null) {
                        showBlockConfirm(getChatUser());
                    }

                    return true;
                }
            });
            MenuUtils.addMenu(getActivity(), block);
        }

        // Returning true shows the menu in both cases.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the user that onCreate registered.
        ChatSettings.getInstance().onUserUpdated(null);

        if (followPresenter != null) {
            // The presenter is reloaded and released only if a block confirm created it.
            followPresenter.reload();
            followPresenter = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Clear, block and profile return true after acting, and any other id is passed to the
        // superclass.
        switch (id) {
            case R.id.menu_im_clear: {
                showClearConfirm();
                break;
            }
            case R.id.menu_block:
                showBlockConfirm(getChatUser());
                break;
            case R.id.menu_profile:
                // Logs a user_in analytics event before opening the chat user's profile.
                Analytics.onEvent(this, "user_in", "聊天更多");
                IntentUtils.openUserProfile(this, getChatUser());
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    static class ChatPhotoMessageTipViewHolder extends BaseViewHolder {
        @BindView(R.id.text)
        TextView tvText;
        @BindView(R.id.btn_know)
        Button btnKnow;
        @BindView(R.id.btn_browse)
        Button btnBrowse;

        public ChatPhotoMessageTipViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Shows a two-step notice. The first text comes from the layout; btnNext then hides itself,
     * reveals btnNoTip and btnKnow and switches the text to the screenshot tip. btnNoTip hides the
     * notice and sets the pref that stops onCreate from scheduling it again, while btnKnow only
     * hides it, so it returns on the next onCreate.
     */
    private void showNextTip() {
        ViewParent parent = getRootView().getParent();

        if (parent instanceof ViewGroup) {
            final ViewGroup container = (ViewGroup) parent;
            View view = ResourceUtils.inflate(getContext(), R.layout.layout_chat_tip, container, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();

            if (params instanceof ViewGroup.MarginLayoutParams && getContainer() != null) {
                ((ViewGroup.MarginLayoutParams) params).topMargin = getContainer().getBottom();
            }

            container.addView(view);
            final View tipView = view;
            final ChatTipViewHolder holder = new ChatTipViewHolder(view);
            holder.btnNext.setOnClickListener(new OnRetryClickListener() {
                @Override
                public void onClick(int resultCode) {
                    // Swaps in the second step's buttons in the same view instead of inflating a
                    // new one.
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
                    MultiUserPrefs.getInstance().setShowChatScreenshotNotice(true);
                }
            });
            holder.btnKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.setVisible(tipView, false);
                }
            });

            shakeView(view);
        }
    }

    /**
     * Holds the notice text and its next, know and no-tip buttons, and is also reused by
     * SingleChatFragment.
     */
    static class ChatTipViewHolder extends BaseViewHolder {
        @BindView(R.id.text)
        TextView tvText;
        @BindView(R.id.btn_next)
        Button btnNext;
        @BindView(R.id.btn_know)
        Button btnKnow;
        @BindView(R.id.btn_no_tip)
        Button btnNoTip;

        public ChatTipViewHolder(View view) {
            super(view);
        }
    }
}
