package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.view.callback.MultiStateView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds next-page loading on top of BaseApiPresenter's single request. pageIndex is the last page
 * loaded and is -1 before any load. call3 is the pending next-page call.
 */
public abstract class PageListPresenter<T extends HttpResponse, V extends MultiStateView> extends RequestPresenter<T, V> {
    private boolean hasMore = true;
    private int pageIndex = -1;
    private boolean loading3 = false;

    private Call<T> call3;
    private PageCallback pageCallback;

    @Override
    public void destroy() {
        super.destroy();
        cancelRequest3();
    }

    public void cancelRequest3() {
        if (call3 != null) {
            call3.cancel();
            call3 = null;
        }
        // Clears the base loading flag too, because loadNextPage uses isLoading() as its busy
        // check.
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

    public boolean isLoading3() {
        return loading3;
    }

    public void loadNextPage() {
        // Shares the base loading flag, so a next-page request never starts while a reload or
        // another page is pending.
        if (isLoading() || !isHasMore() || !isViewAttached()) return;
        if (isLoading3()) {
            getView().setLoadMoreEnabled(false);
        } else {
            getView().onLoadMoreEnd();
        }
        // Requests the page after the last one loaded: pageIndex 0 asks for page 1. If
        // createPageCall returns null, nothing is enqueued and loading stays false.
        call3 = createPageCall(pageIndex + 1);
        if (call3 != null) {
            // Created once and reused for every page.
            if (pageCallback == null) pageCallback = new PageCallback();
            setLoading(true);
            call3.enqueue(pageCallback);
        }
    }

    public boolean isFirstPage(int index) {
        return index == 0;
    }

    public void setHasMore(boolean hasMore) {
        if (isViewAttached()) {
            getView().setRefreshing(hasMore);
            // onLoadMore fires only on the change from true to false. The flag is stored even when
            // no view is attached.
            if (this.hasMore && !hasMore) {
                getView().onLoadMore();
            }
        }
        this.hasMore = hasMore;
    }

    public void setLoading3(boolean loading) {
        loading3 = loading;
        getView().setLoadMoreEnabled(loading);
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
            // A successful first load resets paging to page 0.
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
    public void onResponse3(T response) {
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
        setLoading3(false);
        getView().onLoadMore();
        // createCall passes pageIndex to createPageCall, so setting 0 first makes the reload a
        // first-page request.
        pageIndex = 0;
        super.load();
    }

    @Override
    public void loadData() {
        setLoading3(false);
        getView().onLoadMore();
        pageIndex = 0;
        super.loadData();
    }

    class PageCallback implements Callback<T> {

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            T body = response.body();
            // body is null for error statuses, so isLastPage must accept null. On this branch
            // onPageLoaded is skipped and the body is not shown.
            if (isLastPage(body)) {
                setHasMore(false);
                if (isViewAttached()) {
                    setLoading3(false);
                    getView().onLoadMore();
                    onLoadEnd(body);
                }
                setLoading(false);
                setLoading2(false);
            } else {
                setHasMore(true);
                // Advances even when no view is attached.
                pageIndex++;
                if (isViewAttached()) {
                    setLoading3(false);
                    getView().onLoadMore();
                    onPageLoaded(body, pageIndex);
                }
                setLoading(false);
                setLoading2(false);
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            t.printStackTrace();
            if (isViewAttached()) {
                // Turns load-more back on. pageIndex is not advanced, so a retry requests the same
                // page.
                setLoading3(true);
            }
            onLoadFailed(t, pageIndex);
            setLoading(false);
            setLoading2(false);
        }
    }


}
