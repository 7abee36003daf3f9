/*
 * A one-shot timeout that runs its callback on the shared work thread of WorkThreads after
 * delayMs, not on the Timer's own thread. schedule2 restarts the countdown by replacing any
 * running Timer. cancel clears the callback, so a timeout already posted to the work thread does
 * nothing.
 */
package cn.galvilio.icdevicemanager.util;

import java.util.Timer;
import java.util.TimerTask;

public class DelayedTask {
    public interface TimeoutCallback {
        void onTimeout();
    }

    private TimeoutCallback callback = null;
    private Integer delayMs = 0;
    private Timer timer = null;

    private DelayedTask(Integer delayMs, TimeoutCallback callback) {
        this.delayMs = delayMs;
        this.callback = callback;
    }

    public static DelayedTask create(Integer delayMs, TimeoutCallback callback) {
        return new DelayedTask(delayMs, callback);
    }

    public void schedule2() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                WorkThreads.getInstance().postToWork(new WorkThreads.Task() {
                    @Override
                    public void execute() {
                        if (callback != null) callback.onTimeout();
                    }
                });
            }
        }, delayMs);
    }

    public void cancel() {
        // Cleared first so a task already posted finds it null; a later schedule2 therefore fires
        // without calling anything.
        callback = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
