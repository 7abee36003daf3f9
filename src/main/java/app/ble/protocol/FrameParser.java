/*
 * Reassembles protocol frames from raw notification chunks and hands each checksum-verified frame
 * to a ResultListener. State carries between calls in checkHeader and pendingFrame: while
 * checkHeader is true a chunk must begin a new frame. When the header's split flag is set, later
 * chunks are appended to pendingFrame's payload until it reaches the declared length. Any error
 * resets both fields, so the next chunk has to start with a header again. Chunks must arrive in
 * order, since nothing here synchronizes this state.
 */
package app.ble.protocol;

import android.text.TextUtils;

import app.ble.util.BitUtils2;
import app.ble.util.Logger;

public class FrameParser implements FrameListener {
    private ResultListener listener;
    private boolean checkHeader = true;

    ParsedFrame pendingFrame;

    public FrameParser(ResultListener listener) {
        this.listener = listener;
    }

    private int headLength() {
        return 6;
    }

    public static String toHexString(byte[] arr) {
        StringBuilder sb = new StringBuilder();
        int length = arr.length;
        for (int i = 0; i < length; i++) {
            // Each byte becomes two uppercase hex digits plus a comma, so {0xAE, 0x05} prints
            // "AE,05,".
            sb.append(String.format("%02X,", arr[i] & 0XFF));
        }
        return sb.toString();
    }

    private short toShort(byte b1, byte b2) {

        // b1 is the low byte and b2 the high byte, so (0x1E, 0x00) gives 30.
        return (short) ((b1 & 0xff) << 0 | (b2 & 0xff) << 8);
    }

    private void dispatchFrame(ParsedFrame frame) {//分派收到的数据
        if (frame == null) {
            return;
        }

        Logger.error(FrameParser.class.getName(), "seq:" + frame.getSeq() + ";packType:" + frame.getPackType());

        if (listener != null) {
            Logger.error("testtest", "parserResult:" + frame.toString());
            listener.onFrame(frame);
        }
        // Reopens header detection for the next chunk; pendingFrame keeps pointing at this frame
        // until the next header replaces it.
        checkHeader = true;
    }

    private void reportError(String message) {//报告解析出现了错误
        // Dropping the partial frame stops later continuation chunks from being appended to it.
        checkHeader = true;
        pendingFrame = null;
        if (!TextUtils.isEmpty(message)) {
            Logger.error(FrameParser.class.getName(), message);
        }
    }

    private void parseBytes(byte[] bytes) {//解析收到的数据
        if (bytes == null || bytes.length <= 0) {
            reportError("receive data is empty");
            return;
        }
        Logger.error("testtest", toHexString(bytes));

        if (checkHeader) {//判断包头
            int frameLen = bytes.length;
            byte totalPackType = bytes[0];
            if (totalPackType != (byte) 0xAE) {
                reportError("无效的协议");
                return;
            }

            if (frameLen < headLength()) {
                reportError("frame len < headLen");
                return;
            }

            int headIndex = 0;
            byte header = bytes[headIndex++];
            byte crc = bytes[headIndex++];
            byte flag = bytes[headIndex++];
            // Only bit indices 0 to 6 of the returned array are used; indices 3 to 6 weigh 1, 2, 4
            // and 8, so seq ranges 0 to 15, e.g. bits 3 and 5 set give 5.
            byte[] bit8Arr = BitUtils2.toBitArray(flag);
            byte packType = bit8Arr[0];
            byte ackFlag = bit8Arr[1];
            byte splitFlag = bit8Arr[2];

            int seq = 0;
            if (bit8Arr[3] == 1) {
                seq += 1;
            }
            if (bit8Arr[4] == 1) {
                seq += 2;
            }
            if (bit8Arr[5] == 1) {
                seq += 4;
            }
            if (bit8Arr[6] == 1) {
                seq += 8;
            }
            byte cmd = bytes[headIndex++];
            short length = toShort(bytes[headIndex++], bytes[headIndex++]);

            ParsedFrame frame = new ParsedFrame();
            frame.setHeader(header);
            frame.setCrc(crc);
            frame.setFlagByte(flag);
            frame.setPackType(packType);
            frame.setAckFlag(ackFlag);
            frame.setSplitFlag(splitFlag);
            frame.setSeq(seq);
            frame.setCmd(cmd);
            frame.setLengthLow(bytes[4]);
            frame.setLengthHigh(bytes[5]);
            frame.setLength(length);

            // For a split frame this is only the first part of the payload; later chunks are
            // appended to it.
            int payloadLen = bytes.length - headLength();
            byte[] payload = new byte[payloadLen];
            System.arraycopy(bytes, headLength(), payload, 0, payloadLen);
            frame.setPayload(payload);
            pendingFrame = frame;

            // A split frame's checksum is not checked yet; it is verified over the full payload
            // once the last chunk arrives.
            if (splitFlag != 0) {
                checkHeader = false;
                return;
            } else {
                byte verify = 0x00;
                // Sums every byte from the flag byte to the end, the same sum FrameBuilder stores
                // at index 1.
                for (int i = 2; i < frameLen; i++) {
                    verify += bytes[i];
                }
                if (crc != (byte) (verify & 0xff)) {
                    reportError("crc is error");
                    return;
                }
            }

        } else {
            Logger.error(FrameParser.class.getName(), "cmdBean:" + pendingFrame);

            if (pendingFrame != null) {
                short totalLength = pendingFrame.getLength();

                byte[] originPayload = pendingFrame.getPayload();
                byte[] result = new byte[originPayload.length + bytes.length];

                System.arraycopy(originPayload, 0, result, 0, originPayload.length);
                System.arraycopy(bytes, 0, result, originPayload.length, bytes.length);
                pendingFrame.setPayload(result);

                int newTotalLength = originPayload.length + bytes.length;
                // Keep collecting until the payload length equals the declared length exactly;
                // overshoot drops the partial frame.
                if (newTotalLength > totalLength) {
                    reportError("payload len > length");
                    return;
                }
                // For example, declared length 30 with 14 bytes from the header chunk and 16 more
                // completes the frame, while 20 more would give 34 and drop it.
                if (newTotalLength != totalLength) {
                    checkHeader = false;
                    return;
                } else {
                    // The header bytes are not in this chunk, so the sum is rebuilt from the
                    // stored flag, command and raw length bytes before adding the payload.
                    byte verify = 0x00;
                    verify += pendingFrame.getFlagByte();
                    verify += pendingFrame.getCmd();
                    verify += pendingFrame.getLengthLow();
                    verify += pendingFrame.getLengthHigh();

                    for (int i = 0; i < totalLength; i++) {
                        verify += result[i];
                    }
                    if (pendingFrame.getCrc() != (byte) (verify & 0xff)) {
                        reportError("crc is error");
                        return;
                    }
                }
            }
        }
        //派发该条命令
        dispatchFrame(pendingFrame);
    }

    @Override
    public void onBytes(int length, byte[] bytes) {
        // length must not exceed bytes.length, or arraycopy throws IndexOutOfBoundsException.
        byte[] arr = new byte[length];//新建一个字节数组 其长度是发送过来的字节数组长度
        System.arraycopy(bytes, 0, arr, 0, length);//将bytes数组前length个元素复制到arr数组里面
        parseBytes(arr);//解析收到的数据
    }
}
