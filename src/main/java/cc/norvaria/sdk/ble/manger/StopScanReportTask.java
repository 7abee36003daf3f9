/*
 * Ends the 3 s discovery pass and reports it under what 0x6E. arg1 is 0 with the result list in
 * obj, or arg1 is 2 with no obj when nothing matched.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Message;

final class StopScanReportTask implements Runnable {

	private BleService service;
	
	StopScanReportTask(BleService service) {
		this.service = service;
	}
	
	public final void run() {
		// stopLeScan has to be passed the same callback object that startLeScan used, which is why
		// both read service.scanCallback.
		service.bluetoothAdapter.stopLeScan(service.scanCallback);
		Message message;

		if (service.scanResults != null && service.scanResults.size() > 0) {
			message = Message.obtain(null, 0x6E);
			message.arg1 = 0;
			message.obj = service.scanResults;
		} else {
			message = Message.obtain(null, 0x6E);
			message.arg1 = 2;
		}
		try {
			service.clientMessenger.send(message);
		} catch (Exception localRemoteException) {
			localRemoteException.printStackTrace();
		}
	}
	
}
