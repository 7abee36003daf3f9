package com.landicorp.command;

import com.landicorp.ble.BleCallbacks.DeviceInfoCallback;
import com.landicorp.ble.BleCommand;

/**
 * Reads the device information (FF01); the reply data is a TLV list parsed into DeviceInfoData.
 */
public class GetDeviceInfoCommand extends BleCommand {
    public DeviceInfoCallback listener;

    public GetDeviceInfoCommand() {
        super("FF01");
        paramHigh = 0;
        paramLow = 0;
    }

    @Override
    public byte[] toBytes() {
        return super.toBytes();
    }

    @Override
    protected void onSuccess() {
        // Parsing happens on the callback path. Data that cannot be parsed gives an object with
        // every field null.
        if (listener != null) listener.onSuccess(DeviceInfoData.parse(responseData));
    }
}
