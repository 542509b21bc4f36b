/*
 * Task callbacks: a TaskResponse when loaded, and separate HttpResponse hooks for load errors and
 * for submit errors.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TaskResponse;

public interface TaskView extends BaseAuthView {
    void onTaskLoaded(TaskResponse response);

    void onTaskError(HttpResponse error);

    void onTaskSubmitError(HttpResponse error);
}
