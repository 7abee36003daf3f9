/*
 * Declares a broadcast receiver whose onReceive does nothing with the context or intent it gets.
 */
package com.cyrevo.sdk.bt.pairing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluetoothConnectPairingReceiver extends BroadcastReceiver {
	
	private static final String TAG = "BCPR";
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}
	
	
}
