package io.mega.megablelib;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the periodic tasks of a bound session: a heart beat to keep the session alive and an RSSI
 * read, each on its own fixed period, until cleatLoops() is called.
 */
class LoopTaskManager {
    static final long HEART_BEAT_PERIOD = 30 * 1000L;
    static final long RSSI_PERIOD = 10 * 1000L;

    interface ILoopTask {
        void sendHeartBeat();

        void readRssi();
    }

    /**
     * A daemon timer, so it never keeps the process alive. Both tasks share one thread, so a slow
     * task delays the other.
     */
    private Timer timer = new Timer("mega-loop", true);

    LoopTaskManager(final ILoopTask task) {
        // The first run comes one full period after construction, not at once. Fixed-delay: a late
        // run shifts every later run.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.sendHeartBeat();
            }
        }, HEART_BEAT_PERIOD, HEART_BEAT_PERIOD);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.readRssi();
            }
        }, RSSI_PERIOD, RSSI_PERIOD);
    }

    /**
     * A second call does nothing. A cancelled Timer cannot be rescheduled, so a manager runs its
     * loops only once.
     */
    synchronized void cleatLoops() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
