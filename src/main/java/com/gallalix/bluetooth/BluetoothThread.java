/*
 * Keeps one RFCOMM serial connection. connect() cancels earlier threads and starts a
 * ConnectThread; on success, that thread hands the socket to a ConnectedThread, which reads
 * continuously and cuts the stream into frames. State changes, the device name and frames are all
 * posted to the handler given at construction, and write() goes straight to the connected socket.
 * The thread fields and the state change under this object's lock.
 */
package com.gallalix.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Serial (SPP) link to the Bluetooth converter. Reports to the handler: what 1 state change
 * (arg1 2 connecting, 3 connected, 4 connect failed, 5 connection lost), what 4 the connected
 * device name ("device_name"), what 2 every received frame ("byteResult"). A frame is 0x5A, the
 * length n, then n bytes whose first is the event type.
 */
public class BluetoothThread {
	/**
	 * The standard Serial Port Profile UUID.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	public static final int STATE_CONNECT_FAILED = 4;
	public static final int STATE_CONNECTION_LOST = 5;
	private static final byte FRAME_HEAD = 0x5A;

	private final Handler mHandler;
	private volatile int mState = STATE_NONE;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;

	public BluetoothThread(Handler handler) {
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(1, state, -1).sendToTarget();
	}

	/**
	 * connect() holds the lock while it sets CONNECTING, and the ConnectThread's failure path
	 * takes the same lock, so the handler always sees CONNECTING before CONNECT_FAILED.
	 */
	public synchronized void connect(BluetoothDevice device) {
		cancelThreads();
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	/**
	 * The thread reference is taken under the lock and the write happens outside it, so a blocking
	 * socket write does not hold up connect or stop.
	 */
	public void write(byte[] out) {
		ConnectedThread r;
		synchronized (this) {
			if (mState != STATE_CONNECTED) {
				return;
			}
			r = mConnectedThread;
		}
		r.write(out);
	}

	public synchronized void disconnectSocket() {
		cancelThreads();
		// Unlike setState, these methods set STATE_NONE without posting a message to the handler.
		mState = STATE_NONE;
	}

	public synchronized void stop() {
		cancelThreads();
		mState = STATE_NONE;
	}

	/**
	 * Called with the lock held. Closing the sockets makes the threads' blocking connect or read
	 * fail, which ends them.
	 */
	private void cancelThreads() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		mConnectThread = null;
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();
		Message msg = mHandler.obtainMessage(4);
		Bundle bundle = new Bundle();
		bundle.putString("device_name", device.getName());
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		setState(STATE_CONNECTED);
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice device;
		private BluetoothSocket socket;

		ConnectThread(BluetoothDevice device) {
			this.device = device;
		}

		@Override
		public void run() {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null) {
				// Discovery is cancelled because it slows an RFCOMM connect.
				adapter.cancelDiscovery();
			}
			try {
				socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
				socket.connect();
			} catch (IOException e) {
				cancel();
				synchronized (BluetoothThread.this) {
					// A thread that connect() or stop() replaced or cleared in the meantime
					// reports nothing, so an old attempt cannot overwrite the new state.
					if (mConnectThread != this) {
						return;
					}
					mConnectThread = null;
					setState(STATE_CONNECT_FAILED);
				}
				return;
			}
			connected(socket, device);
		}

		void cancel() {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException ignored) {
			}
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket socket;
		private final InputStream in;
		private final OutputStream out;
		/**
		 * Cleared by cancel() before the socket closes, so the read failure that the close causes
		 * is not reported as a lost connection.
		 */
		private volatile boolean running = true;

		ConnectedThread(BluetoothSocket socket) {
			this.socket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException ignored) {
			}
			in = tmpIn;
			out = tmpOut;
		}

		@Override
		public void run() {
			// Holds the bytes of an unfinished frame across reads.
			ByteArrayOutputStream pending = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			while (running) {
				try {
					int n = in.read(buffer);
					if (n < 0) {
						throw new IOException("end of stream");
					}
					pending.write(buffer, 0, n);
					pending = emitFrames(pending.toByteArray());
				} catch (IOException e) {
					if (running) {
						setState(STATE_CONNECTION_LOST);
					}
					break;
				}
			}
		}

		/**
		 * Bytes before a 0x5A are dropped. Example: for data 01 5A 02 10 20 5A 03 11, it skips 01
		 * and posts 5A 02 10 20. At the second 5A it needs 5 bytes but has only 3, so 5A 03 11 is
		 * returned to wait for the rest.
		 */
		private ByteArrayOutputStream emitFrames(byte[] data) {
			int i = 0;
			while (i < data.length) {
				if (data[i] != FRAME_HEAD) {
					i++;
					continue;
				}
				if (i + 1 >= data.length) {
					break;
				}
				// The length is read unsigned, from 0 to 255, and counts only the bytes after the
				// length byte.
				int len = data[i + 1] & 0xff;
				if (i + 2 + len > data.length) {
					break;
				}
				byte[] frame = Arrays.copyOfRange(data, i, i + 2 + len);
				Message msg = mHandler.obtainMessage(2);
				Bundle bundle = new Bundle();
				bundle.putByteArray("byteResult", frame);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				i += 2 + len;
			}
			ByteArrayOutputStream rest = new ByteArrayOutputStream();
			rest.write(data, i, data.length - i);
			return rest;
		}

		/**
		 * Runs on the caller's thread. A failure posts CONNECTION_LOST but leaves the thread and
		 * socket running until disconnectSocket or stop ends them.
		 */
		void write(byte[] bytes) {
			try {
				out.write(bytes);
				out.flush();
			} catch (IOException e) {
				setState(STATE_CONNECTION_LOST);
			}
		}

		void cancel() {
			running = false;
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}
}
