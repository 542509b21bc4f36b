/*
 * Runs a one-to-one chat screen on the Hyphenate chat SDK. ChatPresenter loads messages and
 * reports back through the ChatView callbacks, which fill the shared messages list behind a
 * reverse-laid-out RecyclerView. Text, voice and image sends all go through sendChatMessage. For a
 * non-friend that sendReady has not cleared, it parks one pendingMessage until scrollToBottom
 * releases it. SDK receive and read events trigger a reload that is debounced through a handler
 * message. The flags for hidden, visible, paused and keyboard state decide when the input bar is
 * built, when messages reload, and when the fragment is hidden after the keyboard closes.
 */
package com.talribex.swingers.ui.activity.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.ChatPresenter;
import com.talribex.swingers.view.callback.ChatView;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.ImageChooseParam;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.base.BaseFragment;
import com.talribex.swingers.ui.dialog.PhotoUploadDialogFragment;
import com.talribex.swingers.ui.listener.ChatActivityListener;
import com.talribex.swingers.ui.listener.OnLinearLoadMoreScrollListener;
import com.talribex.swingers.ui.listener.OnLoadMoreListener;
import com.talribex.swingers.ui.listener.OnLoadMoreScrollListener;
import com.talribex.swingers.ui.viewholder.ConversationSourceViewHolder;
import com.talribex.swingers.ui.widget.ChatRelativeLayout;
import com.talribex.swingers.ui.widget.ChatVoiceRecorderView;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.BroadcastUtils;
import com.talribex.swingers.util.EasyPermissions;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.KeyboardHelper;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.UriUtils;
import com.talribex.swingers.util.UserSession;
import com.talribex.swingers.util.ViewUtils;
import com.talribex.swingers.util.photo.PhotoPicker;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseChatFragment extends BaseFragment implements ChatView,
        ChatInputBarViewHolder.ChatInputListener, ChatVoiceRecorderView.OnVoiceRecordListener, KeyboardHelper.InputListener,
        EasyPermissions.PermissionCallbacks, EMMessageListener, PhotoUploadDialogFragment.FragmentFinder, IMManager.UserCallback,
        Toolbar.OnMenuItemClickListener, ChatInputBarViewHolder.PanelListener {
    /**
     * Handler message id for the debounced reload. Its only role is to be matched in
     * handleMessage.
     */
    private static final int MSG_REFRESH_MESSAGE = 0x6e;
    /**
     * Both image picking and the camera check this pair, and request it under code 12 when it is
     * missing.
     */
    private final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Refilled in place by onMessagesLoaded and appended to by onMoreMessagesLoaded, never
     * replaced. getLastMessage reads its last element.
     */
    private List<EMMessage> messages = new ArrayList<>();
    /**
     * Single slot: a second gated send before release overwrites the first.
     */
    private EMMessage pendingMessage;
    /**
     * Makes notifyTyping fire once per fragment instance, on the first message actually sent.
     */
    private boolean firstMessageSent = false;
    /**
     * True only when setUser replaced an existing, different user. refreshUser then pushes the new
     * user into the adapter even when the nickname is already known.
     */
    private boolean userChanged = false;
    private ChatMessageAdapter messageAdapter;
    private RecyclerView recyclerView;
    @BindView(R.id.bottom_bar)
    View mInputBar;

    @BindView(R.id.voice_recorder)
    ChatVoiceRecorderView mRecorderView;

    @BindView(R.id.greet)
    View mTimelineGreetView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private EMConversation conversation;
    private BaseUser user;
    private boolean inputBarInitialized = false;
    /**
     * Gates sending for non-friends. It starts false, so a non-friend's send before any load is
     * parked. onMessagesLoaded and scrollToBottom set it.
     */
    private boolean sendReady;
    private ChatPresenter chatPresenter;

    private ChatInputBarViewHolder inputBarHolder;
    private KeyboardHelper keyboardHelper;
    /**
     * Set when back is pressed with the keyboard up, so the hide waits for onKeyboardRestored.
     */
    private boolean keyboardPending;
    private boolean keyboardShown;
    /**
     * Decides whether onChatHidden calls onHideChat directly (false) or leaves it to the end of
     * the exit animation (true).
     */
    private boolean visible;
    /**
     * When true, initInputBar and refreshUser wait for the slide-in animation to end instead of
     * running at once.
     */
    private boolean hiddenState;
    private Animation enterAnimation;
    private Animation exitAnimation;
    private boolean animatingHidden;
    /**
     * Set by messages from the peer that arrive while paused. onResume reloads when it is set, and
     * onMessagesLoaded clears it.
     */
    private boolean newMessageWhilePaused;
    private boolean paused;
    private OnLoadMoreScrollListener loadMoreListener;
    private ConversationSourceViewHolder conversationSourceHolder;
    private ChatActivityListener activityListener;
    /**
     * One-shot flag consumed the next time the chat is hidden.
     */
    private boolean notifyRead;

    /**
     * Drops any pending refresh before posting a new one, so a burst collapses into one reload.
     * Example: three messages 50 ms apart give a single loadMessages about 200 ms after the third.
     */
    private void scheduleRefresh() {
        removeMessages(MSG_REFRESH_MESSAGE);
        sendMessageDelayed(MSG_REFRESH_MESSAGE, 200);
    }

    private void updateTitle(BaseUser user) {
        // Only a null nickname falls back to the default title string.
        mToolbar.setTitle(user.nickname == null ? ResourceUtils.getString(R.string.default_chat_title) : user.nickname);
    }

    /**
     * Only mode 1 acts, by toggling the input bar into voice input. Other values leave it
     * unchanged.
     */
    private void applyVoiceMode(int mode) {
        if (mode == 1) {
            inputBarHolder.onVoiceClick();
        }
    }

    /**
     * The holder is created on first use and reused after that.
     */
    private void showTimelineGreet(String message) {
        if (conversationSourceHolder == null) {
            conversationSourceHolder = new ConversationSourceViewHolder(mTimelineGreetView);
        }
        conversationSourceHolder.setText(message);
        conversationSourceHolder.show();
    }

    /**
     * Setting this fragment as target lets the dialog report its result back here.
     */
    private void showPhotoUploadDialog(Uri uri) {
        PhotoUploadDialogFragment dlg = PhotoUploadDialogFragment.newInstance(ResourceUtils
                .getString(R.string.send), uri);
        dlg.setFragmentFinder(this);
        dlg.setTargetFragment(this, 0);
        dlg.showIn((BaseActivity) activity);
    }

    /**
     * Shows a different login prompt when the disconnect came from a login on another device.
     * Returns false after any prompt, but onActivityCreated ignores the result.
     */
    private boolean checkConnected() {
        if (!IMManager.getInstance().isConnected()) {
            if (IMManager.getInstance().getDisconnectCode() == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                ChatFragmentHelper.showLoginPrompt((BaseActivity) activity, ResourceUtils.getString(R.string.login_another_device));
            } else {
                ChatFragmentHelper.showLoginPrompt((BaseActivity) activity, ResourceUtils.getString(R.string.im_disconnected));
            }
            return false;
        }
        return true;
    }

    private boolean isValidUser(BaseUser user) {
        return user != null && !TextUtils.isEmpty(user.uid);
    }

    private void hideTimelineGreet() {
        if (conversationSourceHolder != null) {
            conversationSourceHolder.hide();
        }
    }

    /**
     * Used to drop user lookups that finish after the fragment has been detached.
     */
    private boolean isDetachedSafe() {
        return isDetached();
    }

    /**
     * Only User instances carry is_friend. Any other BaseUser is treated as a non-friend and so
     * goes through the send gate.
     */
    private boolean isFriend() {
        if (user instanceof User) {
            return ((User) user).is_friend;
        }
        return false;
    }

    /**
     * When visible is true, onHideChat runs later, at the end of the exit animation. Keyboard
     * events stop reaching this fragment while it is hidden.
     */
    private void onChatHidden() {
        ChatFragmentHelper.setChatVisible(false);
        if (!visible) {
            onHideChat();
        }
        if (keyboardHelper != null) {
            keyboardHelper.removeListener(this);
        }
        if (notifyRead) {
            setNotifyRead(false);
            // Sent once per setNotifyRead(true), because the flag is cleared just before.
            BroadcastUtils.send(getActivity(), "com.talribex.swingers.action_read_chat_notify");
            IMManager.getInstance().setHasNewMessage(true);
        }
    }

    /**
     * Empties the displayed list so the previous contents are not shown on reappearance. Messages
     * return on the next load. getUser() must be non-null here.
     */
    private void onChatShown() {
        ChatFragmentHelper.setChatVisible(true);
        if (messageAdapter != null && messageAdapter.getMessages().size() > 0) {
            messageAdapter.getMessages().clear();
            messageAdapter.notifyDataSetChanged();
        }
        // Mirrors onResume: this chat's notification is dropped, and its unread mark is cleared.
        IMManager.getInstance().getNotifier().cancelForUser(getUser());
        IMManager.getInstance().markUnread(getUser().uid, false);
        // Set before the keyboard listener is re-added, so a later hide takes the exit-animation
        // path.
        visible = true;
        if (keyboardHelper != null) {
            keyboardHelper.addListener(this);
        }
        if (getView() != null) {
            ViewUtils.setVisible(getView(), true);
        }
    }

    @Override
    public void onImageChooseRequested() {
        if (EasyPermissions.hasPermissions(getActivity(), storagePermissions)) {
            ImageChooseParam param = new ImageChooseParam();
            param.enableGif = true;
            // Friends may pick up to three images at once, others one. GIFs are allowed.
            param.maxChoose = isFriend() ? 3 : 1;
            param.confirmText = ResourceUtils.getString(R.string.send);
            PhotoPicker.chooseImages(this, param);
        } else {
            // 12: storage permission request
            EasyPermissions.requestPermissions(this, ResourceUtils
                    .getString(R.string.permission_read_external_storage_message), 12, storagePermissions);
        }
    }

    /**
     * The first call builds the adapter with the peer and the current user. Later calls only
     * notify it of the refilled list. Position 0 is then scrolled into view, and the paused flag
     * is reset.
     */
    @Override
    public void onMessagesLoaded(List<EMMessage> list) {
        messages.clear();
        messages.addAll(list);
        if (messageAdapter == null) {
            messageAdapter = new ChatMessageAdapter(activity, messages, user, UserSession
                    .getInstance().getCurrentUser());
            recyclerView.setAdapter(messageAdapter);
        } else {
            messageAdapter.notifyDataSetChanged();
        }
        setSelection(0);
        newMessageWhilePaused = false;
        // For non-friends, scans the directions and stops once both kinds are seen. [received,
        // received] gives only-received, so the greeting shows and sendReady becomes false.
        // [received, sent] or an empty list takes the else branch, and sendReady becomes true.
        if (!isFriend()) {
            boolean received = false, sent = false;
            for (EMMessage msg : messages) {
                if (msg.direct() == EMMessage.Direct.SEND) {
                    sent = true;
                } else {
                    received = true;
                }
                if (received && sent) {
                    break;
                }
            }
            // Only received messages so far: show the greeting hint and hold back sending
            if (received && !sent) {
                if (this.inputBarHolder != null) {
                    this.inputBarHolder.setHint(ResourceUtils.getString(R.string.hint_greet));
                }
                showTimelineGreet(ResourceUtils.getString(R.string.greet_sent_hint));
                sendReady = false;
            } else {
                hideTimelineGreet();
                if (this.inputBarHolder != null) {
                    this.inputBarHolder.setHint("");
                }
                sendReady = true;
            }
        } else {
            // Friends bypass the send gate, so sendReady is left as it is.
            hideTimelineGreet();
            if (this.inputBarHolder != null) {
                this.inputBarHolder.setHint("");
            }
        }
    }

    /**
     * Deferred setup for a fragment shown with the slide-in animation.
     */
    public void onEnterAnimationEnd() {
        initInputBar();
        refreshUser();
    }

    public void onEnterAnimationStart() {

    }

    public void onExitAnimationEnd() {
        onHideChat();
    }

    public void onExitAnimationStart() {

    }

    /**
     * loadMoreListener is assigned in onViewCreated, so this assumes the view exists once the
     * adapter does. It ends by calling onLoadMore to clear the end flag and rebind the last item.
     */
    @Override
    public void setRefreshing(boolean refresh) {
        if (messageAdapter != null) {
            messageAdapter.setRefreshing(refresh);
            loadMoreListener.setLoadingEnabled(refresh);
            onLoadMore();
        }
    }

    /**
     * Accepts the result only when it matches the current peer. The match is cached in memory and
     * stored locally in the background.
     */
    @Override
    public void onUserLoaded(User found) {
        if (isDetachedSafe()) {
            return;
        }
        if (user.equals(found)) {
            user = found;
            updateTitle(found);
            updateAdapterUser(user);
            IMManager.getInstance().cacheUser(found);
            IMManager.getInstance().insertLocalUserAsync(found);
        }
    }

    /**
     * URIs that fail validation are rejected with a toast. Only image URIs are size-checked:
     * 409,600 bytes gives 400 and is rejected, anything up to 300 passes.
     */
    public void sendImage(Uri uri) {
        if (!UriUtils.isValid(getActivity(), uri)) {
            ToastUtils.show(getActivity(), R.string.message_invalid_media_type);
            return;
        }
        if (ImageLoader.isImageUri(getActivity(), uri)
                && UriUtils.getSize(getActivity(), uri) / 1024 > 300) {
            ToastUtils.show(getActivity(), R.string.hint_max_image_size);
            return;
        }
        EMMessage message = EMMessage.createImageSendMessage(uri, false, user.uid);
        sendChatMessage(message);
    }

    /**
     * A null message returns at once, which is what happens when scrollToBottom runs with nothing
     * pending.
     */
    public void sendChatMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        message.setChatType(EMMessage.ChatType.Chat);
        // A gated send is stashed, a reload-info command is built for it, and the presenter is
        // asked to start the chat. scrollToBottom later sets sendReady and sends the stash.
        if (!isFriend() && !sendReady) {
            // Keep the message until sending is confirmed
            pendingMessage = message;
            IMManager.getInstance().buildReloadInfoCommand(pendingMessage);
            chatPresenter.startChat(getUser());
            return;
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        // Image sends reload through the 200 ms debounce, and other types reload at once.
        if (message.getType() == EMMessage.Type.IMAGE) {
            scheduleRefresh();
        } else {
            chatPresenter.loadMessages();
        }
        IMManager.getInstance().setHasNewMessage(true);
        if (!firstMessageSent) {
            firstMessageSent = true;
            chatPresenter.notifyTyping(getUser());
        }
    }

    public void sendText(String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, user.uid);
        sendChatMessage(message);
    }

    @Override
    public EMMessage getLastMessage() {
        int size = messages.size();
        return size > 0 ? messages.get(size - 1) : null;
    }

    public void sendVoice(Uri uri, int duration) {
        EMMessage message = EMMessage.createVoiceSendMessage(uri, duration, user.uid);
        sendChatMessage(message);
    }

    /**
     * The first assignment leaves userChanged false, because this.user is still null. Example: a
     * fragment showing A gets B, so userChanged is true. Getting A again makes it false.
     */
    public void setUser(BaseUser user) {
        userChanged = this.user != null && !this.user.equals(user);
        this.user = user;
    }

    @Override
    public void onImageSelected(Uri uri) {
        showPhotoUploadDialog(uri);
    }

    @Override
    public void onConversationLoaded(EMConversation conversation) {
        this.conversation = conversation;
    }

    public void setNotifyRead(boolean notifyRead) {
        this.notifyRead = notifyRead;
    }

    public void setHiddenState(boolean hidden) {
        this.hiddenState = hidden;
    }

    /**
     * Opening a panel scrolls position 0 into view so the newest area stays visible.
     */
    @Override
    public void onPanelToggled(boolean opened) {
        if (opened) {
            setSelection(0);
        }
    }

    /**
     * Flags new activity so other screens can pick it up.
     */
    @Override
    public void onMessagesCleared() {
        messages.clear();
        notifyAdapterChanged();
        IMManager.getInstance().setHasNewMessage(true);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void hideKeyboard() {
        if (inputBarHolder != null) {
            inputBarHolder.resetInput();
        }
    }

    /**
     * A mismatched result triggers a fresh fetch for the current uid. That fetch reports back
     * through the same callback object.
     */
    @Override
    public void onUserFound(User found) {
        if (isDetachedSafe()) {
            return;
        }
        if (user.equals(found)) {
            user = found;
            updateTitle(found);
            updateAdapterUser(user);
            IMManager.getInstance().cacheUser(found);
        } else {
            IMManager.getInstance().fetchUser(user.uid, this);
        }
    }

    /**
     * inputBarHolder is non-null here, because keyboardHelper and its listener only exist after
     * initInputBar.
     */
    @Override
    public void onKeyboardShown(int height) {
        keyboardShown = true;
        this.inputBarHolder.onPanelHeightChanged(height);
        setSelection(0);
    }

    @Override
    public void dispatchEvent(int code, Object data) {
        super.dispatchEvent(code, data);
        // Code 1 carries a possibly new peer. It is switched in only when a peer is already set
        // and differs from it.
        if (code == 1 && data instanceof BaseUser) {
            BaseUser newUser = (BaseUser) data;
            if (user != null && !user.equals(newUser)) {
                setUser(newUser);
            }
            // Before creation or while hidden, setup runs now only if the slide-in will not do it.
            // Otherwise the enter animation's end runs it. A created, shown fragment sets up at
            // once.
            if (!created || isHidden()) {
                if (!hiddenState) {
                    initInputBar();
                    refreshUser();
                }
            } else {
                initInputBar();
                refreshUser();
            }
        } else if (code == 15 && data instanceof String) {
            onStringEvent((String) data);
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onStringEvent(String event) {

    }

    public void updateAdapterUser(BaseUser user) {
        if (messageAdapter != null) {
            messageAdapter.setPeerUser(user);
        }
    }

    /**
     * Clears the adapter's end-of-history flag and rebinds its last position so that item can
     * redraw.
     */
    @Override
    public void onLoadMore() {
        if (messageAdapter == null) {
            return;
        }
        messageAdapter.setLoadMoreEnd(false);
        int size = messageAdapter.getItemCount();
        if (size > 0) {
            messageAdapter.notifyItemChanged(size - 1);
        }
    }

    /**
     * Disabling also marks the adapter at its end, which rebinds the last item with the end flag
     * set.
     */
    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreListener.setHasMore(enabled);
        if (!enabled) {
            onLoadMoreEnd();
        }
    }

    @Override
    public void onLoadMoreEnd() {
        if (messageAdapter == null) {
            return;
        }
        messageAdapter.setLoadMoreEnd(true);
        int size = messageAdapter.getItemCount();
        if (size > 0) {
            messageAdapter.notifyItemChanged(size - 1);
        }
    }

    public void clearHistory() {
        chatPresenter.clearHistory();
    }

    /**
     * Builds the presenter with whatever user is set at this moment. refreshUser later calls
     * setUser on it to keep it current.
     */
    @Override
    protected BasePresenter createPresenter() {
        chatPresenter = new ChatPresenter(user);
        return chatPresenter;
    }

    /**
     * Does nothing unless the fragment is really hidden. On the animated path, onExitAnimationEnd
     * calls it after the hide.
     */
    protected void onHideChat() {
        if (!isHidden()) {
            return;
        }
        if (getView() instanceof ChatRelativeLayout) {
            ((ChatRelativeLayout) getView()).setSupportVisibility(View.GONE);
        }
        if (inputBarHolder != null) {
            // Stores 0 when the voice icon is showing and 1 otherwise. initInputBar reads this
            // back to restore voice input.
            int inputMode = inputBarHolder.mIvVoice.getVisibility() == View.VISIBLE ? 0 : 1;
            ChatFragmentHelper.saveFragmentInputMode(user, inputMode);
            inputBarHolder.resetInput();
        }
        chatPresenter.markRead();

        VoicePlayer player = VoicePlayer.getInstance(getContext());
        if (player.isPlaying()) {
            player.stop();
        }

        hideTimelineGreet();
    }

    /**
     * Two-step back: hide the keyboard first, and let onKeyboardRestored hide the fragment once it
     * has closed.
     */
    protected void onNavigateBack() {
        if (keyboardShown) {
            keyboardPending = true;
            inputBarHolder.hideKeyboard();
        } else {
            ChatFragmentHelper.hideFragment(getActivity(), this);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Code 11 is the audio-record request and code 12 the storage request. Each re-explains
        // its own permission if it was denied permanently.
        if (requestCode == 11) {
            EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, ResourceUtils
                            .getString(R.string.permission_record_audio_message),
                    R.string.settings, R.string.cancel, null,
                    perms);
        } else if (requestCode == 12) {
            EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, ResourceUtils
                            .getString(R.string.permission_read_external_storage_message),
                    R.string.settings, R.string.cancel, null,
                    perms);
        }
    }

    @Override
    public void onKeyboardRestored() {
        keyboardShown = false;
        this.inputBarHolder.onKeyboardHidden();
        // A back press that arrives while paused is cleared without hiding the fragment.
        if (keyboardPending) {
            keyboardPending = false;
            if (!paused) {
                ChatFragmentHelper.hideFragment(getActivity(), this);
            }
        }
    }

    /**
     * Appending puts older messages at the end of the list, which the reversed layout draws at the
     * top. The first visible item is captured before the change.
     */
    @Override
    public void onMoreMessagesLoaded(List<EMMessage> messages) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int index = layoutManager.findFirstVisibleItemPosition();
        View view = layoutManager.findViewByPosition(index);

        this.messages.addAll(messages);
        notifyAdapterChanged();

        // Keep the first visible item in place after older messages are added
        if (view != null) {
            View parent = (View) view.getParent();
            // With a reversed layout, the offset is measured from the bottom edge. Example: parent
            // bottom 1000, padding 0 and view bottom 600 re-pin the item 400 px above the bottom.
            layoutManager.scrollToPositionWithOffset(index,
                    parent.getBottom() - parent.getPaddingBottom() - view.getBottom());
        }
    }

    @Override
    public void onImageAdded(Uri uri) {
        sendImage(uri);
    }

    public BaseUser getUser() {
        return user;
    }

    /**
     * A menu is inflated only when a subclass returns a positive resource id.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getMenuResId() > 0) {
            mToolbar.inflateMenu(getMenuResId());
            mToolbar.setOnMenuItemClickListener(this);
        }

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigateBack();
            }
        });

        // An invalid peer closes the chat and skips the rest of the setup.
        if (!isValidUser(user)) {
            onNavigateBack();
            showToastRes(R.string.invalid_user);
            return;
        }
        // Only shows a prompt; setup continues even when disconnected.
        checkConnected();
        if (!hiddenState) {
            initInputBar();
            refreshUser();
        }
        ChatFragmentHelper.setChatVisible(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 37: picked images, 36: camera capture
        switch (requestCode) {
            // A single picked image is previewed in the upload dialog. A list is sent directly,
            // each image going through the checks in sendImage.
            case 37:
                if (data != null) {
                    Uri singleUri = data.getParcelableExtra("extra_uri");
                    if (singleUri == null) {
                        ArrayList<Uri> uriList = data.getParcelableArrayListExtra("extra_uri_list");
                        if (uriList != null && !uriList.isEmpty()) {
                            for (Uri uri : uriList) {
                                sendImage(uri);
                            }
                        }
                    } else {
                        showPhotoUploadDialog(singleUri);
                    }
                }
                break;
            case 36:
                // The captured file is scanned first so the system sees it, then it is previewed
                // like a picked image.
                String imagePath = PhotoPicker.getCameraOutputPath(getActivity());
                ImageLoader.scanFile(imagePath);
                Uri cameraUri = UriUtils.fromPath(imagePath);
                showPhotoUploadDialog(cameraUri);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof ChatActivityListener) {
            activityListener = (ChatActivityListener) getActivity();
        }
    }

    /**
     * Uses the storage permissions and code 12, the same as image picking.
     */
    @Override
    public void onCameraClick() {
        if (EasyPermissions.hasPermissions(getActivity(), storagePermissions)) {
            PhotoPicker.takePhoto(this, PhotoPicker
                    .getCameraOutputPath
                            (getActivity()), 36);
        } else {
            EasyPermissions.requestPermissions(this, ResourceUtils
                    .getString(R.string.permission_read_external_storage_message), 12, storagePermissions);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore, a fragment that was hidden when saved, or that has no activities left on the
        // stack, removes itself. hiddenState restarts as false.
        if (savedInstanceState != null) {
            hiddenState = false;
            boolean hidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (hidden || !ActivityStack.getInstance().hasActivities()) {
                ft.remove(this);
                ft.commit();
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The custom slide-in is used only when hiddenState is true, and the slide-out only when
        // visible is true. Otherwise the default animation applies.
        if (enter) {
            if (!hiddenState) {
                return super.onCreateAnimation(transit, enter, nextAnim);
            }
            // Each animation is loaded and given its listener once, then reused.
            if (enterAnimation == null) {
                enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_slide_in);
                enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        onEnterAnimationStart();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Deferred setup runs only if the view still exists. The hardware layer
                        // added for the animation is dropped afterwards.
                        if (getView() != null) {
                            getView().setLayerType(View.LAYER_TYPE_NONE, null);
                            onEnterAnimationEnd();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            if (getView() != null) {
                getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            return enterAnimation;
        } else {
            if (!visible) {
                return super.onCreateAnimation(transit, enter, nextAnim);
            }
            if (exitAnimation == null) {
                exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_slide_out);
                exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        onExitAnimationStart();
                        // Callers can read this through isAnimatingHidden while the slide-out is
                        // running.
                        animatingHidden = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (getView() != null) {
                            getView().setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                        onExitAnimationEnd();
                        animatingHidden = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            if (getView() != null) {
                getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            return exitAnimation;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The list is looked up here because onViewCreated configures it next.
        View root = inflater.inflate(R.layout.fragment_chat, container, false);
        recyclerView = root.findViewById(R.id.list);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops cached animations from calling back after destruction.
        if (enterAnimation != null) {
            enterAnimation.cancel();
        }
        if (exitAnimation != null) {
            exitAnimation.cancel();
        }
        ChatFragmentHelper.setChatVisible(false);
        if (keyboardHelper != null) {
            keyboardHelper.removeListener(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding sets hiddenState, so the next show uses the slide-in and waits for it to finish
        // before setup.
        if (hidden) {
            if (!hiddenState) {
                hiddenState = true;
            }
            onChatHidden();
        } else {
            animatingHidden = false;
            onChatShown();
        }

        // The host activity hears about every visibility change, if it implements the listener.
        if (activityListener != null) {
            activityListener.onVisibilityChanged(hidden);
        }
    }

    /**
     * Only messages addressed to the current peer trigger a refresh, and a batch collapses into
     * one debounced reload.
     */
    @Override
    public void onMessageRead(List<EMMessage> list) {
        for (EMMessage msg : list) {
            String to = msg.getTo();
            if (user.uid.equals(to)) {
                scheduleRefresh();
            }
        }
    }

    /**
     * Messages from the current peer reload the list while active. While paused they set
     * newMessageWhilePaused and notify. Messages from anyone else always notify.
     */
    @Override
    public void onMessageReceived(List<EMMessage> list) {
        for (EMMessage msg : list) {
            String from = msg.getFrom();
            if (user.uid.equals(from)) {
                if (paused) {
                    newMessageWhilePaused = true;
                    IMManager.getInstance().getNotifier().onNewMessage(msg);
                } else {
                    scheduleRefresh();
                }
            } else {
                IMManager.getInstance().getNotifier().onNewMessage(msg);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Focus and keyboard are cleared only when the fragment is also hidden. keyboardShown is
        // reset in every case, and any voice playback stops.
        if (isHidden()) {
            if (inputBarHolder != null) {
                inputBarHolder.clearInputFocus();
                inputBarHolder.hideKeyboard();
            }
        }
        keyboardShown = false;
        VoicePlayer player = VoicePlayer.getInstance(getContext());
        if (player.isPlaying()) {
            player.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
                grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (!isHidden()) {
            // Reloads only if something arrived while paused or the peer was marked unread. Then
            // it drops the notification and unread mark for this chat.
            if (newMessageWhilePaused || IMManager.getInstance().isMarkedUnread(getUser().uid)) {
                chatPresenter.loadMessages();
            }
            IMManager.getInstance().getNotifier().cancelForUser(getUser());
            IMManager.getInstance().markUnread(getUser().uid, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to decide whether the restored fragment removes itself.
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning false lets the touch carry on to the list, so scrolling still works while the
        // keyboard and panels close.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (inputBarHolder != null) {
                    inputBarHolder.setAdjustResize();
                    inputBarHolder.hideKeyboard();
                    inputBarHolder.hidePanels();
                }
                return false;
            }
        };
        view.findViewById(R.id.container).setOnTouchListener(touchListener);
        recyclerView.setOnTouchListener(touchListener);
        LinearLayoutManager manager = new LinearLayoutManager(recyclerView.getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reversed and stacked from the end, position 0 sits at the bottom, and later indices go
        // upward.
        manager.setStackFromEnd(true);
        manager.setReverseLayout(true);
        recyclerView.setLayoutManager(manager);
        OnLinearLoadMoreScrollListener scrollListener = new OnLinearLoadMoreScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                chatPresenter.loadOlderMessages();
            }
        });
        // Kept so setRefreshing and setLoadMoreEnabled can drive the scroll listener.
        loadMoreListener = scrollListener;
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void handleMessage(Message msg) {
        // The debounced refresh posted by scrollToBottom's siblings ends here in a reload. Other
        // ids go to the base class.
        if (msg.what == MSG_REFRESH_MESSAGE) {
            chatPresenter.loadMessages();
        } else {
            super.handleMessage(msg);
        }
    }

    @Override
    public void onVoiceRecorded(Uri uri, int duration) {
        sendVoice(uri, duration);
    }

    /**
     * An invalid peer shows a toast and goes back.
     */
    protected void refreshUser() {
        if (!isValidUser(user)) {
            showToastRes(R.string.invalid_user);
            onNavigateBack();
            return;
        }
        // The presenter is given the current user before loading, since the user may have changed
        // since createPresenter.
        chatPresenter.setUser(user);
        chatPresenter.loadMessages();
        // Without a nickname, a cached user is swapped in if there is one. Otherwise a lookup is
        // started, and its result arrives through the user callbacks.
        if (TextUtils.isEmpty(user.nickname)) {
            User cachedUser = IMManager.getInstance().getCachedUser(user.uid);
            if (cachedUser == null) {
                IMManager.getInstance().fetchUser(user.uid, this);
            } else {
                user = cachedUser;
                updateAdapterUser(cachedUser);
            }

        } else if (userChanged) {
            updateAdapterUser(user);
        }
        updateTitle(user);
    }

    /**
     * Sets sendReady before sending the stash. With nothing pending, the null send returns at once
     * but sendReady still becomes true.
     */
    @Override
    public void scrollToBottom() {
        sendReady = true;
        sendChatMessage(pendingMessage);
        pendingMessage = null;
    }

    /**
     * Builds the input bar and the keyboard watcher once. The watcher listens on the window's
     * decor view.
     */
    protected void initInputBar() {
        if (!inputBarInitialized) {
            inputBarInitialized = true;
            inputBarHolder = new ChatInputBarViewHolder(activity, mInputBar, mRecorderView);
            inputBarHolder.setVoiceListener(this);
            inputBarHolder.setActionListener(this);
            inputBarHolder.setPanelListener(this);
            keyboardHelper = new KeyboardHelper(activity.getWindow().getDecorView());
            keyboardHelper.addListener(this);
        }
        // The saved mode is reread on every call, so a restored fragment gets its last text or
        // voice choice.
        int inputMode = ChatFragmentHelper.getFragmentInputMode(user);
        if (inputMode == 1) {
            inputBarHolder.onVoiceClick();
        }
        applyVoiceMode(inputMode);
    }

    /**
     * Under the reversed layout, position 0 is the item drawn at the bottom.
     */
    public void setSelection(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * False before the input bar exists, otherwise whether one of its panels is showing.
     */
    public boolean isInputBarActive() {
        if (inputBarHolder == null) {
            return false;
        } else {
            return inputBarHolder.isPanelShowing();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    @Override
    public void onSendText(String text) {
        sendText(text);
    }

    @Override
    public void onHistoryCleared() {

    }

    /**
     * Subclasses return a menu resource. 0 means no menu and no click listener.
     */
    public int getMenuResId() {
        return 0;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public EMConversation getConversation() {
        return conversation;
    }

    /**
     * True from the start to the end of the slide-out animation, and reset when the fragment is
     * shown again.
     */
    public boolean isAnimatingHidden() {
        return animatingHidden;
    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {

    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {

    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {

    }

    @Override
    public void onMessageRecalled(List<EMMessage> list) {

    }

    /**
     * Safe to call before the first load, because it does nothing while the adapter is null.
     */
    public void notifyAdapterChanged() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }
}
