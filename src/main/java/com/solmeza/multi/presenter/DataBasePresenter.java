package com.solmeza.multi.presenter;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the presenters that store data from the watch; listeners are called through mHandler
 * on the main thread.
 */
public class DataBasePresenter extends BasePresenter {

    /**
     * Main looper: posted listener calls run on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
}
