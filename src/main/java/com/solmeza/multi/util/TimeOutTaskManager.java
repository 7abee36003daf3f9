/*
 * Schedules one-shot callbacks on the main looper and keeps each pending Runnable in a map under
 * an increasing int id, so it can be cancelled later. The class lock guards the map and the
 * counter in startTask, stopTask and the Runnable itself.
 */
package com.solmeza.multi.util;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Runs a callback after a delay unless it is stopped first. startTask returns the id that
 * stopTask takes; -1 is never a valid id.
 */
public class TimeOutTaskManager {

    public interface ITimeOut {
        void onTimeOut();
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final SparseArray<Runnable> tasks = new SparseArray<>();
    private static int nextId = 0;

    public static synchronized int startTask(final ITimeOut timeOut, long delayMillis) {
        // Ids count up from 0 for the life of the process: 0, 1, 2 and so on.
        final int id = nextId++;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (TimeOutTaskManager.class) {
                    // The task removes itself before calling onTimeOut, so the callback may start
                    // or stop tasks, and a later stopTask with this id finds nothing.
                    tasks.remove(id);
                }
                if (timeOut != null) {
                    timeOut.onTimeOut();
                }
            }
        };
        tasks.put(id, runnable);
        handler.postDelayed(runnable, delayMillis);
        return id;
    }

    public static synchronized void stopTask(int id) {
        // An id that has already fired, was already stopped or was never issued is ignored.
        Runnable runnable = tasks.get(id);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            tasks.remove(id);
        }
    }
}
