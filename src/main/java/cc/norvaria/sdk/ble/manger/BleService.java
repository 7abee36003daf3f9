/*
 * Background service that owns the Bluetooth adapter, the LE scans and at most one
 * DeviceConnector. Incoming client messages arrive on ServiceHandler through the binder from
 * onBind, and events go back out through clientMessenger. There are two scan modes. startScan runs
 * a single discovery pass: ScanCallback2 collects results and StopScanReportTask reports them
 * after 3 s. startTargetScan sets targetSn and starts ScanThread, which keeps running
 * TargetScanCallback scans until connected and then lets StopScanTask connect. The flags
 * connected, paused, running and targetSn are shared by the handler, the scan thread and the scan
 * callbacks.
 */
package cc.norvaria.sdk.ble.manger;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import cc.norvaria.sdk.ble.utils.DeviceInfo;
import cc.norvaria.sdk.ble.utils.ScanResult2;

import java.util.ArrayList;
import java.util.List;

public class BleService extends Service {

	/**
	 * Loop condition of ScanThread; clearing it ends the loop at its next check.
	 */
	boolean running = false;
	Messenger clientMessenger;
	BluetoothAdapter bluetoothAdapter;
	DeviceConnector connector;
	/**
	 * Replaced rather than cleared on a new scan, so a list already sent out in a report keeps its
	 * contents.
	 */
	List<ScanResult2> scanResults = new ArrayList<ScanResult2>();
	/**
	 * Addresses already added during the current discovery pass, used by ScanCallback2 to skip
	 * repeats.
	 */
	List<String> scannedAddresses;
	/**
	 * Set by TargetScanCallback when an advertised sn matches targetSn, and read by StopScanTask.
	 */
	BluetoothDevice targetDevice;
	
	boolean connected = false;
	String targetSn;
	/**
	 * While true, ScanThread only idles.
	 */
	boolean paused = false;
	
	ServiceHandler handler;
	private ScanThread scanThread;
	
	private Messenger messenger;
	
	protected BroadcastReceiver stateReceiver = new BluetoothStateReceiver(this);
	
	ServiceCallback connectCallback = new ServiceCallbackImpl(this);
	
	BluetoothAdapter.LeScanCallback scanCallback;
	BluetoothAdapter.LeScanCallback targetScanCallback;
	
	/**
	 * The handler and messenger are made here so that onBind can return the binder on the first
	 * bind.
	 */
	public BleService() {
		scannedAddresses = new ArrayList<String>();
		targetScanCallback = new TargetScanCallback(this);
		scanCallback = new ScanCallback2(this);
		handler = new ServiceHandler(this, (byte) 0);
		messenger = new Messenger(handler);
	}
	
	void resetState() {
		connected = false;
		scanResults = new ArrayList<ScanResult2>();
		scannedAddresses = new ArrayList<String>();
		if (connector != null) {
			connector.release();
			connector = null;
		}
	}
	
	/**
	 * Ignored while connected. The sn must start with "2", the same filter ScanCallback2 applies,
	 * or nothing happens. An existing connector is reused through updateDevice rather than
	 * rebuilt.
	 */
	void bondDevice(Message message) {
		if (connected) {
			return;
		}
		ScanResult2 result = (ScanResult2) message.obj;
		BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(result.getAddress());
		if (remoteDevice == null) {
			return;
		}
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.bleName = result.getName();
		String sn = result.getSn();
		deviceInfo.sn = sn;
		if (sn != null && sn.startsWith("2")) {
			if (connector == null) {
				connector = new DeviceConnector(this, remoteDevice, deviceInfo, connectCallback);
			} else {
				connector.updateDevice(remoteDevice, deviceInfo);
			}
			connector.bond();
		}
	}
	
	/**
	 * If the thread is already running, it still picks up the new sn, because every loop pass
	 * reads targetSn afresh.
	 */
	void startTargetScan(String sn) {
		targetSn = sn;
		startScanThread();
	}
	
	/**
	 * Setting targetSn to "" makes any pass still in progress idle. SystemClock.sleep is not woken
	 * by the interrupt, so the thread ends only after its current sleep.
	 */
	void closeConnection(Message message) {
		connected = false;
		targetSn = "";
		if (connector != null) {
			connector.release();
			connector = null;
		}
		running = false;
		stopScanThread();
	}
	
	void setConnectorEnabled(boolean enabled) {
		if (connector != null) {
			connector.setEnabled(enabled);
		}
	}
	
	void pauseConnector(Message message) {
		paused = true;
		if (connector != null) {
			connector.pause();
		}
	}
	
	void enableConnector(boolean enabled) {
		if (connector != null) {
			connector.setEnabled(enabled);
		}
	}
	
	/**
	 * The stop-and-report task is posted before the scan starts, so a discovery pass lasts about
	 * 3000 ms from this call.
	 */
	void startScan() {
		handler.postDelayed(new StopScanReportTask(this), 3000L);
		scanResults = new ArrayList<ScanResult2>();
		if (scannedAddresses != null && scannedAddresses.size() > 0) {
			scannedAddresses.clear();
		}
		new Thread(new StartScanTask(this)).start();
	}
	
	void writeSn(Message message) {
		String sn = (String) message.obj;
		if (connector != null) {
			connector.writeSn(sn);
		}
	}
	
	void setConnectorNotify(boolean enabled) {
		if (connector != null) {
			connector.setNotify(enabled);
		}
	}
	
	void disconnectConnector() {
		if (connector != null) {
			connector.disconnect();
		}
	}
	
	void sendCommand(Message message) {
		// Only the low 16 bits of arg2 survive the cast; for example 0x12345 becomes 0x2345.
		short cmd = (short) message.arg2;
		byte[] bytes = (byte[]) message.obj;
		if (connector != null) {
			connector.sendCommand(cmd, bytes);
		}
	}
	
	void setConnectorIndicate(boolean enabled) {
		if (connector != null) {
			connector.setIndicate(enabled);
		}
	}
	
	void cancelConnector() {
		if (connector != null) {
			connector.cancel();
		}
	}
	
	/**
	 * Any failure, including having no registered client, is printed and the message dropped.
	 */
	void sendToClient(Message message) {
		try {
			clientMessenger.send(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * running is set before start() so the new thread's loop does not exit at once.
	 */
	final synchronized void startScanThread() {
		if (scanThread == null) {
			scanThread = new ScanThread(this, (byte) 0);
			running = true;
			scanThread.start();
		}
	}
	
	/**
	 * The reference is cleared so that the next startScanThread creates a fresh thread.
	 */
	final void stopScanThread() {
		try {
			if (scanThread != null) {
				if (scanThread.isAlive()) {
					scanThread.interrupt();
				}
				scanThread = null;
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// The adapter is obtained here rather than in the constructor, because system services are
		// only available once the service is attached to a Context.
		bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE))
				.getAdapter();
		IntentFilter adapterStateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(stateReceiver, adapterStateFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			String startType = intent.getStringExtra("start_type");
			if (startType.equals("watchDog_start")) {
				
			}
		} catch (Exception e) {

		}
		// START_STICKY makes the system recreate the service after it is killed. In that case
		// intent can be null, and the catch above absorbs the failure.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Stops the reconnect loop and unregisters the receiver that onCreate registered.
		running = false;
		stopScanThread();
		unregisterReceiver(stateReceiver);
	}
}
