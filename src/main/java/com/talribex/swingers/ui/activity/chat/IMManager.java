/*
 * Wraps the chat SDK client (EMClient) in one lazily created, process-wide manager. init sets up
 * the client, swaps in its own executor and, on newer Android versions, its own heartbeat alarm
 * intent, then attaches one connection listener and one message listener. Incoming messages go to
 * the top activity when it implements the SDK listener, otherwise to ChatNotifier, and each one is
 * checked for commands and greet answers. Connection changes update disconnectCode and are posted
 * on the main thread to the top activity and to weakly held listeners; two error codes force a
 * logout. Login attaches the listeners again and logout detaches them. The class also keeps a user
 * cache, per-user unread marks, and chat settings mirrored from MultiUserPrefs, and it runs
 * database and conversation work on RxJava background schedulers.
 */
package com.talribex.swingers.ui.activity.chat;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;

import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.Timeline;
import com.talribex.swingers.model.entity.TimelineGreet;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.EaseMobRegistResponse;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.SafeObserver;
import com.talribex.swingers.provider.db.UserDao;
import com.talribex.swingers.provider.pref.MultiUserPrefs;
import com.talribex.swingers.receiver.CallReceiver;
import com.talribex.swingers.rx.ResultObserver;
import com.talribex.swingers.ui.activity.DialogActivity;
import com.talribex.swingers.ui.activity.user.account.WelcomeActivity;
import com.talribex.swingers.util.AccountUtils;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.BroadcastUtils;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.ReflectUtil;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.UserSession;
import com.talribex.swingers.util.VersionUtils;
import com.talribex.swingers.util.thread.pool.NamedThreadFactory;
import com.didiglobal.booster.instrument.ShadowThreadPoolExecutor;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IMManager {
    /**
     * Set on the first getInstance call and never reset in this class.
     */
    private static IMManager instance;
    /**
     * Shared by all callers and created by the first cacheUser call. Every access goes through a
     * method synchronized on the instance, so the map is only touched under that lock.
     */
    private static ArrayMap<String, User> userCache;

    /**
     * Created by registerListeners with the first context it receives. It stays null until init or
     * a login has run, and logout success, deleteConversationAsync and offline message handling
     * all call it.
     */
    private ChatNotifier notifier;

    /**
     * Created once and reused, so removeListeners can detach the same object that
     * registerListeners attached.
     */
    private ConnectionListenerImpl connectionListener;

    private MessageListenerImpl messageListener;

    /**
     * Per-uid unread flags written by markUnread. The map is created on first use and is not
     * synchronized; uids that were never marked read as false.
     */
    private ArrayMap<String, Boolean> unreadMarks;

    /**
     * Mirrors the stored preference: loadSettings reads it at construction, and setNotifyEnabled
     * writes it back.
     */
    private boolean notifyEnabled;

    private boolean soundEnabled;

    /**
     * Set to true on every onMessageReceived call. Only setHasNewMessage from outside clears it.
     */
    private boolean hasNewMessage;

    /**
     * 0 after a successful connection; otherwise the SDK error code from the last disconnect.
     */
    private int disconnectCode = 0;

    private ConversationComparator conversationComparator = new ConversationComparator();

    /**
     * SDK connection callbacks arrive off the main thread, so listener calls are posted through
     * this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Screens that asked to hear of connection changes even when another screen is on top. */
    private final List<WeakReference<ConnectionListener>> registeredListeners = new ArrayList<>();

    private IMManager() {
        loadSettings();
    }

    /**
     * Only detaches the listeners from the SDK. The objects stay in their fields, so a later
     * registerListeners attaches the same instances again.
     */
    private void removeListeners() {
        if (connectionListener != null) {
            removeConnectionListener(connectionListener);
        }
        if (messageListener != null) {
            removeMessageListener(messageListener);
        }
    }

    // Swaps the SDK's heartbeat alarm intent for an immutable one via reflection
    private void replaceHeartbeatIntent() {
        // Calls the SDK's static create(Context) on its heartbeat class, puts an immutable
        // broadcast PendingIntent into its alarmIntent field, and installs the object as the
        // client's smartHeartbeat. A missing class, method or field is caught and printed, which
        // leaves the SDK's own heartbeat in place.
        try {
            Context applicationContext = SwingersApplication.getInstance().getApplicationContext();
            Method createMethod = Class.forName("com.hyphenate.chat.EMSmartHeartBeat")
                    .getDeclaredMethod("create", Context.class);
            createMethod.setAccessible(true);
            Object heartbeat = createMethod.invoke(null, applicationContext);
            PendingIntent broadcast = PendingIntent.getBroadcast(applicationContext, 0,
                    new Intent("hyphenate.chat.heatbeat.YOUR_ORG#YOUR_APP"), PendingIntent.FLAG_IMMUTABLE);
            Field alarmField = heartbeat.getClass().getDeclaredField("alarmIntent");
            alarmField.setAccessible(true);
            alarmField.set(heartbeat, broadcast);
            EMClient client = EMClient.getInstance();
            Field heartbeatField = client.getClass().getDeclaredField("smartHeartbeat");
            heartbeatField.setAccessible(true);
            heartbeatField.set(client, heartbeat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Replaces the SDK's internal executor with a named thread pool via reflection
    private void replaceClientExecutor() {
        try {
            // The executor is replaced only when the client's current executor is a
            // ThreadPoolExecutor. The new pool keeps no idle core threads, grows to 128 threads
            // and drops idle threads after 60 seconds. The SynchronousQueue hands each task
            // straight to a thread instead of queueing it.
            if (ReflectUtil.getFieldValue(EMClient.getInstance(), "executor") instanceof ThreadPoolExecutor) {
                NamedThreadFactory threadFactory = new NamedThreadFactory("EMClientThreadPool", 5);
                ShadowThreadPoolExecutor executor = new ShadowThreadPoolExecutor(0, 128, 60L, TimeUnit.SECONDS,
                        new SynchronousQueue<Runnable>(), threadFactory,
                        "\u200bcom.app133.swingers.ui.activity.chat.IMManager", true);
                ReflectUtil.setFieldValue(EMClient.getInstance(), "executor", executor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the success and error callbacks of the session logout lead to goWelcome, so the user
     * reaches WelcomeActivity whether or not logout succeeded.
     */
    private void forceLogout(final Activity activity, final String message) {
        UserSession.getInstance().logout(activity, new UserSession.LogoutCallback() {
            private void goWelcome() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // CLEAR_TASK together with NEW_TASK replaces the whole task with the
                        // welcome screen. The dialog then opens on top with the message, and the
                        // old activity finishes without a transition animation.
                        Intent intent = new Intent(activity, WelcomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(0, 0);
                        DialogActivity.startDialog(activity, message);
                        activity.finish();
                    }
                });
            }

            @Override
            public void onSuccess() {
                goWelcome();
            }

            @Override
            public void onError() {
                goWelcome();
            }
        });
    }

    /**
     * Double-checked lazy creation: the second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }
        return instance;
    }

    /**
     * Matches the messages built by createGreetMessage: a text message carrying a greet_id
     * attribute.
     */
    public boolean isGreetMessage(EMMessage message) {
        return message.getType() == EMMessage.Type.TXT && message.getStringAttribute("greet_id", null) != null;
    }

    public boolean hasNewMessage() {
        return hasNewMessage;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    /**
     * Called after each successful login, so the in-memory conversation list reflects the new
     * account.
     */
    public void loadAllConversations() {
        EMClient.getInstance().chatManager().loadAllConversations();
    }

    /**
     * The database query runs on the computation scheduler and emits only when a row is found. The
     * finally block always completes the stream, so onUserFound runs on the main thread even when
     * nothing is found or the query throws, and it receives whatever ResultObserver holds as its
     * result.
     */
    public void loadLocalUser(final String uid, final UserCallback callback) {
        Observable.create(new ObservableOnSubscribe<User>() {
            @Override
            public void subscribe(ObservableEmitter<User> emitter) throws Exception {
                Callable<User> callable = new Callable<User>() {
                    @Override
                    public User call() throws Exception {
                        return queryLocalUser(uid);
                    }
                };
                try {
                    User user = callable.call();
                    if (user != null) {
                        emitter.onNext(user);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<User>() {
            @Override
            public void onComplete() {
                super.onComplete();
                if (callback != null) {
                    callback.onUserFound(getResult());
                }
            }
        });
    }

    /**
     * Sends the hashed uid together with the raw uid. onUserLoaded is called only for an OK
     * response that has a user. Response code 411 deletes the local conversation with that uid in
     * the background, and any other failure reaches the callback not at all.
     */
    public void fetchUser(final String uid, final UserCallback callback) {
        ApiClient.getApiService().getConversationUser(HashUtil.hashUid(uid), uid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SafeObserver<UserResponse>() {
            @Override
            public void onSuccess(UserResponse response) {
                if (HttpResponse.isResponseOk(response) && response.getUser() != null) {
                    if (callback != null) {
                        callback.onUserLoaded(response.getUser());
                    }
                } else if (uid != null && response != null && response.getCode() == 411) {
                    IMManager.this.deleteConversationAsync(uid);
                }
            }
        });
    }

    /**
     * Takes a snapshot of the SDK's conversation map while holding the map's own lock, then sorts
     * outside the lock. Each conversation is paired with its last message time. Example: last
     * times 1000, 3000 and 2000 come back in the order 3000, 2000, 1000.
     */
    public List<EMConversation> getSortedConversations() {
        Map<String, EMConversation> allConversations = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> list = new ArrayList<>();
        synchronized (allConversations) {
            for (EMConversation conversation : allConversations.values()) {
                // Conversations with no messages are skipped, because getLastMessage needs at
                // least one message.
                if (conversation != null && conversation.getAllMessages().size() > 0) {
                    list.add(new Pair<>(Long.valueOf(conversation.getLastMessage().getMsgTime()), conversation));
                }
            }
        }
        try {
            // If the sort throws, the exception is printed and the list keeps the map's iteration
            // order.
            Collections.sort(list, conversationComparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> conversations = new ArrayList<>();
        for (Pair<Long, EMConversation> pair : list) {
            conversations.add(pair.second);
        }
        return conversations;
    }

    public void loginEasemob(User user) {
        loginEasemob(user, null);
    }

    /**
     * Both the account and the password must be non-empty. Otherwise nothing happens and the
     * listener is never called.
     */
    public void loginEasemob(User user, LoginListener listener) {
        if (!TextUtils.isEmpty(user.easemob_account) && !TextUtils.isEmpty(user.easemob_pwd)) {
            loginEasemob(user.easemob_account, user.easemob_pwd, listener);
        }
    }

    public void loginEasemob(String account, String password, final LoginListener listener) {
        // logoutEasemob removed the listeners: a new sign-in in this process adds them again
        registerListeners(SwingersApplication.getInstance());
        // LoginListener marks these callbacks @WorkerThread. On success the nickname is pushed and
        // conversations are loaded before the listener runs; the login broadcast is sent last.
        EMClient.getInstance().login(account, password, new EMCallBack() {
            @Override
            public void onError(int code, String error) {
                if (listener != null) {
                    listener.onLoginError(code, error);
                }
            }

            @Override
            public void onSuccess() {
                IMManager.this.updateNickname(UserSession.getInstance().getCurrentUser());
                IMManager.this.loadAllConversations();
                if (listener != null) {
                    listener.onLoginSuccess();
                }
                BroadcastUtils.send(SwingersApplication.getInstance(), "com.talribex.swingers.action_chat_account_login");
            }

            @Override
            public void onProgress(int progress, String status) {}
        });
    }

    public void logoutEasemob(final LogoutListener listener) {
        // On success the listener runs first, then notifications are cancelled and the SDK
        // listeners detached. On error none of that happens, so the listeners stay attached.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onError(int code, String error) {
                if (listener != null) {
                    listener.onError(code, error);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
                IMManager.this.getNotifier().cancelAll();
                IMManager.this.removeListeners();
            }

            @Override
            public void onProgress(int progress, String status) {}
        });
    }

    /**
     * The command is read as getCommand does, with cmd taking priority over swg_cmd. Messages from
     * a system account may carry logout, reload or remove_conversation; all other senders are
     * honoured only for remove_conversation. Without a listener, remove_conversation still deletes
     * the conversation in the background, while logout and reload are dropped. Any exception is
     * swallowed.
     */
    public void handleCommandMessage(EMMessage message, ChatCommandListener listener) {
        try {
            String from = message.getFrom();
            boolean systemAccount = AccountUtils.isSystemAccount(from);
            String command = getCommand(message);
            if (systemAccount) {
                if ("logout".equals(command)) {
                    if (listener != null) {
                        EMMessageBody body = message.getBody();
                        // The logout text is passed on only when the body is a text body;
                        // otherwise the listener gets null.
                        listener.onLogoutMessage(body instanceof EMTextMessageBody ? ((EMTextMessageBody) body).getMessage() : null);
                    }
                } else if ("reload".equals(command)) {
                    if (listener != null) {
                        listener.onReload();
                    }
                } else if ("remove_conversation".equals(command)) {
                    if (listener != null) {
                        listener.onRemoveConversation(from);
                    } else {
                        getInstance().deleteConversationAsync(message.getFrom());
                    }
                }
            } else if ("remove_conversation".equals(command)) {
                if (listener != null) {
                    listener.onRemoveConversation(from);
                } else {
                    getInstance().deleteConversationAsync(message.getFrom());
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Keyed by uid, so caching a second user with the same uid replaces the first.
     */
    public synchronized void cacheUser(User user) {
        if (userCache == null) {
            userCache = new ArrayMap<>();
        }
        userCache.put(user.uid, user);
    }

    public void markUnread(String uid, boolean unread) {
        if (unreadMarks == null) {
            unreadMarks = new ArrayMap<>();
        }
        unreadMarks.put(uid, unread);
    }

    /**
     * A blocking database lookup that returns the first row matching uid. loadLocalUser calls it
     * off the main thread.
     */
    public User queryLocalUser(String uid) {
        return UserDao.getInstance().queryUser("uid=?", new String[]{uid});
    }

    public synchronized void removeCachedUser(String uid) {
        if (userCache != null) {
            userCache.remove(uid);
        }
    }

    public synchronized void clearUserCache() {
        if (userCache != null) {
            userCache.clear();
        }
    }

    public void countUserAsync(final BaseUser user) {
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                Callable<Long> callable = new Callable<Long>() {
                    @Override
                    public Long call() throws Exception {
                        return countUserByUid(user.uid);
                    }
                };
                try {
                    emitter.onNext(callable.call());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.computation()).subscribe();
    }

    /**
     * A blocking count of the stored rows with this uid.
     */
    public long countUserByUid(String uid) {
        return UserDao.getInstance().count("uid=?", new String[]{uid});
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        EMClient.getInstance().removeConnectionListener(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        EMClient.getInstance().chatManager().removeMessageListener(listener);
    }

    /**
     * A blocking Retrofit execute, so it must not run on the main thread. body() is null for a
     * non-successful HTTP response.
     */
    public EaseMobRegistResponse registerEaseMobAccount() throws Exception {
        return ApiClient.getApiService().registEaseMobCall().execute().body();
    }

    public void loadSettings() {
        notifyEnabled = MultiUserPrefs.getInstance().isChatNotifyEnabled();
        soundEnabled = MultiUserPrefs.getInstance().isChatSoundEnabled();
    }

    /**
     * The insert runs on the computation scheduler. A failure is only printed and does not reach
     * the caller.
     */
    public void insertLocalUserAsync(final User user) {
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                Callable<Long> callable = new Callable<Long>() {
                    @Override
                    public Long call() throws Exception {
                        return UserDao.getInstance().insert(user);
                    }
                };
                try {
                    emitter.onNext(callable.call());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.computation()).subscribe();
    }

    public void saveMessage(EMMessage message) {
        EMClient.getInstance().chatManager().saveMessage(message);
    }

    public void addConnectionListener(EMConnectionListener listener) {
        EMClient.getInstance().addConnectionListener(listener);
    }

    public void addMessageListener(EMMessageListener listener) {
        EMClient.getInstance().chatManager().addMessageListener(listener);
    }

    public void setHasNewMessage(boolean hasNew) {
        hasNewMessage = hasNew;
    }

    /**
     * Changes the given message in place and returns it. On the receiving side,
     * buildGreetAnswerReply reads ori_text and ori_timestamp back to rebuild the answered greet.
     */
    public EMMessage buildGreetAnswer(EMMessage message, String originalText, long originalTimestamp) {
        message.setAttribute("cmd", "greet_answer");
        message.setAttribute("ori_text", originalText);
        message.setAttribute("ori_timestamp", originalTimestamp);
        return message;
    }

    public void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
        MultiUserPrefs.getInstance().setChatNotifyEnabled(enabled);
    }

    /**
     * Sets the command under both keys, so a reader that checks either cmd or swg_cmd finds it.
     */
    public EMMessage buildReloadInfoCommand(EMMessage message) {
        message.setAttribute("cmd", "reload_my_info");
        message.setAttribute("swg_cmd", "reload_my_info");
        return message;
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        MultiUserPrefs.getInstance().setChatSoundEnabled(enabled);
    }

    /**
     * Marks all messages as read on the computation scheduler. The returned 0 only satisfies the
     * Callable type.
     */
    public void markConversationRead(final EMConversation conversation) {
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                Callable<Long> callable = new Callable<Long>() {
                    @Override
                    public Long call() throws Exception {
                        conversation.markAllMessagesAsRead();
                        return 0L;
                    }
                };
                try {
                    emitter.onNext(callable.call());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.computation()).subscribe();
    }

    public void updateLocalUserAsync(final User user) {
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                Callable<Long> callable = new Callable<Long>() {
                    @Override
                    public Long call() throws Exception {
                        return UserDao.getInstance().update(user);
                    }
                };
                try {
                    emitter.onNext(callable.call());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.computation()).subscribe();
    }

    /**
     * Builds a local, already-read text message that appears to come from the greeting user. The
     * timeline fields are added only when the greet has a timeline, and only the first small
     * picture URL is kept; the attribute is left off when there are no pictures.
     */
    public EMMessage createGreetMessage(TimelineGreet greet) {
        BaseUser user = greet.user;
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(user.uid);
        message.setUnread(false);
        EMTextMessageBody body = new EMTextMessageBody(greet.content);
        // ctime is in seconds and the SDK expects milliseconds: ctime 120 becomes 120000.
        message.setMsgTime(greet.ctime * 1000L);
        message.addBody(body);
        message.setDirection(EMMessage.Direct.RECEIVE);
        message.setAttribute("greet_id", greet.greet_id);
        message.setAttribute("greet_source", greet.source);
        Timeline timeline = greet.timeline;
        if (timeline != null) {
            message.setAttribute("timeline_id", timeline.timeline_id);
            message.setAttribute("timeline_content", greet.timeline.content);
            String picture = null;
            List<String> minPictureUrls = greet.timeline.min_picture_urls;
            if (minPictureUrls != null && minPictureUrls.size() > 0) {
                picture = greet.timeline.min_picture_urls.get(0);
            }
            if (picture != null) {
                message.setAttribute("timeline_min_picture", picture);
            }
        }
        return message;
    }

    /**
     * Errors from the SDK call, including a null user, are caught and printed inside the try.
     */
    public void updateNickname(BaseUser user) {
        try {
            EMClient.getInstance().updateCurrentUserNick(user.nickname);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteConversation(BaseUser user) {
        EMClient.getInstance().chatManager().deleteConversation(user.uid, true);
    }

    public void deleteConversation(String uid) {
        EMClient.getInstance().chatManager().deleteConversation(uid, true);
    }

    /**
     * Deletes the conversation on the computation scheduler, then drops the cached user, counts
     * the stored rows and broadcasts a conversation change. The notification for the uid is
     * cancelled on the main thread only if the deletion emitted; a deletion that throws emits
     * nothing, so the notification stays.
     */
    public void deleteConversationAsync(final String uid) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Callable<String> callable = new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        deleteConversation(uid);
                        return uid;
                    }
                };
                try {
                    emitter.onNext(callable.call());
                    IMManager.getInstance().removeCachedUser(uid);
                    IMManager.getInstance().countUserByUid(uid);
                    BroadcastUtils.send(SwingersApplication.getInstance(), "com.talribex.swingers.action_conversation_changed");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
            @Override
            public void accept(String deletedUid) throws Exception {
                if (deletedUid != null) {
                    IMManager.this.getNotifier().cancelForUid(deletedUid);
                }
            }
        });
    }

    // Rebuilds the sent greet answer from a received "greet_answer" command
    public EMMessage buildGreetAnswerReply(EMMessage message) {
        EMMessage reply = null;
        try {
            // Returns null unless the command, found the same way as in getCommand, is
            // greet_answer. It also returns null when reading the attributes throws.
            String command = message.getStringAttribute("cmd", null);
            if (!"greet_answer"
                    .equals(command == null ? message.getStringAttribute("swg_cmd", null) : command)) {
                return reply;
            }
            reply = EMMessage.createSendMessage(EMMessage.Type.TXT);
        } catch (Exception e) {
            return reply;
        }
        try {
            // From and To are swapped, so the rebuilt text is stored as an outgoing, already-sent
            // and read message from the local user. Its time is ori_timestamp, or the current time
            // when that is missing. A failure after creation still returns the partly filled
            // reply.
            reply.setFrom(message.getTo());
            reply.setTo(message.getFrom());
            reply.setStatus(EMMessage.Status.SUCCESS);
            reply.setUnread(false);
            reply.setMsgTime(message.getLongAttribute("ori_timestamp", System.currentTimeMillis()));
            String originalText = message.getStringAttribute("ori_text", null);
            if (originalText != null) {
                reply.addBody(new EMTextMessageBody(originalText));
            }
        } catch (Exception e) {}
        return reply;
    }

    /**
     * cmd takes priority; swg_cmd is read only when cmd is absent.
     */
    public String getCommand(EMMessage message) {
        String command = message.getStringAttribute("cmd", null);
        return command == null ? message.getStringAttribute("swg_cmd", null) : command;
    }

    /**
     * Returns null when the cache is absent or empty, or when the uid is not in it.
     */
    public synchronized User getCachedUser(String uid) {
        if (userCache != null && userCache.size() != 0) {
            return userCache.get(uid);
        }
        return null;
    }

    public EMConversation getConversation(BaseUser user) {
        return EMClient.getInstance().chatManager()
                .getConversation(user.uid, EMConversation.EMConversationType.Chat, true);
    }

    public int getDisconnectCode() {
        return disconnectCode;
    }

    public ChatNotifier getNotifier() {
        return notifier;
    }

    /**
     * Uses a lookup that may return null and counts a missing conversation as 0 unread.
     */
    public int getUnreadCount(BaseUser user) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(user.uid);
        return conversation != null ? conversation.getUnreadMsgCount() : 0;
    }

    public boolean isMarkedUnread(String uid) {
        if (unreadMarks == null) {
            return false;
        }
        Boolean unread = unreadMarks.get(uid);
        if (unread == null) {
            return false;
        }
        return unread;
    }

    /**
     * replaceClientExecutor must come after EMClient.init, because it reads the client's executor
     * field. Incoming-call broadcasts go to a CallReceiver registered on the application context
     * passed in. The heartbeat is replaced only from API level 31, where PendingIntents must
     * declare whether they are mutable.
     */
    public void init(Context context) {
        EMOptions options = new EMOptions();
        options.setAcceptInvitationAlways(false);
        EMClient.getInstance().init(context, options);
        replaceClientExecutor();
        EMClient.getInstance().setDebugMode(false);
        registerListeners(context);
        IntentFilter filter = new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
        context.registerReceiver(new CallReceiver(), filter);
        if (VersionUtils.isAtLeast(31)) {
            replaceHeartbeatIntent();
        }
    }

    /**
     * The objects are created once, but they are added to the SDK on every call. The notifier
     * keeps the context from the first call.
     */
    public void registerListeners(Context context) {
        if (notifier == null) {
            notifier = new ChatNotifier(context);
        }
        if (connectionListener == null) {
            connectionListener = new ConnectionListenerImpl();
        }
        if (messageListener == null) {
            messageListener = new MessageListenerImpl();
        }
        addConnectionListener(connectionListener);
        addMessageListener(messageListener);
    }

    public boolean isConnected() {
        return EMClient.getInstance().isConnected();
    }

    /**
     * Held weakly, so a registered screen is not kept alive by this list. Entries whose referent
     * has been collected are pruned in connectionListeners.
     */
    public synchronized void addListener(ConnectionListener listener) {
        registeredListeners.add(new WeakReference<>(listener));
    }

    /** The top activity if it listens, then every registered listener still alive, each once. */
    private synchronized List<ConnectionListener> connectionListeners(Activity topActivity) {
        List<ConnectionListener> listeners = new ArrayList<>();
        if (topActivity instanceof ConnectionListener) {
            listeners.add((ConnectionListener) topActivity);
        }
        // The loop runs backwards so that remove(i) never shifts an entry still to be visited. The
        // contains check keeps a top activity that also registered from being called twice. Later
        // registrations come first.
        for (int i = registeredListeners.size() - 1; i >= 0; i--) {
            ConnectionListener listener = registeredListeners.get(i).get();
            if (listener == null) {
                registeredListeners.remove(i);
            } else if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        return listeners;
    }

    public void refreshUser(BaseUser user) {}

    /**
     * onUserFound answers loadLocalUser from the local database; onUserLoaded answers fetchUser
     * from the server.
     */
    public interface UserCallback {
        void onUserLoaded(User user);

        void onUserFound(User user);
    }

    /**
     * Both methods are called on the main thread through mainHandler.
     */
    public interface ConnectionListener {
        void onReconnected();

        void onDisconnected(int errorCode);
    }

    public interface LogoutListener {
        void onError(int code, String error);

        void onSuccess();
    }

    public interface LoginListener {
        @WorkerThread
        void onLoginSuccess();

        @WorkerThread
        void onLoginError(int code, String error);
    }

    /**
     * The top activity receives these when it implements the interface; see onMessageReceived.
     */
    public interface ChatCommandListener {
        void onLogoutMessage(String message);

        void onRemoveConversation(String uid);

        void onReload();
    }

    // Orders conversations by last message time, newest first
    static class ConversationComparator implements Comparator<Pair<Long, EMConversation>> {
        @Override
        public int compare(Pair<Long, EMConversation> pair, Pair<Long, EMConversation> pair2) {
            // Orders pairs newest first. Example: times 3000 and 1000 give -1, so 3000 sorts
            // ahead; equal times give 0.
            Long first = pair.first;
            Long otherFirst = pair2.first;
            if (first.equals(otherFirst)) {
                return 0;
            }
            if (otherFirst > pair.first.longValue()) {
                return 1;
            }
            return -1;
        }
    }

    /**
     * Passes each callback to the top activity only when that activity implements the SDK
     * listener. Changed and read events are dropped when no screen listens.
     */
    private class MessageListenerImpl implements EMMessageListener {
        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity instanceof EMMessageListener) {
                ((EMMessageListener) activity).onMessageChanged(message, change);
            }
        }

        @Override
        public void onMessageRead(List<EMMessage> list) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity instanceof EMMessageListener) {
                ((EMMessageListener) activity).onMessageRead(list);
            }
        }

        @Override
        public void onMessageReceived(List<EMMessage> list) {
            // When the top activity does not listen, the batch goes to the notifier and each
            // sender is marked unread. hasNewMessage is set even for an empty list. Every message
            // then goes through command handling and greet-answer rebuilding; a rebuilt reply is
            // saved locally.
            Activity activity = ActivityStack.getInstance().getTopActivity();
            boolean offline;
            if (activity instanceof EMMessageListener) {
                ((EMMessageListener) activity).onMessageReceived(list);
                offline = false;
            } else {
                IMManager.getInstance().getNotifier().onOfflineMessages(list);
                offline = true;
            }
            IMManager.this.setHasNewMessage(true);
            if (list != null && list.size() > 0) {
                for (EMMessage message : list) {
                    if (message != null) {
                        String from = message.getFrom();
                        if (offline) {
                            IMManager.this.markUnread(from, true);
                        }
                        if (activity instanceof ChatCommandListener) {
                            IMManager.this.handleCommandMessage(message, (ChatCommandListener) activity);
                        } else {
                            IMManager.this.handleCommandMessage(message, null);
                        }
                        EMMessage reply = IMManager.this.buildGreetAnswerReply(message);
                        if (reply != null) {
                            IMManager.this.saveMessage(reply);
                        }
                    }
                }
            }
        }

        /**
         * Command-only messages, delivery receipts and recalls are not handled here.
         */
        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {}

        @Override
        public void onMessageDelivered(List<EMMessage> list) {}

        @Override
        public void onMessageRecalled(List<EMMessage> list) {}
    }

    private class ConnectionListenerImpl implements EMConnectionListener {
        @Override
        public void onConnected() {
            IMManager.this.disconnectCode = 0;
            final Activity activity = ActivityStack.getInstance().getTopActivity();
            // The listener list is gathered on the SDK thread at callback time, and each call is
            // then posted to the main thread.
            for (final ConnectionListener listener : connectionListeners(activity)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReconnected();
                    }
                });
            }
        }

        @Override
        public void onDisconnected(final int errorCode) {
            IMManager.this.disconnectCode = errorCode;
            final Activity activity = ActivityStack.getInstance().getTopActivity();
            for (final ConnectionListener listener : connectionListeners(activity)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDisconnected(errorCode);
                    }
                });
            }
            // The forced logout needs an activity to start the welcome screen from, so nothing
            // happens without one. Codes 206 and 207 each show their own message; every other code
            // only notifies listeners.
            if (activity != null) {
                if (errorCode == 206) {
                    IMManager.this.forceLogout(activity, ResourceUtils.getString(R.string.im_login_another_device));
                } else if (errorCode == 207) {
                    // Shown as a fixed text instead of a string resource, unlike the 206 case.
                    IMManager.this.forceLogout(activity,
                            "您的聊聊账号已被删除，如有疑问请联系客服。");
                }
            }
        }
    }
}
