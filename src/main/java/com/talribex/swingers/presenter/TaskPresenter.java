/*
 * Loads the task list through BaseApiPresenter using the task id held in taskId, and claims task
 * prizes. onResponse2 hands each loaded response to the view unchanged. The prize request follows
 * the same toast, LoadingObserver and addDisposable pattern as the other presenters.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TaskResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.view.callback.TaskView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;

public class TaskPresenter extends BaseApiPresenter<TaskResponse, TaskView> {
    /**
     * Private and set only by this initializer, so every list request sends the empty string.
     */
    private String taskId = "";

    @Override
    protected Call<TaskResponse> createCall() {
        return getApi().getTaskList(taskId);
    }

    @Override
    public void onResponse2(TaskResponse response) {
        getView().onTaskLoaded(response);
    }

    /**
     * Claims the prize of the named task. A claimed prize makes the view reload its tasks
     * (onTaskError); a failure goes to onTaskSubmitError.
     */
    public void claimPrize(String taskName) {
        getView().showToast(R.string.fetching_share);
        // The prize response is read as a UserResponse and passed unchanged to whichever view
        // callback applies.
        LoadingObserver observer = new LoadingObserver<UserResponse>(getView()) {
            @Override
            public void onSuccess(UserResponse response) {
                if (isViewAttached()) {
                    // Success is decided by HttpResponse.isResponseOk; any other result takes the
                    // onTaskSubmitError branch.
                    if (HttpResponse.isResponseOk(response)) {
                        getView().onTaskError(response);
                    } else {
                        getView().onTaskSubmitError(response);
                    }
                }
            }
        };
        ApiClient.getApiService().getTaskPrize(taskName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }
}
