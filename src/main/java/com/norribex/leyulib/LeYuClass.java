/*
 * Splits a chunked byte stream into frames: AddMeterBuffer appends to inputbuffer and possdata
 * cuts whole frames off its head, passing each to leyuSDK.LeYuData and recursing for the next. A
 * frame starts with 0xD5, holds a length byte at index 3, is that length plus 5 bytes long, and
 * ends with 13.
 */
package com.norribex.leyulib;

public class LeYuClass {
    private int datalength = 4;
    private byte dataStartByte = (byte) 0xD5;
    private byte dataEndByte1 = 13;

    private ByteArrayList inputbuffer = new ByteArrayList();

    private void possdata() {
        if (inputbuffer.size() >= 5) {
            if (inputbuffer.get(0) == dataStartByte) {
                // Example: a byte 3 of 0x02 gives a 7-byte frame, whose end byte must sit at index
                // 6; the mask keeps lengths 0 to 255 from going negative.
                datalength = (inputbuffer.get(3)&0xff) + 5;
                if (datalength > 0) {
                    if (inputbuffer.size() >= datalength) {
                        // On a bad end byte, drops all of the frame but its last byte and returns,
                        // leaving the rest for the next AddMeterBuffer call.
                        if (inputbuffer.get(datalength - 1) != dataEndByte1) {
                            inputbuffer.RemoveRange(0, datalength - 1);
                            return;
                        } else {
                            leyuSDK.LeYuData(inputbuffer.CopyTo(datalength));
                            possdata();
                        }
                    }
                } else {
                    inputbuffer.clear();
                }
            } else {
                // Discards bytes until a start byte leads; what remains is parsed only on the next
                // AddMeterBuffer call.
                while (inputbuffer.size() > 0) {
                    if (inputbuffer.get(0) == dataStartByte) {
                        break;
                    }
                    inputbuffer.remove(0);
                }
            }
        }
    }

    public void AddMeterBuffer(byte[] buffer) {
        if (buffer != null) {
            inputbuffer.AddRange(buffer);
        } else {
            return;
        }
        if (inputbuffer.size() > 0) {
            if (inputbuffer.get(0) != null) {
                possdata();
            } else {
                inputbuffer.clear();
            }
        }
    }
    /**
     * Fixed four-byte sequence that begins with the frame start byte and ends with the end byte
     * 0x0D.
     */
    public byte[] getDataLog(){
        return new byte[]{(byte)0xd5,(byte)0xfc,(byte)0xe2,(byte)0x0d};
    }

    public void setMultimeterDataCallback(LeYuDataCallback log) {
        leyuSDK.LeYuDataCallback(log);
    }
}
