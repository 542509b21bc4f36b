package com.talribex.swingers.rx;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer that keeps the last item; subclasses read it with getResult() in onComplete().
 */
public abstract class ResultObserver<T> extends DisposableObserver<T> {
    private T result;

    public T getResult() {
        return result;
    }

    @Override
    public void onNext(T t) {
        result = t;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
