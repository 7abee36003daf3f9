/*
 * Runs one request–response exchange with the watch on a worker thread. start submits the task
 * once to the BleManager2 executor. run then waits for packets handed to addData, passes each one
 * to the subclass parseResponse in arrival order, and calls deliverResult when the queue is empty
 * and the task is not looping. Only the first of onSuccess, onFail and abort has any effect, and
 * each posts its listener and result notices to the main handler.
 */
package com.zalvelio.sportwatch.ble.sync;

import com.zalvelio.sportwatch.ble.BleManager2;
import com.zalvelio.sportwatch.ble.Transport;
import com.zalvelio.sportwatch.ble.util.Log;
import com.zalvelio.sportwatch.ble.callback.ProgressListener;
import com.zalvelio.sportwatch.ble.callback.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public abstract class BaseTask<T> implements Task<T> {
    protected ResultCallback<T> callback;
    /**
     * Set by whichever of onSuccess, onFail or abort runs first. Once it is true, addData drops
     * packets and TimeoutTask leaves the transport alone.
     */
    boolean finished;
    ProgressListener listener;
    /**
     * Used as a FIFO: addData appends, and only run removes from the head.
     */
    private List<byte[]> dataQueue;
    private boolean started;
    private Object lock;
    /**
     * True while run should keep waiting for more packets. It is copied from isLooping when run
     * starts and cleared by finishLoop.
     */
    private boolean looping;
    private int preProgress;
    private int type;
    protected Transport transport;
    private Timer timer;

    public BaseTask() {
        this.lock = new Object();
        this.looping = false;
        this.finished = false;
        this.dataQueue = Collections.synchronizedList(new ArrayList<>());
        this.started = false;
        this.preProgress = 0;
    }

    private void wakeLoop() {
        Log.info("notifyThread isLoop :" + this.looping);
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    private void waitLoop() {
        synchronized (this.lock) {
            try {
                Log.info("wait");
                // Checked under the lock that wakeLoop takes, so a packet (or the end of the task)
                // that came after the caller looked at the queue is not a lost wake-up.
                if (this.dataQueue.isEmpty() && !this.finished) {
                    this.lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * The shown subclasses deliver through onSuccess, which sets finished. The five-second
     * TimeoutTask scheduled afterwards therefore finds the task finished and does nothing.
     */
    private void finishLoop() {
        this.looping = false;
        Log.info("doneLoop");
        if (!this.finished) {
            deliverResult();
            cancelTimer();
            // Release the transport if the task is still not finished after 5 seconds
            this.timer = new Timer();
            this.timer.schedule(new TimeoutTask(this), 5000);
        }
    }

    /**
     * Acts only while run is still looping: it ends the loop and wakes run, so run returns instead
     * of waiting forever.
     */
    private void checkTimeout() {
        if (this.looping) {
            Log.warn("timeout doneLoop");
            finishLoop();
            wakeLoop();
        }
    }

    @Override
    public final int getType() {
        return this.type;
    }

    @Override
    public final void addData(byte[] data) {
        if (this.finished) {
            Log.info("baseAction isComplete dataList :" + this.dataQueue.size());
            return;
        }

        this.dataQueue.add(data);
        wakeLoop();
    }

    protected final void setType(int type) {
        this.type = type;
    }

    @Override
    public final byte[] buildRequest() {
        Log.debug("prepare data..............");
        byte[] raw = new byte[20];

        for (int index = 0; index < raw.length; index++) {
            raw[index] = 0;
        }

        // If fillRequest throws, the exception is logged and the request is still returned with
        // whatever bytes were set before the throw.
        try {
            fillRequest(raw);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return raw;
    }

    @Override
    public final synchronized void start() {
        if (this.started) {
            return;
        }

        this.started = true;
        Log.info("executedAction");

        BleManager2.getInstance().getExecutor().submit(this);
    }

    public final void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public final void setTransport(Transport transport) {
        this.transport = transport;
    }

    /**
     * With false, run handles one burst of packets. A subclass returns true to keep waiting until
     * onSecondTimeout or onFail ends the loop.
     */
    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public void onSecondTimeout() {
        Log.info("callbackToSecondTimeout");
        checkTimeout();
    }

    public final void setCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        Log.debug("callbackProgressStart..............");
        BleManager2.getMainHandler().post(new StartCallback(this));
    }

    /**
     * The end notice is posted before the result, so listener.onEnd(true) runs before
     * callback.onCallback(0, result). transport.finishAction is called on the calling thread.
     */
    protected final synchronized void onSuccess(T result) {
        if (this.finished) {
            return;
        }

        this.finished = true;
        cancelTimer();
        Log.debug("callbackResultSuccess..............");
        notifyEnd(true);
        this.transport.finishAction();
        BleManager2.getMainHandler().post(new SuccessCallback(this, result));
    }

    protected final void notifyEnd(boolean isSuccess) {
        BleManager2.getMainHandler().post(new EndCallback(this, isSuccess));
    }

    /**
     * Ends any looping run through checkTimeout, which skips deliverResult because finished is
     * already set. It does not call transport.finishAction itself, unlike onSuccess and abort.
     */
    @Override
    public final synchronized void onFail() {
        if (this.finished) {
            return;
        }

        this.finished = true;
        cancelTimer();
        Log.error("callbackResultFail..............");
        notifyEnd(false);
        checkTimeout();
        BleManager2.getMainHandler().post(new FailCallback(this));
    }

    /**
     * Skips a repeat of the last reported value. Because preProgress starts at 0, an initial 0 is
     * never posted: the sequence 0, 10, 10, 20 posts only 10 and 20.
     */
    protected final void notifyProgress(int progress) {
        if (this.preProgress == progress) {
            return;
        }

        this.preProgress = progress;
        Log.debug("callbackProgressChanged..............preProgress :"
                + this.preProgress);

        BleManager2.getMainHandler().post(new ProgressCallback(this, progress));
    }

    public abstract void fillRequest(byte[] request);

    public abstract void parseResponse(byte[] response);

    protected abstract void deliverResult();

    protected final void sendRaw(byte[] bytes) {
        this.transport.write(bytes);
    }

    /**
     * Follows the same sequence as onSuccess but reports through EmptyFailCallback, so the result
     * callback receives -1 and null.
     */
    protected final synchronized void abort() {
        if (this.finished) {
            return;
        }

        this.finished = true;
        cancelTimer();
        Log.error("callbackResultFail..............");
        notifyEnd(false);
        this.transport.finishAction();
        BleManager2.getMainHandler().post(new EmptyFailCallback(this));
    }

    /**
     * Waits once if nothing has arrived yet, then drains the queue. An exception while parsing
     * skips only that packet. A non-looping task finishes at the first empty queue, so packets
     * added after that are not parsed by this run.
     */
    @Override
    public void run() {
        this.looping = isLooping();

        if (this.dataQueue.size() == 0) {
            waitLoop();
        }

        while (true) {
            if (this.dataQueue.size() > 0) {
                Log.info("onParserResultData :" + this.dataQueue.size());
                try {
                    byte[] data = this.dataQueue.get(0);
                    this.dataQueue.remove(0);
                    if (data != null) {
                        parseResponse(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.warn("onParserResultData exception :"
                            + e.getLocalizedMessage());
                }

                continue;
            }

            if (this.looping) {
                waitLoop();
            } else {
                Log.warn("do end doneLoop");
                finishLoop();
            }

            if (!this.looping) {
                Log.info("run end");
                return;
            }
        }

    }
}
