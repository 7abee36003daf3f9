// Stand-in for the vendor module "bluetoothlibrary" (com.example.bluetoothlibrary, BLT fetal Doppler /
// thermometer SDK, not in the tree and not published): ResolveWbp. Only the WF100 fetal Doppler is decoded in this
// stand-in (it is the model BaolaiteFetusSdkInfo connects to); blood-pressure frames are logged.
package com.example.bluetoothlibrary.Impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.example.bluetoothlibrary.BluetoothLeClass;
import com.example.bluetoothlibrary.Utils;

public class ResolveWbp {

    public void resolveBPData2(byte[] data, BluetoothLeClass ble, Activity activity) {
        Log.d("ResolveWbp", "data " + Utils.bytesToHexString(data));
    }

    public void resolveALiBPData(byte[] data, Context context) {
        Log.d("ResolveWbp", "ali data " + Utils.bytesToHexString(data));
    }
}
