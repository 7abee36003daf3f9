/*
 * Declares starting and stopping a device channel and queueing or cancelling commands, each
 * returning an int code.
 */
package com.sellarel.mcloud.background.abHelper;

import java.util.HashMap;

public interface CommandChannel {
	int init(String deviceName, int timeout);

	int uninit();

	int postCommand(int cmd, HashMap options);

	int sendCommand(int cmd, HashMap options);

	int cancelRelay(int commandId);
}
