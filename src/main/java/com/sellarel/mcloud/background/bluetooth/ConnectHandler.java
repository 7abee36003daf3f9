/*
 * Runs the search steps that BluetoothConnector2 schedules, using the owner's shared fields. 8192
 * starts discovery and marks it pending if the adapter is off; 8193 stops discovery.
 */
package com.sellarel.mcloud.background.bluetooth;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.abHelper.BFactory;

class ConnectHandler extends Handler {

	final BluetoothConnector2 owner;

	ConnectHandler(BluetoothConnector2 owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 8192:
			// Start searching, or wait until the adapter has been turned on
			if (!owner.adapter.isEnabled()) {
				owner.searchPending = true;
			}
			owner.startSearch();
			break;
		case 8193:
			// Search timed out
			owner.stopDiscovery();
			// A state still at 0 means discovery never started, so "not found" is reported.
			if (owner.searchState == 0) {
				Message ms = owner.handler.obtainMessage();
				ms.what = 12289;
				ms.arg1 = (owner.deviceType << 16) | BFactory.resolveCode(owner.deviceType);
				owner.handler.sendMessage(ms);
			}
			break;
		}
		super.handleMessage(msg);
	}
}
