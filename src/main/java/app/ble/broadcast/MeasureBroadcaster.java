/*
 * Turns scale events into in-process broadcasts through LocalBroadcastManager, so only receivers
 * registered in the same app process get them. Each send builds a new Intent with a fixed action
 * string and adds event-specific extras. Every send except the error broadcast also attaches the
 * stored device address. That address is read at send time, so a later setDeviceAddress call
 * changes only later broadcasts. Real-time data and stored history are filtered first, and nothing
 * is sent when they are filtered out or empty.
 */
package app.ble.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.scale.model.ScaleMeasuredBean;

import app.ble.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 秤广播器
 */

public class MeasureBroadcaster {
    /**
     * Used to look up the LocalBroadcastManager instance on every send.
     */
    private Context mContext;
    private String deviceAddress;

    public MeasureBroadcaster(String deviceAddress, Context mContext) {
        this.deviceAddress = deviceAddress;
        this.mContext = mContext;
    }
    /**
     * 广播实时体重
     * BROADCAST_GET_REAL_TIME_WEIGHT
     */
    public void broadcastRealTimeWeight(double weight, double weightLeft) {
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        // The connection-state extra is always 1 on weight broadcasts, whatever the real
        // connection state is.
        intent.putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 1);
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", deviceAddress);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", weight);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_WEIGHT_LEFT", weightLeft);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    /**
     * 广播连接状态
     * BROADCAST_CONNECTION_STATE
     */
    public void broadcastConnectionState(int state) {
        Logger.debug("MeasurePresenter", "onMeasureStateChange--newState:" + state);
        Intent intent = new Intent("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        intent.putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", state);
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", deviceAddress);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 广播实时数据
     * BROADCAST_GET_REAL_TIME_DATA
     */
    public void broadcastRealTimeData(ScaleMeasuredBean scaleData) {
        // Readings whose raw weight is exactly zero are dropped before any calculation, so no
        // broadcast goes out for them.
        if (scaleData.getData().getWeight() == 0) {
            Logger.debug("过滤掉为0的那些体重数据");
            return;
        }
        // The derived measurement replaces the input; a null result means nothing is broadcast.
        scaleData  =scaleData.calculateMeasurement();
        if (scaleData == null) return;
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", deviceAddress);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA", scaleData);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 发送该设备历史数据广播
     * BROADCAST_GET_STORE_DATA
     */
    public void broadcastStoreData(List<ScaleMeasuredBean> scaleData) {
        if (scaleData == null || scaleData.isEmpty()) return;

        Logger.debug("MeasurePresenter", "BROADCAST_GET_STORE_DATA--onGetStoreData:" + scaleData.size());

        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", deviceAddress);
        // The cast only succeeds when the caller passes an ArrayList; any other List type throws
        // ClassCastException here.
        intent.putParcelableArrayListExtra("com.dravanex.scale.constant.EXTRA_STORE_DATAS", (ArrayList<? extends Parcelable>) scaleData);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    /**
     * 连接异常广播
     * BROADCAST_ERROR
     */
    public void broadcastError(String eMessage, int errorCode) {
        // No device address is attached, so receivers cannot tell from this intent which scale
        // raised the error.
        Intent intent = new Intent("com.dravanex.ble.BROADCAST_ERROR");
        intent.putExtra("com.dravanex.ble.EXTRA_ERROR_MESSAGE", eMessage);
        intent.putExtra("com.dravanex.ble.EXTRA_ERROR_CODE", errorCode);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
