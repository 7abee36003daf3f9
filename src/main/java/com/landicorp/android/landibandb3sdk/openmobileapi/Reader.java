package com.landicorp.android.landibandb3sdk.openmobileapi;

import com.landicorp.lklB3.ICCardSlot;
import com.landicorp.lklB3.LakalaBand;

import java.io.IOException;

/**
 * A secure element reader (Open Mobile API style) backed by a card slot of the band; APDUs travel
 * through LakalaBand.communication.
 */
public class Reader {
    private final LakalaBand band;
    private final ICCardSlot slot;
    private final String name;

    public Reader(LakalaBand band, ICCardSlot slot) {
        this.band = band;
        this.slot = slot;
        // The name is built from the slot's enum constant name.
        this.name = "Band-" + slot.name();
    }

    public String getName() {
        return name;
    }

    LakalaBand getBand() {
        return band;
    }

    ICCardSlot getSlot() {
        return slot;
    }

    public boolean isSecureElementPresent() {
        // Here presence means only that the band is connected. The element itself is not queried.
        return band != null && band.isConnected();
    }

    /** Powers the secure element up; the ATR is kept in the session. */
    public Session openSession() throws IOException {
        if (!isSecureElementPresent()) {
            throw new IOException("secure element not present");
        }
        // A null ATR means power-up failed, and no session is created.
        byte[] atr = band.powerOn(slot);
        if (atr == null) {
            throw new IOException("secure element power-up failed");
        }
        return new Session(this, atr);
    }
}
