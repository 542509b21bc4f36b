/*
 * Builds the list of chat partners for a UserRefreshView. It walks IMManager's sorted
 * conversations on the computation scheduler and maps each conversation id to a locally stored
 * User. The resulting list is delivered on the main thread, and only while the view is attached.
 * The subscription is handed to addDisposable like the other presenters' work.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.view.callback.UserRefreshView;
import com.talribex.swingers.ui.activity.chat.IMManager;
import com.hyphenate.chat.EMConversation;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ChatUserListPresenter extends BaseHttpPresenter<UserRefreshView> {

    public void loadChatUsers() {
        addDisposable(Observable
                .create(new ObservableOnSubscribe<List<User>>() {
                    @Override public void subscribe(ObservableEmitter<List<User>> e) throws Exception {
                        Callable<List<User>> callable = new Callable<List<User>>() {
                            @Override
                            public List<User> call() throws Exception {
                                List<User> list = new ArrayList<>();
                                // The result keeps the order of getSortedConversations.
                                // Conversations with no local user are dropped, so the list can be
                                // shorter than the conversation count.
                                for (EMConversation conversation : IMManager.getInstance().getSortedConversations()) {
                                    // Null conversations or ids are skipped, so queryLocalUser
                                    // never receives a null id.
                                    if (conversation == null || conversation.conversationId() == null) continue;
                                    User u = IMManager.getInstance().queryLocalUser(conversation.conversationId());
                                    if (u != null) {
                                        list.add(u);
                                    }
                                }
                                return list;
                            }
                        };
                        // An exception from the callable is only printed and no item reaches the
                        // subscriber, so the view keeps whatever list it had. The emitter is not
                        // completed in either case.
                        try {
                            e.onNext(callable.call());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<User>>() {
                    @Override public void accept(List<User> users) throws Exception {
                        // The view may have been detached while the list was being built on the
                        // background thread.
                        if (isViewAttached()) {
                            getView().onUsersRefreshed(users);
                        }
                    }
                }));
    }
}
