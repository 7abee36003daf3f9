/*
 * Helpers that find the BLE adapter and ask the user to switch Bluetooth on. getLeAdapter returns
 * null when the device lacks the BLE feature, the Bluetooth system service or an adapter, and
 * checkIsBLE only tests its result for null; the two open checks launch the system enable request
 * and return false when the adapter is off.
 */
package com.zendatro.bleutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

@SuppressLint("NewApi")
public class Tools {

	// 检查是否有蓝牙功能
	public static boolean checkIsBLE(Context context) {
		BluetoothAdapter mBleAdapter = getLeAdapter(context);
		if (mBleAdapter != null) {
			return true;
		}
		return false;
	}

	// 获取蓝牙适配器
	public static BluetoothAdapter getLeAdapter(Context context) {
		// 确认是否支持低功耗蓝牙
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return null;
		}

		// 初始化蓝牙适配器
		final BluetoothManager bManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		if (bManager == null) {
			return null;
		}
		BluetoothAdapter mBleAdapter = bManager.getAdapter();
		if (mBleAdapter == null) {
			return null;
		}
		return mBleAdapter;
	}

	public static boolean isBLEOpen(Activity context, int requestCode) {
		BluetoothAdapter mBleAdapter = Tools.getLeAdapter(context);
		if (mBleAdapter == null) {
			return false;
		}
		// The user's answer arrives later in the activity's onActivityResult with requestCode;
		// false here means only that the request was started.
		if (!mBleAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			context.startActivityForResult(enableBtIntent, requestCode);
			return false;
		}
		return true;
	}

	/* 判断蓝牙是否打开 */
	public static boolean isBluetoothOpen(Activity context, int requestCode) {
		// Uses the default adapter without checking the BLE feature, unlike isBLEOpen.
		if (BluetoothAdapter.getDefaultAdapter() == null) {
			return false;
		}
		BluetoothAdapter mBLE = BluetoothAdapter.getDefaultAdapter();
		if (!mBLE.isEnabled()) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			context.startActivityForResult(intent, requestCode);
			return false;
		}
		return true;
	}

}
