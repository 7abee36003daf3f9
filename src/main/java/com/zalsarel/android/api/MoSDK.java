/*
 * Singleton entry point that ties device scanning, BLE configuration, weighing and server calls
 * together. getInstance must run first: it keeps the application context, a main-looper Handler
 * and one MODeviceScanner, and the static getContext and getHandler read them from that instance.
 * Scale zeroing goes through BleConnectionHelper, and Wi-Fi and display settings go through
 * BleCommandManager. Server work goes through RestApi with the token from ClientTokenManager.
 * startWeight keeps per-session state in instance fields that its scanner callbacks share and that
 * quitWeight partly resets.
 */
package com.zalsarel.android.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.zalsarel.android.api.BleConnectionHelper.ScrenCfgListener;
import com.zalsarel.android.api.ble.BleCommandManager;
import com.zalsarel.android.api.ble.BleCommandManager.ScrennCfgListener;
import com.zalsarel.android.api.net.ClientTokenManager;
import com.zalsarel.android.api.net.ClientTokenManager.OnClientTokenExpirationListener;
import com.zalsarel.android.api.net.RestApi;
import com.zalsarel.android.api.net.RestApi.RequestCallback;
import com.zalsarel.android.api.net.dto.BaseObject;
import com.zalsarel.android.api.net.dto.DTODevice;
import com.zalsarel.android.api.net.dto.DTODeviceConfig;
import com.zalsarel.android.api.net.dto.DTOGuestInfo;
import com.zalsarel.android.api.net.dto.DTOGuestInfo.Gender;
import com.zalsarel.android.api.net.dto.DeviceDisplayConfig;
import com.zalsarel.android.api.net.dto.MeasurementRequest;
import com.zalsarel.android.api.utils.PrefAccessor;
import com.zalsarel.lib.core.BleScannerJB;
import com.zalsarel.lib.core.BleScannerJB.ScaleMode;
import com.zalsarel.lib.core.BleScannerJB.ScaleStatusListener;
import com.zalsarel.lib.core.ConnectRequestInfo;
import com.zalsarel.lib.core.response.BaseAppResponseV2.ResponseCommandType;
import com.zalsarel.lib.core.response.entity.VersionPowerInfo;
import com.zalsarel.lib.core.scan.MODeviceScanner;
import com.zalsarel.lib.core.scan.MODeviceScanner.DeviceScanListener;
import com.zalsarel.lib.core.scan.ScanFilter;
import com.zalsarel.lib.core.utils.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接和配置设备的实现定义在此
 * 
 */
public class MoSDK implements ISDKApi {

	private static MoSDK sInstance;
	private Context sContext;
	private Handler mHandler;
	private MODeviceScanner mDeviceScanner;

	private MoSDK() {

	}

	/**
	 * Dereferences sInstance, so it needs getInstance to have run, and before that it throws
	 * NullPointerException.
	 */
	public static Context getContext() {
		return sInstance.sContext;
	}

	public static Handler getHandler() {
		return sInstance.mHandler;
	}

	/**
	 * Only the first call's application is used; later calls return the same instance and ignore
	 * their argument.
	 */
	public static MoSDK getInstance(Application application) {
		if (sInstance == null) {
			sInstance = new MoSDK();
			sInstance.sContext = application;
			sInstance.mHandler = new Handler(application.getMainLooper());

			sInstance.mDeviceScanner = new MODeviceScanner(application);
		}
		return sInstance;
	}

	@Override
	public void initializeClient(String clientKey, String clientSecret, OnClientTokenExpirationListener listener) {
		ClientTokenManager.checkClientToken(clientKey, clientSecret, listener);
	}

	/**
	 * to initialize device by setting zero
	 * 
	 */
	@Override
	public void initializeDevice(String scaleMacAddress, final DeviceInitListener deviceInitListener) {
		// Builds a per-scale preference key, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFFMOSDK".
		// A scale zeroed once is then reported as a success straight from preferences, with no BLE
		// traffic.
		final String initDevKey = scaleMacAddress.replaceAll(":", "") + "MOSDK";
		boolean deviceInit = PrefAccessor.getInstance().getBoolean(initDevKey, false);
		if (deviceInit) {
			deviceInitListener.onDeviceInitSuccess();
			return;
		}
		final BleConnectionHelper helper = BleConnectionHelper.newInstance(sContext);
		final ConnectRequestInfo requestInfo = new ConnectRequestInfo(scaleMacAddress,
				ResponseCommandType.request_scale_clear);
		requestInfo.setAutoZeroParameter(true);
		// writeCommand true resets the helper's retry count and timeout clock, so failure is
		// reported only after its retries or time run out.
		helper.startConnectionRequest(requestInfo, new ScrenCfgListener() {

			@Override
			public void onConnectFailed(int errorCode, String error) {
				deviceInitListener.onDeviceInitFailure();
			}

			@Override
			public void onSuccess(ResponseCommandType commandType) {
				// The flag is written only on success, so a failed zeroing is tried again on the
				// next call.
				PrefAccessor.getInstance().saveBoolean(initDevKey, true);
				deviceInitListener.onDeviceInitSuccess();
			}

			@Override
			public void onConnecting() {

			}

			@Override
			public void onReconnecting() {

			}

			@Override
			public void onVersionPowerRead(VersionPowerInfo versionInfo) {

			}
		}, true);

	}

	@Override
	public void quitWeight() {
		// Clearing both values lets the next session report its first weight even if it equals the
		// last one.
		lastScallingWeight = 0.0;
		lastScaleLockWeight = 0.0;
		BleScannerJB.get(sContext).terminate();

	}

	@Override
	public void retrieveConfigurations(String scaleMacAddress, RequestCallback<DTODeviceConfig> requestCallback) {
		String clientToken = ClientTokenManager.getClientToken();
		RestApi.get().retrieveConfigurations(clientToken, scaleMacAddress, requestCallback);
	}

	@Override
	public void retrieveDeviceByMacAddress(String scaleMacAddress, RequestCallback<DTODevice> deviceRequestCallback) {
		String clientToken = ClientTokenManager.getClientToken();
		RestApi.get().retrieveDeviceByMacAddress(clientToken, scaleMacAddress, deviceRequestCallback);
	}

	@Override
	public void setDebugMode(boolean isDebugMode) {
		Trace.DEBUG_MODE = isDebugMode;
	}

	/**
	 * Sends the display configuration to the scale over BLE.
	 */
	private void startSendDisplayConfiguration(Activity activity, String scaleMacAddress, DTODeviceConfig deviceConfig,
			final BLEConnectionConfigListener displayCfgListener) {
		final ConnectRequestInfo requestDisplayInfo = new ConnectRequestInfo(scaleMacAddress,
				ResponseCommandType.request_config_display);
		// Only the display part of the device config is put into the BLE request.
		requestDisplayInfo.setDisplayConfigParameter(deviceConfig.copyToDisplayConfig());
		BleCommandManager manager = new BleCommandManager(activity);
		manager.startCommandWithIntentService(requestDisplayInfo, new ScrennCfgListener() {
			@Override
			public void onBleCommandResult(int errorCode, ResponseCommandType commandType, String response) {

				// Codes other than 1, 2 and 3 cause no listener call.
				switch (errorCode) {
				case 1:// 成功
					displayCfgListener.onSucceed(commandType);
					break;
				case 2:// 失败
					displayCfgListener.onFailure(errorCode, commandType, response);
					break;
				case 3:// 进度
					displayCfgListener.onProgress(commandType);
					break;
				}
			}
		}, true);
	}

	/**
	 * to use this method you'd better configWifi in your configwifi preference
	 * page
	 * 
	 */
	@Override
	public void startConfigDisplay(final Activity activity, final String scaleMacAddress,
			DeviceDisplayConfig deviceDisplayConfig, final BLEConnectionConfigListener displayCfgListener) {
		String clientToken = ClientTokenManager.getClientToken();
		final DTODeviceConfig deviceConfig = new DTODeviceConfig();
		deviceConfig.setShowInner(deviceDisplayConfig.getShowInner());
		deviceConfig.setShowOutter(deviceDisplayConfig.getShowOutter());
		deviceConfig.setCityId(deviceDisplayConfig.getCityId());
		deviceConfig.setEnableSleepMode(deviceDisplayConfig.isShowSleepMode());
		deviceConfig.setSavePowerStart(deviceDisplayConfig.getSleepStartTime());
		deviceConfig.setSavePowerEnd(deviceDisplayConfig.getSleepEndTime());
		deviceConfig.setScaleMacAddress(scaleMacAddress);
		// to update to online
		RestApi.get().updateConfigurations(clientToken, deviceConfig, new RequestCallback<Long>() {

			@Override
			public void onSuccess(Object request, Long response) {
				startSendDisplayConfiguration(activity, scaleMacAddress, deviceConfig, displayCfgListener);
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage) {
				displayCfgListener.onFailure(errorCode, null, errorMessage);
			}
		});

	}

	/**
	 * to use this method you'd better configWifi in your configwifi preference
	 * page
	 * 
	 */
	@Override
	public void startConfigWifi(Activity activity, String scaleMacAddress, String ssid, String password,
			final BLEConnectionConfigListener configWifiStateListener) {
		ConnectRequestInfo requestWifiInfo = new ConnectRequestInfo(scaleMacAddress,
				ResponseCommandType.request_config_wifi);
		requestWifiInfo.setWifiParameter(ssid, password);
		BleCommandManager manager = new BleCommandManager(activity);
		manager.startCommandWithIntentService(requestWifiInfo, new ScrennCfgListener() {
			@Override
			public void onBleCommandResult(int errorCode, ResponseCommandType commandType, String response) {

				// Same mapping as the display command: 1 succeeds, 2 fails, 3 reports progress,
				// and any other code is ignored.
				switch (errorCode) {
				case 1:// 成功
					configWifiStateListener.onSucceed(commandType);
					break;
				case 2:// 失败
					configWifiStateListener.onFailure(errorCode, commandType, response);
					break;
				case 3:// 进度
					configWifiStateListener.onProgress(commandType);
					break;
				}
			}
		}, true);
	}

	@Override
	public void startScanDevice(ScanFilter filter, DeviceScanListener scanListener) {
		mDeviceScanner.setDeviceScanListener(scanListener);
		mDeviceScanner.setScanFilter(filter);
		mDeviceScanner.startScan();
	}

	/**
	 * Session state shared by the startWeight callbacks: the last streamed weight, the last locked
	 * weight and the address of the scale that first reported weight.
	 */
	double lastScallingWeight = 0.0;
	double lastScaleLockWeight = 0.0;
	String tartgetDeviceMac;

	/**
	 * if device is locked,lock interface has been also called
	 */
	@Override
	public void startWeight(final String scaleMacAddress, final String externalUserId, Gender guestGender,
			int guestAge, Double guestHeight, final WeightStateListener stateListener) {

		final DTOGuestInfo guest = new DTOGuestInfo();
		guest.setAge(guestAge);
		guest.setGender(guestGender);
		guest.setHeight(guestHeight);

		// Fired without waiting for its answer, so the scan starts while the server call may still
		// be running.
		WeightHelper.prepareMeasurement(scaleMacAddress, externalUserId, guest, stateListener);

		List<String> devices = new ArrayList<String>();
		devices.add(scaleMacAddress);
		ScanFilter scanFilter = new ScanFilter();
		scanFilter.setTargetDevices(devices);

		// Stops any earlier scan before starting one filtered to this one MAC address.
		BleScannerJB.get(sContext).stopScan();
		BleScannerJB.get(sContext).startScan(scanFilter, new ScaleStatusListener() {
			@Override
			public void onIdle(String deviceMac, ScaleMode currentMode) {
				Trace.d("startWeight onIdle mac=" + deviceMac);
				// Idle states reach the listener here only while no scale has reported weight yet.
				if (tartgetDeviceMac == null) {
					onScaleDown(deviceMac, currentMode);
					stateListener.onIdle(currentMode);

				}

			}

			@Override
			public void onScaleDown(String deviceMac, ScaleMode currentMode) {
				Trace.d("startWeight onScaleDown mac=" + deviceMac);
				// Clearing the latch after a step-off lets the next weight reading latch a scale
				// again.
				if (tartgetDeviceMac == null) {
					return;
				}

				stateListener.onIdle(currentMode);
				tartgetDeviceMac = null;

			}

			@Override
			public void onScaling(String deviceMac, double currentWeight) {
				Trace.d("startWeight onScaling mac=" + deviceMac + " weight=" + currentWeight);

				// The first reported weight latches this scale's address.
				if (MoSDK.this.tartgetDeviceMac == null) {
					MoSDK.this.tartgetDeviceMac = deviceMac;
				}

				// Repeats of the same streaming value are dropped, e.g. 60.2, 60.2, 60.4 gives two
				// onWeighting calls.
				if (lastScallingWeight == currentWeight) {
					return;
				}
				lastScallingWeight = currentWeight;

				stateListener.onWeighting(lastScallingWeight);
				// Resetting the lock value after a change lets a new lock be uploaded even if it
				// equals the previous locked weight.
				lastScaleLockWeight = 0.0;
			}

			@Override
			public void onLockedWeight(String deviceMac, double currentWeight, float scaleImpendance,
					ScaleMode currentMode, Boolean isScaleImpInt) {
				Trace.d("startWeight onLockedWeight mac=" + deviceMac + " weight=" + currentWeight);

				if (MoSDK.this.tartgetDeviceMac == null) {
					MoSDK.this.tartgetDeviceMac = deviceMac;
					lastScaleLockWeight = 0.0;
				}

				// A second lock at the same value is ignored until onScaling resets the stored
				// value.
				if (lastScaleLockWeight == currentWeight) {
					return;
				}
				lastScaleLockWeight = currentWeight;
				// Scanning is ended before the measurement is uploaded.
				BleScannerJB.get(sContext).terminate();

				MeasurementRequest mr = new MeasurementRequest();
				mr.setExternalUserId(externalUserId);
				mr.setImpedance((double) scaleImpendance);
				mr.setScaleImpFlag(isScaleImpInt);
				mr.setScaleMac(deviceMac);
				mr.setScaleMode(currentMode);
				mr.setGuest(guest);
				// weight unit for server is gram
				double weight = (lastScaleLockWeight * 1000);
				mr.setWeight(weight);

				WeightHelper.measurement(mr, stateListener);
			}
		});

	}

	@Override
	public void stopScanDevice() {
		mDeviceScanner.stopScan();

	}

	@Override
	public void updateScaleBattery(String scaleMacAddress, float scaleBattery, RequestCallback<BaseObject> objCallback) {
		String clientToken = ClientTokenManager.getClientToken();
		// Float division keeps the fraction, e.g. 85 becomes 0.85.
		float realBatteryValue = scaleBattery / 100;
		RestApi.get().updateScaleBattery(clientToken, scaleMacAddress, realBatteryValue, objCallback);

	}
}
