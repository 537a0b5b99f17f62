package com.lordavia.gifemoji.ui.helper;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

/**
 * Helpers that run an AsyncTask concurrently on every API level.
 */
public class AsyncUtils {

    /**
     * Executes the task in parallel without parameters.
     */
    public static <P, T extends AsyncTask<P, ?, ?>> void executeTask(T task) {
        // Passes a null params array on to executeWithParams.
        executeWithParams(task, (P[]) null);
    }


    /**
     * Executes the task on the thread pool executor where available.
     */
    @SuppressLint("NewApi")
    public static <P, T extends AsyncTask<P, ?, ?>> void executeWithParams(T task, P... params) {
        // From HONEYCOMB onward, plain execute() runs tasks one at a time. The thread pool
        // executor keeps them concurrent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        else
            task.execute(params);
    }

}
