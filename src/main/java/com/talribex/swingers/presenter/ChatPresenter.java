/*
 * Drives one chat screen backed by the Hyphenate EMConversation of the current peer. loadMessages
 * opens the conversation, marks it read and delivers the newest page. loadOlderMessages pages
 * backwards from the view's last message, and clearHistory empties the conversation; these three
 * run on background schedulers and report on the main thread. Text bodies are parsed into emoji
 * Spannables and cached by message id before any list reaches the view. The loading and hasMore
 * flags gate paging, so older pages load only after a load has delivered a full page.
 */
package com.talribex.swingers.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;

import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.net.subscriber.SafeObserver;
import com.talribex.swingers.service.ChatService;
import com.talribex.swingers.ui.activity.chat.IMManager;
import com.talribex.swingers.ui.activity.chat.SpannableCache;
import com.talribex.swingers.ui.activity.chat.emoji.EmojiParser;
import com.talribex.swingers.util.ArrayUtils;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ResponseUtil;
import com.talribex.swingers.view.callback.ChatView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class ChatPresenter extends BaseHttpPresenter<ChatView> {
    /**
     * Peer whose conversation is shown. setUser replaces it and forgets the conversation, so the
     * next loadMessages opens the new one.
     */
    private BaseUser user;
    /**
     * Null until loadMessages opens it, and null again after setUser switches peer. markRead and
     * clearHistory skip their SDK calls while it is null.
     */
    private EMConversation conversation;
    /**
     * Read once in the constructor from R.dimen.message_text_size and passed to EmojiParser for
     * every parsed message.
     */
    private float textSize;
    /**
     * True while an older page is being fetched. This stops a second scroll from starting a fetch
     * with the same pivot.
     */
    private boolean loading = false;
    /**
     * Set after each load: true only when the delivered list had at least PAGE_SIZE messages.
     * Until a load sets it, loadOlderMessages does nothing.
     */
    private boolean hasMore = false;

    /**
     * Page size for both the initial fill in loadMessages and each older page.
     */
    private static final int PAGE_SIZE = 20;

    public ChatPresenter(BaseUser user) {
        this.user = user;
        this.textSize = ResourceUtils.getDimension(R.dimen.message_text_size);
    }

    /**
     * Parses a message body once and stores the result under its message id, so reloading the same
     * messages reuses the Spannable. The cast requires a text body, which is why both loaders call
     * this only for TXT messages.
     */
    private void cacheMessageText(EMMessage message) {
        Spannable cache = SpannableCache.getInstance().get(message.getMsgId());
        if (cache == null) {
            String content = ((EMTextMessageBody) message.getBody()).getMessage();
            Spannable spannableContent = EmojiParser.parse(SwingersApplication.getInstance(), content, textSize);
            SpannableCache.getInstance().put(message.getMsgId(), spannableContent);
        }
    }

    /**
     * Clears the local messages on the computation scheduler, then closes the dialog and reports
     * onMessagesCleared on the main thread. If clearing throws, the trace is printed, nothing is
     * emitted and the view gets no callback.
     */
    public void clearHistory() {
        getView().showToast(R.string.clearing_history);
        addDisposable(Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> e) throws Exception {
                Callable<Long> callable = new Callable<Long>() {
                    @Override
                    public Long call() throws Exception {
                        if (conversation != null) {
                            conversation.clearAllMessages();
                        }
                        // The emitted value is only a signal; accept ignores it.
                        return 0l;
                    }
                };
                try {
                    e.onNext(callable.call());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long c) throws Exception {
                        if (isViewAttached()) {
                            getView().dismissDialog();
                            getView().onMessagesCleared();
                        }
                    }
                }));
    }

    public void markRead() {
        // Skips the SDK call when nothing is unread.
        if (conversation != null && conversation.getUnreadMsgCount() > 0) {
            conversation.markAllMessagesAsRead();
        }
    }

    /**
     * Fetches up to PAGE_SIZE messages older than the view's last message. Lists from both loaders
     * reach the view reversed from SDK order, and the view's last message serves as the pivot for
     * the next older page.
     */
    public void loadOlderMessages() {
        // If a page is already loading, or the last page was short, the call does nothing, not
        // even the load-more indicator.
        if (loading || !hasMore) return;
        getView().onLoadMore();
        // Cleared in accept, or in the catch below when the loader throws. accept clears it even
        // if the view has detached.
        loading = true;
        addDisposable(Observable.create(new ObservableOnSubscribe<List<EMMessage>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EMMessage>> e) throws Exception {
                Callable<List<EMMessage>> callable = new Callable<List<EMMessage>>() {
                    @Override
                    public List<EMMessage> call() throws Exception {
                        // The pivot is read from the view on the computation thread. When the view
                        // is detached an empty list is returned, and accept then sets nothing
                        // because it also checks attachment.
                        if (isViewAttached()) {
                            EMMessage pivot = getView().getLastMessage();
                            // Without a pivot there is nothing on screen to page back from.
                            if (pivot == null) return ArrayUtils.emptyList();
                            Thread.sleep(500);
                            // Asks the database for PAGE_SIZE messages before the pivot's id.
                            List<EMMessage> messages = conversation.loadMoreMsgFromDB(pivot.getMsgId(), PAGE_SIZE);
                            if (messages != null) {
                                for (EMMessage message : messages) {
                                    if (message.getType() == EMMessage.Type.TXT) {
                                        cacheMessageText(message);
                                    }
                                }
                                // Reversed in place. A null result is returned as it is, and
                                // accept treats null like an empty page and turns paging off.
                                Collections.reverse(messages);
                            }
                            return messages;
                        }
                        return ArrayUtils.emptyList();
                    }
                };
                try {
                    e.onNext(callable.call());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Reset here because nothing is emitted on failure, so accept never runs.
                    // Without this, paging would stay locked for the rest of the screen's life.
                    loading = false;
                }
            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<EMMessage>>() {
                    @Override
                    public void accept(List<EMMessage> list) throws Exception {
                        if (isViewAttached()) {
                            getView().onLoadMoreEnd();
                            if (list != null && list.size() > 0) {
                                getView().onMoreMessagesLoaded(list);
                                // A page of 20 keeps paging on, and 19 or fewer turns it off. So a
                                // conversation with exactly 20 older messages needs one more,
                                // empty load before paging stops.
                                if (list.size() >= PAGE_SIZE) {
                                    hasMore = true;
                                    getView().setLoadMoreEnabled(hasMore);
                                } else {
                                    hasMore = false;
                                    getView().setLoadMoreEnabled(hasMore);
                                }
                            } else {
                                hasMore = false;
                                getView().setLoadMoreEnabled(hasMore);
                            }
                        }
                        loading = false;
                    }
                }));
    }

    /**
     * Opens or reuses the conversation, marks it read, and delivers up to about a page of
     * messages. Delivery happens on the main thread through onConversationLoaded and then
     * onMessagesLoaded.
     */
    public void loadMessages() {
        addDisposable(Observable.create(new ObservableOnSubscribe<List<EMMessage>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EMMessage>> e) throws Exception {
                Callable<List<EMMessage>> callable = new Callable<List<EMMessage>>() {
                    @Override
                    public List<EMMessage> call() throws Exception {
                        // The conversation is looked up once per peer and kept for the other
                        // methods.
                        if (conversation == null) {
                            conversation = IMManager.getInstance().getConversation(user);
                        }
                        if (conversation.getUnreadMsgCount() > 0) {
                            conversation.markAllMessagesAsRead();
                        }
                        List<EMMessage> messages = new ArrayList<>();
                        // Starts from the messages the SDK already holds in memory for this
                        // conversation.
                        List<EMMessage> cached = conversation.getAllMessages();
                        if (cached != null) {
                            messages.addAll(cached);
                        }
                        int currentMessageCount = messages.size();
                        // fill up to a full page from the database when memory holds fewer
                        if (currentMessageCount < conversation.getAllMsgCount()
                                && currentMessageCount < PAGE_SIZE) {
                            // Example: with 5 messages in memory and 100 stored, 15 messages older
                            // than the first in-memory one are read, making 20. If memory holds
                            // nothing, there is no start id, no database read happens, and an
                            // empty list is delivered.
                            String startMessageId = null;
                            if (messages.size() > 0) {
                                EMMessage firstMessage = messages.get(0);
                                startMessageId = firstMessage.getMsgId();
                            }
                            if (startMessageId != null) {
                                List<EMMessage> olderMessages = conversation.loadMoreMsgFromDB(startMessageId, PAGE_SIZE - currentMessageCount);
                                if (olderMessages != null) {
                                    // Older messages go in front of the in-memory ones, keeping
                                    // SDK order until the reverse below.
                                    messages.addAll(0, olderMessages);
                                }
                            }
                        }
                        for (EMMessage message : messages) {
                            if (message.getType() == EMMessage.Type.TXT) {
                                cacheMessageText(message);
                            }
                        }
                        // Reversed so the view receives lists in the same orientation as
                        // loadOlderMessages delivers them.
                        Collections.reverse(messages);
                        return messages;
                    }
                };
                try {
                    e.onNext(callable.call());
                } catch (Exception ex) {
                    // A failure emits nothing, so the view receives neither the conversation nor
                    // any messages.
                    ex.printStackTrace();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<EMMessage>>() {
                    @Override
                    public void accept(List<EMMessage> list) throws Exception {
                        if (isViewAttached()) {
                            if (list != null) {
                                // The conversation is handed over before the messages, so the view
                                // has it when the list arrives.
                                getView().onConversationLoaded(conversation);
                                getView().onMessagesLoaded(list);
                                // Same page test as loadOlderMessages. With 25 messages already in
                                // memory, no database fill happens, all 25 are delivered and
                                // paging is enabled.
                                if (list.size() >= PAGE_SIZE) {
                                    hasMore = true;
                                    getView().setLoadMoreEnabled(hasMore);
                                } else {
                                    hasMore = false;
                                    getView().setLoadMoreEnabled(hasMore);
                                }
                            } else {
                                hasMore = false;
                                getView().setLoadMoreEnabled(hasMore);
                            }
                        }
                    }
                }));
    }


    /**
     * Posts a chat start for user.uid. On success the view scrolls to the bottom; otherwise
     * onHistoryCleared runs unless ResponseUtil handled the error.
     */
    public void startChat(BaseUser user) {
        getView().showToast(R.string.submitting);
        LoadingObserver observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (HttpResponse.isResponseOk(response)) {
                    getView().scrollToBottom();
                } else if (!ResponseUtil.handleError(response)) {
                    getView().onHistoryCleared();
                }
            }
        };
        ApiClient.getApiService().startChat(user.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

    /**
     * Asks whether the greeted user has replied; a reply lets the held message go out.
     */
    public void checkGreetReply(BaseUser user) {
        getView().showToast(R.string.submitting);
        LoadingObserver<HttpResponse> observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (HttpResponse.isResponseOk(response)) {
                    getView().scrollToBottom();
                } else if (!ResponseUtil.handleError(response)) {
                    getView().onHistoryCleared();
                }
            }
        };
        // Same success and failure handling as startChat, sent to the greet-reply endpoint with
        // the peer's uid.
        ApiClient.getApiService().getGreetReply(user.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

    /**
     * Signs the peer's uid and sends it together with the signature. The result is ignored, and
     * the observer is not passed to addDisposable, so clearing the presenter does not cancel this
     * request.
     */
    public void notifyTyping(BaseUser user) {
        String token = HashUtil.sign(user.uid);
        SafeObserver<HttpResponse> observer = new SafeObserver<HttpResponse>() {
            @Override
            public void onSuccess(HttpResponse response) {

            }
        };

        ApiClient.getApiService().sendNotify(token, user.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /** Once per chat screen, on its first message: tells the peer, and reports the chats used (ChatService). */
    public void reportChatStarted(BaseUser user) {
        notifyTyping(user);
        // chat_num counts every conversation the chat client holds, not only this peer's.
        Context context = SwingersApplication.getInstance();
        context.startService(new Intent(context, ChatService.class)
                .putExtra("chat_num", EMClient.getInstance().chatManager().getAllConversations().size()));
    }

    public void setUser(BaseUser fromUser) {
        // Only a different peer resets state; an equal peer keeps the open conversation. The
        // current user must not be null, because equals is called on it.
        if (!user.equals(fromUser)) {
            user = fromUser;
            conversation = null;
        }
    }
}
