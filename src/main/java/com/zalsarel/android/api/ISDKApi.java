/*
 * Declares the operations of the scale SDK: client credentials, device zeroing, BLE scanning,
 * weighing, Wi-Fi and display configuration over BLE, and cloud requests about a scale identified
 * by its MAC address. Results arrive through the listener or callback passed to each call, never
 * as return values.
 */
package com.zalsarel.android.api;

import android.app.Activity;

import com.zalsarel.android.api.net.ClientTokenManager.OnClientTokenExpirationListener;
import com.zalsarel.android.api.net.RestApi.RequestCallback;
import com.zalsarel.android.api.net.dto.BaseObject;
import com.zalsarel.android.api.net.dto.DTODevice;
import com.zalsarel.android.api.net.dto.DTODeviceConfig;
import com.zalsarel.android.api.net.dto.DTOGuestInfo.Gender;
import com.zalsarel.android.api.net.dto.DeviceDisplayConfig;
import com.zalsarel.lib.core.scan.MODeviceScanner.DeviceScanListener;
import com.zalsarel.lib.core.scan.ScanFilter;

/**
 * Public API of the MO scale SDK, implemented by MoSDK.
 */
public interface ISDKApi {

	// 初始化客户端令牌
	void initializeClient(String clientKey, String clientSecret, OnClientTokenExpirationListener listener);

	// 初始化设备(置零)
	void initializeDevice(String scaleMacAddress, DeviceInitListener deviceInitListener);

	/**
	 * Paired with stopScanDevice; results are reported to scanListener.
	 */
	void startScanDevice(ScanFilter filter, DeviceScanListener scanListener);

	void stopScanDevice();

	/**
	 * Guest gender, age and height describe the person being weighed; live weight, the final
	 * analysis and the idle state reach stateListener.
	 */
	void startWeight(String scaleMacAddress, String externalUserId, Gender guestGender, int guestAge,
			Double guestHeight, WeightStateListener stateListener);

	void quitWeight();

	/**
	 * Both configuration calls take an Activity and report success, failure or progress for each
	 * command type through a BLEConnectionConfigListener.
	 */
	void startConfigWifi(Activity activity, String scaleMacAddress, String ssid, String password,
			BLEConnectionConfigListener configWifiStateListener);

	void startConfigDisplay(Activity activity, String scaleMacAddress, DeviceDisplayConfig deviceDisplayConfig,
			BLEConnectionConfigListener displayCfgListener);

	void retrieveConfigurations(String scaleMacAddress, RequestCallback<DTODeviceConfig> requestCallback);

	void retrieveDeviceByMacAddress(String scaleMacAddress, RequestCallback<DTODevice> deviceRequestCallback);

	void updateScaleBattery(String scaleMacAddress, float scaleBattery, RequestCallback<BaseObject> objCallback);

	void setDebugMode(boolean isDebugMode);
}
