package com.garmetor.wristband.model.config;

/**
 * The band's reminder switches (command 0x02 key 0x09): one bit per reminder, first byte lowest.
 */
public class Status {
    private final int flags;

    public Status(byte[] payload) {
        int value = 0;
        if (payload != null) {
            for (int i = 0; i < payload.length && i < 4; i++) {
                // Little-endian: bytes 0x05 0x01 give flags 0x105 (bits 0, 2 and 8). Bytes after
                // the fourth are ignored, so there are at most 32 reminders.
                value |= (payload[i] & 0xFF) << (8 * i);
            }
        }
        this.flags = value;
    }

    public int getFlags() {
        return flags;
    }

    /** Whether reminder number index (0 = call, 1 = SMS, 2 = app messages, ...) is on. */
    public boolean isEnabled(int index) {
        // index must be 0-31; Java masks the shift count, so 32 tests bit 0.
        return (flags & (1 << index)) != 0;
    }
}
