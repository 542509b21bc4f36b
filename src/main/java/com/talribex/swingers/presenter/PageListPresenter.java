/*
 * Keeps a paged list: loadData or load fetch page 0, and loadNextPage fetches pageIndex + 1
 * through a second call with its own PageCallback. Subclasses build each page's call in
 * createPageCall, decide in isLastPage when paging stops, and take each page in onPageLoaded. The
 * hasMore and loadMoreFailed flags mirror the view's load-more state. The loading flag is shared
 * with the first-page request, so loadNextPage waits while that request runs.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.view.callback.MultiStateView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds next-page loading on top of BaseApiPresenter's single request. pageIndex is the last page
 * loaded and is -1 before any load. pageCall is the pending next-page call.
 */
public abstract class PageListPresenter<T extends HttpResponse, V extends MultiStateView> extends RequestPresenter<T, V> {
    private boolean hasMore = true;
    private int pageIndex = -1;
    private boolean loadMoreFailed = false;

    private Call<T> pageCall;
    private PageCallback pageCallback;

    @Override
    public void destroy() {
        super.destroy();
        cancelPageRequest();
    }

    public void cancelPageRequest() {
        if (pageCall != null) {
            pageCall.cancel();
            pageCall = null;
        }
        setLoading(false);
    }

    @Override
    protected Call<T> createCall() {
        return createPageCall(pageIndex);
    }

    public abstract Call<T> createPageCall(int page);

    public abstract boolean isLastPage(T response);

    public abstract void onPageLoaded(T response, int page);

    public void onLoadFailed(Throwable t, int page) {
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isLoadMoreFailed() {
        return loadMoreFailed;
    }

    public void loadNextPage() {
        if (isLoading() || !isHasMore() || !isViewAttached()) return;
        // After a failed next page the view's load-more is disabled before retrying; otherwise the
        // view gets onLoadMoreEnd.
        if (isLoadMoreFailed()) {
            getView().setLoadMoreEnabled(false);
        } else {
            getView().onLoadMoreEnd();
        }
        // Before any load pageIndex is -1, so this asks for page 0; after page 2 has loaded it
        // asks for page 3. pageIndex only advances in PageCallback once that page succeeds.
        pageCall = createPageCall(pageIndex + 1);
        // A null call leaves loading false, so nothing is enqueued and a later call can try again.
        if (pageCall != null) {
            if (pageCallback == null) pageCallback = new PageCallback();
            setLoading(true);
            pageCall.enqueue(pageCallback);
        }
    }

    public boolean isFirstPage(int index) {
        return index == 0;
    }

    public void setHasMore(boolean hasMore) {
        // The view hears the new value on every call, and onLoadMore only on a change from true to
        // false; the field is written even with no view attached.
        if (isViewAttached()) {
            getView().setRefreshing(hasMore);
            if (this.hasMore && !hasMore) {
                getView().onLoadMore();
            }
        }
        this.hasMore = hasMore;
    }

    public void setLoadMoreFailed(boolean failed) {
        // Calls getView() without an attached check, so callers need a view; PageCallback guards
        // this with isViewAttached.
        loadMoreFailed = failed;
        getView().setLoadMoreEnabled(failed);
    }

    @Override
    public Call<T> createCall2() {
        return createPageCall(0);
    }

    @Override
    public void onResponse2(T response) {

    }

    public void onLoadEnd(T response) {

    }

    @Override
    public void onRequestSuccess(T response) {
        if (isFailedResponse(response)) {
            setHasMore(false);
            showError(response);
        } else {
            pageIndex = 0;
            setHasMore(true);
            onPageLoaded(response, pageIndex);
            getView().onRetry();
        }
    }

    @Override
    public void onRequestError(Throwable e) {

    }

    @Override
    public void handleResponse(T response) {
        if (isFailedResponse(response)) {
            setHasMore(false);
            onLoadStateChanged(true);
            showError(response);
        } else {
            pageIndex = 0;
            setHasMore(true);
            onLoadStateChanged(false);
            onPageLoaded(response, pageIndex);
            getView().onRetry();
        }
    }

    @Override
    public void load() {
        setLoadMoreFailed(false);
        getView().onLoadMore();
        pageIndex = 0;
        super.load();
    }

    @Override
    public void loadData() {
        setLoadMoreFailed(false);
        getView().onLoadMore();
        pageIndex = 0;
        super.loadData();
    }

    class PageCallback implements Callback<T> {

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            T body = response.body();
            if (isLastPage(body)) {
                setHasMore(false);
                if (isViewAttached()) {
                    setLoadMoreFailed(false);
                    getView().onLoadMore();
                    onLoadEnd(body);
                }
                setLoading(false);
                setRefreshLoading(false);
            } else {
                setHasMore(true);
                pageIndex++;
                if (isViewAttached()) {
                    setLoadMoreFailed(false);
                    getView().onLoadMore();
                    onPageLoaded(body, pageIndex);
                }
                setLoading(false);
                setRefreshLoading(false);
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            t.printStackTrace();
            if (isViewAttached()) {
                setLoadMoreFailed(true);
            }
            onLoadFailed(t, pageIndex);
            setLoading(false);
            setRefreshLoading(false);
        }
    }


}
