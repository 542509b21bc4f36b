/*
 * Observer for requests without a view. Completion is ignored and errors only print their stack
 * trace. Exceptions from onSuccess are rethrown in debug builds or reported through Analytics
 * otherwise, as in LoadingObserver but without any dialog handling.
 */
package com.talribex.swingers.net.subscriber;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.util.Logger;
import com.talribex.swingers.util.analytics.Analytics;

import io.reactivex.observers.DisposableObserver;

public abstract class SafeObserver<T> extends DisposableObserver<T> {

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(T t) {
        try {
            onSuccess(t);
        } catch (Exception e) {
            if (Logger.isDebug()) {
                throw e;
            } else {
                handleException(e);
            }
        }
    }

    public void handleException(Exception e) {
        Analytics.reportError(SwingersApplication.getInstance(), e);
    }

    public abstract void onSuccess(T response);
}
