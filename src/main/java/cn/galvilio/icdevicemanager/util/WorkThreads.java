/*
 * A lazily created pair of Handlers: one on the main looper and one on a single background
 * HandlerThread started on the first getInstance. postToWork queues tasks to run one at a time, in
 * posting order, on that thread, and postToMain runs them on the UI thread. DelayedTask uses the
 * work side for its timeouts.
 */
package cn.galvilio.icdevicemanager.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class WorkThreads {
    public HandlerThread workThread;
    private Handler mainHandler;
    private Handler workHandler;

    private static WorkThreads instance = null;
    private static final Integer LOCK = 1;

    private void initThreads() {

        workThread = new HandlerThread("workThread");
        // Started before getLooper so the handler gets the thread's running looper.
        workThread.start();
        mainHandler = new Handler(Looper.getMainLooper());
        workHandler = new Handler(workThread.getLooper());
    }

    public static WorkThreads getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new WorkThreads();
                instance.initThreads();
            }
        }
        return instance;
    }

    public interface Task{
        void execute();
    }

    public void postToMain(final Task task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        });
    }

    public void postToWork(final Task task) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        });
    }

}
