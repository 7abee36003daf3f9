/*
 * Reconnect loop for BleService while running is true. With no target, an existing connection or a
 * pause it checks again every 3 s. Otherwise each 7 s cycle starts a target scan and posts
 * StopScanTask for 3 s later, leaving about 4 s idle before the next scan.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.SystemClock;

final class ScanThread extends Thread {

	private BleService service;
	
	private ScanThread(BleService service) {
		this.service = service;
	}

	ScanThread(BleService service, byte b) {
		this(service);
	}

	public final void run() {
		long sleepTime = 0;

		while (service.running) {
			sleepTime = 3000;
			if (service.targetSn == null || "".equals(service.targetSn)
					|| service.connected || service.paused) {
				SystemClock.sleep(sleepTime);
				continue;
			}
			
			// With Bluetooth off, this longer wait also applies before the next check.
			sleepTime = 7000;
			// The field is re-read into a local because the handler thread can clear it at any
			// time.
			String targetSn = service.targetSn;
			if (targetSn == null || "".equals(targetSn)) {
				SystemClock.sleep(sleepTime);
				continue;
			}
			
			if (service.bluetoothAdapter == null
					|| !service.bluetoothAdapter.isEnabled()) {
				SystemClock.sleep(sleepTime);
				continue;
			}
			service.handler.postDelayed(new StopScanTask(service), 3000);
			service.bluetoothAdapter.startLeScan(service.targetScanCallback);
			SystemClock.sleep(sleepTime);
		}
	}
	
}
