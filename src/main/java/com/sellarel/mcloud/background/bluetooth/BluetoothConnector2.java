/*
 * Finds, bonds and connects a Bluetooth Classic RFCOMM device of a chosen DeviceType, and reports
 * each step to the caller's Handler as numbered messages. initContext must run first: it registers
 * ConnectionReceiver, and connectDevice and reconnectDevice return -1 without it. Those two
 * methods schedule a search and a timeout on ConnectHandler. The receiver then fills foundDevices
 * with devices whose names match the target and reports them. connect then resolves the address
 * and blocks in connectToDevice through bonding, socket creation and connect, sending 1011, then
 * 1012 on success or 1013 on failure.
 */
package com.sellarel.mcloud.background.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.DeviceConnection;
import com.sellarel.mcloud.background.abHelper.DeviceController;
import com.sellarel.mcloud.background.statistics.TransferStats;
import com.sellarel.mcloud.background.util.BluetoothUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BluetoothConnector2 implements DeviceConnection, DeviceController {

	private static final Method insecureSocketMethod;

	/**
	 * Static, so it is shared by every instance; it is set when discovery finishes, by
	 * markActivity and on a disconnect request.
	 */
	private static long lastActivityTime;
	/**
	 * Null when the platform has no Bluetooth adapter; initContext returns -2 in that case.
	 */
	BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	Handler handler;
	private String deviceName;
	int deviceType;
	/**
	 * 0 once a search is scheduled, 1 after ACTION_DISCOVERY_STARTED, 2 after
	 * ACTION_DISCOVERY_FINISHED; the timeout reports "not found" only at 0, and cancel stops
	 * discovery only at 1.
	 */
	int searchState;
	private ConnectionReceiver receiver;

	/**
	 * Holds only the name-matched devices of the current search; every access is synchronized on
	 * the list, and startSearch clears it.
	 */
	private List foundDevices = new ArrayList();
	private boolean bondingPending = false;

	private long lastSearchTime = 0;

	private String address = null;
	private boolean closeRequested = false;
	private boolean searching = false;
	/**
	 * Set when connectToDevice fails; reconnectDevice may then turn the adapter off and on before
	 * searching again.
	 */
	private boolean connectFailed = false;
	/**
	 * Counts consecutive searches that matched nothing; any match resets it.
	 */
	private int failedDiscoveryCount = 0;
	/**
	 * isAvailable rejects this address until a later connect succeeds and clears it.
	 */
	private String lastFailedAddress = null;
	private BluetoothSocket socket;
	private Context context;
	/**
	 * Set when a search is due while the adapter is off; the STATE_ON broadcast then starts that
	 * search.
	 */
	boolean searchPending = false;
	private BluetoothDevice device;

	// 8192 starts a search, 8193 ends a search that found nothing in time
	private Handler timeoutHandler = new ConnectHandler(this);

	static {
		// Stays null if the lookup fails, because findMethod only prints the exception.
		insecureSocketMethod = findMethod(BluetoothDevice.class, "createInsecureRfcommSocket", new Class[] { int.class });
	}

	public BluetoothConnector2(Handler handler) {
		this.handler = handler;
		this.failedDiscoveryCount = 0;
	}

	/**
	 * Always returns 0, whether or not discovery was running.
	 */
	final int stopDiscovery() {
		// Stop discover service if it's discovering
		if (adapter.isDiscovering())
			adapter.cancelDiscovery();
		return 0;
	}

	/**
	 * The PIN depends on the target name, not the remote device's own name: "0000" for targets
	 * starting with mCloud, "1234" otherwise. Nothing is done when no target is set, and failures
	 * are only printed.
	 */
	private void setPairingPin(BluetoothDevice device) {
		try {
			if (deviceName == null) {
				return;
			}
			String strPin = "1234";
			if (deviceName.startsWith("mCloud")) {
				strPin = "0000";
			}
			BluetoothUtils.setPin(device.getClass(), device, strPin);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private int getSearchState() {
		return searchState;
	}

	@Override
	public OutputStream getOutputStream() {
		// Reads the field once, so a concurrent closeSocket that nulls it cannot strike between
		// the null check and the use; returns null when there is no socket or the stream call
		// fails.
		BluetoothSocket socket = this.socket;
		if (socket == null) {
			return null;
		}
		OutputStream os = null;
		try {
			os = socket.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return os;
	}

	@Override
	public InputStream getInputStream() {
		// Same single read of the field as getOutputStream; null means no socket or a failed call.
		BluetoothSocket socket = this.socket;
		if (socket == null) {
			return null;
		}
		InputStream is = null;
		try {
			is = socket.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * Picks one of four socket kinds from the TimeUtils2 flags. Device type 6 clears all three
	 * flags, which stay cleared for later calls, so it always gets the secure service-record
	 * socket. The reflected variants use RFCOMM channel 6. On failure socket keeps its previous
	 * value, which is null after closeSocket.
	 */
	private void createSocket() {
		BluetoothRfcommSocketFactory btF = new BluetoothRfcommSocketFactory(device);
		if (deviceType == 6) {
			TimeUtils2.useInsecureSocket = false;
			TimeUtils2.useReflectedRfcomm = false;
			TimeUtils2.useReflectedInsecure = false;
		}
		// The insecure service-record call is only tried above SDK level 9.
		if (TimeUtils2.useInsecureSocket && Build.VERSION.SDK_INT > 9) {
			try {
				socket = device.createInsecureRfcommSocketToServiceRecord(BluetoothUtils.serviceUuid);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			if (TimeUtils2.useReflectedRfcomm) {
				try {
					socket = btF.createRfcommSocket(6);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (TimeUtils2.useReflectedInsecure) {
				try {
					socket = btF.createInsecureRfcommSocket(6);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					socket = device.createRfcommSocketToServiceRecord(BluetoothUtils.serviceUuid);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Blocks the calling thread, for as long as 12 s of bond waiting plus the configured delay and
	 * socket.connect. Returns 0 on success or -3 on failure.
	 */
	private int connectToDevice() {
		closeRequested = false;
		connectFailed = false;

		int status = 0;
		try {
			if (isBiocareDevice() || isDeviceFound(device)) {
				// Bonding happens only for BIOCARE targets or devices seen in this search, and
				// only when pairing is enabled and the device is not bonded yet.
				if (TimeUtils2.isPairingEnabled() && device.getBondState() == BluetoothDevice.BOND_NONE) {
					bondDevice(device);
					// Wait for the bond state receiver to report the device as bonded
					synchronized (device) {
						// Released early by the ACTION_BOND_STATE_CHANGED branch, which calls
						// notify on this same device object once it is bonded.
						device.wait(12000);
					}

				}
			}
			if (isDeviceFound(device)) {
				// Discovery still running would compete with the connection, so it is cancelled
				// after a short pause; a device not seen in this search gets the configured delay
				// instead.
				Thread.sleep(800);
				if (adapter.isDiscovering()) {
					adapter.cancelDiscovery();
				}
			} else {
				Thread.sleep(TimeUtils2.getConnectDelay());
			}
			Thread.sleep(100);
			Message msg = handler.obtainMessage(1011);
			// The high 16 bits carry deviceType and the low bits carry BFactory's code; for
			// example, type 6 with code 3 gives 0x60003 = 393219. Every message in this class uses
			// this packing.
			msg.arg1 = (deviceType << 16) | BFactory.resolveCode(deviceType);
			msg.sendToTarget();
			createSocket();
			if (socket == null) {
				throw new Exception("socket null");
			}
			TransferStats.stage2StartTime = System.currentTimeMillis();
			socket.connect();
			TransferStats.stage2EndTime = System.currentTimeMillis();
			msg = handler.obtainMessage(1012);
			msg.arg1 = (deviceType << 16) | BFactory.resolveCode(deviceType);
			msg.obj = address;

			// Success is reported 500 ms later, with the address as obj.
			handler.sendMessageDelayed(msg, 500);
			this.lastFailedAddress = null;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null socket, marks this address for isAvailable, closes the
			// socket and sends 1013 with the address.
			this.lastFailedAddress = address;
			closeSocket();
			// Stats are reported only while stage4Time is still 0.
			if (TransferStats.stage4Time == 0) {
				TransferStats.stage3StartTime = System.currentTimeMillis();
				TransferStats.report();
			}

			Message msg = handler.obtainMessage(1013);
			msg.arg1 = (deviceType << 16) | BFactory.resolveCode(deviceType);
			msg.obj = address;
			msg.sendToTarget();
			connectFailed = true;
			closeRequested = false;
			return -3;
		}

		// If close() ran during the connect, it is run again here so that a socket created or
		// connected afterwards is released.
		if (closeRequested) {
			close();
			closeRequested = false;
		}
		return status;
	}

	/**
	 * Synchronized with itself only; if close throws, the field keeps its socket.
	 */
	private synchronized void closeSocket() {
		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private boolean isBiocareDevice() {
		if (deviceName != null) {
			return deviceName.startsWith("BIOCARE");
		}
		return false;
	}

	/**
	 * Returns null on any failure.
	 */
	private static Method findMethod(Class clazz, String name, Class[] args) {
		Method method = null;
		try {
			method = clazz.getMethod(name, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return method;
	}

	@Override
	public int initContext(Context context) {
		if (context == null) {
			return -1;
		}
		this.context = context;
		if (receiver == null) {
			receiver = new ConnectionReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			filter.addAction(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
			filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			context.registerReceiver(receiver, filter);
		}
		if (adapter == null) {
			return -2;
		}
		TimeUtils2.setCallback(null);
		return 0;
	}

	@Override
	public int releaseContext(Context context) {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		return 0;
	}

	/**
	 * Matches by address, ignoring case, so another BluetoothDevice object for the same hardware
	 * still counts.
	 */
	private boolean isDeviceFound(BluetoothDevice candidate) {
		if (candidate == null) {
			return false;
		}
		synchronized (foundDevices) {
			Iterator it = foundDevices.iterator();
			while (it.hasNext()) {
				BluetoothDevice known = (BluetoothDevice) it.next();
				if (known.getAddress().equalsIgnoreCase(candidate.getAddress())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Runs on ConnectHandler's thread, which the sleep blocks. searching is set before broadcasts
	 * arrive because the receiver drops discovery events while it is false.
	 */
	final void startSearch() {
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		adapter.startDiscovery();
		searching = true;
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synchronized (foundDevices) {
			foundDevices.clear();
		}
	}

	/**
	 * Discovery is cancelled first, then the PIN is set and bonding begins; the bond result
	 * arrives as ACTION_BOND_STATE_CHANGED.
	 */
	private void bondDevice(BluetoothDevice device) {
		try {
			if (deviceName == null) {
				return;
			}
			if (adapter.isDiscovering()) {
				adapter.cancelDiscovery();
			}
			String strPin = "1234";
			if (deviceName.startsWith("mCloud")) {
				strPin = "0000";
			}
			BluetoothUtils.setPin(device.getClass(), device, strPin);
			BluetoothUtils.createBond(device);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Discovery broadcasts are ignored unless searching is true, so searches started elsewhere are
	 * not reported.
	 */
	class ConnectionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				if (state == BluetoothAdapter.STATE_ON) {
					if (searchPending) {
						startSearch();
						searchPending = false;
					}
				} else if (state == BluetoothAdapter.STATE_OFF) {
					// An adapter turning off is reported as 1007 with arg2 1.
					postMessage(1007, 1, null);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				if (!searching) {
					return;
				}
				synchronized (foundDevices) {
					searchState = 1;
				}
				Message msg = handler.obtainMessage();
				msg.what = 1002;
				msg.arg1 = (deviceType << 16) | BFactory.resolveCode(deviceType);
				handler.sendMessage(msg);
				TimeUtils2.updateTimestamp();
				lastSearchTime = System.currentTimeMillis();
			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				if (!searching) {
					return;
				}
				BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				String name = device.getName();
				// Repeated ACTION_FOUND broadcasts for a device already listed are dropped.
				if (isDeviceFound(device)) {
					return;
				}
				if (device.getName() == null) {
					return;
				}
				if (deviceName == null) {
					return;
				}
				// matchDeviceId gives -1 when the name does not fit the current type, and such
				// devices are dropped.
				int validID = BFactory.matchDeviceId(BFactory.getDeviceType(deviceType), device.getName());
				if (deviceName != null && device.getName() != null && validID == -1) {
					return;
				}
				// Only an ID card target is bonded as soon as it is found.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					if (deviceName.equals("CVR-100B")) {
						bondDevice(device);
					}
				}
				failedDiscoveryCount = 0;
				synchronized (foundDevices) {
					foundDevices.add(device);
					Message msg = handler.obtainMessage();
					// Sent once per new matching device, with the bond state in arg2 and
					// "name|address" in obj.
					msg.what = 12288;

					msg.arg1 = (deviceType << 16) | BFactory.resolveCode(deviceType);
					msg.arg2 = device.getBondState();
					msg.obj = device.getName() + "|" + device.getAddress();
					handler.sendMessage(msg);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				if (!searching) {
					return;
				}
				synchronized (foundDevices) {
					searchState = 2;
					// An empty result sends 12289 and counts toward the adapter reset; any match
					// sends 12290.
					if (foundDevices.size() == 0) {
						Message msg = handler.obtainMessage();
						msg.what = 12289;
						msg.arg1 = (deviceType << 16) | BFactory.resolveCode(deviceType);
						handler.sendMessage(msg);

						failedDiscoveryCount++;

						// Turn the adapter off after repeated empty searches
						if (failedDiscoveryCount > 2) {
							adapter.disable();
							failedDiscoveryCount = 0;
						}
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 12290;
						msg.arg1 = (deviceType << 16) | BFactory.resolveCode(deviceType);
						handler.sendMessage(msg);
					}

				}

				lastActivityTime = System.currentTimeMillis();
				TimeUtils2.updateTimestamp();
				// Discovery ended by itself, so the pending timeout is dropped.
				timeoutHandler.removeMessages(8193);
				searching = false;
			} else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
				// Pairing and bond events are handled only for BIOCARE or CVR-100B targets.
				if (!isBiocareDevice() && !"CVR-100B".equals(deviceName)) {
					return;
				}
				BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if ("CVR-100B".equals(device.getName())) {
					setPairingPin(device);
				} else if (TimeUtils2.isPairingEnabled()) {
					setPairingPin(device);
				}
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				if (!isBiocareDevice() && !"CVR-100B".equals(deviceName)) {
					return;
				}
				BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// While bonding is in progress, the PIN is supplied again for CVR-100B devices, or
				// for any device when pairing is enabled.
				if ((device.getName() != null && device.getName().equals("CVR-100B")) || TimeUtils2.isPairingEnabled()) {
					if (BluetoothDevice.BOND_BONDING == device.getBondState()) {
						bondingPending = true;
						setPairingPin(device);
					}
				}
				if (BluetoothDevice.BOND_BONDED == device.getBondState()) {
					if (BluetoothConnector2.this.device != null && device.getAddress().equals(BluetoothConnector2.this.device.getAddress())) {
						// notify needs the monitor held, which matches the wait in
						// connectToDevice; the address check here is case-sensitive.
						synchronized (BluetoothConnector2.this.device) {
							BluetoothConnector2.this.device.notify();
						}

					}
					bondingPending = false;
					if ("CVR-100B".equals(device.getName())) {
						Message msg = handler.obtainMessage();
						// 16385 tells the caller that an ID card reader has finished bonding.
						msg.what = 16385;
						msg.arg1 = (deviceType << 16) | BFactory.resolveCode(deviceType);
						handler.sendMessage(msg);
					}
				} else if (BluetoothDevice.BOND_NONE == device.getBondState()) {

				}
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
				lastActivityTime = System.currentTimeMillis();
				TimeUtils2.updateTimestamp();
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				// Only the current device's disconnect is reported as 1014; arg2 is 1 if the
				// adapter is off, 0 if it is on.
				BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (BluetoothConnector2.this.device == null) {
					return;
				}
				if (!BluetoothConnector2.this.device.getAddress().equalsIgnoreCase(device.getAddress())) {
					return;
				}

				Message msg = handler.obtainMessage();
				msg.what = 1014;

				msg.arg1 = (deviceType << 16) | BFactory.resolveCode(deviceType);
				msg.arg2 = adapter.isEnabled() ? 0 : 1;
				msg.obj = device.getAddress();
				handler.sendMessage(msg);
			}
			// Every received broadcast refreshes the timestamp.
			TimeUtils2.updateTimestamp();
		}
	}

	@Override
	public int connectDevice(DeviceType type, String address) {
		if (receiver == null)
			return -1;
		setDeviceType(type);
		this.postMessage(1002, 1, null);
		BFactory.setEnabled(false);
		timeoutHandler.removeMessages(8192);
		timeoutHandler.removeMessages(8193);

		Message msgCancel = this.timeoutHandler.obtainMessage();
		msgCancel.what = 8192;
		this.timeoutHandler.sendMessageDelayed(msgCancel, 2000);

		msgCancel = this.timeoutHandler.obtainMessage();
		msgCancel.what = 8193;
		this.timeoutHandler.sendMessageDelayed(msgCancel, 2000 + 2000);

		// Reset so the timeout reports "not found" unless discovery actually starts.
		searchState = 0;
		return 0;
	}

	@Override
	public int cancel() {

		if (getSearchState() == 1)
			stopDiscovery();
		else {
			timeoutHandler.removeMessages(8192);
			timeoutHandler.removeMessages(8193);
		}
		markActivity();
		searching = false;

		return 0;
	}

	@Override
	public int close() {
		closeRequested = true;
		closeSocket();
		return 0;
	}

	private void postMessage(int what, int arg2, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.arg1 = (deviceType << 16) | BFactory.resolveCode(deviceType);
		msg.arg2 = arg2;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * A type without a case keeps the previous deviceName; SEARCH sets an empty name.
	 */
	private void setDeviceType(DeviceType type) {
		switch (type) {
		case BLOOD_PRESSURE:
			deviceName = "mCloud-P";
			break;
		case SEARCH:
			deviceName = "";
			break;
		case ID_CARD:
			deviceName = "CVR-100B";
			break;
		case HOLTER:
			deviceName = "BIOCARE";
			break;
		case HOLTER2:
			deviceName = "BIOCARE";
			break;
		case WELFARE_CARD:
			deviceName = "Sellarel";
			break;
		case BLOOD_OXYGEN:
			deviceName = "mCloud-O";
			break;
		case WELFARE_CARD2:
			deviceName = "Sellarel";
			break;
		}
		deviceType = BFactory.getDeviceCode(type);
	}

	@Override
	public boolean isAvailable(String address) {
		boolean posf = false;
		if (address != null && BluetoothUtils.isValidAddress(address)) {
			posf = true;
		}
		if (!posf) {
			return false;
		}
		if (this.lastFailedAddress != null) {
			if (address.equals(this.lastFailedAddress)) {
				return false;
			}
		}
		return !BFactory.isEnabled();
	}

	@Override
	public int connect(DeviceType type, String address) {
		if (!BluetoothUtils.isValidAddress(address)) {

			return -1;
		}
		setDeviceType(type);
		this.address = address;
		TransferStats.detail = address;
		device = adapter.getRemoteDevice(address);
		return connectToDevice();
	}

	public void markActivity() {
		lastActivityTime = System.currentTimeMillis();
		TimeUtils2.updateTimestamp();
	}

	@Override
	public int reconnectDevice(DeviceType type, String address) {
		if (receiver == null) {
			return -1;
		}
		setDeviceType(type);
		BFactory.setEnabled(false);

		timeoutHandler.removeMessages(8192);
		timeoutHandler.removeMessages(8193);
		long gap = System.currentTimeMillis() - lastActivityTime;
		long searchDelay = TimeUtils2.getConnectDelay();
		if (searchDelay < 5 * 1000) {
			searchDelay = 5 * 1000;
		}

		if (!this.deviceName.equals("CVR-100B")) {
			// Unless the target is an ID card, a failed connect may turn the adapter off; the code
			// below then turns it back on, via a user prompt or directly.
			if (this.connectFailed && TimeUtils2.shouldResetAdapter()) {
				adapter.disable();
				this.connectFailed = false;
				// Blocking the current thread
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (!adapter.isEnabled()) {
			if (TimeUtils2.useEnableIntent()) {
				// Request user to allow to enable adapter
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				enableIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(enableIntent);
			} else {
				adapter.enable();
			}
		}
		if (this.deviceName != null) {
			if (this.deviceName.equals("CVR-100B")) {
			}
		}

		Message msgCancel = timeoutHandler.obtainMessage();
		msgCancel.what = 8192;
		timeoutHandler.sendMessageDelayed(msgCancel, searchDelay);

		msgCancel = timeoutHandler.obtainMessage();
		msgCancel.what = 8193;
		timeoutHandler.sendMessageDelayed(msgCancel, searchDelay + 12 * 1000);

		searchState = 0;
		return 0;
	}

}
