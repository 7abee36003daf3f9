/*
 * Singleton that turns scale advertisements reported by an MODeviceScanner into
 * ScaleStatusListener callbacks. startScan stores the filter and listener and attaches
 * mDeviceScanListener. Every scanned packet then goes through dispatchCallbackForVersionDiffs,
 * which picks a decoder by the version string. Each recognised packet also re-arms a timer whose
 * timeout stops the scan and starts it again with the stored filter and listener. The listener
 * field doubles as the running flag: terminate clears it so late packets and timeouts do nothing,
 * and drops the singleton so the next get builds a fresh scanner.
 */
package com.zalsarel.lib.core;

import android.content.Context;
import android.os.ParcelUuid;

import com.zalsarel.lib.core.scan.MODeviceScanner;
import com.zalsarel.lib.core.scan.ScanFilter;
import com.zalsarel.lib.core.scan.protocal.DTOManafactureBase;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV1;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV2;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV3;
import com.zalsarel.lib.core.utils.CustomTimer;
import com.zalsarel.lib.core.utils.Trace;

public class BleScannerJB {

	/**
	 * 体脂测量时必须两脚离开体脂称
	 */
	public static final int ERROR_NEED_OUTFEET = -1;
	/**
	 * 体脂测量时, 需要重新上秤, 确保两脚在电极上.
	 */
	public static final int ERROR_NEED_WAIT_IMP = -2;
	/**
	 * 不符合输入的孕期标准.
	 */
	public static final int ERROR_INPUT_ANTENATAL = -4;
	/**
	 * 第一次使用, 全身体脂.
	 */
	public static final int ERROR_WEIGHTING_OK = -5;
	/**
	 * 普通模式下才能拉取数据
	 */
	public static final int ERROR_NORMAL_WRONG_MODE = -6;

	/**
	 *
	 * Type of the enum in the MO scale to identify the scale mode.
	 *
	 */
	public enum ScaleMode {
		SAFE, // 防烫模式
		NORMAL
	};

	public static interface ScaleStatusListener {
		void onScaleDown(String deviceName, ScaleMode scaleMode);
		void onScaling(String deviceName, double weight);
		void onLockedWeight(String deviceName, double weight, float impedance, ScaleMode scaleMode,
				Boolean foot_type);
		void onIdle(String deviceName, ScaleMode scaleMode);
	}

	public static final ParcelUuid MO_CON_SERVICE_UUID = ParcelUuid.fromString("0000a400-0000-1000-8000-00805f9b34fb");
	public static final ParcelUuid MO_DFU_SERVICE_UUID = ParcelUuid.fromString("00001580-0000-1000-8000-00805f9b34fb");

	private static BleScannerJB sInstance;

	private CustomTimer mTimer;
	/**
	 * Kept so a timeout can restart scanning with the same filter that startScan received.
	 */
	private ScanFilter scanFilter;
	private MODeviceScanner mDeviceScanner;
	/**
	 * Null before startScan and after terminate; while it is null the decoders return early and
	 * isTerminate makes timeouts do nothing.
	 */
	private ScaleStatusListener onSupportListener;

	private MODeviceScanner.DeviceScanListener mDeviceScanListener = new MODeviceScanner.DeviceScanListener() {

		@Override
		public void onDeviceScanned(String deviceName, String version,
				DTOManafactureBase manafactureData) {
			dispatchCallbackForVersionDiffs(deviceName, version, manafactureData);
		}

	};

	private BleScannerJB() {
		// Do nothing here.
	}

	/**
	 * The version match ignores case, and the packet is cast to the DTO class for that version, so
	 * the scanner must deliver the matching subtype or a ClassCastException follows. Unknown
	 * versions produce no callback and do not re-arm the timer.
	 */
	private void dispatchCallbackForVersionDiffs(String deviceName, String version,
			DTOManafactureBase manafactureData) {
		if ("MO".equalsIgnoreCase(version)) {
			onHandleManafactureDataV1(deviceName, (DTOScaleManafactureV1) manafactureData);
			startTickTimer();
		} else if ("M1".equalsIgnoreCase(version)) {
			onHandleManafactureDataV2(deviceName, (DTOScaleManafactureV2) manafactureData);
			startTickTimer();
		} else if ("M2".equalsIgnoreCase(version)) {
			onHandleManafactureDataV3(deviceName, (DTOScaleManafactureV3) manafactureData);
			startTickTimer();
		}
	}

	/**
	 * @return  单例实例, 请在外强制添加同步.
	 * 
	 */
	public static BleScannerJB get(Context context) {
		if (sInstance == null) {
			sInstance = new BleScannerJB();
			// The scanner gets the Context of the first call only; later calls return the existing
			// instance whatever Context they pass.
			sInstance.mDeviceScanner = new MODeviceScanner(context);
		}
		return sInstance;
	}
	
	private boolean isTerminate() {
		return onSupportListener == null;
	}

	private void onHandleManafactureDataV1(String deviceName, DTOScaleManafactureV1 dtoManafactureV1) {
		
		Trace.e("device:" + deviceName + "\tonHandleMOManafactureData");

		if (onSupportListener == null) return;

        int scaleStatusFlag = dtoManafactureV1.getStatusFlag();
        // Raw weight is in hundredths and raw impedance in tenths, e.g. raw weight 6523 gives
        // 65.23 and raw impedance 5123 gives 512.3f.
        double weight = dtoManafactureV1.getWeight() / 100.0;
        float ibi = dtoManafactureV1.getImpedance() / 10.0f;

        Trace.w(dtoManafactureV1.toString());
        // Mode flag 0 means NORMAL; any other value means SAFE.
        ScaleMode scaleMode = (dtoManafactureV1.getScaleModeFlag() == 0) ? ScaleMode.NORMAL : ScaleMode.SAFE;

        // Status 0 and 1 report idle. Status 2 reports a live reading, or a scale-down when the
        // weight is zero or less. Status 3 reports the locked result. Other values are ignored.
        switch (scaleStatusFlag) {
            case 0://空闲模式  0
            case 1:
                onSupportListener.onIdle(deviceName, scaleMode);
                break;
            case 2://测量模式  2
        		if (weight > 0) {
        			onSupportListener.onScaling(deviceName, weight);
        		} else {
                onSupportListener.onScaleDown(deviceName, scaleMode);
        		}
                break;
            case 3://锁定数据  3
        		// The last argument is true exactly when the scale is in NORMAL mode.
        		onSupportListener.onLockedWeight(deviceName, weight, ibi, scaleMode,
        				scaleMode == ScaleMode.NORMAL ? true : false);
        		break;
            default:
                break;
        }
	}

	private void onHandleManafactureDataV2(String deviceName, DTOScaleManafactureV2 dtoManafactureV2) {

		if (onSupportListener == null) return;

		Trace.i("manufacturer: " + dtoManafactureV2.toString());
		// Callbacks report the real weight and impedance, while the raw getWeight value below only
		// decides between scaling and scale-down.
		double realWeight = dtoManafactureV2.getRealWeight();
		float realImp = dtoManafactureV2.getRealImp();
		ScaleMode scaleMode = (dtoManafactureV2.getScaleModeFlag() == 0)
				? ScaleMode.NORMAL : ScaleMode.SAFE;

		double weight = dtoManafactureV2.getWeight();
		int scaleWeightFlag = dtoManafactureV2.getScaleWeightFlag();
		// Weight flag 1 means a reading is present. Within it, locked flag 1 selects the final
		// result, with isStable true only when the impedance flag is 1; otherwise the reading is
		// live. Any other weight flag reports idle.
		if (scaleWeightFlag == 1) {
			if (dtoManafactureV2.getScaleLockedFlag() == 1) {
				Boolean isStable = false;
				if (dtoManafactureV2.getScaleImpedianceFlag() == 1) isStable = true;
				onSupportListener.onLockedWeight(deviceName, realWeight, realImp, scaleMode,
						isStable);
			}else {
				if (weight > 0) {
					onSupportListener.onScaling(deviceName, realWeight);
				} else {
					onSupportListener.onScaleDown(deviceName, scaleMode);
				}
			}

		} else {
			Trace.e("onIdle status weight: " + weight + ", scaleWeightFlag: " + scaleWeightFlag);
			onSupportListener.onIdle(deviceName, scaleMode);
		}
	}


	private void onHandleManafactureDataV3(String address, DTOScaleManafactureV3 dtoManafactureV3) {

	}

	/**
	 * Stops any pending timer before creating the replacement, so mTimer holds at most one and a
	 * steady stream of packets keeps moving the timeout later.
	 */
	private void startTickTimer() {
		stopTimer();
		mTimer = new CustomTimer(2, new CustomTimer.CustomTimerCallback() {

			@Override
			protected void onTimeout(String name) {
				// Skipped after terminate. stopScan also stops and clears this timer, and
				// startScan reuses the stored filter and listener; the next recognised packet arms
				// a new timer.
				if (!isTerminate()) {
					Trace.d("Restart BLE scanning at fixed duration..");
					stopScan();
					startScan(scanFilter, onSupportListener);
				}
			}
		}, "");
	}

	private void stopTimer() {
		if (mTimer != null) {
			mTimer.stop();
			mTimer = null;
		}
	}

	/**
	 * 开始扫描
	 */
	public void startScan(ScanFilter scanFilter, ScaleStatusListener onSupportListener) {
		this.scanFilter = scanFilter;
		this.onSupportListener = onSupportListener;
		mDeviceScanner.setScanFilter(scanFilter);
		mDeviceScanner.setDeviceScanListener(mDeviceScanListener);
		mDeviceScanner.startScan();
	}

	public void stopScan() {
		// Exceptions from the scanner are printed and not rethrown, so callers such as the timeout
		// and terminate carry on.
		try {
			mDeviceScanner.stopScan();
			stopTimer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 长时间内没有收到广播超时会触发重新连接, 这个方法调用后就没有这个效果了.
	 */
	public void terminate() {
		stopTimer();
		stopScan();
		// Clearing the listener after stopping makes any packet or timeout still in flight a
		// no-op; clearing sInstance makes the next get create a new scanner.
		onSupportListener = null;
		sInstance = null;
	}
}
