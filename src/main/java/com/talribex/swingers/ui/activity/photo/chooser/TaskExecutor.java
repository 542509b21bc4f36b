package com.talribex.swingers.ui.activity.photo.chooser;

import android.os.AsyncTask;

/**
 * Runs AsyncTasks on the shared thread pool, so several scans can run side by side.
 */
public class TaskExecutor {

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
