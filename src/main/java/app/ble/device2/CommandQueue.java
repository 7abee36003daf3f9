/*
 * Runs BLE commands one at a time. enqueueCommand adds a command to a concurrent queue and starts
 * dispatch only when the queue is not busy. processNextCommand polls one command, sets busy,
 * passes the command to the controller's dispatchCommand and arms a 30-second timeout.
 * onCommandCompleted is called by the owner when a reply arrives, or by the timeout on the main
 * looper. It clears busy and dispatches the next command, so each completion drains exactly one
 * queued command.
 */
package app.ble.device2;

import android.os.Handler;
import android.os.Looper;

import com.android.mltcode.blecorelib.cmd.Command;

import app.ble.util.Logger;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CommandQueue {

    private final String TAG = CommandQueue.class.getName();
    protected final Queue<Command> commandQueue = new ConcurrentLinkedQueue<>();
    protected final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timeoutTask = new TimeoutTask();
    private final int TIMEOUT_MS = 30000;
    private final Object lock = new Object();
    /**
     * Stays true from dispatch until onCommandCompleted. It is guarded by lock so that
     * enqueueCommand does not start a second dispatch while one command awaits its reply.
     */
    protected Boolean busy = false;

    private BaseBleDevice controller;
    public CommandQueue(BaseBleDevice controller){
        this.controller=controller;
    }
    private void processNextCommand() {
        Command command = null;
        Logger.debug(TAG, "processing : " + busy);
        synchronized (commandQueue) {
            if (commandQueue.isEmpty()) {
                return;
            }
            command = commandQueue.poll();
        }

        if (command ==null) {
            return;
        }
        synchronized (lock) {
            if (!busy) {
                busy = true;
            }
        }
            controller.dispatchCommand(command.listener, command);
            scheduleTimeout();

    }

    public void onCommandCompleted(){
        Logger.debug(TAG, "commandCompleted");
        cancelTimeout();
        synchronized (lock) {
            if (busy) {
                busy = false;
            }
            processNextCommand();
        }
    }

    public void enqueueCommand(Command command) {
        Logger.debug(TAG, "postCommand");
        commandQueue.add(command);

        synchronized (lock) {
            if (!busy) {
                processNextCommand();
            }
        }

    }

    protected void scheduleTimeout() {
        // Passing null removes every pending callback on this handler, so only the newest
        // command's timeout stays armed.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(timeoutTask, TIMEOUT_MS);
    }

    private final class TimeoutTask implements Runnable {
        @Override
        public void run() {
            // A timeout counts as a completion, so a command with no reply is abandoned after
            // 30000 ms and the queue moves on.
            onCommandCompleted();
        }
    }
    protected void cancelTimeout() {
        handler.removeCallbacksAndMessages(null);
    }
}
