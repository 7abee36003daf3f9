/*
 * Runs a request-reply exchange with a device over a DeviceConnection, using a connect thread, a
 * sender and a reader. init starts the connect thread and an optional timer that closes the
 * connection if no streams exist when it fires. Once connected, the sender and reader start and
 * commands can be queued. The sender writes one command at a time, then waits on the reader's
 * monitor for a reply or the timeout, making up to three attempts. The reader polls the input
 * stream, decodes each chunk and routes every reply through dispatchReply, which wakes the sender
 * and queues any follow-up that parseReply derives.
 */
package com.sellarel.mcloud.background.abHelper;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.bluetooth.TimeUtils2;
import com.sellarel.mcloud.background.util.BufferUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseCommandChannel implements CommandChannel {

	/**
	 * Fires once after init's timeout; if either stream is still null, it closes the connection
	 * and waits for the connect thread to end.
	 */
	class ConnectTimeoutTask extends java.util.TimerTask {
		public void run() {
			if (connection == null)
				return;

			if (inputStream == null || outputStream == null) {
				connection.close();
				try {
					connectThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private DeviceConnection connection;

	/**
	 * Leaves connection null, so init on a channel built only this way returns -1.
	 */
	protected BaseCommandChannel() {
		commandQueue = new java.util.LinkedList();
		urgentQueue = new java.util.LinkedList();
	}

	/** BT and BLE decoders are built on the driver's link (BFactory.getOrCreateDecoder). */
	protected BaseCommandChannel(DeviceConnection connection) {
		this();
		this.connection = connection;
	}

	/**
	 * initialized keeps a connect that finishes after stopThreads from starting any threads;
	 * running gates both worker loops and sendCommand and postCommand.
	 */
	private volatile boolean initialized;
	private volatile boolean running;
	private ReadThread receiveThread;
	private SendThread sendThread;
	private InputStream inputStream;
	private OutputStream outputStream;
	private Queue commandQueue, urgentQueue;
	private Timer timeoutTimer;
	private ConnectThread connectThread;
	TimerTask timeoutTask;
	private long lastReceiveTime;
	private int currentCommand;
	private int receivedCount;
	private boolean sendFailed;

	public abstract int getTimeout(int wrappedCmd);

	/**
	 * Gets the sent command id and the cmd of the last reply passed to onReceived, or -1 if none
	 * came; true ends the attempts.
	 */
	public abstract boolean isAcceptable(int tag, int errorCode);

	/**
	 * True makes the sender keep waiting without writing again, but the wait still counts as one
	 * of the three attempts.
	 */
	public boolean shouldResend(int wrappedCmd, int errorCode) {
		return false;
	}

	public abstract byte[] encodeCommand(Command2 cmd);

	public abstract Reply[] decodeReplies(int wrappedCmd, byte[] data);

	public abstract Command2 parseReply(Reply reply);

	public abstract DeviceType getDeviceType();

	public abstract void onCommandQueued(HashMap opt);

	private class SendThread extends Thread {
		private int lastResult;
		private short retryCount = 0;
		private long lastSendTime = 0;

		/**
		 * Records the reply's cmd for isAcceptable and wakes the sender, which waits for replies
		 * on receiveThread's monitor rather than its own.
		 */
		public void onReceived(int wrappedCmd) {
			lastResult = wrappedCmd;
			synchronized (receiveThread) {
				String ch = ("onReceived send command " + wrappedCmd);
				receiveThread.notify();
			}
		}

		public void run() {
			while (running) {
				boolean waiting = false;
				String ch;
				synchronized (sendThread) {
					synchronized (commandQueue) {
						waiting = commandQueue.isEmpty() && urgentQueue.isEmpty();
					}
					ch = ("wait mCommandList begin" + waiting);
					if (waiting) {
						try {
							sendThread.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				if (running == false)
					break;

				// Reset so the reader's raw reports count only the bytes received since this
				// command was taken.
				receivedCount = 0;

				Command2 cmd = null;
				synchronized (commandQueue) {
					// The normal queue is served first; the urgent queue is used only once the
					// normal one is empty.
					cmd = commandQueue.isEmpty() ? (Command2) urgentQueue.remove() : (Command2) commandQueue.remove();
				}

				lastResult = -1;
				retryCount = 0;
				currentCommand = cmd.commandId;
				ch = ("send command =  " + cmd.commandId + ",from command list");
				byte[] buf = encodeCommand(cmd);
				if (buf == null)
					continue;

				boolean resend = true;
				// Each pass is one attempt: write unless shouldResend asked to hold, wait up to
				// getTimeout ms, then stop if isAcceptable holds; a failed write skips the wait
				// but still uses an attempt. With a 1000 ms timeout and no reply, three waits of
				// about a second pass before reportTimeout runs.
				for (; retryCount < 3;) {
					retryCount += 1;
					long now = System.currentTimeMillis() - lastSendTime;
					long lastTime = lastReceiveTime - lastSendTime;
					if (resend) {
						try {
							ch = ("send command =  " + cmd.commandId + "," + "[" + lastTime + "," + now + "]" + ", left=" + (commandQueue.size() + urgentQueue.size()) + ", content =" + BufferUtils.bytesToString(buf));
							outputStream.write(buf);
							BaseCommandChannel.this.sendFailed = false;
							lastSendTime = System.currentTimeMillis();
						} catch (IOException e) {
							e.printStackTrace();
							continue;
						}
					}

					ch = ("send command =  OK" + this);
					int timeout = getTimeout(cmd.commandId);
					synchronized (receiveThread) {
						try {
							ch = ("send command = wait before" + timeout);
							receiveThread.wait(timeout);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					ch = "send command wait expiration end for " + cmd.commandId;
					if (running == false) {
						return;
					}

					// keep waiting for the reply without writing the command again
					if (shouldResend(cmd.commandId, lastResult)) {
						resend = false;
						continue;
					}

					if (isAcceptable(cmd.commandId, lastResult) == true)
						break;

					resend = true;
				}

				if (retryCount >= 3 && isAcceptable(cmd.commandId, lastResult) == false) {
					reportTimeout(1);
					BaseCommandChannel.this.sendFailed = true;
				}

			}
		}
	}

	/**
	 * Status 1 dispatches a synthetic reply for currentCommand with status -1, so parseReply sees
	 * the timeout like any other reply; other values do nothing.
	 */
	private int reportTimeout(int status) {
		if (status == 1) {
			Reply reply = new Reply();
			reply.cmd = currentCommand;
			reply.status = -1;
			reply.detail = new String("err time out").getBytes();
			dispatchReply(reply);
		}
		return 0;
	}

	private class ReadThread extends Thread {
		public void run() {
			// A read takes at most 2560 bytes, so a larger burst arrives as several chunks, each
			// decoded on its own.
			byte[] buffer = new byte[2560];
			readLoop: while (running) {

				int len = 0;
				try {
					// Polls available() every 20 ms; once it reports bytes, the next pass reads
					// them and restarts the outer loop with len back at 0.
					do {
						if (len != 0) {
							int realLen = inputStream.read(buffer);
							byte[] data = new byte[realLen];
							System.arraycopy(buffer, 0, data, 0, realLen);
							receivedCount += realLen;
							// raw data is reported first with cmd -1 and the running byte count
							Reply reply = new Reply();
							reply.cmd = -1;
							reply.status = receivedCount;
							reply.detail = BufferUtils.bytesToString(data).getBytes();
							dispatchReply(reply);

							Reply[] replies = decodeReplies(currentCommand, data);

							if (replies == null) {
								continue readLoop;
							}
							lastReceiveTime = System.currentTimeMillis();
							for (Reply r : replies) {
								dispatchReply(r);
							}

							continue readLoop;
						}

						len = inputStream.available();
						Thread.sleep(20);
					} while (running);
					break;
				} catch (IOException e) {
					// the stream is broken; polling it again would only fail the same way
					e.printStackTrace();
					break;
				} catch (Exception e) {
					// Other exceptions, such as ones thrown by decodeReplies or dispatchReply, are
					// logged and polling resumes.
					e.printStackTrace();
				}
			}

		}
	};

	private class ConnectThread extends Thread {

		private String deviceName;

		ConnectThread(String name) {
			deviceName = name;
		}

		public void run() {
			// A nonzero result means the connect failed; no threads start, and a scheduled timeout
			// task later closes the connection.
			if (connection.connect(getDeviceType(), deviceName) != 0) {
				return;
			}

			if (initialized == false) {
				return;
			}

			// Cancelling the timer keeps ConnectTimeoutTask from closing a link that did connect.
			if (timeoutTimer != null) {
				timeoutTimer.cancel();
			}

			inputStream = connection.getInputStream();
			outputStream = connection.getOutputStream();
			startThreads();
		}
	}

	@Override
	public int init(String deviceName, int timeout) {
		String ch;
		ch = ("init +" + deviceName);
		if (connection == null)
			return -1;

		initialized = true;
		connectThread = new ConnectThread(deviceName);
		// At 0 or less no timer is set; otherwise the task runs after timeout plus
		// TimeUtils2.getExtraDelay() ms, replacing any task from an earlier init.
		if (timeout > 0) {
			if (timeoutTask != null)
				timeoutTask.cancel();

			this.timeoutTimer = new java.util.Timer(true);
			timeoutTask = new BaseCommandChannel.ConnectTimeoutTask();
			timeoutTimer.schedule(timeoutTask, timeout + TimeUtils2.getExtraDelay());
		}
		connectThread.start();



		return 0;
	}

	@Override
	public int sendCommand(int cmd, HashMap options) {
		if (running == false)
			return -1;
		byte[] data = (options == null) ? null : (byte[]) options.get("data");
		Command2 c = new Command2(cmd, data);

		synchronized (commandQueue) {
			commandQueue.add(c);
		}

		String ch = ("send command  add" + c.commandId);
		synchronized (sendThread) {
			sendThread.notify();
		}
		onCommandQueued(options);
		return 0;
	}

	@Override
	public int postCommand(int cmd, HashMap options) {
		if (running == false)
			return -1;

		byte[] data = (options == null) ? null : (byte[]) options.get("data");
		Command2 c = new Command2(cmd, data);

		synchronized (commandQueue) {
			commandQueue.add(c);
		}

		synchronized (sendThread) {
			sendThread.notify();
		}
		onCommandQueued(options);
		return 0;
	}

	/**
	 * Queues nothing; it only passes a map holding cmd under "cancelRelay" to onCommandQueued.
	 */
	@Override
	public int cancelRelay(int cmd) {
		HashMap opt = new HashMap();
		opt.put("cancelRelay", cmd);
		onCommandQueued(opt);
		return 0;
	}

	/**
	 * Returns -1 while sendThread is null, -2 for a null reply, else 0; the reader calls it for
	 * each raw and decoded reply, and reportTimeout calls it on the sender.
	 */
	protected int dispatchReply(Reply reply) {
		if (sendThread == null)
			return -1;

		if (reply == null)
			return -2;
		String ch = ("on Recv +" + reply);

		Command2 c;

		c = parseReply(reply);

		ch = ("on Recv " + c);
		if (c != null) {
			synchronized (commandQueue) {
				Queue queue = commandQueue;
				// An urgent follow-up replaces any urgent command still waiting, so at most one is
				// pending.
				if (c.urgent) {
					urgentQueue.clear();
					queue = urgentQueue;
				}
				queue.add(c);
			}
			if (sendThread == null)
				return -1;

			synchronized (sendThread) {
				sendThread.notify();
			}
		}

		if (sendThread == null)
			return -1;

		// Raw chunks, cmd -1, never count as a reply and so never end a wait.
		if (reply.cmd != -1)
			sendThread.onReceived(reply.cmd);

		ch = ("on Recv -" + commandQueue.size());
		return 0;
	}

	@Override
	public int uninit() {
		// With connection nulled here, a later init returns -1.
		int ret = stopThreads();
		if (connection != null) {
			connection.close();
			connection = null;
		}
		if (commandQueue != null) {
			commandQueue.clear();
			commandQueue = null;
		}
		return ret;
	}

	private int startThreads() {
		if (inputStream == null || outputStream == null)
			return -1;

		running = true;
		sendThread = new SendThread();
		receiveThread = new ReadThread();
		sendThread.start();
		receiveThread.start();
		return 0;
	}

	private int stopThreads() {
		try {

			initialized = false;
			running = false;

			if (sendThread != null && sendThread.isAlive() && receiveThread != null) {
				// Notifying both monitors wakes a sender waiting for work or for a reply; each
				// join then waits at most 1000 ms.
				synchronized (sendThread) {
					sendThread.notify();
				}
				synchronized (receiveThread) {
					receiveThread.notify();
				}
				sendThread.join(1000);
				sendThread = null;
			}

			if (receiveThread != null && receiveThread.isAlive()) {
				receiveThread.join(1000);
				receiveThread = null;
			}

			if (connectThread != null && connectThread.isAlive()) {
				connectThread.interrupt();
				connectThread.join(100);
				connectThread = null;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
