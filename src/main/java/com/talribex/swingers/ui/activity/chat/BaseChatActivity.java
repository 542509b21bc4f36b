/*
 * Runs a one-to-one chat screen with a single peer user. ChatPresenter loads the conversation and
 * reports back through the ChatView callbacks, which fill the shared messages list shown by
 * ChatMessageAdapter. Outgoing text, voice and image messages all go through sendChatMessage.
 * While a TimelineGreet is unanswered, sendChatMessage holds the message in pendingMessage, and it
 * is sent only when scrollToBottom runs. IM SDK callbacks either schedule a debounced reload or
 * pass the message to the notifier. Lifecycle hooks keep the paused and unread state and the saved
 * input mode in step.
 */
package com.talribex.swingers.ui.activity.chat;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.ChatPresenter;
import com.talribex.swingers.view.callback.AuthMarker;
import com.talribex.swingers.view.callback.ChatView;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.ImageChooseParam;
import com.talribex.swingers.model.entity.Timeline;
import com.talribex.swingers.model.entity.TimelineGreet;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.dialog.PhotoUploadDialogFragment;
import com.talribex.swingers.ui.listener.OnLinearLoadMoreScrollListener;
import com.talribex.swingers.ui.listener.OnLoadMoreScrollListener;
import com.talribex.swingers.ui.listener.OnLoadMoreListener;
import com.talribex.swingers.ui.viewholder.ChatTimelineViewHolder;
import com.talribex.swingers.ui.widget.ChatVoiceRecorderView;
import com.talribex.swingers.util.EasyPermissions;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ActivityRunnable;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.KeyboardHelper;
import com.talribex.swingers.util.BroadcastUtils;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.UriUtils;
import com.talribex.swingers.util.UserSession;
import com.talribex.swingers.util.Validator;
import com.talribex.swingers.util.analytics.Analytics;
import com.talribex.swingers.util.photo.PhotoPicker;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseChatActivity extends BaseActivity implements ChatView,
        ChatInputBarViewHolder.ChatInputListener, ChatVoiceRecorderView.OnVoiceRecordListener,
        KeyboardHelper.InputListener, EMMessageListener, PhotoUploadDialogFragment.PhotoUploadListener,
        EasyPermissions.PermissionCallbacks, IMManager.UserCallback, ChatInputBarViewHolder.PanelListener,
        AuthMarker {

    /**
     * Handler message code for a delayed reload; scheduleRefresh removes any queued one first, so
     * a burst of events collapses into a single loadMessages call.
     */
    private final static int MSG_REFRESH_MESSAGES = 110;

    @BindView(R.id.input_bar)
    View mInputBar;
    @BindView(R.id.timeline_greet)
    View mTimelineGreetView;
    @BindView(R.id.recorder_view)
    ChatVoiceRecorderView mRecorderView;

    private RecyclerView recyclerView;
    private ChatMessageAdapter messageAdapter;

    private ChatPresenter chatPresenter;

    private BaseUser user;
    private EMConversation conversation;
    private KeyboardHelper keyboardHelper;

    /**
     * The same list instance is handed to ChatMessageAdapter, so every change here must be
     * followed by a notify call. onMessagesLoaded replaces the whole contents, and
     * onMoreMessagesLoaded appends to the end.
     */
    private List<EMMessage> messages = new ArrayList<>();
    private TimelineGreet timelineGreet;
    /**
     * True once a greet reply has gone through scrollToBottom; saved in the instance state, so a
     * recreated screen does not hold messages behind the greet check again.
     */
    private boolean hasReply;
    /**
     * Set when a greet message was built and saved locally in onMessagesLoaded; onDestroy uses it
     * to decide whether to flag new messages.
     */
    private boolean greetAdded;

    private String presetContent;
    private boolean verified;
    private boolean paused;

    /**
     * Set when the peer's message arrives while paused; onResume then reloads, and
     * onMessagesLoaded clears it.
     */
    private boolean newMessageWhilePaused;
    // hold at first
    private EMMessage pendingMessage;
    private ChatTimelineViewHolder timelineGreetHolder;

    /**
     * Ensures reportChatStarted is called at most once for each activity instance, on the first
     * message actually sent.
     */
    private boolean firstMessageSent = false;
    private ChatInputBarViewHolder inputBarHolder;
    private OnLoadMoreScrollListener loadMoreScrollListener;



    @Override
    protected void initRestoreState(Bundle savedInstanceState) {
        super.initRestoreState(savedInstanceState);
        Intent intent = getIntent();
        user = IntentUtils.getUser(intent);
        timelineGreet = (TimelineGreet) IntentUtils.getSerializableExtra(intent, "greet");
        presetContent = IntentUtils.getStringExtra(intent, "pre_content");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Default false, so a restored bundle without the key behaves like a fresh greet that has
        // not been answered.
        hasReply = savedInstanceState.getBoolean("has_reply", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("has_reply", hasReply);
    }

    public BaseUser getChatUser() {
        return user;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @NonNull ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_baichat_content, parent, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Touching the list or its container hides the keyboard and the panels; it returns false
        // so the touch still reaches the views and scrolling keeps working.
        View.OnTouchListener dismissInputListener = (v, event) -> {
            if (inputBarHolder != null) {
                inputBarHolder.setAdjustResize();
                inputBarHolder.hideKeyboard();
                inputBarHolder.hidePanels();
            }
            return false;
        };
        view.findViewById(R.id.frag_container).setOnTouchListener(dismissInputListener);
        recyclerView.setOnTouchListener(dismissInputListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With stack-from-end and reverse layout, position 0 is the anchor that
        // scrollToPosition(0) targets after loads, when the keyboard opens and when a panel is
        // toggled.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        // Asks the presenter for older messages when scrolling reaches the end; the results come
        // back through onMoreMessagesLoaded, and setLoading/setHasMore gate further requests.
        loadMoreScrollListener = new OnLinearLoadMoreScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                chatPresenter.loadOlderMessages();
            }
        });
        recyclerView.addOnScrollListener((OnLinearLoadMoreScrollListener) loadMoreScrollListener);

        return view;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is bound to the user read in initRestoreState; if that user is null, the
        // presenter is still built, and onCreate then finishes the activity.
        chatPresenter = new ChatPresenter(user);
        return chatPresenter;
    }

    @Override
    public void onHistoryCleared() {
        hasReply = false;
    }

    @Override
    public EMConversation getConversation() {
        return conversation;
    }

    @Override
    protected ViewGroup inflateRootView(LayoutInflater inflater, Bundle savedInstanceState) {
        return (ViewGroup) inflater.inflate(R.layout.activity_base_chat, null);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Only the refresh code is handled here; every other message falls through to the base
        // handler.
        if (msg.what == MSG_REFRESH_MESSAGES) {
            chatPresenter.loadMessages();
        } else {
            super.onHandleMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a peer uid no message can be addressed, so the activity closes before the input
        // bar, listeners or loads are set up.
        if (user == null || TextUtils.isEmpty(user.uid)) {
            finish();
            return;
        }
        verified = Validator.isVerified(user);
        // The result is ignored; when IM is not connected, the only effect is the login prompt,
        // and the screen still sets itself up.
        checkCanChat();
        inputBarHolder = new ChatInputBarViewHolder(this, mInputBar, mRecorderView);
        if (presetContent != null) {
            inputBarHolder.setText(presetContent);
            // The preset text is placed at once, but focusing the input waits 500 ms.
            mInputBar.postDelayed(new ActivityRunnable(this) {
                @Override public void onRun() {
                    inputBarHolder.focusInput();
                }
            }, 500L);
        }
        inputBarHolder.setVoiceListener(this);
        inputBarHolder.setActionListener(this);
        inputBarHolder.setPanelListener(this);

        keyboardHelper = new KeyboardHelper(getWindow().getDecorView());
        keyboardHelper.addListener(this);

        // Restores the input mode saved per user in onDestroy; handleVoiceState switches to voice
        // only for mode 1.
        int voiceState = ChatFragmentHelper.getInputMode(user);
        handleVoiceState(voiceState);

        chatPresenter.loadMessages();

        // With no nickname, a cached user is used at once when there is one; otherwise the peer is
        // fetched, and the result arrives in onUserFound or onUserLoaded.
        if (TextUtils.isEmpty(user.nickname)) {
            User cached = IMManager.getInstance().getCachedUser(user.uid);
            if (cached == null) {
                IMManager.getInstance().fetchUser(user.uid, this);
            } else {
                user = cached;
                updateAdapterUser(user);
            }
        }
        updateTitle(user);
    }

    private boolean checkCanChat() {
        if (IMManager.getInstance().isConnected()) {
            return true;
        }
        // Disconnect code 206 gets the restricted text; any other code gets the generic
        // unavailable text.
        if (IMManager.getInstance().getDisconnectCode() == 206) {
            ChatFragmentHelper.showLoginPrompt(this, ResourceUtils.getString(R.string.chat_status_restricted));
        } else {
            ChatFragmentHelper.showLoginPrompt(this, ResourceUtils.getString(R.string.chat_unavailable));
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VoicePlayer player = VoicePlayer.getInstance(this);
        if (player.isPlaying()) {
            player.stop();
        }
        if (keyboardHelper != null) {
            keyboardHelper.removeListener(this);
        }
        if (inputBarHolder != null) {
            // 0: text input, 1: voice input
            int inputMode = inputBarHolder.mIvVoice.getVisibility() == View.VISIBLE ? 0 : 1;
            ChatFragmentHelper.saveInputMode(user, inputMode);
        }

        chatPresenter.clearDisposables();

        if (isFromPush()) {
            BroadcastUtils.send(this, "com.talribex.swingers.action_read_chat_notify");
            // Extra steps only when the screen was opened from a push.
            IMManager.getInstance().setHasNewMessage(true);
        }

        // A conversation whose only message is a greet message is deleted on exit, so a greet with
        // no reply leaves no chat behind. With more than one message, an added greet only sets the
        // new-message flag.
        if (messages.size() == 1) {
            EMMessage message = messages.get(0);
            if (IMManager.getInstance().isGreetMessage(message) && getChatUser() != null && getChatUser().uid != null) {
                greetAdded = false;
                IMManager.getInstance().deleteConversation(getChatUser().uid);
            }
        } else if (messages.size() > 1 && timelineGreet != null && greetAdded) {
            IMManager.getInstance().setHasNewMessage(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // The keyboard is hidden only when the activity is really closing, not on an ordinary
        // pause.
        if (isFinishing() && inputBarHolder != null) {
            inputBarHolder.hideKeyboard();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Reload if a message arrived while paused or the manager marked this user unread. Then
        // drop this user's notification and clear the mark.
        if (newMessageWhilePaused || IMManager.getInstance().isMarkedUnread(getChatUser().uid)) {
            chatPresenter.loadMessages();
        }
        IMManager.getInstance().getNotifier().cancelForUser(getChatUser());
        IMManager.getInstance().markUnread(getChatUser().uid, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BaseUser newUser = IntentUtils.getUser(intent);
        // A push or intent for a different peer replaces the intent and recreates the screen, so
        // every field is rebuilt for that peer; the same peer keeps the current screen.
        if (newUser != null && !user.equals(newUser)) {
            setIntent(intent);
            recreate();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Leaving multi-window mode rebuilds the activity.
        if (!isInMultiWindowMode) {
            recreate();
        }
    }

    public void clearHistory() {
        chatPresenter.clearHistory();
    }

    @Override
    protected void setNavBarColor(Window window) {
        // Applies only on API 26 and up; the light-navigation flag is OR'd into the existing flags
        // so the other UI visibility bits are kept.
        if (Build.VERSION.SDK_INT >= 26) {
            int flags= window.getDecorView().getSystemUiVisibility();
            window.getDecorView().setSystemUiVisibility((flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR));
            window.setNavigationBarColor(ResourceUtils.getColor(this, R.color.navigation_bar_blue));
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Before the first load there is no adapter, so refresh state is ignored. Afterwards the
        // scroll listener's loading flag follows the refresh, and onLoadMore resets the footer
        // state.
        if (messageAdapter != null) {
            messageAdapter.setRefreshing(refreshing);
            loadMoreScrollListener.setLoading(refreshing);
            onLoadMore();
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        // Disabling load-more marks the adapter footer as ended; enabling it only re-arms the
        // scroll listener.
        loadMoreScrollListener.setHasMore(enabled);
        if (!enabled) {
            onLoadMoreEnd();
        }
    }

    @Override
    public void onConversationLoaded(@NonNull EMConversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onMoreMessagesLoaded(@NonNull List<EMMessage> list) {
        // Records the first visible position and its view before appending, then restores the
        // scroll. The offset is parent bottom minus bottom padding minus item bottom, measured
        // from the bottom because the layout is reversed. For example, 1000 − 20 − 900 gives 80,
        // which keeps that item 80 px above the lower edge.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        View topView = layoutManager.findViewByPosition(firstVisiblePosition);
        messages.addAll(list);
        refreshAdapter();

        // keep the previously visible item in place after older messages are added
        if (topView != null) {
            // This is the item's parent view, used only to measure the bottom edge.
            View recyclerView  = (View) topView.getParent();
            layoutManager.scrollToPositionWithOffset(firstVisiblePosition, (recyclerView.getBottom()
                    - recyclerView.getPaddingBottom())
                    - topView.getBottom());
        }
    }

    @Override
    public void onMessagesCleared() {
        messages.clear();
        refreshAdapter();
        // After clearing, the new-message flag is set, as after a send.
        IMManager.getInstance().setHasNewMessage(true);
    }

    @Override
    public void onMessagesLoaded(@NonNull List<EMMessage> list) {
        // The list is replaced in full, not merged.
        messages.clear();
        messages.addAll(list);
        int size = messages.size();
        if (timelineGreet != null) {
            if (size > 0) {
                EMMessage oldest = messages.get(0);
                // ctime is multiplied by 1000 before being compared with getMsgTime, so a ctime of
                // 5 is compared as 5000. The greet is inserted only when it is later than the
                // message at index 0; with an empty list it is always inserted.
                if (timelineGreet.ctime * 1000L > oldest.getMsgTime()) {
                    oldest = IMManager.getInstance().createGreetMessage(timelineGreet);
                    IMManager.getInstance().saveMessage(oldest);
                    messages.add(0, oldest);
                    greetAdded = true;
                }
            } else {
                EMMessage greetMsg = IMManager.getInstance().createGreetMessage(timelineGreet);
                IMManager.getInstance().saveMessage(greetMsg);
                messages.add(0, greetMsg);
                greetAdded = true;
            }
            // The greet header is shown whether or not a greet message was inserted.
            showTimelineGreet(timelineGreet.source, timelineGreet.timeline);
        } else if (user instanceof User && !((User) user).is_friend && !verified) {
            showTimelineGreet(ResourceUtils.getString(R.string.tip_chat_greet), null);
        }
        // The adapter is created once, with this list and both users; later loads only notify it.
        // Either way, the view scrolls to position 0 and the paused flag is cleared.
        if (messageAdapter == null) {
            messageAdapter = new ChatMessageAdapter(this, messages, user, UserSession.getInstance().getCurrentUser());
            recyclerView.setAdapter(messageAdapter);
        } else {
            messageAdapter.notifyDataSetChanged();
        }
        scrollToPosition(0);
        newMessageWhilePaused = false;
    }

    private void handleVoiceState(int voiceState) {
        // Only 1 selects voice; any other value leaves the input bar in its default state.
        if (voiceState == 1) {
            inputBarHolder.onVoiceClick();
        }
    }

    @Override
    public void onSendText(@NonNull String str) {
        sendText(str);
    }

    private void showTimelineGreet(String source, Timeline timeline) {
        if (timelineGreetHolder == null) {
            timelineGreetHolder = new ChatTimelineViewHolder(mTimelineGreetView);
        }
        timelineGreetHolder.bind(source, timeline);
        timelineGreetHolder.show();
    }

    public TimelineGreet getTimelineGreet() {
        return timelineGreet;
    }

    @Override
    public EMMessage getLastMessage() {
        int size = messages.size();
        // Returns null when the list is empty; otherwise the element at the highest index.
        return size > 0 ? messages.get(size - 1) : null;
    }

    @Override
    public void scrollToBottom() {
        // hasReply is set before sending, so sendChatMessage sends the held message directly
        // instead of holding it again. A null pendingMessage is ignored there.
        hasReply = true;
        sendChatMessage(pendingMessage);
        pendingMessage = null;
        Analytics.onEvent(this, "greet_reply");
    }

    @Override
    public void onVoiceRecorded(final Uri uri, final int seconds) {
        sendVoice(uri, seconds);
    }

    @Override
    public void onImageAdded(@NonNull Uri uri) {
        sendImage(uri);
    }

    @Override
    public void onUserFound(@Nullable User user) {
        // Fetch callbacks can arrive after the screen is gone, so they are dropped then.
        if (isDestroyed()) {
            return;
        }
        // A result matching the current peer replaces it, updates the title and adapter, and is
        // cached; any other result triggers a new fetch for this.user.uid.
        if (this.user.equals(user)) {
            this.user = user;
            updateTitle(user);
            updateAdapterUser(this.user);
            IMManager.getInstance().cacheUser(user);
        } else {
            IMManager.getInstance().fetchUser(this.user.uid, this);
        }
    }

    @Override
    public void onUserLoaded(@Nullable User user) {
        if (isDestroyed()) {
            return;
        }
        // Like onUserFound, but the user is also stored locally, and a result that does not match
        // is ignored rather than fetched again.
        if (this.user.equals(user)) {
            this.user = user;
            updateTitle(user);
            updateAdapterUser(this.user);
            IMManager.getInstance().cacheUser(user);
            IMManager.getInstance().insertLocalUserAsync(user);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Code 36 is the camera request made in
        // onCameraClick; the output path is computed again, scanned, and shown in the upload
        // dialog.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 36:
                String path = PhotoPicker.getCameraOutputPath(this);
                ImageLoader.scanFile(path);
                Uri uri = UriUtils.fromPath(path);
                showPhotoUploadDialog(uri);
                break;
            case 37:
                // A single "extra_uri" goes through the upload dialog. Otherwise each URI in
                // "extra_uri_list" is sent directly, and a missing or empty list does nothing.
                if (data == null) {
                    return;
                }
                Uri single = data.getParcelableExtra("extra_uri");
                if (single == null) {
                    ArrayList<Uri> list = data.getParcelableArrayListExtra("extra_uri_list");
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    for (Uri u : list) {
                        sendImage(u);
                    }
                } else {
                    showPhotoUploadDialog(single);
                }
                break;
        }
    }

    private void showPhotoUploadDialog(Uri uri) {
        // The dialog reports back through PhotoUploadListener, and onImageAdded then sends the
        // image.
        PhotoUploadDialogFragment fragment = PhotoUploadDialogFragment.newInstance(ResourceUtils.getString(R.string.button_upload_photo), uri);
        fragment.setUploadListener(this);
        fragment.showIn(this);
    }

    public void updateTitle(BaseUser user) {
        String title = user.nickname;
        // Only a null nickname falls back to the guest text; an empty nickname is shown as it is.
        if (title == null) {
            title = ResourceUtils.getString(R.string.guest);
        }
        setTitle(title);
    }

    @Override
    public void onImageSelected(Uri selectedUri) {
        showPhotoUploadDialog(selectedUri);
    }

    @Override
    public void onKeyboardShown(int height) {
        // The keyboard height is passed on so the input bar panels can match it, then the list
        // scrolls back to position 0.
        inputBarHolder.onPanelHeightChanged(height);
        scrollToPosition(0);
    }

    @Override
    public void onKeyboardRestored() {
        inputBarHolder.onKeyboardHidden();
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageReceived(final List<EMMessage> messages) {
        for (EMMessage message : messages) {
            String messageFrom = message.getFrom();
            // A message from the peer while paused sets the flag and notifies; while visible, it
            // schedules a debounced reload. Messages from anyone else always go to the notifier.
            if (user.uid.equals(messageFrom)) {
                if (paused) {
                    newMessageWhilePaused = true;
                    IMManager.getInstance().getNotifier().onNewMessage(message);
                } else {
                    scheduleRefresh();
                }
            } else {
                IMManager.getInstance().getNotifier().onNewMessage(message);
            }
        }
    }

    @Override
    public void onMessageRead(final List<EMMessage> messages) {
        for (EMMessage message : messages) {
            final String to = message.getTo();
            // Read receipts for messages addressed to this peer refresh the list.
            if (user.uid.equals(to)) {
                scheduleRefresh();
            }
        }
    }

    public void sendImage(Uri uri) {
        if (!UriUtils.isValid(this, uri)) {
            ToastUtils.show(this, R.string.chat_select_picture_failed);
        } else {
            // Only GIFs have a size limit, and the keyboard is hidden for them even when they are
            // rejected. Integer division means 307,200 bytes gives 300 and passes, while 308,224
            // bytes gives 301 and is refused.
            if (ImageLoader.isGif(this, uri)) {
                hideSoftKeyboard();
                if (UriUtils.getSize(this, uri) / 1024 > 300) {
                    ToastUtils.show(this, R.string.chat_file_limit_notice);
                    return;
                }
            }
            EMMessage message = EMMessage.createImageSendMessage(uri, false, user.uid);
            sendChatMessage(message);
        }
    }

    public void sendChatMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        message.setChatType(EMMessage.ChatType.Chat);
        // while a greet is unanswered, the message is held until the reply is confirmed
        if (timelineGreet != null && !hasReply) {
            pendingMessage = message;
            IMManager.getInstance().buildGreetAnswer(pendingMessage, timelineGreet.content, timelineGreet.ctime * 1000L);
            chatPresenter.checkGreetReply(getChatUser());
            return;
        }

        EMClient.getInstance().chatManager().sendMessage(message);
        // Image sends use the debounced refresh; every other type reloads at once.
        if (message.getType() == EMMessage.Type.IMAGE) {
            scheduleRefresh();
        } else {
            chatPresenter.loadMessages();
        }
        IMManager.getInstance().setHasNewMessage(true);
        if (!firstMessageSent) {
            firstMessageSent = true;
            chatPresenter.reportChatStarted(getChatUser());
        }
    }

    /**
     * 用handler来刷新UI避免快速收到消息同时刷新聊天界面时抖动的问题
     */
    private void scheduleRefresh() {
        // For example, events at 0, 100 and 150 ms remove the earlier queued reloads and leave one
        // reload at 350 ms.
        removeMessages(MSG_REFRESH_MESSAGES);
        sendEmptyMessageDelayed(MSG_REFRESH_MESSAGES, 200);
    }

    @Override
    public void onMessageChanged(EMMessage message, Object o) {
    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {
    }

    @Override
    public void onMessageRecalled(List<EMMessage> list) {
    }

    @Override
    public void onGroupMessageRead(List ackList) {
        // Group read acks are left to the interface default.
        EMMessageListener.super.onGroupMessageRead(ackList);
    }

    @Override
    public void onReadAckForGroupMessageUpdated() {
        EMMessageListener.super.onReadAckForGroupMessageUpdated();
    }

    @Override
    public void onPanelToggled(boolean toggle) {
        if (toggle) {
            // Opening a panel scrolls to position 0; closing it leaves the scroll as it is.
            scrollToPosition(0);
        }
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    // ------------------------Accessories-----------------------------
    public void refreshAdapter() {
        // A no-op until onMessagesLoaded has created the adapter.
        if (messageAdapter != null) messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        if (messageAdapter == null) {
            return;
        }
        // Clears the end flag and redraws the last adapter item so it shows the new state; nothing
        // is redrawn when the adapter is empty.
        messageAdapter.setLoadMoreEnd(false);
        int position = messageAdapter.getItemCount();
        if (position > 0) {
            messageAdapter.notifyItemChanged(position - 1);
        }
    }

    @Override
    public void onLoadMoreEnd() {
        if (messageAdapter == null) {
            return;
        }
        // Sets the end flag and redraws the last adapter item in the same way as onLoadMore.
        messageAdapter.setLoadMoreEnd(true);
        int position = messageAdapter.getItemCount();
        if (position > 0) {
            messageAdapter.notifyItemChanged(position - 1);
        }
    }

    public void updateAdapterUser(BaseUser user) {
        if (messageAdapter != null) {
            messageAdapter.setPeerUser(user);
        }
    }

    public void sendText(String str) {
        sendChatMessage(EMMessage.createTxtSendMessage(str, user.uid));
    }

    public void sendVoice(Uri uri, int seconds) {
        EMMessage message = EMMessage.createVoiceSendMessage(uri, seconds, user.uid);
        sendChatMessage(message);
    }

    /**
     * Both the picker and the camera need these permissions, and both request them with code 12,
     * so a denial is handled by the code 12 branch.
     */
    private final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onImageChooseRequested() {
        if (EasyPermissions.hasPermissions(this, storagePermissions)) {
            ImageChooseParam param = new ImageChooseParam();
            param.enableGif = true;
            // Friends may pick up to 3 images at once, others 1; GIFs are allowed, and their size
            // limit is checked later in sendImage.
            param.maxChoose = isFriend() ? 3 : 1;
            param.confirmText = ResourceUtils.getString(R.string.button_upload_photo);
            PhotoPicker.chooseImages(this, param);
        } else {
            EasyPermissions.requestPermissions(this, ResourceUtils.getString(R.string.rationale_storage), 12, storagePermissions);
        }
    }

    private boolean isFriend() {
        return user instanceof User && ((User) user).is_friend;
    }

    @Override
    public void onCameraClick() {
        if (EasyPermissions.hasPermissions(this, storagePermissions)) {
            String path = PhotoPicker.getCameraOutputPath(this);
            PhotoPicker.takePhoto(this, path, 36);
        } else {
            EasyPermissions.requestPermissions(this, ResourceUtils.getString(R.string.rationale_storage), 12, storagePermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        // Codes 11 and 12 show the settings prompt for permissions denied with never-ask-again,
        // each with its own rationale; any other code is ignored.
        if (requestCode == 11) {
            EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, ResourceUtils.getString(R.string.rationale_camera),
                    R.string.settings, R.string.cancel, null, permissions);
        } else if (requestCode == 12) {
            EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, ResourceUtils.getString(R.string.rationale_storage),
                    R.string.settings, R.string.cancel, null, permissions);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }
}
