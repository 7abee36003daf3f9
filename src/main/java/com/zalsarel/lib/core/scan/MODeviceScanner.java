/*
 * Runs a Bluetooth LE scan through the legacy BluetoothAdapter.startLeScan API. Each result is
 * filtered by optional MAC and name lists, and its manufacturer data is parsed into a DTO whose
 * type is chosen by the advertised name, then handed to the listener. A listener must be set
 * before startScan, which otherwise does nothing. The isScanning flag blocks a second start until
 * stopScan resets it.
 */
package com.zalsarel.lib.core.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.zalsarel.lib.core.scan.parser.ScanUtils;
import com.zalsarel.lib.core.scan.protocal.DTOManafactureBase;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV1;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV2;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV3;
import com.zalsarel.lib.core.utils.Trace;

import java.util.List;

/**
 * 扫描组件。
 */
public class MODeviceScanner {

	private Context context;
	private BluetoothAdapter mBtAdapter;

	private ScanFilter scanFilter;
	private DeviceScanListener deviceScanListener;

	public MODeviceScanner(Context context) {
		this.context = context;
	}

	private boolean isScanning = false;

	/**
	 * Results are ignored while no listener is set. With a filter, a device must pass both the MAC
	 * list and the name list, and a null list accepts any device.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

			if (deviceScanListener == null)
				return;

			String deviceMac = device.getAddress();

			if (scanFilter == null) {
				dispatchDataForVersions(scanRecord, device);
				return;
			}
			List<String> targetDevices = scanFilter.getTargetDevices();
			List<String> targetNames = scanFilter.getTargetName();
			if ((targetDevices == null || targetDevices.contains(deviceMac))
					&& (targetNames == null || targetNames.contains(device
							.getName())))
				dispatchDataForVersions(scanRecord, device);
			return;
		}
	};

	/**
	 * Devices whose record has no manufacturer element are dropped without notifying the listener.
	 * Otherwise the case-insensitive name picks the parser: "MO" uses V1, "M1" uses V2, and "M2"
	 * or "M5" uses V3. Any other name reaches the listener with a null DTO.
	 */
	private void dispatchDataForVersions(byte[] scanRecord,
			BluetoothDevice device) {
		TypeManufacturerData mData = AdParser.parseManufacturer(scanRecord);
		if (mData == null)
			return;
		byte[] manufactureBytes = mData.getBytes();
		String deviceNameString = device.getName();
		String deviceMac = device.getAddress();
		if ("MO".equalsIgnoreCase(deviceNameString)) {
			DTOScaleManafactureV1 dto = ScanUtils
					.parserMOManufacturerFromAdvertisement(manufactureBytes);
			deviceScanListener.onDeviceScanned(deviceMac, deviceNameString, dto);
			return;
		} else if ("M1".equalsIgnoreCase(deviceNameString)) {
			DTOScaleManafactureV2 dto = ScanUtils
					.parserManufacturerFromAdvertisement(manufactureBytes);
			deviceScanListener.onDeviceScanned(deviceMac, deviceNameString, dto);
			return;
		} else if ("M2".equalsIgnoreCase(deviceNameString)
				|| "M5".equalsIgnoreCase(deviceNameString)) {
			DTOScaleManafactureV3 dto = ScanUtils
					.parserM2ManufacturerFromAdvertisement(manufactureBytes);
			deviceScanListener.onDeviceScanned(deviceMac, deviceNameString, dto);
		} else {
			deviceScanListener.onDeviceScanned(deviceMac, deviceNameString,
					null);
		}
	}

	/**
	 * Reuses the cached adapter while it is enabled; otherwise it fetches the adapter again from
	 * BluetoothManager. Returns false when Bluetooth is unsupported or turned off.
	 */
	private boolean isBleAdapterAvailable() {

		if (mBtAdapter != null && mBtAdapter.isEnabled()) {
			return true;
		}

		/**
		 * Get a reference to BluetoothAdapter through BluetoothManager.
		 */
		final BluetoothManager bluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		mBtAdapter = bluetoothManager.getAdapter();
		/**
		 * Checks if Bluetooth is supported on the device.
		 */
		if (mBtAdapter == null) {
			return false;
		}
		/**
		 * Ensures Bluetooth is enabled on the device.
		 */
		if (!mBtAdapter.isEnabled())
			return false;
		return true;
	}

	public void setDeviceScanListener(DeviceScanListener deviceScanListener) {
		this.deviceScanListener = deviceScanListener;
	}

	/**
	 * Scanned devices can only be filtered on Name or Mac. Without a filter,
	 * it gets <b> ALL <b/> devices around.
	 * */
	public void setScanFilter(ScanFilter scanFilter) {
		this.scanFilter = scanFilter;
	}

	/**
	 * startScan and stopScan are synchronized on this scanner, so updates to isScanning and the
	 * adapter calls do not interleave.
	 */
	public synchronized void startScan() {
		// Logs the flag at error level on every call.
		Trace.e("scanning: " + isScanning);
		if (isScanning == true)
			return;
		if (deviceScanListener == null)
			return;
		if (!isBleAdapterAvailable())
			return;
		// The flag is set before the return value of startLeScan is known, and that result is not
		// checked.
		isScanning = true;
		mBtAdapter.startLeScan(mLeScanCallback);
	}

	/**
	 * If stopLeScan throws, the exception is printed and swallowed and isScanning keeps its value.
	 * When no adapter was ever obtained, the flag is still cleared.
	 */
	public synchronized void stopScan() {
		try {
			if (mBtAdapter != null)
				mBtAdapter.stopLeScan(mLeScanCallback);
			isScanning = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The DTO argument is null for devices whose names match none of the known names.
	 */
	public interface DeviceScanListener {
		public void onDeviceScanned(String advAddress, String advName,
				DTOManafactureBase vo);
	}

}
