/*
 * Runs on BleManager2's single executor thread and sends one message to the service; a failed
 * send, such as to a dead service, is printed and dropped.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Message;

final class SendMessageTask implements Runnable {
	private Message message;
	private BleManager2 manager;
	
	SendMessageTask(BleManager2 manager, Message message) {
		this.manager = manager;
		this.message = message;
	}
	
	public final void run() {
		try {
			manager.serviceMessenger.send(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
