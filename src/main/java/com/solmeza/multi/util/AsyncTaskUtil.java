/*
 * Runs a callback's doInBackground on AsyncTask's worker thread and hands its result to the same
 * callback's onPostExecute on the main thread.
 */
package com.solmeza.multi.util;

import android.os.AsyncTask;

/**
 * AsyncTask whose work and result handling come from an IAsyncTaskCallBack.
 */
public class AsyncTaskUtil extends AsyncTask<String, Integer, Object> {

    public interface IAsyncTaskCallBack {
        Object doInBackground(String... params);

        void onPostExecute(Object result);
    }

    private IAsyncTaskCallBack mCallBack;

    /**
     * Returns this, so the callback and execute can be chained in one expression.
     */
    public AsyncTaskUtil setIAsyncTaskCallBack(IAsyncTaskCallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    @Override
    protected Object doInBackground(String... params) {
        // Without a callback the task does no work and delivers null.
        return mCallBack != null ? mCallBack.doInBackground(params) : null;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (mCallBack != null) {
            mCallBack.onPostExecute(result);
        }
    }
}
