/*
 * Drives Bluetooth pairing through reflection on BluetoothDevice: the helper methods look up bond
 * and PIN methods by name and invoke them on a device, and pair combines them for a device
 * address. pair gets the default adapter and asks it to enable if it is off. It then sets the PIN
 * and requests a bond. It returns false only when one of those reflective calls throws.
 */
package com.cyrevo.sdk.bt.pairing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ClsUtils {
	/**
	 * 与设备配对
	 */
	static public boolean createBond(Class btClass, BluetoothDevice btDevice)
			throws Exception {
		// getMethod finds only public methods; a missing method or any exception from invoke
		// reaches the caller through the throws clause.
		Method createBondMethod = btClass.getMethod("createBond");
		Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
		return returnValue.booleanValue();
	}

	/**
	 * 与设备解除配对
	 */
	static public boolean removeBond(Class btClass, BluetoothDevice btDevice)
			throws Exception {
		Method removeBondMethod = btClass.getMethod("removeBond");
		Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
		return returnValue.booleanValue();
	}
	
	static public boolean cancelPairingUserInput(Class btClass,BluetoothDevice device) throws Exception {
		Method createBondMethod = btClass.getMethod("cancelPairingUserInput");
		Boolean returnValue = (Boolean) createBondMethod.invoke(device);
		return returnValue.booleanValue();
	}

	static public boolean setPin(Class btClass, BluetoothDevice btDevice,
			String str) throws Exception {
		try {
			// getDeclaredMethod looks only for setPin(byte[]) declared on btClass itself; the PIN
			// string becomes bytes in the platform default charset.
			Method removeBondMethod = btClass.getDeclaredMethod("setPin",
					byte[].class);
			Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice,
					new Object[] { str.getBytes() });
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Returns true whatever the invoked method returned; Security and IllegalArgument
		// exceptions are printed and swallowed, while other reflection exceptions propagate.
		return true;
	}
	
	/**
	 * 与指定地址的设备配对，若抛出异常则返回配对失败;否则配对成功
	 * */
	static public boolean pair(String address, String str) {
		BluetoothAdapter myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		myBluetoothAdapter.cancelDiscovery();
		
		if (!myBluetoothAdapter.isEnabled()) {
			// pair carries on at once without waiting for the adapter to finish turning on.
			myBluetoothAdapter.enable();
		}
		
		// getRemoteDevice throws IllegalArgumentException on a malformed address; the address is
		// not checked first.
		BluetoothDevice btDev = myBluetoothAdapter.getRemoteDevice(address);			
		int state = btDev.getBondState();
		// Not yet bonded: set the PIN, then request a bond; already bonded: request a bond, set
		// the PIN, request again. Neither branch checks the returned booleans, so pair returns
		// true unless an exception is thrown.
		if (state != BluetoothDevice.BOND_BONDED) {
			boolean result = true;
			try {
				Class<?> btClass = btDev.getClass();
				ClsUtils.setPin(btClass, btDev, str); // 手机和蓝牙采集器配对
				ClsUtils.createBond(btClass, btDev);
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}
			if (!result) {
				return false;
			}
		}else{
			boolean result = true;
			try {
				Class<?> btClass = btDev.getClass();
				ClsUtils.createBond(btClass, btDev);
				ClsUtils.setPin(btClass, btDev, str);
				ClsUtils.createBond(btClass, btDev);
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}
			if (!result) {// 配对失败;
				return false;
			}
		}

		return true;
	}
	
	/**
	 * 遍历类的所有方法和字段；
	 * */
	public static void printAllInform(Class clsShow) {
		try {
			// 取得所有方法
			Method[] hideMethod = clsShow.getMethods();
			int i = 0;
			for (; i < hideMethod.length; i++) {
				String name = hideMethod[i].getName();
			}
			// 取得所有字段
			Field[] allFields = clsShow.getFields();
			for (i = 0; i < allFields.length; i++) {
				allFields[i].getName();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		}
	}
}
