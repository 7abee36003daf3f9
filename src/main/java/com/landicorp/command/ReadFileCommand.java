package com.landicorp.command;

import com.landicorp.ble.BleCallbacks.ReadFileCallback;
import com.landicorp.ble.BleCommand;
import com.landicorp.robert.comm.util.StringUtil;

import java.io.ByteArrayOutputStream;

/**
 * Reads a file or record set (FF0F). The file is the key index in the high parameter byte; a reply with status 9001 carries a part and the rest follows in further replies.
 */
public class ReadFileCommand extends BleCommand {
    public ReadFileCallback listener;
    public byte keyIndex;
    public boolean useKeyA;
    public byte[] block;
    /**
     * This buffer is never reset, so one object serves one read only; a second read would be
     * appended after the first.
     */
    private final ByteArrayOutputStream file = new ByteArrayOutputStream();

    public ReadFileCommand() {
        super("FF0F");
        paramHigh = 0;
        paramLow = 0;
    }

    @Override
    public byte[] toBytes() {
        paramHigh = keyIndex;
        // paramLow is 0 when useKeyA is set and 1 otherwise.
        paramLow = (byte) (useKeyA ? 0 : 1);
        params.clear();
        params.put("RAW_SEND_DATA", StringUtil.byte2HexStr(block == null ? new byte[0] : block));
        return super.toBytes();
    }

    @Override
    protected void onMoreData() {
        // Each part is appended, and the listener gets everything received so far, not just this
        // part.
        file.write(responseData, 0, responseData.length);
        if (listener != null) listener.onProgress(file.toByteArray());
    }

    @Override
    protected void onSuccess() {
        // The final part is appended before the whole file goes to onSuccess.
        file.write(responseData, 0, responseData.length);
        if (listener != null) listener.onSuccess(file.toByteArray());
    }
}
