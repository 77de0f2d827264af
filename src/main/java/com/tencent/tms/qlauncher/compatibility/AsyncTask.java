package com.tencent.tms.qlauncher.compatibility;

/**
 * The platform AsyncTask with a shorthand for running on the shared thread pool instead of the
 * serial executor.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final android.os.AsyncTask<Params, Progress, Result> executeOnThreadPool(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }
}
