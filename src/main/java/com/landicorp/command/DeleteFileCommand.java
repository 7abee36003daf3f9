package com.landicorp.command;

import com.landicorp.ble.BleCallbacks.DeleteFileCallback;
import com.landicorp.ble.BleCommand;

/**
 * Deletes a file or record set (FF10); the file index goes in the high parameter byte.
 */
public class DeleteFileCommand extends BleCommand {
    public DeleteFileCallback listener;
    public byte index;

    public DeleteFileCommand() {
        super("FF10");
        paramHigh = 0;
        paramLow = 0;
    }

    @Override
    public byte[] toBytes() {
        // The file index goes in the high byte, unlike the slot and page commands, and paramLow
        // stays 0.
        paramHigh = index;
        return super.toBytes();
    }

    @Override
    protected void onSuccess() {
        if (listener != null) listener.onSuccess();
    }
}
