/*
 * Reports connection outcomes: disconnect and failure are abstract, while both success overloads
 * default to doing nothing.
 */
package com.ixlevia.ble.callback;

import com.ixlevia.ble.bean.BleDevice2;

public  abstract class ConnectCallback {
    public void onConnectSuccess(){}
    public abstract void onDisconnect() ;
    public abstract void onConnectFaild();
    public void onConnectSuccess(BleDevice2 bleDevice){

    }

}
