/*
 * Pages through one user's timeline entries with a server cursor and handles delete, greet and
 * report actions on single entries. Each page request sends the cursor stored from the previous
 * page. onPageLoaded stores the next cursor, tags each entry with the response's user, filters by
 * the block list and marks liked entries before passing the page to the view. An empty or missing
 * list counts as a failed response, which also ends paging. Action requests are observed on the
 * main thread through LoadingObserver and report back by list position.
 */
package com.talribex.swingers.presenter;

import android.content.Context;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Dynamic;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UserDynamicResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.view.callback.DynamicListView;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.ResponseUtil;
import com.talribex.swingers.util.cache.BlockManager;
import com.talribex.swingers.util.cache.LikeManager;

import java.util.Iterator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;

public class UserDynamicListPresenter extends PageListPresenter<UserDynamicResponse, DynamicListView> {
    /**
     * Page size sent to the server and the threshold onPageLoaded uses for hasMore.
     */
    private int pageSize = 10;
    /**
     * Server cursor from the last loaded page; reset to empty for page 0 and replaced by each
     * loaded response.
     */
    private String cursor;
    private String userId;

    public UserDynamicListPresenter(String userId) {
        this.userId = userId;
    }

    @Override
    public Call<UserDynamicResponse> createPageCall(int page) {
        // Only page 0 is special: later pages use the stored cursor, and the page number itself is
        // never sent. With pageSize 10, cursor "" and userId "42", the hashed string is "1042".
        if (isFirstPage(page)) cursor = "";
        if (cursor == null) cursor = "";
        String sign = HashUtil.hash(pageSize + cursor + userId);
        return getApi().getUserDynamics(sign, pageSize, cursor, this.userId);
    }

    /**
     * Sends a delete for the entry; an ok response reaches onDynamicDeleted with the id and
     * position, any other reaches onDynamicDeleteFailed.
     */
    public void loadDynamic(final String dynamicId, final int position) {
        getView().showToast(R.string.dynamic_deleting);
        LoadingObserver observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    if (HttpResponse.isResponseOk(response)) {
                        getView().onDynamicDeleted(response, dynamicId, position);
                    } else {
                        getView().onDynamicDeleteFailed(response, position);
                    }
                }
            }
        };
        // Registered through addDisposable below. greetDynamicUser's request is not.
        ApiClient.getApiService()
                .deleteTimeline(dynamicId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

    @Override
    public boolean isLastPage(UserDynamicResponse response) {
        return isFailedResponse(response);
    }

    @Override
    public boolean isFailedResponse(UserDynamicResponse response) {
        return super.isFailedResponse(response) ||
                response.getList() == null || response.getList().isEmpty();
    }

    public void greetDynamicUser(final Dynamic dynamic, final int position) {
        LoadingObserver observer = new LoadingObserver<UserResponse>(getView()) {
            @Override
            public void onSuccess(UserResponse response) {
                if (!isViewAttached()) return;
                // Failed responses go to ResponseUtil.handleError first and reach
                // onDynamicGreetFailed only when it returns false.
                if (response == null || !response.isOk()) {
                    if (!ResponseUtil.handleError(response))
                        getView().onDynamicGreetFailed(response, dynamic, position);
                } else {
                    getView().onDynamicGreeted(response, dynamic, position);
                }
            }
        };
        // Needs dynamic.ext_timeline to be non-null. The author is this list's user: dnm_user,
        // copied from the response user, may be null.
        ApiClient.getApiService()
                .greetUser("", 7, dynamic.ext_timeline.timeline_id, userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void onPageLoaded(final UserDynamicResponse response, int page) {
        // Stored before filtering, for the next createPageCall.
        cursor = response.getCursor();
        int size = response.getList().size();
        Iterator<Dynamic> iterator = response.getList().iterator();
        Context context = getView().getContext();
        User user = response.getUser();
        while (iterator.hasNext()) {
            Dynamic dynamic = iterator.next();
            // Every entry gets the user, even ones skipped below; entries without ext_timeline, or
            // with no user, keep isLiked unchanged.
            dynamic.dnm_user = user;
            if (dynamic.ext_timeline == null) continue;
            // One user serves all entries, so a blocked user leads to removing every entry that
            // has an ext_timeline.
            if (user == null) continue;
            // entries of a blocked author are dropped
            if (BlockManager.isBlocked(context, user.uid)) {
                iterator.remove();
                continue;
            }
            dynamic.isLiked = LikeManager.isLiked(getView().getContext(), dynamic.ext_timeline.timeline_id);
        }
        // The view gets the filtered list before hasMore is updated; a page of 7 from the server
        // sets hasMore false, a page of 10 leaves it true.
        getView().onDynamicsPageLoaded(response.getList(), page);
        // This counts the list the server sent, before blocked entries were removed.
        setHasMore(size >= pageSize);
    }

    public void reportDynamic(final Dynamic dynamic, final int position, String reason) {
        // The dialog is dismissed on success and on error; the request reads dynamic.ext_timeline,
        // which must be non-null.
        getView().showToast(R.string.progress_message);
        LoadingObserver observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    getView().dismissDialog();
                    if (response == null || !response.isOk()) {
                        getView().onDynamicReportFailed(response, dynamic, position);
                    } else {
                        getView().onDynamicReported(response, dynamic, position);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (isViewAttached()) {
                    getView().dismissDialog();
                }
            }
        };
        ApiClient.getApiService()
                .reportDynamic(reason, dynamic.ext_timeline.timeline_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

    @Override
    public void showError(HttpResponse response) {
        // ResponseUtil.handleError runs after the base message, and its return value is not used
        // here.
        super.showError(response);
        ResponseUtil.handleError(response);
    }
}
