/*
 * Runs one Retrofit request at a time for a presenter and routes its outcome to the view. loadData
 * asks the subclass for a call through createCall and enqueues it with the shared callback. The
 * callback hands a body to handleResponse, which passes ok bodies to onResponse2; failed bodies,
 * error bodies and network failures end in showError or showNetworkError. The loading and finished
 * flags gate loadData and refresh, and destroy or cancelRequest drop the pending call.
 */
package com.talribex.swingers.presenter;

import android.text.TextUtils;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.view.callback.BaseAuthView;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.api.ApiService;
import com.talribex.swingers.net.api.ResponseUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseApiPresenter<T extends HttpResponse, V extends BaseAuthView> extends BasePresenter<T, V> {
    /**
     * Set true by any HTTP response, even an error one, and false by a transport failure, so
     * refresh keeps reloading only until some response has arrived.
     */
    private boolean finished = false;
    private boolean loading = false;
    private Call<T> call;

    @Override
    public void destroy() {
        super.destroy();
        cancelRequest();
    }

    public void cancelRequest() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        // Loading is cleared even when no call was pending, which lets loadData go ahead right
        // after.
        setLoading(false);
    }

    public boolean isFailedResponse(T response) {
        return response == null || !response.isOk();
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * A null response or an empty message falls back to the view's fallback text. Code 405 also
     * shows the application alert dialog before the message.
     */
    public void showError(HttpResponse response) {
        if (response != null && response.getCode() == 405)  {
            SwingersApplication.getInstance().showAlertDialog();
        }
        if (response != null && !TextUtils.isEmpty(response.getMsg())) {
            getView().showMessage(response.getMsg());
        } else {
            getView().showMessage(getView().getFallbackMessage());
        }
    }

    /**
     * Every transport failure from the shared callback ends here; subclasses can override it.
     */
    public void showNetworkError(Throwable t) {
        getView().onSessionExpired();
    }

    /**
     * One callback instance serves every call. The view is touched only while attached, but the
     * flags are updated either way so a later loadData is not blocked.
     */
    private Callback<T> callback = new Callback<T>() {

        @Override
            public void onResponse(Call<T> call, Response<T> response) {
            T body = response.body();
            HttpResponse errorResponse = null;
            // Retrofit gives a null body for an unsuccessful reply; the parsed error body may
            // itself be null, and showError falls back to the view's message then.
            if (body == null) {
                errorResponse = ResponseUtils.parseErrorBody(response);
            }
            if (isViewAttached()) {
                if (body != null) {
                    handleResponse(body);
                } else {
                    showError(errorResponse);
                }
            }
            setFinished(true);
            setLoading(false);
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            t.printStackTrace();
            if (isViewAttached()) {
                showNetworkError(t);
            }
            setFinished(false);
            setLoading(false);
            onLoadStateChanged(true);
        }
    };

    public void onLoadStateChanged(boolean visible) {
    }

    public void onSuccessExtra() {
    }

    /**
     * Ok bodies go to onRetry, then onResponse2, then the load-state hook with false; failed ones
     * show the error and pass true to the hook.
     */
    public void handleResponse(T body) {
        if (isFailedResponse(body)) {
            showError(body);
            onLoadStateChanged(true);

            if (body != null && body.getCode() == 405)  {
                SwingersApplication.getInstance().showAlertDialog();
            }
        } else {
            getView().onRetry();
            onResponse2(body);
            onLoadStateChanged(false);
        }
    }

    protected abstract Call<T> createCall();

    public void loadData() {
        // A second loadData while one is in flight is ignored; otherwise any old call is cancelled
        // before the new one is built.
        if (isLoading()) return;
        cancelRequest();
        call = createCall();
        if (call != null) {
            setLoading(true);
            call.enqueue(callback);
        } else {
            getView().onSessionExpired();
        }
    }

    protected ApiService getApi() {
        return ApiClient.getApiService();
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void refresh() {
        // Runs only when nothing is loading and no response has arrived yet, for example after a
        // network failure put finished back to false.
        if (!isFinished() && !isLoading() && getView() != null) {
            getView().onEmptyState();
            loadData();
        }
    }
}
