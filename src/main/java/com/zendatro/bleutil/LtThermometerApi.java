/*
 * Drives BLE thermometers through one shared instance: getInstance checks BLE support, keeps the
 * adapter and binds BLeService, whose connection callback stores the service used by the connect,
 * read, write, notify and RSSI pass-throughs. Two scan modes share the adapter, mLeScanCallback
 * and the mScanning flag: a device scan that reports matching names until a fixed timeout, and a
 * temperature scan that restarts every period and turns advertisements from one address into
 * corrected readings. Results reach callers as posts to mHandler.
 */
package com.zendatro.bleutil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.gallalix.bluetooth.HexUtils;
import com.zendatro.bleutil.intf.CharacteristicNotificationCallback;
import com.zendatro.bleutil.intf.ConnectLeDeviceStateCallback;
import com.zendatro.bleutil.intf.OnScanLeDeviceCallback;
import com.zendatro.bleutil.intf.OnScanTemperatureCallback;
import com.zendatro.bleutil.intf.ReadCharacteristicCallback;
import com.zendatro.bleutil.intf.ReadRemoteRssiCallback;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.UUID;

public class LtThermometerApi {
	protected static final String TAG = LtThermometerApi.class.getSimpleName();
	/**
	 * Set only once the bound service connects, so every pass-through below silently does nothing
	 * before that and after a disconnect.
	 */
	private static BLeService mBluetoothLeService;
	private static BluetoothAdapter mBleAdapter;	

	private static LtThermometerApi util = new LtThermometerApi();
	/**
	 * Created with the instance on the thread that first loads the class, so that thread needs a
	 * Looper; every timer and result callback runs on it.
	 */
	private Handler mHandler = new Handler();
	private static final long SCAN_STOP_TIME = 10000;
	private long SCAN_PERIOD = 2000;
	protected boolean mScanning;
	private String mScanTempDeviceAddr;
	private OnScanLeDeviceCallback mScanLeDevCB;
	private OnScanTemperatureCallback mScanTempCB;

	private LtThermometerApi() {
	}

	/**
	 * Returns null without BLE support; otherwise binds the service again on each call and returns
	 * the same instance before the binding has completed.
	 */
	public static LtThermometerApi getInstance(Context context) {
		boolean bIsBle = Tools.checkIsBLE(context);
		if (!bIsBle) {
			return null;
		}
		mBleAdapter = Tools.getLeAdapter(context);
		if (mBleAdapter == null) {
			return null;
		}
		Intent gattServiceIntent = new Intent(context, BLeService.class);
		context.bindService(gattServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);
		return util;
	}

	private static ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BLeService.LocalBinder) service)
					.getService();

			mBluetoothLeService.initialize();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}

	};

	// 连接指定蓝牙
	public void connectToLe(String address, ConnectLeDeviceStateCallback BCB) {
		if (mBluetoothLeService != null) {
			mBluetoothLeService.connect(address, BCB);
		}
	}

	// 断开蓝牙连接
	public void disConnectLe() {
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
		}
	}

	// 扫描蓝牙设备 OnScanLeDeviceCallback
	public void scanLeDevice(OnScanLeDeviceCallback CB) {
		this.mScanLeDevCB = CB;
		// Dropping the old timeout and stopping any running scan first lets a repeated call
		// restart the full 10 s window.
		mHandler.removeCallbacks(stopScanLeRunnable);
		if (mScanning) {
			mScanning = false;
			mBleAdapter.stopLeScan(mLeScanCallback);
		}
		mScanning = true;
		mBleAdapter.startLeScan(mLeScanCallback);
		mHandler.postDelayed(stopScanLeRunnable, SCAN_STOP_TIME);// 定期关闭扫描流程
	}

	private Runnable stopScanLeRunnable = new Runnable() {

		@Override
		public void run() {
			stopScanLeDevice();
		}
	};

	// 停止扫描蓝牙设备
	public void stopScanLeDevice() {
		mHandler.removeCallbacks(stopScanLeRunnable);
		mScanning = false;
		// This stops the shared scan, so a running temperature scan is interrupted until
		// scanTempRunnable next restarts it.
		mBleAdapter.stopLeScan(mLeScanCallback);
		if (mScanLeDevCB != null) {
			mScanLeDevCB.onScanEnd();
		}
		mScanLeDevCB = null;
	}

	// 扫描温度 OnScanTemperatureCallback
	public void scanTemperature(String addres, OnScanTemperatureCallback Tcb) {
		this.mScanTempCB = Tcb;
		this.mScanTempDeviceAddr = addres;
		// Removing both runnables first makes a repeated call replace the address and callback and
		// start one fresh loop rather than a second one.
		mHandler.removeCallbacks(scanTempRunnable);
		mHandler.removeCallbacks(noTempRunnable);
		mHandler.post(scanTempRunnable);
	}

	public void setScanTemperaturePeriod(long SCAN_PERIOD) {
		this.SCAN_PERIOD = SCAN_PERIOD;
	}

	private Runnable scanTempRunnable = new Runnable() {

		@Override
		public void run() {
			if (mScanning) {
				mScanning = false;
				mBleAdapter.stopLeScan(mLeScanCallback);
			}
			mScanning = true;
			mBleAdapter.startLeScan(mLeScanCallback);
			// Each restart posts another timeout; tempCallBack removes all of them on a matching
			// reading, so OnNoTemperature fires only after about 30 periods (60 s at the default
			// 2000 ms) with no reading from the address.
			mHandler.postDelayed(noTempRunnable, SCAN_PERIOD * 30);
			mHandler.postDelayed(this, SCAN_PERIOD);
		}
	};

	// 停止扫描温度
	public void stopScanTemperature() {
		// Pending noTempRunnable posts are dropped as well.
		mHandler.removeCallbacks(scanTempRunnable);
		mHandler.removeCallbacks(noTempRunnable);
		mScanning = false;
		mBleAdapter.stopLeScan(mLeScanCallback);
		mScanTempCB = null;
		mScanTempDeviceAddr = null;
	}

	public boolean isScanning() {
		return mScanning;
	}

	// 订阅
	public void notification(UUID SER_UUID, UUID CHA_UUID, boolean enable,
			CharacteristicNotificationCallback CNCB) {
		if (mBluetoothLeService != null) {
			mBluetoothLeService.setCharacteristicNotification(SER_UUID,
					CHA_UUID, enable, CNCB);
		}
	}

	// 读
	public void read(UUID SER_UUID, UUID CHA_UUID, ReadCharacteristicCallback RCCB) {
		if (mBluetoothLeService != null) {
			mBluetoothLeService.readCharacteristic(SER_UUID, CHA_UUID, RCCB);
		}
	}

	// 写
	public void write(UUID SER_UUID, UUID CHA_UUID, byte[] val) {
		if (mBluetoothLeService != null) {
			mBluetoothLeService.writeCharacteristic(SER_UUID, CHA_UUID, val);
		}
	}

	// 读信号强度
	public void readRssi(ReadRemoteRssiCallback RRCB) {
		if (mBluetoothLeService != null) {
			mBluetoothLeService.getRssiVal(RRCB);
		}
	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			HexUtils.bytesToHexString(scanRecord);
			ParseByte mParseByte = new ParseByte(scanRecord);
			final String fullname = mParseByte.getDevname();

			final int temperature = mParseByte.getTemperature();
			final byte battery = mParseByte.getBattery();
			final String devAddr = device.getAddress();

			// Advertisements without a parsed name are dropped before the name filter.
			if(TextUtils.isEmpty(fullname)){
				return;
			}
			if ((fullname.contains("LinkTC") || fullname.contains("RuihTC"))) {
				// Read once into a local so the posted Runnable reports to the receiver registered
				// when the advertisement arrived, even if the field is cleared first.
				final OnScanLeDeviceCallback scanLeDevCB = mScanLeDevCB;
				if (scanLeDevCB != null) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							scanLeDevCB.onScanResult(fullname, devAddr);
						}
					});

				}
				// The temperature path needs an exact match on the address string given to
				// scanTemperature.
				if (!TextUtils.isEmpty(mScanTempDeviceAddr) && mScanTempDeviceAddr.equals(devAddr)) {
					tempCallBack(devAddr, battery, temperature);
				}
			}

		}

		private void tempCallBack(final String devAddr, final byte battery, int temperature) {
			mHandler.removeCallbacks(noTempRunnable);
			// The raw value is in hundredths of a degree, rounded half up to one decimal: 3693
			// gives 36.93, then 36.9.
			BigDecimal b = new BigDecimal(temperature / 100.0);
			double f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			// Readings strictly between 33.5 and LT get an offset that grows by 0.1 per reading
			// until addnum reaches ADDTEMP, then stays at 0.6; 35.0 becomes 35.1 on the first
			// reading and 35.2 on the second, capped at LT. addnum lives as long as the instance,
			// across addresses.
			if (f1 > 33.5 && f1 < LT) {
				if (addnum >= ADDTEMP) {
					f1 = f1 + ADDTEMP;
				} else {
					addnum = addnum + 0.1;
					f1 = f1 + addnum;
				}

				if (f1 >= LT) {
					f1 = LT;
				}
			}
			// Formatting with "#.#" in Locale.US and parsing back removes floating-point residue
			// from the additions and keeps the dot separator parseDouble expects.
			final double t = Double.parseDouble(doubleformat.format(f1));

			final OnScanTemperatureCallback scanTempCB = mScanTempCB;
			if (scanTempCB != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						scanTempCB.onScanTemperatureResult(devAddr, t, battery);
					}
				});
			}
		}
	};

	private double LT = 36.9;
	private double addnum = 0;
	private final double ADDTEMP = 0.6;
	private DecimalFormat doubleformat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));

	// 确认连接
	public void connConfirm() {
		// Goes through write, so it does nothing until the service is bound.
		write(BLEstr.CST_SERVICE_UUID, BLEstr.CST_TEMP_CONNECT_CONFIRM_CHAR_UUID, BLEcommend.CMD_CONFIRM);

	}

	private Runnable noTempRunnable = new Runnable() {

		@Override
		public void run() {
			if (mScanTempCB != null) {
				mScanTempCB.OnNoTemperature();
			}
			stopScanTemperature();
		}
	};
}
