/*
 * Adds a separate refresh request on top of BaseApiPresenter. load enqueues the Retrofit call from
 * createCall2, and RequestCallback passes the body to onRequestSuccess and then clears the loading
 * flags. While the request runs, setRefreshLoading keeps the view's dot shown, and destroy cancels
 * any pending call.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.view.callback.BadgeView;
import com.talribex.swingers.net.api.ResponseUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RequestPresenter<T extends HttpResponse, V extends BadgeView>
        extends BaseApiPresenter<T, V> {

    /**
     * The pending refresh call, or null when none was created or after cancelRefreshRequest.
     */
    private Call<T> refreshCall;

    /**
     * Created on the first load that has a call, and reused for later loads.
     */
    private RequestCallback refreshCallback;

    private boolean refreshLoading;

    public RequestPresenter() {
        refreshLoading = false;
    }

    public void load() {
        // A load while either flag is set is ignored, so only one refresh runs at a time.
        if (!isLoading() && !isRefreshLoading()) {
            // reset previous call
            cancelRefreshRequest();
            refreshCall = createCall2();
            if (refreshCall != null) {
                if (refreshCallback == null) {
                    refreshCallback = new RequestCallback();
                }
                setLoading(true);
                setRefreshLoading(true);
                refreshCall.enqueue(refreshCallback);
            } else {
                // With no call to make, the dot and badge are hidden. The loading flag was already
                // cleared by cancelRefreshRequest.
                setRefreshLoading(false);
                setRefreshing(false);
            }
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (isViewAttached()) {
            getView().setBadgeVisible(refreshing);
        }
    }

    public void setRefreshLoading(boolean refreshLoading) {
        this.refreshLoading = refreshLoading;
        if (isViewAttached()) {
            getView().setDotVisible(refreshLoading);
        }
    }

    public abstract Call<T> createCall2();

    public abstract void onRequestSuccess(T response);

    public void onRequestError(Throwable t) {}

    @Override
    public void destroy() {
        super.destroy();
        cancelRefreshRequest();
    }

    public void cancelRefreshRequest() {
        if (refreshCall != null) {
            refreshCall.cancel();
            refreshCall = null;
        }
        // Clears the base loading flag even when nothing was pending; refreshLoading is left as it
        // is.
        setLoading(false);
    }

    protected Class<T> getEntityClass() {
        // Reads the first type argument of the direct superclass. A class declared as extends
        // RequestPresenter<FooResponse, SomeView> gets FooResponse.class; without type arguments
        // the result is null.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (arguments != null && arguments.length > 0) {
                return (Class<T>) arguments[0];
            }
        }
        return null;
    }

    public boolean isRefreshLoading() {
        return refreshLoading;
    }

    class RequestCallback implements Callback<T> {
        @Override
        public void onFailure(Call<T> call, Throwable t) {
            t.printStackTrace();
            if (isViewAttached()) {
                onRequestError(t);
            }
            setRefreshing(false);
            setLoading(false);
            setRefreshLoading(false);
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            T result = response.body();
            if (isViewAttached()) {
                // With no body, the error body is parsed as the entity class. If that yields
                // another type, result stays null and onRequestSuccess receives null.
                if (result == null) {
                    Class<T> cls = getEntityClass();
                    if (cls != null) {
                        HttpResponse entity = ResponseUtils.parseErrorBodyAs(response, cls);
                        if (cls.isInstance(entity)) {
                            result = (T) entity;
                        }
                    }
                }
                onRequestSuccess(result);
                // onRetry is called only when isFailedResponse accepts the result.
                if (!isFailedResponse(result)) {
                    getView().onRetry();
                }
            }
            // The flags are cleared even after the view detached, so the next load is not blocked.
            setRefreshing(false);
            setLoading(false);
            setRefreshLoading(false);
        }
    }
}
