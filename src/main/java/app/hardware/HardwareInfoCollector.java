/*
 * Gathers a device's hardware log at most once per calendar day. init registers a BLE listener
 * only when the device reports log support, and each connection then runs collectHardwareInfo,
 * which sends an empty JSON request if no stat is saved for today and the device is bound. The
 * reply arrives separately through onRespond, which forwards it to event stats and saves the time.
 */
package app.hardware;

import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;

import com.solmeza.multi.ble.AppBleListener;
import com.solmeza.multi.event.stat.EventStat;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.BaseAppBleListener;
import com.solmeza.multi.util.log.LogTool;

/**
 * 收集资源消耗信息
 */
public class HardwareInfoCollector {

	private static final String LOG_TAG = "Hardware_info";

	private static HardwareInfoCollector instance;

	private AppBleListener listener = new BaseAppBleListener() {
		@Override
		public void onBLEConnected(BluetoothGatt gatt) {
			collectHardwareInfo();
		}
	};

	public static HardwareInfoCollector getInstance() {
		if (instance == null) {
			instance = new HardwareInfoCollector();
		}
		return instance;
	}

	/**
	 * 收集硬件资源信息
	 */
	private void collectHardwareInfo() {
		LogTool.p(LOG_TAG, "start to collect");

		// Only onRespond saves the time, so until a non-empty reply arrives every connection
		// passes this check and resends.
		if (!HardwareStatPrefs.isNewDay()) {
			LogTool.p(LOG_TAG, "has collected today, ignore");
			return;
		}

		LogTool.p(LOG_TAG, "send collect cmd");
		if (ProtocolUtils.getInstance().getBindStatus()) {
			Protocol.getInstance().WriteJsonData("{}".getBytes(), ProtocolEvt.TRAN_JSON_V3_SYS_LOG.toIndex());
		}

	}

	public void onRespond(String data) {
		LogTool.p(LOG_TAG, " respond json data= " + data);
		// An empty reply leaves the saved time unchanged, so today's collection stays due.
		if (TextUtils.isEmpty(data)) {
			return;
		}

		EventStat.onHardwareLog(data);

		// save
		HardwareStatPrefs.saveLastStatTime(System.currentTimeMillis());
		LogTool.p(LOG_TAG, "uploaded.");
	}

	/**
	 * 初始化
	 */
	public void init() {
		LogTool.p(LOG_TAG, "init");
		if (HardwareStatPrefs.isSupported()) {
			ProtocolUtils.getInstance().setBleListener(listener);
		} else {
			LogTool.p(LOG_TAG, "this device not support.");
		}
	}

}
