/*
 * Reads chat conversations from EMClient and IMManager on background threads. It hands unread
 * totals, conversation lists and deletion results to a UserConversationView on the main thread.
 * loadUnreadCount and loadConversations share one pattern: a Callable runs inside
 * Observable.create on the computation scheduler, its result is delivered on the main thread, and
 * the subscription is kept through addDisposable. The conversationsLoaded flag records that a list
 * has been delivered at least once.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.entity.UserConversation;
import com.talribex.swingers.view.callback.UserConversationView;
import com.talribex.swingers.ui.activity.chat.IMManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public class ConversationPresenter
        extends BaseHttpPresenter<UserConversationView> {

    /**
     * Becomes true once loadConversations delivers a list, whether or not a view was attached at
     * that moment. Only setConversationsLoaded changes it.
     */
    private boolean conversationsLoaded;

    public boolean isConversationsLoaded() {
        return conversationsLoaded;
    }

    public void loadUnreadCount() {
        addDisposable(Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                java.util.concurrent.Callable<Integer> callable = new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        // Sums unread counts across every conversation the chat manager holds. A
                        // null collection or null entry adds nothing, so no conversations gives 0.
                        // Example: three conversations with 2, 0 and 5 unread give 7.
                        Collection<EMConversation> al = EMClient.getInstance().chatManager().getAllConversations().values();
                        int unreadCount = 0;
                        if (al != null) {
                            for (EMConversation ec : al) {
                                if (ec != null) {
                                    unreadCount += ec.getUnreadMsgCount();
                                }
                            }
                        }
                        return unreadCount;
                    }
                };
                try {
                    // If the callable throws, the trace is printed and nothing is emitted, so the
                    // view gets no count at all.
                    emitter.onNext(callable.call());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer unreadCount) throws Exception {
                // The null check guards the unboxing into onUnreadCountLoaded.
                if (isViewAttached() && unreadCount != null) {
                    getView().onUnreadCountLoaded(unreadCount);
                }
            }
        }));
    }

    public void loadConversations() {

        addDisposable(Observable.create(new ObservableOnSubscribe<List<UserConversation>>() {

            @Override
            public void subscribe(ObservableEmitter<List<UserConversation>> emitter) throws Exception {
                java.util.concurrent.Callable<List<UserConversation>> callable = new Callable<List<UserConversation>>() {
                    @Override
                    public List<UserConversation> call() throws Exception {
                        List<UserConversation> list = new ArrayList<>();
                        // Keeps the order that getSortedConversations returns, and null entries
                        // are skipped.
                        List<EMConversation> items = IMManager.getInstance().getSortedConversations();
                        for (EMConversation conversation : items) {
                            if (conversation != null) {
                                // Each User carries only a uid, taken from the conversation id.
                                // Its other fields stay at their defaults.
                                User user = new User();
                                user.uid = conversation.conversationId();
                                list.add(new UserConversation(user, conversation,
                                        conversation.getUnreadMsgCount()));
                            }
                        }
                        return list;
                    }
                };
                try {
                    emitter.onNext(callable.call());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<UserConversation>>() {
            @Override
            public void accept(List<UserConversation> entities) throws Exception {
                if (isViewAttached()) {
                    getView().onConversationsLoaded(entities);
                }
                // Set even when the view has detached, so isConversationsLoaded reports true after
                // the first delivery.
                setConversationsLoaded(true);
            }
        }));
    }

    public void deleteConversation(final User user) {
        // The message is shown before the IM work starts. dismissDialog follows on both onNext and
        // onError.
        getView().showToast(R.string.deleting_conversation);
        // doOnNext runs the three IM calls once, in order, on an io thread: delete the
        // conversation, drop the cached user for its uid, then countUserAsync. If any of them
        // throws, onNext is skipped and onError runs, which only dismisses the dialog.
        Observable.just("")
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String o) throws Exception {
                        IMManager.getInstance().deleteConversation(user);
                        IMManager.getInstance().removeCachedUser(user.uid);
                        IMManager.getInstance().countUserAsync(user);
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<String>() {

                    @Override
                    public void onNext(String entity) {
                        if (isViewAttached()) {
                            getView().dismissDialog();
                            // After a delete the view is told onConversationsEmpty; it is not
                            // given a refreshed list.
                            getView().onConversationsEmpty();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            getView().dismissDialog();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public void setConversationsLoaded(boolean conversationsLoaded) {
        this.conversationsLoaded = conversationsLoaded;
    }
}
