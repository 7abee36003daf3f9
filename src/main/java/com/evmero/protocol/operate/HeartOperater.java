/*
 * Turns heart-rate packets into HeartData for a RecordListener, and sends a heart-rate command
 * when the Bluetooth service becomes ready. onResponse stores the listener and forwards to
 * onReceive only while AppSettings reports heart-rate detection in progress. parseHeart reads the
 * rate from byte 1 and a busy code from byte 5, and handles short packets by defaulting both to 0.
 */
package com.evmero.protocol.operate;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.RecordListener;
import app.ble.model.data.HeartData;
import app.prefs.AppSettings;
import app.watch.protocol.BleConstants;
import app.data.BleLogger;
import app.data.HexUtils2;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.j.k.BleWriteResponse;

public class HeartOperater extends BleOperation {
    RecordListener heartListener;

    private HeartData parseHeart(byte[] value) {
        HeartData heartData = new HeartData();
        int[] ints_value = HexUtils2.bytesToIntArray(value);


        // The status starts at STATE_INIT and stays there unless one of the rules below matches.
        heartData.setHeartStatus(HeartStatus.STATE_INIT);

        int checkCode;
        int rate = 0;
        if (ints_value.length >= 2) {
            rate = ints_value[1];
        }
        heartData.setData(rate);
        if (ints_value.length >= 6) {
            checkCode = ints_value[5];
        } else {
            checkCode = 0;
        }


        // Busy codes 1, 4 and 5 in byte 5 take precedence over the rate. Otherwise a rate of 1 or
        // 2 means the watch is not worn correctly, and 30 to 200 inclusive counts as normal. For
        // example, rate 72 with byte 5 = 0 gives STATE_HEART_NORMAL, while rate 20 stays
        // STATE_INIT. The rate is stored in every case.
        if (checkCode == 0X01 || checkCode == 0X04 || checkCode == 0X05) {
            heartData.setHeartStatus(HeartStatus.STATE_HEART_BUSY);
        } else {
            if (rate == 0X01 || rate == 0X02) {
                heartData.setHeartStatus(HeartStatus.STATE_HEART_WEAR_ERROR);
            } else if (30 <= rate && rate <= 200) {
                heartData.setHeartStatus(HeartStatus.STATE_HEART_NORMAL);
            }
        }
        return heartData;
    }

    @Override
    public void onReceive(byte[] response) {
        super.onReceive(response);
        HeartData heartData = parseHeart(response);
        heartListener.onRecordDataChange(heartData);
    }

    @Override
    public void onResponse(byte[] response, BleEventListener listener) {
        heartListener = (RecordListener) listener;
        if (AppSettings.getInstance(context).isDetectingRate()) {
            onReceive(response);
        }
    }

    @Override
    public void onServiceReady(BluetoothClient bluetoothClient, String mac, BleWriteResponse listener) {
        BleLogger.logDebug("心率操作-关闭");
        super.write(BleConstants.heartReadCmdTwo, bluetoothClient, mac, listener);
    }

    /**
     * 心率操作状态
     */
    public enum HeartStatus {
        STATE_INIT,
        STATE_HEART_BUSY,//心率忙
        STATE_HEART_DETECT,//心率检测中
        STATE_HEART_WEAR_ERROR,//心率佩戴错误
        STATE_HEART_NORMAL
    }

}
