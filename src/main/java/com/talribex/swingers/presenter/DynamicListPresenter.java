/*
 * Pages through friends' dynamics with a server cursor, drops entries from blocked users and marks
 * liked ones before each page reaches a DynamicView. It also sends greet and report requests for a
 * single dynamic and passes their outcome back to the view. The cursor field links the calls:
 * onPageLoaded stores the cursor from each response and the next createPageCall signs and sends
 * it. A first-page request resets the cursor to empty.
 */
package com.talribex.swingers.presenter;

import android.content.Context;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Dynamic;
import com.talribex.swingers.model.response.DynamicResponse;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.view.callback.DynamicView;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.ResponseUtil;
import com.talribex.swingers.util.cache.BlockManager;
import com.talribex.swingers.util.cache.LikeManager;

import java.util.Iterator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;

public class DynamicListPresenter extends PageListPresenter<DynamicResponse, DynamicView> {
    /**
     * Server cursor for the next page. An empty string means starting from the beginning.
     */
    private String cursor;

    private int pageSize = 10;

    @Override public Call<DynamicResponse> createPageCall(int page) {
        if (isFirstPage(page)) {
            cursor = "";
        }
        if (cursor == null) {
            cursor = "";
        }
        // The sign hashes the page size followed by the cursor as text, and must match the values
        // sent. For example, size 10 and cursor "abc" hash "10abc".
        String sign = HashUtil.hash(pageSize + cursor);
        return getApi().getFriendDynamics(sign, pageSize, cursor);
    }

    /**
     * In addition to the base checks, a null or empty list counts as a failed response.
     */
    @Override public boolean isFailedResponse(DynamicResponse response) {
        return super.isFailedResponse(response) || response.getList() == null || response.getList().isEmpty();
    }

    /**
     * Paging stops on the same condition as failure, so an empty page ends the list.
     */
    @Override public boolean isLastPage(DynamicResponse response) {
        return isFailedResponse(response);
    }

    /**
     * Greets the author of one dynamic. The position is passed back so the view can update that
     * row, and on failure the view is told only when ResponseUtil.handleError does not handle the
     * response.
     */
    public void greetDynamicUser(final Dynamic dynamic, final int position) {
        LoadingObserver<UserResponse> observer = new LoadingObserver<UserResponse>(getView()) {
            @Override public void onSuccess(UserResponse t) {
                if (!isViewAttached()) return;
                if (t != null && t.isOk()) {
                    getView().onDynamicGreeted(t, dynamic, position);
                } else {
                    if (!ResponseUtil.handleError(t)) {
                        getView().onDynamicGreetFailed(t, dynamic, position);
                    }
                }
            }
        };

        // The request carries an empty message and the fixed value 7, together with the dynamic's
        // timeline id and the author's uid.
        ApiClient.getApiService().greetUser("", 7, dynamic.ext_timeline.timeline_id, dynamic.dnm_user.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override public void onPageLoaded(DynamicResponse response, int page) {
        int size = response.getList().size();
        Iterator<Dynamic> it = response.getList().iterator();
        Context context = getView().getContext();
        while (it.hasNext()) {
            Dynamic d = it.next();
            // Entries lacking timeline or user data stay in the list unchanged: they are neither
            // checked for blocking nor marked as liked.
            if (d == null || d.ext_timeline == null || d.dnm_user == null) continue;
            if (BlockManager.isBlocked(context, d.dnm_user.uid)) {
                // Removing through the iterator edits the response's own list, which is the same
                // list later passed to the view.
                it.remove();
            } else {
                d.isLiked = LikeManager.isLiked(getView().getContext(), d.ext_timeline.timeline_id);
            }
        }

        getView().onDynamicsLoaded(response.getList(), page);
        // The cursor is saved after the view is notified. The next createPageCall sends it unless
        // a first-page request resets it.
        this.cursor = response.getCursor();
        // hasMore uses the size the server sent, before blocked entries are removed, so a full page
        // keeps paging.
        setHasMore(size >= pageSize);
    }

    /**
     * Shows a loading toast and sends the report with the given reason. The dialog is dismissed on
     * success and on error alike.
     */
    public void reportDynamic(final Dynamic dynamic, final int index, String reason) {
        getView().showToast(R.string.message_loading);
        LoadingObserver<HttpResponse> observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override public void onSuccess(HttpResponse t) {
                if (isViewAttached()) {
                    getView().dismissDialog();
                    if (t != null && t.isOk()) {
                        getView().onDynamicReported(t, dynamic, index);
                    } else {
                        getView().onDynamicReportFailed(t, dynamic, index);
                    }
                }
            }

            @Override public void onError(Throwable e) {
                super.onError(e);
                if (isViewAttached()) {
                    getView().dismissDialog();
                }
            }
        };
        ApiClient.getApiService().reportDynamic(reason, dynamic.ext_timeline.timeline_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

    /**
     * After the base handling, the error also goes to ResponseUtil.handleError, whose return value
     * is ignored here.
     */
    @Override public void showError(HttpResponse e) {
        super.showError(e);
        ResponseUtil.handleError(e);
    }
}
