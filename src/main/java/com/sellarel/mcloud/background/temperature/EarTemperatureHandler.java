/*
 * Runs the send, timeout and reply cycle of EarTemperatureWorker on its static handler, working on
 * the static instance and returning at once when there is none. A 1000 message takes the next
 * queued command, sends it and arms a 1001 timeout. A reply (200 or 1012) is passed on through
 * handleFailure, which cancels that timeout, and the next 1000 is scheduled so sends stay 2
 * seconds apart. A 1001 resends the current command until the retry limit, then reports 1014 or
 * 1013 to the worker's reply handler.
 */
package com.sellarel.mcloud.background.temperature;

import android.os.Handler;
import android.os.Message;

import util.message.log.EventLogger;

class EarTemperatureHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		if (EarTemperatureWorker.instance == null)
			return;

		long interval;

		switch (msg.what) {
		// replies from the device
		case 200:
		case 1012:
			// A message with both args zero is dropped without cancelling the pending timeout.
			if (msg.arg1 == 0 && msg.arg2 == 0)
				return;
			
			String tmpLog = "audiow MSG REPLY" + EarTemperatureWorker.instance.currentCommand + "what="+msg.what+"arg1="+msg.arg1;
			
			EarTemperatureWorker.instance.handleFailure(msg);

			// Replies within 500 ms of the last accepted one schedule no further send. Sent at t=0
			// with a reply at t=600, the next send waits 1400 ms.
			if (System.currentTimeMillis()
					- EarTemperatureWorker.instance.lastReplyTime > 500) {
				EarTemperatureWorker.instance.lastReplyTime = System
						.currentTimeMillis();
				interval = 2000
						- (EarTemperatureWorker.instance.lastReplyTime - EarTemperatureWorker.instance.lastSendTime);
				if (interval <= 0)
					interval = 0;
				EarTemperatureWorker.handler.sendEmptyMessageDelayed(
						1000, interval);
			}

			break;
		// send the next queued command
		case 1000:
			int nextCommand = 0;
			// Locks the same queue sendCommand adds to, so adding and removing do not interleave.
			synchronized (EarTemperatureWorker.instance.commandQueue) {
				if (!EarTemperatureWorker.instance.commandQueue.isEmpty()) {
					// When the queue is empty nextCommand stays 0 and nothing is sent, so only
					// positive commands can go out.
					nextCommand = (int) EarTemperatureWorker.instance.commandQueue
							.remove();
				}
			}

			if (nextCommand > 0) {
				// Retries are counted per command.
				EarTemperatureWorker.instance.retryCount = 0;
				EarTemperatureWorker.instance.currentCommand = nextCommand;
				EarTemperatureWorker.instance.transmitCommand(nextCommand);
				// command 2 gets a longer timeout
				interval = EarTemperatureWorker.instance.currentCommand == 2 ? 8000
						: 4000;
				EarTemperatureWorker.handler.sendEmptyMessageDelayed(
						1001, interval);
			}

			break;
		// no reply in time: resend, give up after two retries
		case 1001:
			EarTemperatureWorker.instance.retryCount++;
			tmpLog = "audiow send CMD_TIME_OUT" + EarTemperatureWorker.instance.retryCount;
			
			if (EarTemperatureWorker.instance.retryCount > 2) {
				// 1014 if handleFailure has run since the worker was created, 1013 otherwise.
				int errorWhat = EarTemperatureWorker.instance.failed ? 1014
						: 1013;
				EventLogger.sendMessage("EarTemperatureWorker", EarTemperatureWorker.instance.replyHandler,
						errorWhat, 0, 0, null);
				// No timeout is rearmed here, so the cycle stops until another 1000 message
				// arrives.
				break;
			}
			EarTemperatureWorker.instance
					.transmitCommand(EarTemperatureWorker.instance.currentCommand);
			interval = EarTemperatureWorker.instance.currentCommand == 2 ? 8000
					: 4000;
			EarTemperatureWorker.handler.sendEmptyMessageDelayed(1001, interval);
			break;
		case 1013:
			EarTemperatureWorker.instance.handleFailure(msg);
			break;
		}

		super.handleMessage(msg);
	}
}
