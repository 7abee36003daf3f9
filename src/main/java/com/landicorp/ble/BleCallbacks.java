/*
 * Collects the listener interfaces for the reader's results. Every command callback extends
 * CommandCallback, whose onFailure(code, message) BleCommand.onResponse calls for bad frames or
 * error status words. Each one adds an onSuccess shaped to what its command returns: nothing, raw
 * bytes, a tag-to-bytes map, a time or ATR string, or DeviceInfoData. A BleClient command method
 * stores the given callback on the command it queues.
 */
package com.landicorp.ble;

import com.landicorp.command.DeviceInfoData;

import java.util.Map;

public interface BleCallbacks {

    /**
     * Not a CommandCallback: BleClient calls it itself, posted to the main looper after an
     * asynchronous open, and it carries no error detail.
     */
    interface OpenDeviceCallback {

        void onSuccess();

        void onFailure();
    }

    interface RawCommandCallback extends CommandCallback {
        void onSuccess(byte[] data);
    }

    interface TlvDataCallback extends CommandCallback {
        void onSuccess(Map<Integer, byte[]> data);
    }

    interface SetTlvCallback extends CommandCallback {
        void onSuccess();
    }

    interface ReadFileCallback extends CommandCallback {
        void onSuccess(byte[] file);

        void onProgress(byte[] file);
    }

    interface DeleteFileCallback extends CommandCallback {
        void onSuccess();

    }

    interface SetParamsCallback extends CommandCallback {
        void onSuccess();

    }

    interface SetDateTimeCallback extends CommandCallback {
        void onSuccess();
    }

    interface DateTimeCallback extends CommandCallback {
        void onSuccess(String time);
    }

    interface BindCallback extends CommandCallback {
        void onSuccess();
    }

    interface FlushBalanceCallback extends CommandCallback {
        void onSuccess();
    }

    interface SystemPowerCallback extends CommandCallback {
        void onSuccess();
    }

    interface DeviceInfoCallback extends CommandCallback {
        void onSuccess(DeviceInfoData deviceInfo);
    }

    interface CycleDataCallback extends CommandCallback {
        void onSuccess(byte[] cycledata);
    }

    interface ApduCallback extends CommandCallback {
        void onSuccess(byte[] responseData);
    }

    interface ReadPageCallback extends CommandCallback {
        void onSuccess(byte[] pageData);
    }
    interface WritePageCallback extends CommandCallback {
        void onSuccess();
    }

    interface PowerUpCallback extends CommandCallback {
        void onSuccess(String atr);
    }

    interface PowerDownCallback extends CommandCallback {
        void onSuccess();
    }
}
