package helper.async.task;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * The app's async-task base: android.os.AsyncTask with the pool its tasks run on.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public static Executor getThreadPoolExecutor() {
        // AsyncTask's shared parallel pool, unlike the serial executor used by execute().
        return THREAD_POOL_EXECUTOR;
    }
}
