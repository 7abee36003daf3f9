/*
 * Receives broadcasts about the phone's Bluetooth adapter state. When the action is an adapter
 * state change, it calls the matching method on an optional listener and logs the state.
 */
package com.landicorp.android.landibandb3sdk.services;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landicorp.android.landibandb3sdk.utils.LogUtil;

public class LDBlueToothStateReceiver extends BroadcastReceiver {


    /**
     * Optional; every callback checks for null, so events arriving before setListener are only
     * logged.
     */
    private BluetoothStateListener listener;

    public void setListener(BluetoothStateListener listener){

    this.listener=listener;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        switch (action){


            // Any other action falls through the switch and is ignored.
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // If the extra is missing, the default of 0 matches none of the four states, so
                // nothing is called.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,0)) {

                    case BluetoothAdapter.STATE_OFF:
                        // 手机蓝牙关闭
                        if (listener!=null) listener.onStateOff();

                        LogUtil.printE("TAG", "STATE_OFF");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        // 蓝牙正在关闭
                        if (listener!=null) listener.onTurningOff();

                        LogUtil.printE("TAG",  "STATE_TURNING_OFF");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // 蓝牙已打开
                        if (listener!=null)listener.onStateOn();
                        LogUtil.printE("TAG",  "STATE_ON");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        // 蓝牙正在打开
                        if (listener!=null)listener.onTurningOn();

                        LogUtil.printE("TAG",  "TURNING_ON");
                        break;

                }

                break;
        }
    }


     /**
      * The adapter state reported by each callback is the one named in its case above.
      */
     public interface BluetoothStateListener{

        void onTurningOn();
         void onTurningOff();
         void onStateOn();

         void onStateOff();
    }
}
