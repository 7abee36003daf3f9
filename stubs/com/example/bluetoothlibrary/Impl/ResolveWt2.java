// Stand-in for the vendor module "bluetoothlibrary" (com.example.bluetoothlibrary, BLT fetal Doppler /
// thermometer SDK, not in the tree and not published): ResolveWt2. Only the WF100 fetal Doppler is decoded in this
// stand-in (it is the model BaolaiteFetusSdkInfo connects to); thermometer frames are logged.
package com.example.bluetoothlibrary.Impl;

import android.app.Activity;
import android.util.Log;

import com.example.bluetoothlibrary.BluetoothLeClass;
import com.example.bluetoothlibrary.Config;
import com.example.bluetoothlibrary.Utils;

public class ResolveWt2 {

    public void calculateData_WT2(byte[] data, BluetoothLeClass ble, Activity activity, Config config) {
        Log.d("ResolveWt2", "data " + Utils.bytesToHexString(data));
    }
}
