/*
 * Wraps one powered-up secure element. Every APDU goes through exchange, which sends it to the
 * band's slot and requires a response with at least the two status bytes. openLogicalChannel opens
 * a channel with MANAGE CHANNEL, can select an AID on it, and keeps the Channel in a list that
 * Channel.close prunes through removeChannel. close closes each channel, then marks the session
 * closed and powers the slot down; after that, exchange throws.
 */
package com.landicorp.android.landibandb3sdk.openmobileapi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A connection to the secure element of one reader. Logical channels are opened with MANAGE
 * CHANNEL; close ends every channel and powers the element down.
 */
public class Session {
    private final Reader reader;
    private final byte[] atr;
    private final List<Channel> channels = new ArrayList<>();
    private boolean closed;

    Session(Reader reader, byte[] atr) {
        this.reader = reader;
        this.atr = atr;
    }

    public Reader getReader() {
        return reader;
    }

    public byte[] getATR() {
        return atr;
    }

    public boolean isClosed() {
        return closed;
    }

    byte[] exchange(byte[] apdu) throws IOException {
        if (closed) {
            throw new IOException("session closed");
        }
        byte[] rsp = reader.getBand().communication(reader.getSlot(), apdu);
        if (rsp == null || rsp.length < 2) {
            throw new IOException("no response from secure element");
        }
        return rsp;
    }

    /**
     * Status word from the last two bytes, e.g. response ... 90 00 gives 0x9000; callers rely on
     * exchange having checked that at least two bytes exist.
     */
    static int sw(byte[] rsp) {
        return ((rsp[rsp.length - 2] & 0xFF) << 8) | (rsp[rsp.length - 1] & 0xFF);
    }

    /**
     * Opens a logical channel (MANAGE CHANNEL open) and, when aid is given, selects it there.
     * Returns null when the element refuses the channel or the selection.
     */
    public Channel openLogicalChannel(byte[] aid) throws IOException {
        byte[] rsp = exchange(new byte[]{0x00, 0x70, 0x00, 0x00, 0x01});
        // A successful open returns the channel number and then the status word, so fewer than
        // three bytes leave no number to read.
        if (sw(rsp) != 0x9000 || rsp.length < 3) {
            return null;
        }
        int number = rsp[0] & 0xFF;
        byte[] selectResponse = null;
        if (aid != null) {
            byte[] select = new byte[5 + aid.length + 1];
            select[0] = Channel.cla((byte) 0x00, number);
            select[1] = (byte) 0xA4;
            select[2] = 0x04;
            select[3] = 0x00;
            select[4] = (byte) aid.length;
            System.arraycopy(aid, 0, select, 5, aid.length);
            select[select.length - 1] = 0x00;
            selectResponse = exchange(select);
            int status = sw(selectResponse);
            // Besides 9000, any 61xx status counts as success, e.g. 0x6110 shifted right by 8 is
            // 0x61; on refusal the new channel is closed before returning null.
            if (status != 0x9000 && (status >> 8) != 0x61) {
                exchange(new byte[]{0x00, 0x70, (byte) 0x80, (byte) number, 0x00});
                return null;
            }
        }
        Channel channel = new Channel(this, number, selectResponse);
        channels.add(channel);
        return channel;
    }

    void removeChannel(Channel channel) {
        channels.remove(channel);
    }

    public void close() {
        if (closed) {
            return;
        }
        // Iterates over a copy because each Channel.close calls removeChannel and changes the
        // list; a channel that throws is logged and the rest are still closed.
        for (Channel c : new ArrayList<>(channels)) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // closed is set only after the channels are closed, because Channel.close sends its APDU
        // through exchange, which throws once the session is closed.
        closed = true;
        reader.getBand().poweroff(reader.getSlot());
    }
}
