/*
 * Runs cache work off the main thread and reports back to a CacheView. clearCache and
 * calculateCacheSize each wrap a CacheCleaner call in an Observable that runs on the computation
 * scheduler and delivers on the main thread, and both subscriptions go to addDisposable. logout
 * hands off to UserSession. Each result callback checks isViewAttached first, so a detached view
 * gets no callback.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.view.callback.CacheView;
import com.talribex.swingers.util.CacheCleaner;
import com.talribex.swingers.util.UserSession;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class CachePresenter extends BaseHttpPresenter<CacheView> {

    public void clearCache() {
        // The clearing message is shown before any background work starts. dismissDialog runs only
        // when the delayed result arrives and the view is still attached.
        getView().showToast(R.string.clearing_cache);

        // delay holds the emitted value for 1000 ms, so the view callbacks fire at least one
        // second after clearing ends. subscribeOn applies to the whole chain, so the create block
        // runs on a computation thread.
        addDisposable(Observable.create(new ObservableOnSubscribe<Long>() {

            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                java.util.concurrent.Callable<Long> callable = new Callable<Long>() {
                    @Override
                    public Long call() throws Exception {
                        try {
                            // Exceptions from clearing are swallowed here. The call therefore
                            // returns 0 either way, and onCacheCleared follows in both cases.
                            CacheCleaner.clearAllCache(SwingersApplication.getInstance());
                        } catch(Exception e) {
                        }
                        return 0L;
                    }
                };
                try {
                    // If call throws, the stack trace is printed and nothing is emitted. The
                    // emitter is never completed on either path.
                    emitter.onNext(callable.call());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).delay(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long result) throws Exception {
                if (isViewAttached()) {
                    getView().dismissDialog();
                    getView().onCacheCleared();
                }
            }
        }));
    }

    public void calculateCacheSize() {
        addDisposable(Observable.create(new ObservableOnSubscribe<Long>() {

            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                java.util.concurrent.Callable<Long> callable = new Callable<Long>() {
                    @Override
                    public Long call() throws Exception {
                        try {
                            // Returns the size from CacheCleaner. On any exception the method
                            // falls through to 0, so the view gets zero rather than an error.
                            return CacheCleaner.getCacheSize(SwingersApplication.getInstance());
                        } catch(Exception e) {
                        }
                        return 0L;
                    }
                };
                try {
                    emitter.onNext(callable.call());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long cacheSize) throws Exception {
                if (isViewAttached()) {
                    // A size that arrives after the view detached is dropped.
                    getView().onCacheSizeLoaded(cacheSize);
                }
            }
        }));

    }

    public void logout() {
        // getView().getContext() is read immediately, so a view must be attached when logout is
        // called. Both the error and success paths end in onLoggedOut, so the view gets the same
        // callback either way.
        UserSession.getInstance().logout(getView().getContext(), new UserSession.LogoutCallback() {
            @Override
            public void onError() {
                if (isViewAttached()) {
                    getView().onLoggedOut();
                }
            }

            @Override
            public void onSuccess() {
                if(isViewAttached()) {
                    getView().onLoggedOut();
                }
            }
        });
    }
}
