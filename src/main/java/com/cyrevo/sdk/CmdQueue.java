/*
 * Process-wide FIFO that sends queued commands through the current connector one at a time, each
 * after a 300 ms delay. isCmdSending ensures at most one send runnable is pending. addCmd and
 * notifySendCmd start that runnable when the queue is idle, and it reschedules itself while
 * commands remain. For example, three commands added together go out at about 300, 600 and 900 ms.
 */
package com.cyrevo.sdk;

import android.os.Handler;

import com.cyrevo.sdk.bt.BluetoothConnector;
import com.cyrevo.sdk.cmd.ACmd;

import java.util.LinkedList;
import java.util.Queue;

public class CmdQueue {
    private static final String TAG = "CmdQueue";
    private Queue<ACmd> cmdQueue = new LinkedList< ACmd>();
    /**
     * Bound to the looper of the thread that first loads this class, because the instance is built
     * in a static initializer.
     */
    private Handler handler = new Handler();
    private boolean isCmdSending = false;
    private BluetoothConnector connector;
    private static final int CMD_INTERVAL = 300;//发送指令间隔
    private static final CmdQueue instance = new CmdQueue();

    private CmdQueue() {}

    public static CmdQueue getInstance(){

        return instance;
    }

    public void addCmd(ACmd cmd){
        cmdQueue.offer(cmd);
        String.format("addCmd:%s", cmd.getTAG());
        notifySendCmd();
    }

    public void notifySendCmd(){
        if(!isCmdSending){
            isCmdSending = true;
            handler.postDelayed(cmdSendRunnable, CMD_INTERVAL);
        }
    }

    private Runnable cmdSendRunnable = new Runnable() {
        @Override
        public void run() {
            ACmd cmd = cmdQueue.poll();
            if(cmd != null){
                String.format("Process Cmd:%s", cmd.getTAG());
                // A polled command is dropped, not requeued, when the link is down. run
                // dereferences connector without a check, so setConnector must be called before
                // the first send.
                if(connector.isConnected()) {
                    connector.write(cmd.a2s());
                }

                if(cmdQueue.peek() != null){
                    String.format("Process next Cmd:%s", cmdQueue.peek().getTAG());
                    handler.postDelayed(cmdSendRunnable, CMD_INTERVAL);
                } else{
                    isCmdSending = false;
                }
            }else{
                isCmdSending = false;
            }
        }
    };

    /**
     * Also cancels a pending send, so the next addCmd starts a fresh 300 ms delay.
     */
    public void resetState(){
        cmdQueue.clear();
        isCmdSending = false;
        handler.removeCallbacks(cmdSendRunnable);
    }

    public void setConnector(BluetoothConnector connector) {
        this.connector = connector;
    }
}
