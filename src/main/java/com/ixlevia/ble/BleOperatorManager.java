/*
 * Wraps one BleClientImpl in a process-wide singleton that is created on first use, and passes
 * each public call straight to that client. setContext must run before the first getInstance,
 * because the constructor builds the client from the stored context. A context set after that has
 * no effect on the client that was already built.
 */
package com.ixlevia.ble;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ixlevia.ble.callback.CharacteristicCallback;
import com.ixlevia.ble.callback.ConnectCallback;
import com.ixlevia.ble.callback.NotifyCallback;
import com.ixlevia.ble.callback.ScanCallback2;
import com.ixlevia.ble.callback.WriteCallback;
import com.ixlevia.ble.device.BleClient;
import com.ixlevia.ble.device.BleClientImpl;

/**
 * The suppression covers the static Context field, which lives as long as the class.
 */
@SuppressLint("StaticFieldLeak")
public class BleOperatorManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BleOperatorManager instance;
    private static Context context;

    private BleClient operator;

    /**
     * operator is assigned only in the constructor, so once an instance exists this check does not
     * fire in the shown code.
     */
    private BleClient getOperator() {
        if (operator == null) {
            throw new IllegalArgumentException("you must have one operator");
        }
        return operator;
    }

    private BleOperatorManager() {
        if (context == null) {
            throw new IllegalStateException("You should initialize BleOperatorManager before using,You can initialize in your Application class");
        }
        operator = new BleClientImpl(context);
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * class lock, stops two threads that both saw null from each building a client.
     */
    public static BleOperatorManager getInstance() {
        if (instance == null) {
            synchronized (BleOperatorManager.class) {
                if (instance == null) {
                    instance = new BleOperatorManager();
                }
            }
        }
        return instance;
    }

    public static void setContext(Context context) {
        BleOperatorManager.context = context;
    }

    public void connect3(String macNo) {
        getOperator().connect(macNo);
    }

    public void disconnect(String macNo) {
        getOperator().disconnect(macNo);
    }

    public boolean isConnected(String macNo) {
        return getOperator().isConnected(macNo);
    }
    public void enableNotify(String itemId, String serviceUUID, String characteristicUUID, NotifyCallback notifyCallback){
        getOperator().readCharacteristic(itemId, serviceUUID, characteristicUUID, notifyCallback);
    }

    /**
     * Has the same effect as disconnect, since both pass the address to the client's disconnect.
     */
    public void closeDevice(String macNo) {
        getOperator().disconnect(macNo);
    }

    public void startScan(ScanCallback2 callback, int lifetime,String ... itemId) {
        getOperator().startScan(callback,lifetime,itemId);
    }
    public void setConnectCallback(ConnectCallback pairCallback){
        getOperator().setConnectCallback(pairCallback);
    }
    public void stopScan2(){
        getOperator().stopScan();
    }

    public void readCharacteristic(String deviceAddress, String serviceUuid,
                                    String characteristicUuid, CharacteristicCallback callback){
        getOperator().enableNotify(deviceAddress,serviceUuid,characteristicUuid,callback);
    }
    public void disableNotify(String itemId, String serviceUUID, String characteristicUUID){
        getOperator().disableNotify(itemId, serviceUUID, characteristicUUID);
    }
    public void writeCharacteristic(String deviceAddress, String serviceUUID, String characteristicUUID, byte[] byteValue, WriteCallback writeCallback){
        getOperator().writeCharacteristic(deviceAddress,serviceUUID,characteristicUUID,byteValue,writeCallback);
    }


}
