/*
 * Holds the attached view and a lazily created CompositeDisposable for subclasses. Subclasses
 * register request observers through addDisposable, check isViewAttached before calling back into
 * the view, and call destroy or clearDisposables to cancel pending work. attachView must run
 * before any getView use. clearView drops the view reference, so later callbacks find no view.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.view.callback.BaseView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BasePresenter<T extends HttpResponse, V extends BaseView> {
    private V view;
    private CompositeDisposable disposables;

    public void addDisposable(Disposable d) {
        // The composite is created on the first add, so clearDisposables before any add does
        // nothing.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(d);
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void clearDisposables() {
        if (disposables != null) {
            // clear, unlike dispose, leaves the composite usable, so later addDisposable calls
            // still register.
            disposables.clear();
        }
    }

    public void clearView(boolean withAlive) {
        view = null;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    /**
     * Cancels registered work but keeps the view reference; clearView is what drops it.
     */
    public void destroy() {
        clearDisposables();
    }

    /**
     * Receives BaseApiPresenter's successful responses; presenters that run their own requests
     * leave it empty.
     */
    public void onResponse2(T response) {
    }
}
