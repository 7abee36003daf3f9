/*
 * Builds the FF12 card power-down frame for one slot; a successful reply carries no data.
 */
package com.landicorp.command;

import com.landicorp.ble.BleCallbacks.PowerDownCallback;
import com.landicorp.ble.BleCommand;

/**
 * Powers down the card in a slot (FF12).
 */
public class PowerDownCommand extends BleCommand {
    public PowerDownCallback listener;
    public byte index;

    public PowerDownCommand() {
        super("FF12");
        paramHigh = 0;
        paramLow = 0;
    }

    @Override
    public byte[] toBytes() {
        // Copied at encoding time, so index may be set after construction; LakalaBand passes
        // ICCardSlot values (0 SLE, 1 SE).
        paramLow = index;
        return super.toBytes();
    }

    @Override
    protected void onSuccess() {
        if (listener != null) listener.onSuccess();
    }
}
