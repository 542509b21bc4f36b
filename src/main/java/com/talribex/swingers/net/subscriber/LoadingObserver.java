/*
 * Base RxJava observer that ties a request to a BaseView's loading dialog and error display. Each
 * callback returns early when view is null, so a null view silences the observer. onNext hands
 * each item to the subclass's onSuccess. Exceptions thrown there are rethrown when
 * Logger.isDebug() is true and otherwise go to handleException, which reports them through
 * Analytics. onError dismisses the dialog whenever a view is present, while onComplete does so
 * only when dismissLoadingOnComplete is set.
 */
package com.talribex.swingers.net.subscriber;

import androidx.annotation.NonNull;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.error.HttpException;
import com.talribex.swingers.util.Logger;
import com.talribex.swingers.util.analytics.Analytics;
import com.talribex.swingers.view.callback.BaseView;

import io.reactivex.observers.DisposableObserver;

import javax.net.ssl.SSLHandshakeException;

public abstract class LoadingObserver<T> extends DisposableObserver<T> {
    /**
     * The view that receives dialog and error calls; it is set once by the constructors and never
     * reassigned in this class.
     */
    private BaseView view;
    /**
     * Both flags default to true. When dismissLoadingOnComplete is false, onComplete leaves the
     * dialog open, so the subclass must dismiss it.
     */
    private boolean dismissLoadingOnComplete = true;
    /**
     * When false, onError only dismisses the dialog and skips both the view's error callbacks and
     * the certificate refresh.
     */
    private boolean showErrorOnError = true;


    public LoadingObserver(@NonNull BaseView view) {
        this.view = view;
    }

    public LoadingObserver(@NonNull BaseView view, boolean dismissLoadingOnComplete) {
        this(view, dismissLoadingOnComplete, true);
    }

    public LoadingObserver(@NonNull BaseView view, boolean dismissLoadingOnComplete, boolean showErrorOnError) {
        // Chains to the one-argument constructor to store view, then overrides both defaults.
        this(view);
        this.dismissLoadingOnComplete = dismissLoadingOnComplete;
        this.showErrorOnError = showErrorOnError;
    }

    @Override
    public void onComplete() {
        if (view == null) {
            return;
        }
        if (dismissLoadingOnComplete) {
            view.dismissDialog();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (view == null) {
            return;
        }
        // The dialog is dismissed before any error routing and regardless of showErrorOnError,
        // unlike the conditional dismissal in onComplete.
        view.dismissDialog();
        if (showErrorOnError) {
            // An HttpException carries a response that is handed to onHttpError; every other
            // throwable goes to onException.
            if (e instanceof HttpException) {
                view.onHttpError(((HttpException) e).getResponse());
            } else {
                view.onException(e);
                // An SSL handshake failure also makes the application clear its stored certificate
                // and fetch the certificate URL again, after the view has been told.
                if (e instanceof SSLHandshakeException) {
                    SwingersApplication.getInstance().clearCertificate();
                    SwingersApplication.getInstance().fetchCertUrl();
                }
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (view == null) {
            return;
        }
        try {
            onSuccess(t);
        } catch (Exception e) {
            if (Logger.isDebug()) {
                // In debug builds the exception is rethrown to whoever invoked onNext instead of
                // being reported.
                throw e;
            } else {
                handleException(e);
            }
        }
    }

    /**
     * Overridable hook for exceptions thrown by onSuccess in non-debug builds; subclasses that
     * call super still get the Analytics report.
     */
    public void handleException(Exception e) {
        Analytics.reportError(SwingersApplication.getInstance(), e);
    }

    /**
     * Receives each emitted item, but only while view is non-null.
     */
    public abstract void onSuccess(T response);
}
