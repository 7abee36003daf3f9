package com.landicorp.android.landibandb3sdk.openmobileapi;

import java.io.IOException;

/**
 * A logical channel to the secure element. transmit puts the channel number into the class byte
 * of each command.
 */
public class Channel {
    private final Session session;
    private final int number;
    private final byte[] selectResponse;
    private boolean closed;

    Channel(Session session, int number, byte[] selectResponse) {
        this.session = session;
        this.number = number;
        this.selectResponse = selectResponse;
    }

    /** Class byte for channel number: 0-3 in the low two bits, 4-19 in the further-interindustry form. */
    static byte cla(byte cla, int number) {
        // Examples: CLA 0x00 with channel 2 gives 0x02, channel 5 gives 0x40 | 1 = 0x41, and
        // channel 19 gives 0x4F.
        if (number < 4) {
            return (byte) ((cla & 0xBC) | number);
        }
        return (byte) ((cla & 0xB0) | 0x40 | (number - 4));
    }

    public Session getSession() {
        return session;
    }

    public byte[] getSelectResponse() {
        return selectResponse;
    }

    public boolean isClosed() {
        return closed;
    }

    public byte[] transmit(byte[] command) throws IOException {
        if (closed) {
            throw new IOException("channel closed");
        }
        if (command == null || command.length < 4) {
            throw new IllegalArgumentException("command too short");
        }
        // Cloned so the caller's command keeps its own class byte.
        byte[] apdu = command.clone();
        apdu[0] = cla(apdu[0], number);
        return session.exchange(apdu);
    }

    public void close() throws IOException {
        if (closed) {
            return;
        }
        // Marked closed before anything else, so a second close, including one from Session.close,
        // does nothing.
        closed = true;
        session.removeChannel(this);
        // Channel 0 is the basic channel and is not closed. Any other channel gets MANAGE CHANNEL
        // close with its number in P2.
        if (number != 0) {
            session.exchange(new byte[]{0x00, 0x70, (byte) 0x80, (byte) number, 0x00});
        }
    }
}
