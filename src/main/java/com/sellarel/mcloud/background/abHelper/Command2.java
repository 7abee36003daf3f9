/*
 * Holds one queued command: its id, optional payload bytes, and whether dispatchReply puts it on
 * the urgent queue.
 */
package com.sellarel.mcloud.background.abHelper;

public class Command2 {
	public int commandId;
	public byte[] data;
	public boolean urgent;

	public Command2(int cmd, byte[] d) {
		commandId = cmd;
		data = d;
		urgent = false;
	}

	public Command2(int cmd, byte[] d, boolean isUrgent) {
		commandId = cmd;
		data = d;
		urgent = isUrgent;
	}

}
