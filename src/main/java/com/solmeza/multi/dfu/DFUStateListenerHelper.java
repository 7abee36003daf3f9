/*
 * Keeps one process-wide list of DFU state listeners and forwards each DFU event to all of them on
 * the Android main thread. Each event method wraps its broadcast in a Runnable and hands it to
 * runOnUIThread. That method runs it at once when already on the main looper, and otherwise posts
 * it to a main-looper Handler, so delivery can happen after the call returns. Every broadcast
 * iterates a fresh copy of the list, so a callback may add or remove listeners without disturbing
 * the loop in progress.
 */
package com.solmeza.multi.dfu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * DFU升级状态监听帮助类, 使用观察者模式
 */
public class DFUStateListenerHelper {
    /**
     * Plain ArrayList: a listener added twice is held twice and receives each event twice, and
     * remove drops one occurrence at a time.
     */
    private List<DFUState.IListener> listenerList = new ArrayList<>();
    /**
     * Bound to the main looper at construction, so posted broadcasts always run on the UI thread
     * whatever thread calls the event method.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private static DFUStateListenerHelper instance;

    private DFUStateListenerHelper() {
    }

    /**
     * Created lazily on first call and then reused, so every caller shares the same listener list.
     */
    public static DFUStateListenerHelper getHelper() {
        if (instance == null)
            instance = new DFUStateListenerHelper();
        return instance;
    }

    /**
     * Snapshot taken when the broadcast actually runs, not when the event was raised, so a
     * listener removed before a posted Runnable executes is not called.
     */
    private List<DFUState.IListener> getListenerListCopy() {
        List<DFUState.IListener> copy = new ArrayList<>();
        copy.addAll(listenerList);
        return copy;
    }

    public void addListener(DFUState.IListener listener) {
        this.listenerList.add(listener);
    }

    public void onCanceled() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Listeners are notified in registration order; the other event methods follow the
                // same pattern.
                for (DFUState.IListener listener : getListenerListCopy()) {
                    listener.onCanceled();
                }
            }
        });
    }

    public void onFailed(final DFUState.FailReason failReason) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (DFUState.IListener listener : getListenerListCopy()) {
                    listener.onFailed(failReason);
                }
            }
        });
    }

    public void onPrepare() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (DFUState.IListener listener : getListenerListCopy()) {
                    listener.onPrepare();
                }
            }
        });
    }

    public void onProgress(final int progress) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (DFUState.IListener listener : getListenerListCopy()) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    public void onRetry(final int retryTimes) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (DFUState.IListener listener : getListenerListCopy()) {
                    listener.onRetry(retryTimes);
                }
            }
        });
    }

    public void onSuccess() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (DFUState.IListener listener : getListenerListCopy()) {
                    listener.onSuccess();
                }
            }
        });
    }

    public void onSuccessAndNeedToPromptUser() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (DFUState.IListener listener : getListenerListCopy()) {
                    listener.onSuccessAndNeedToPromptUser();
                }
            }
        });
    }

    public void removeListener(DFUState.IListener listener) {
        this.listenerList.remove(listener);
    }

    /**
     * On the main thread the broadcast runs synchronously inside the caller; from other threads it
     * is queued, and queued events keep the order in which they were posted.
     */
    void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
