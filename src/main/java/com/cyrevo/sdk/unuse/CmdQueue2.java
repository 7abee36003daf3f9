/*
 * Serializes commands to a Bluetooth connector through one shared queue, writing at most one at a
 * time. addCmd enqueues and calls notifySendCmd, which polls a command only after setFirstCmdSend
 * and while no command is marked in flight. The write then runs on the handler 300 ms later;
 * flagCmdProcessed clears the in-flight mark, and resetState clears the queue and both flags.
 */
package com.cyrevo.sdk.unuse;

import android.os.Handler;

import com.cyrevo.sdk.bt.BluetoothConnector;
import com.cyrevo.sdk.cmd.ACmd;

import java.util.LinkedList;
import java.util.Queue;

public class CmdQueue2 {
	private static final String TAG = "CmdQueue";
	
	private Queue<ACmd> cmdQueue = new LinkedList<ACmd>();

	private Boolean isCmdProcessing = false;
	private BluetoothConnector connector;
	private boolean isFirstCmdSend = false;
	private Handler handler = new Handler();

	private static final CmdQueue2 instance = new CmdQueue2();

	private CmdQueue2() {
	}

	public static CmdQueue2 getInstance() {
		return instance;
	}

	public void addCmd(ACmd cmd) {
		cmdQueue.offer(cmd);
		notifySendCmd();
	}

	/**
	 * 标记命令完成
	 */
	public void flagCmdProcessed() {
		synchronized (this) {
			isCmdProcessing = false;
		}
	}

	/**
	 * 通知队列是否可以取出下一个命令来写
	 */
	public void notifySendCmd() {
		synchronized (this) {
			String log = String.format("notifySendCmd:isFirstCmdSend:%s,isCmdProcessing:%s",
					isFirstCmdSend,isCmdProcessing);
			if (isFirstCmdSend && !isCmdProcessing) {
				final ACmd cmd = cmdQueue.poll();
				if (cmd != null) {
					// Set before the delayed post so another notify during the 300 ms delay polls
					// nothing.
					isCmdProcessing = true;
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// If disconnected, the polled command is dropped and the busy flag
							// stays set.
							if (connector.isConnected()) {
							    connector.write(cmd.a2s());
							}
							
						}
						
					}, 300);
					
				}
			}

		}
	}

	public void resetState() {
		isCmdProcessing = false;
		cmdQueue.clear();
		isFirstCmdSend = false;
	}
	
	/**
	 * Must be set before any posted write runs.
	 */
	public void setConnector(BluetoothConnector connector) {
		this.connector = connector;
	}
	
	public void setFirstCmdSend() {
		isFirstCmdSend = true;
	}

}
