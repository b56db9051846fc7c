/*
 * Lets subclasses work with short hook names in place of the AsyncTask callbacks. Each overridden
 * callback simply forwards to its hook. f is the only abstract one, and the rest default to doing
 * nothing. r is final, so progress always goes through publishProgress and comes back to o.
 */
package h.a.a;

import helper.async.task.BaseAsyncTask;

/**
 * BaseAsyncTask under its short hook names: k = onCancelled, n = onPreExecute, f = doInBackground,
 * m = onPostExecute, o = onProgressUpdate, r = publishProgress.
 */
public abstract class a_2<Params, Progress, Result> extends BaseAsyncTask<Params, Progress, Result> {

    protected void k() {
    }

    protected void n() {
    }

    /**
     * Runs off the main thread. Its result goes to m, unless the task was cancelled, in which case
     * k runs instead.
     */
    protected abstract Result f(Params... params);

    protected void m(Result result) {
    }

    protected void o(Progress... values) {
    }

    @SafeVarargs
    protected final void r(Progress... values) {
        publishProgress(values);
    }

    @Override
    protected void onCancelled() {
        k();
    }

    @Override
    protected void onPreExecute() {
        n();
    }

    @Override
    protected Result doInBackground(Params... params) {
        return f(params);
    }

    @Override
    protected void onPostExecute(Result result) {
        m(result);
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        o(values);
    }
}
