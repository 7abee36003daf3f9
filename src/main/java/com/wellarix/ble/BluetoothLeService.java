/*
 * Runs a bound Android service that scans for BLE devices, connects to one target and exchanges
 * command frames with it over a write characteristic and a notify characteristic. Clients bind
 * through LocalBinder and scan with startTargetScan (mode 2) or startAddScan (mode 1). They then
 * call connectTarget, then setNotification once services are discovered, then sendWithRetry. Each
 * notification enters gattCallback.onCharacteristicChanged, which routes it by the flags
 * rtdPending, rtdQueued, historyTransfer and settingParams. Real-time replies are decoded by
 * FrameParser, and history frames go through BleBigDataUtil and handleFrameType, which chooses the
 * next command to write. A single slot, rtdData, holds the next real-time request while another
 * exchange is outstanding, and every outcome reaches the UI as a broadcast intent.
 */
package com.wellarix.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import data.model.NameValue;

import java.util.UUID;

public class BluetoothLeService extends Service {
	/**
	 * Scan mode: 0 before any scan, 1 while adding a device (every result is reported), 2 while
	 * looking for the stored target (only a match is reported).
	 */
	private int mode = 0;
	private String targetAddress;
	private BluetoothDevice bluetoothDevice;
	private int deviceRssi;
	/**
	 * Static flag set to 1 by the scan callback when the target is seen; the scan timeout task
	 * reads it to choose between the not-found and end-of-scan broadcasts.
	 */
	private static int deviceFound = 0;
	private Handler scanHandler = new Handler();
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothGatt bluetoothGatt;
	private String targetName;
	private Handler startHandler = new Handler();
	/**
	 * Last frame written, or the next one chosen for writing; handleFrameType writes it and
	 * handleParseResult resends it after a failed acknowledgement.
	 */
	private byte[] pendingData;
	/**
	 * Copy of the end-of-T1 command, which is resent when an error_t1 or error_sleep frame
	 * arrives.
	 */
	private byte[] backupData;
	/**
	 * True while a real-time request awaits its reply, so that the next notification is parsed as
	 * that reply.
	 */
	private boolean rtdPending = false;
	/**
	 * True while rtdData holds one more real-time request to be written once the current reply has
	 * arrived.
	 */
	private boolean rtdQueued = false;
	private boolean historyTransfer = false;
	private boolean settingParams = false;
	private byte[] rtdData = null;
	private byte[] historyData = null;
	/**
	 * 0 while history frames are still arriving; 1 once the clock-set frame has been queued after
	 * the sleep data ends.
	 */
	private int historyState = 0;
	private int retryCount = 0;
	private int errorRetries = 0;
	private BluetoothGattCharacteristic notifyCharacteristic;
	private BluetoothGattCharacteristic writeCharacteristic;
	private static final String TAG = BluetoothLeService.class
			.getSimpleName();
	/**
	 * Cleared on every connectDevice; both disconnection branches broadcast the same action either
	 * way.
	 */
	private boolean manualDisconnect = false;
	private final IBinder binder = new LocalBinder();
	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		closeGatt();
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		disconnectGatt();
		closeGatt();
		super.onDestroy();
	}

	private Handler handler = new Handler();

	/**
	 * Returns false, after showing a toast, when the phone lacks BLE or the manager or adapter
	 * cannot be obtained. Otherwise it starts a scan, at once if the adapter is on, or 2000 ms
	 * after calling enable(), since enabling finishes asynchronously.
	 */
	public boolean initAdapter(Context context) {
		if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(context, "手机不支持蓝牙4.0", Toast.LENGTH_LONG).show();
			return false;
		}
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				Toast.makeText(context, "初始化蓝牙失败", Toast.LENGTH_LONG).show();
				return false;
			}
		}
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Toast.makeText(context, "初始化蓝牙失败", Toast.LENGTH_LONG).show();
			return false;
		}
		
		if (null != bluetoothAdapter) {
			if (bluetoothAdapter.isEnabled()) {
				startHandler.postDelayed(startScanTask, 0);
			} else {
				bluetoothAdapter.enable();
				startHandler.postDelayed(startScanTask, 2000);

			}
		}
		return true;

	}
	
	/**
	 * Assigned in startTargetScan, posted 12 000 ms after each scan start and removed by stopScan.
	 */
	private Runnable scanTimeoutTask;
	
	public BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			System.out.println("Device Address : " + device.getAddress()
					+ "Device Name : " + device.getName());

			// In target mode the first result matching both the stored address and the stored name
			// stops the scan; targetName must therefore be set before scanning in this mode.
			if (mode == 2
					&& device.getAddress().equals(targetAddress)
					&& targetName.equals(device.getName())) {
				bluetoothAdapter.stopLeScan(leScanCallback);	
				broadcastAction("com.wellarix.smartpregnant.ACTION_DEVICE_FOUD");
				deviceFound=1;
				System.out.println("mmmmmmmmmmmmmmmmmmmmmmm");

			} else if (mode == 1) {
				bluetoothDevice = device;
				deviceRssi = rssi;
				broadcastAction("com.wellarix.smartpregnant.ACTION_ADD_DEVICE");
			}
			
			
		}

	};

	private Runnable startScanTask = new Runnable() {
		public void run() {
			startScan();
		}

	};

	private void startScan() {
    	  
        // Any exception from startLeScan is printed and swallowed, but the timeout is still
        // posted, so the 12 s end-of-scan still fires.
        try{
        	bluetoothAdapter.startLeScan(leScanCallback);
        }catch(Exception e){
        	e.printStackTrace();
        }

		scanHandler.postDelayed(scanTimeoutTask, 12000);

	}

	public void stopScan() {
		bluetoothAdapter.stopLeScan(leScanCallback);
		scanHandler.removeCallbacks(scanTimeoutTask);
	}

	/**
	 * Also requires the remote device's name to equal the targetName field, not the name argument.
	 * With autoConnect false a single direct attempt is made, and the outcome arrives in
	 * gattCallback.onConnectionStateChange.
	 */
	private boolean connectDevice(String address, String name) {

		if (bluetoothAdapter == null || address == null || name == null) {

			return false;
		}

		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);

		if (device == null || !targetName.equals(device.getName())) {

			return false;
		}

		bluetoothGatt = device.connectGatt(this, false, gattCallback);
		this.manualDisconnect = false;
		return true;
	}


	public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {

			if (characteristic == null) {
				return;
			}

			byte[] receivedData = characteristic.getValue();
			String hexData = ByteUtil2.toHexString(characteristic.getValue());

			System.out.println("rcv from slave : " + hexData);

			// The notification answers the outstanding real-time request. After it is parsed, a
			// waiting history frame goes out first, then a queued real-time request, and otherwise
			// the pending flag is cleared.
			if (rtdPending) {
				parseRtdData(receivedData);
				broadcastData("com.wellarix.smartpregnant.ACTION_DIS_RTD_RESULT", hexData);

				if (historyTransfer) {
					rtdPending = false;
					writeData(historyData);
					broadcastBytes("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_SEND", historyData);
					pendingData = historyData;
					historyData = null;
				} else if (rtdQueued) {
					writeData(rtdData);
					broadcastBytes("com.wellarix.smartpregnant.ACTION_DIS_RTD_SEND", rtdData);
					pendingData = rtdData;
					rtdData = null;
					// Keeps rtdPending true and empties the queue flag, so the next reply is
					// credited to the frame just written.
					markRtdPending();
				} else {
					rtdPending = false;
				}

			} else if (historyTransfer) {

				broadcastData("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_RESULT",
						hexData);
				
				// While not setting parameters, frames are handed to BleBigDataUtil only in
				// history state 0.
				if (!settingParams) {
					
					if (historyState == 0){
						
						handleFrameType(BleBigDataUtil.handleFrame(receivedData));
					}
				} else {

					// With settingParams set, the reply answers the clock-set frame and is decoded
					// as an acknowledgement; after that a queued real-time request is released.
					String result = FrameParser.parseFrame(receivedData);
					handleParseResult(result);
					
					if (rtdQueued) {
						
						writeData(rtdData);
						pendingData = rtdData;
						rtdData = null;
						markRtdPending();

						broadcastData(
								"com.wellarix.smartpregnant.ACTION_DIS_RTD_SEND",
								ByteUtil2.toHexString(pendingData));
					}
				}

			}

		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {

		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {

		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastAction("com.wellarix.smartpregnant.ACTION_GATT_CONNECTED");
				try {
					// The 100 ms pause runs on the GATT callback thread before service discovery;
					// discovery uses the bluetoothGatt field that connectDevice assigned.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				bluetoothGatt.discoverServices();

			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				if (manualDisconnect) {
					broadcastAction("com.wellarix.smartpregnant.ACTION_GATT_DISCONNECTED");
				} else {
					broadcastAction("com.wellarix.smartpregnant.ACTION_GATT_DISCONNECTED");
				}
			}
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {

		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {

		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			// RSSI is reported under the real-time parse action as a decimal string.
			broadcastData("com.wellarix.smartpregnant.ACTION_DIS_RTD_PARSE",
					Integer.toString(rssi));
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {

		}

		/** When GATT discovers service，invoke this method */
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Both characteristics are found by 16-bit UUIDs in the Bluetooth base UUID; either
			// may stay null if the device lacks it, and writes then return without sending.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				
				notifyCharacteristic = findCharacteristic("000034e2-0000-1000-8000-00805f9b34fb");

				writeCharacteristic = findCharacteristic("000034e1-0000-1000-8000-00805f9b34fb");
				
				broadcastAction("com.wellarix.smartpregnant.ACTION_GATT_SERVICES_DISCOVERED");

			}

		}

	};
	

	private void broadcastAction(final String action) {
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	public void setTarget(NameValue target) {
		this.targetAddress = target.getValue();
		this.targetName = target.getName();

	}

	public void startTargetScan(Context context, NameValue target) {

		this.mode = 2;
		deviceFound=0;
		this.targetAddress = target.getValue();
		this.targetName = target.getName();

    	// A new timeout task is built on each target scan. It stops the scan and broadcasts
    	// not-found unless the callback has set deviceFound in the meantime.
    	scanTimeoutTask = new Runnable() {
			public void run() {
				bluetoothAdapter.stopLeScan(leScanCallback);
				scanHandler.removeCallbacks(scanTimeoutTask);
				if(mode==2&&deviceFound==0){
					broadcastAction("com.wellarix.smartpregnant.ACTION_DEVICE_NOT_FOUD");
					
				}else{
					broadcastAction("com.wellarix.smartpregnant.ACTION_END_SCAN");
					
				}
			}
		};

		initAdapter(context);
	}

	/**
	 * 添加设备
	 * 
	 * @param context
	 */
	public void startAddScan(Context context) {
		this.mode = 1;

		initAdapter(context);
	}

	/**
	 * 停止接收
	 */
	public void disconnectGatt() {
		// disconnect() keeps the GATT object; closeGatt releases it and nulls the field, which
		// makes isConnected false. onDestroy calls the two in that order.
		if (!isConnected()) {

			return;
		}
		bluetoothGatt.disconnect();

	}

	/**
	 * disable gatt
	 */
	public void closeGatt() {
		if (bluetoothGatt == null) {
			return;
		}
		bluetoothGatt.close();
		bluetoothGatt = null;
	}

	/**
	 * connect gatt
	 */
	public boolean connectTarget() {
		return connectDevice(targetAddress, targetName);
	}

	public BluetoothGattCharacteristic getNotifyCharacteristic() {
		return notifyCharacteristic;
	}

	// set gatt
	public void setNotification(BluetoothGattCharacteristic ch, boolean flag) {

		if (!isConnected()) {
			return;
		}

		bluetoothGatt.setCharacteristicNotification(ch, flag);
		BluetoothGattDescriptor descriptor = notifyCharacteristic
				.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
		if (flag && descriptor != null)
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		else if (descriptor != null)
			descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

		if (descriptor != null) {
			bluetoothGatt.writeDescriptor(descriptor);
			broadcastAction("com.wellarix.smartpregnant.ACTION_SET_CHARA");
		}

	}

	/**
	 * A null frame is only logged and not written.
	 */
	public void writeData(byte[] data) {
		if (data != null) {
			System.out.println("[S]: " + ByteUtil2.toHexString(data));
			writeToCharacteristic(writeCharacteristic, data);
		} else {
			System.out.println("[S]: null");
		}
	}

	/**
	 * Write information
	 */
	private void writeToCharacteristic(
			BluetoothGattCharacteristic characteristic, byte[] data) {
		// Writes only when a GATT object and a write characteristic exist; the boolean from
		// writeCharacteristic is only printed, and a failed write is not retried here.
		if (!isConnected()) {
			return;
		}

		if (characteristic == null
				|| (characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_WRITE) <= 0) {

			return;
		}

		characteristic.setValue(data);
		boolean status = bluetoothGatt.writeCharacteristic(characteristic);
		System.out.println("writeCharacteristic result = " + status);
	}

	// 是否连接
	public boolean isConnected() {
		// True as soon as a GATT object exists, whatever the actual link state.
		return (bluetoothAdapter == null || bluetoothGatt == null) ? false : true;
	}

	/**
	 * Walks every characteristic of every discovered service; when several match, the last one
	 * wins, and null is returned when none do.
	 */
	private BluetoothGattCharacteristic findCharacteristic(String uuid){
		BluetoothGattCharacteristic target=null;
		UUID targetUUID=UUID.fromString(uuid);
		for(int i=0;i<bluetoothGatt.getServices().size();i++){
			for(int j=0;j<bluetoothGatt.getServices().get(i).getCharacteristics().size();j++){
				if(bluetoothGatt.getServices().get(i).getCharacteristics().get(j).getUuid().equals(targetUUID))
						target=bluetoothGatt.getServices().get(i).getCharacteristics().get(j);
			}
		}
		
		return target;
	}

	/**
	 * The extra is left out for a null or empty string, so receivers must handle its absence.
	 */
	public void broadcastData(final String action, String data) {
		final Intent intent = new Intent(action);
		if (data != null && data.length() > 0) {
			intent.putExtra("com.wellarix.smartpregnant.EXTRA_DATA", data);
		}
		sendBroadcast(intent);
	}

	public void broadcastBytes(final String action, byte[] data) {
		final Intent intent = new Intent(action);
		if (data != null && data.length > 0) {

			intent.putExtra("com.wellarix.smartpregnant.EXTRA_DATA",
					ByteUtil2.toHexString(data));
		}
		sendBroadcast(intent);
	}

	/**
	 * Returns false only when a real-time reply is pending and the queue slot is already full.
	 * During a history transfer the slot is overwritten without a check, and when idle the frame
	 * is written at once.
	 */
	private boolean sendData(byte[] data) {

		if (historyTransfer == true) {

			rtdQueued = true;
			rtdData = data;

		} else if (rtdPending == true) { 
			if (rtdQueued == true) {
				return false;
			}
			rtdQueued = true;
			rtdData = data;
		} else {
			this.pendingData = data;
			writeData(data);
			broadcastBytes("com.wellarix.smartpregnant.ACTION_DIS_RTD_SEND", pendingData);
			markRtdPending();
		}

		return true;
	}

	/**
	 * Calls sendData once, then up to three more times in a row with no wait while it keeps
	 * returning false; the frame is dropped if all four attempts fail.
	 */
	public void sendWithRetry(byte[] data) {
		int retry = 3;

		if (sendData(data) == false) {
			int i = 0;
			while (i < retry) {
				if (sendData(data) == true) {
					break;
				}
				i++;
			}
		}

	}

	private void parseRtdData(byte[] data) {

		String result = FrameParser.parseFrame(data);
		handleParseResult(result);
		broadcastData("com.wellarix.smartpregnant.ACTION_DIS_RTD_PARSE", result);
	}

	private void markRtdPending() {
		rtdPending = true;
		rtdQueued = false;
	}

	/**
	 * Leaves pendingData and settingParams alone; abortHistory also clears pendingData.
	 */
	private void resetHistoryState() {
		historyTransfer = false;
		historyData = null;
		historyState = 0;
		resetRetryCounters();
		backupData = null;

	}

	private void resetRetryCounters() {
		retryCount = 0;
		errorRetries = 0;
	}

	/**
	 * Narrows the value to int before encoding; callers pass seconds, for example 1 000 000 000,
	 * which is within int range.
	 */
	private byte[] toTimeBytes(long currentMillis) {
		int currentTime = Long.valueOf(currentMillis).intValue();

		return ByteUtil2.intToBytes(currentTime);
	}

	private void abortHistory() {
		pendingData = null;
		resetHistoryState();
	}

	/**
	 * part frames need no reply. start and process frames are answered with command 16 (T1) or 19
	 * (sleep). end_t1 sends command 51 and parses in the background. end_sleep either queues a
	 * clock-set frame or aborts, and error frames resend with bounded retries.
	 */
	private void handleFrameType(String result) {

		if (result.equals("part_t1_frame") || result.equals("part_sleep_frame")) {
			return;
		}

		if (result.equals("process_t1_frame") || result.equals("start_t1_frame")) {
			pendingData = BleBigDataUtil.buildCommand16();

		} else if (result.equals("process_sleep_frame")
				|| result.equals("start_sleep_frame")) {
			pendingData = BleBigDataUtil.buildCommand19();
		} else if (result.equals("end_t1_frame")) {
			pendingData = BleBigDataUtil.buildCommand51();
			backupData = pendingData;

			new Thread(new Runnable() {
				public void run() {
					BleBigDataUtil.parseT1Data();

				}
			}).start();
		} else if (result.equals("end_sleep_frame")) {
			if (BleBigDataUtil.hasData()) {

				resetRetryCounters();

				new Thread(new Runnable() {
					public void run() {
						BleBigDataUtil.parseSleepData();
						// The saved file prefix is the last two characters of the target address
						// plus a dash; for AA:BB:CC:DD:EE:FF it is "FF-".
						BleBigDataUtil.saveToFile(targetAddress
								.substring(targetAddress.length() - 2) + "-");

					}
				}).start();

				long currentMillis = TimeUtil.nowMillis();
				byte[] timeValue = toTimeBytes(currentMillis / 1000);

				byte[] command = FrameParser.buildSetFrame(timeValue);
				pendingData = command;

				// Setting both flags sends the device's reply to the set frame down the
				// acknowledgement branch of onCharacteristicChanged.
				settingParams = true;
				historyState = 1;

			} else {
				abortHistory();
				broadcastData("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE",
						"温度或睡眠数据个数为零。");
			}

		} else if (result.equals("error_t1_frame")
				|| result.equals("error_sleep_frame")) {
			// retryCount values 0, 1 and 2 each allow a resend, and the fourth error frame aborts
			// the transfer.
			if (retryCount < 3) {

				retryCount++;
				if (backupData != null) {
					pendingData = backupData;
				}
			} else {
				abortHistory();
				broadcastData("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE",
						"总数据丢失了。");
			}

		} else if (result.equals("error_part_t1")
				|| result.equals("error_part_sleep")) {
			if (errorRetries < 3) {

				errorRetries++;
				// Only the first part-error swaps in the recovery command; the second and third
				// resend whatever pendingData then holds.
				if (errorRetries == 1) {
					if (pendingData != null) {
						if (result.equals("error_part_t1")) {
							pendingData = BleBigDataUtil.buildCommandNeg112();
						} else if (result.equals("error_part_sleep")) {
							pendingData = BleBigDataUtil.buildCommandNeg109();
						}
					}
				}
			} else {
				abortHistory();
				broadcastData("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE",
						"包数据丢失了。");
			}

		}

		// A queued real-time request takes the link first. The chosen history frame is parked in
		// historyData, to be sent by onCharacteristicChanged after the real-time reply.
		if (rtdQueued) {
			writeData(rtdData);
			broadcastBytes("com.wellarix.smartpregnant.ACTION_DIS_RTD_SEND", pendingData);

			markRtdPending();

			historyData = pendingData;
			pendingData = rtdData;
		} else {
			if (pendingData != null) {
				writeData(pendingData);
				broadcastData("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_SEND",
						ByteUtil2.toHexString(pendingData));
			}
		}

	}

	private void handleParseResult(String result) {

		if (result.equals("isarahSetFailed")) {
			byte[] data = pendingData;
			// A failed acknowledgement in history state 1 whose pending frame has bits 0x01 and
			// 0x04 set is rebuilt with a fresh time; for example, set command 0x45 gives 0x45 &
			// 0x05 = 0x05. Any other failed frame is resent as it was.
			if (((int) data[0] & 0x05) == 0x05 && historyState == 1) {
				long currentMillis = TimeUtil.nowMillis();
				byte[] timeValue = toTimeBytes(currentMillis / 1000);

				byte[] command = FrameParser.buildSetFrame(timeValue);
				sendWithRetry(command);
			} else {

				sendWithRetry(data);
			}
		} else if (result.equals("isarahSetSucceed")) {
			// Success clears settingParams and resets all history state, which ends the transfer.
			broadcastData("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE", "完成参数设置。");
			settingParams = false;
			resetHistoryState();

		} else if (result.equals("isarahWriteError")) {
			broadcastData("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE", "参数设置失败。");
		}

	}

}
