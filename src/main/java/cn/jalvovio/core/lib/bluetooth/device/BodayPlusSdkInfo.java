/*
 * Connection, scanning and data all run through BodyResuleListener callbacks from BleManager2. The
 * constructor initialises the manager and registers the listener 500 ms later through mainHandler.
 * connectDevice registers it again, clears results through scanBluetooth and then sets isConnect.
 * While that flag is false, scan batches are collected into mScanDeviceLists and reported; once it
 * is true, a batch entry whose MAC equals deviceMac is connected to. A connected message turns on
 * auto-reconnect and reports to the stored MMBleGattCallback. After that, heart-rate and breath
 * values arrive at mIDeviceCallback as JSON.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.norvaria.sdk.ble.manger.BleCallback;
import cc.norvaria.sdk.ble.manger.BleManager2;
import cc.norvaria.sdk.ble.utils.ScanResult2;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the NorvaRia SDK singleton BleManager2 instead of GATT calls. Data reaches
 * mIDeviceCallback through BodyResuleListener, so the GATT overrides only record the callback.
 */
public class BodayPlusSdkInfo extends DeviceInfo {

	private String deviceName = "BodyP";
	private String deviceMac = "";
	public BodayPlusSdkInfo(Context context) {
		this(context, null);
	}
	public BodayPlusSdkInfo(Context context, MMBluetooth mMBluetooth) {
		super(context, mMBluetooth);
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
		mBodyResuleListener = new BodyResuleListener();
		BleManager2.getInstance().init((Application) context.getApplicationContext());
		// Registration is deferred to message 11. The listener was created on the line above, so
		// it is non-null when that message runs.
		mainHandler.sendEmptyMessageDelayed(11, 500);

	}

	@Override
	public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
		this.mIDeviceCallback=mIDeviceCallback;
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
		this.mIDeviceCallback=mIDeviceCallback;
	}

	@Override
	public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
		this.mIDeviceCallback=mIDeviceCallback;
	}

	@Override
	public String parse(int codeType, String msg) {
		// This returns null because results are built as JSON inside bleDataCallBack, not parsed
		// from text here.
		return null;
	}

	@Override
	public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
		this.mIDeviceCallback=mIDeviceCallback;
	}

	@Override
	public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
		this.mIDeviceCallback=mIDeviceCallback;
	}

	@Override
	public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {
		this.mIDeviceCallback=mIDeviceCallback;
	}

	@Override
	public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {
		this.mIDeviceCallback=mIDeviceCallback;
	}

	/**
	 * This is set from message 111 and from bleReConnectDevice.
	 */
	private cc.norvaria.sdk.ble.utils.DeviceInfo mDeviceInfo;
	/**
	 * This is set by connectDevice. The listener's disconnect and message 111 handlers call it, so
	 * they expect connectDevice to have run first.
	 */
	private MMBleGattCallback callback;
	private IScanCallback mIScanCallback;

	@Override
	public void connectDevice(MMBleGattCallback callback, IScanCallback mIScanCallback, Activity mActivity, View view) {
		BleLog.e(TAG, "connectDevice bod ");
		this.callback = callback;
		this.mIScanCallback = mIScanCallback;
		BleManager2.getInstance().registerCallback(mBodyResuleListener, true);
		// scanBluetooth resets isConnect to false and clears the list. Setting the flag to true
		// only afterwards makes later scan batches connect to deviceMac instead of being reported.
		scanBluetooth(mIScanCallback,10*1000);
		isConnect=true;

	}

	@Override
	public void closeBluetoothGatt() {
		super.closeBluetoothGatt();
		BleManager2.getInstance().unregisterCallback(mBodyResuleListener);
		// Auto-reconnect, which message 111 switches on, is switched off before the disconnect
		// request.
		BleManager2.getInstance().setAutoReconnect(false);
		BleManager2.getInstance().disconnect();
	}

	@Override
	public void scanBluetooth(IScanCallback mIScanCallback, long time) {
		BleLog.e(TAG, "scanBluetooth bod " + BleManager2.getInstance());
		isConnect=false;
		this.mIScanCallback = mIScanCallback;
		// Results reach the listener as message 110, and after 3000 ms message 12 calls
		// cancelConnect on the manager.
		mScanDeviceLists.clear();
		mainHandler.sendEmptyMessageDelayed(12, 3000);

	}

	@Override
	public void setDevice(String deviceName, String deviceMac) {
		super.setDevice(deviceName, deviceMac);
		BleLog.e(TAG, "deviceName   " + deviceName);
		BleLog.e(TAG, "deviceMac  " + deviceMac);

		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}

	@Override
	public void setDeviceMac(String deviceMac) {
		super.setDeviceMac(deviceMac);
		// The listener compares scanned MACs against this local copy.
		this.deviceMac = deviceMac;
	}

	@Override
	public void setDeviceName(String deviceName) {
		super.setDeviceName(deviceName);
		this.deviceName = deviceName;
	}

	@Override
	public void stopScanBluetooth() {
		BleLog.e(TAG, "stopScanBluetooth 1 ");
		BleManager2.getInstance().setAutoReconnect(false);
		BleManager2.getInstance().disconnect();
	}

	private class BodyResuleListener implements BleCallback {

		@Override
		public void blePowerLevel(byte isdIsPower) {
			BleLog.i(TAG, "blePowerLevel====" +isdIsPower);
		}
		@Override
		public void bleDataCallBack(int typeData, int Data) {
			// A value of 0 is dropped, and so is any type other than 3 or 4. For example, type 3
			// with 72 sends an object holding deviceType 8 and HeartRate 72 to onParseCallback
			// with code 0 and true.
			if (Data==0){return;}
			if (typeData == 3) { //是否是心律
				JSONObject object = new JSONObject();
				try {
					object.put("deviceType", 8);
					object.put("HeartRate",Data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mIDeviceCallback!=null){
					mIDeviceCallback.onParseCallback(0,object.toString(),true);
				}
			} else if (typeData == 4) { //是否为呼吸
				JSONObject object = new JSONObject();
				try {
					object.put("deviceType", 8);
					object.put("breath_times",Data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mIDeviceCallback!=null){
					mIDeviceCallback.onParseCallback(0,object.toString(),true);
				}
			}
		}
		@Override
		public void bleHeartDataError() {
			BleLog.i(TAG, "bleHeartDataError+");
		}
		@Override
		public void bleDeviceDisconnect() {
			BleLog.i(TAG, "bleDeviceDisconnect====");
			callback.onConnectFailure(null);
		}
		@Override
		public void bleCoreModule(byte coreModule) {
			BleLog.i(TAG, "bleCoreModule====" + coreModule);
		}
		@Override
		public void bleDispatchMessage(Message msg) {
			BleLog.i(TAG, "bleDispatchMessage====" + msg.what);
			switch (msg.what) {
				case 110:
					// msg.obj is cast to an ArrayList of ScanResult2. Because the map key is
					// name:mac, a device seen in several batches keeps one entry, replaced by the
					// newest.
					ArrayList<ScanResult2> scanResult = (ArrayList<ScanResult2>) msg.obj;
					for (ScanResult2 scanResult2 : scanResult) {
						if (!isConnect){
							HashMap<String, Object> bluetooth = new HashMap<>();
							bluetooth.put("device", null);
							bluetooth.put("name",scanResult2.getName());
							bluetooth.put("mac",scanResult2.getMac());
							mScanDeviceLists.put(scanResult2.getName() + ":" + scanResult2.getMac(), bluetooth);
						}else {
							String mac =  scanResult2.getMac();
							BleLog.i(TAG, "mac====" + mac);
							BleLog.i(TAG, "deviceMac====" + deviceMac);
							if (deviceMac != null && (deviceMac.equals(mac))) {
								BleManager2.getInstance().connectDevice(scanResult2);
								// This break leaves the for loop at the first MAC match, so at
								// most one connectDevice call is made per batch.
								break;
							}
						}
					}
					//不连接设备的时候
					if (mIScanCallback != null && !isConnect) {
						mIScanCallback.onScanResult(mScanDeviceLists);
					}
					break;
				case 111:
					mDeviceInfo = (cc.norvaria.sdk.ble.utils.DeviceInfo) msg.obj;
					BleManager2.getInstance().setAutoReconnect(true);
					// Success is reported before service discovery, and both calls pass null in
					// place of a gatt object.
					callback.onConnectSuccess(null, 2);
					callback.onServicesDiscovered(null, 3);
					break;
			}
		}
		@Override
		public void bleReConnectDevice(cc.norvaria.sdk.ble.utils.DeviceInfo deviceInfo) {
			BleLog.i(TAG, "bleReConnectDevice====" + deviceInfo);
			mDeviceInfo = deviceInfo;
		}
	}

	private BodyResuleListener mBodyResuleListener;
	/**
	 * When false, scan batches are listed and reported; when true, they are searched for
	 * deviceMac.
	 */
	private boolean isConnect = false;

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds this
	 * object, so that thread must have one.
	 */
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 11:
					BleLog.e(TAG, "addConnectionListener 1 ");
					// Message 11 registers with false, while connectDevice registers with true.
					BleManager2.getInstance().registerCallback(mBodyResuleListener, false);
					break;
				case 12:
					BleManager2.getInstance().cancelConnect();
			}
		}
	};


}
