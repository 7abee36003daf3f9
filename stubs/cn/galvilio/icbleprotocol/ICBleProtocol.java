// Stand-in for cn.galvilio.icbleprotocol.ICBleProtocol (the scales' packet codec, a separate
// vendor library, not in the tree, not served), under both names the callers use:
// b / create (a codec for one protocol version), a / appendData / addData / parsePacket /
// decodePacket (bytes in, packet out), c / decodeData (packet bytes to the fields of the
// measurement, one map per record) and d / encodeData (fields of a command to the bytes to write).
// The frame layouts of the scales are not known here: a chunk of bytes is taken as one whole
// packet, and decoding and encoding go through the Codec set with setCodec (none: no records, no
// bytes).
package cn.galvilio.icbleprotocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ICBleProtocol {

    public enum ICBleProtocolVer {
        ICBleProtocolVerScale,
        ICBleProtocolVerScaleNew,
        ICBleProtocolVerScaleA4,
        ICBleProtocolVerBroadcastScale,
        ICBleProtocolVerBroadcastScaleBM15,
        ICBleProtocolVerBalanceScale,
        ICBleProtocolVerKitchenScale,
        ICBleProtocolVerRuler,
        ICBleProtocolVerRulerGem,
        ICBleProtocolVerRulerGeneral
    }

    /** Turns packet bytes into records and command fields into bytes for one protocol version. */
    public interface Codec {
        List<Map<String, Object>> decode(ICBleProtocolVer version, byte[] packet, int type);

        List<byte[]> encode(ICBleProtocolVer version, Map<String, Object> fields, int type);
    }

    private static Codec codec;

    private final ICBleProtocolVer version;

    private ICBleProtocol(ICBleProtocolVer version) {
        this.version = version;
    }

    public static void setCodec(Codec c) {
        codec = c;
    }

    public static ICBleProtocol b(ICBleProtocolVer version) {
        return new ICBleProtocol(version);
    }

    public static ICBleProtocol create(ICBleProtocolVer version) {
        return b(version);
    }

    public ICBleProtocolVer getVersion() {
        return version;
    }

    public ICBleProtocolPacketData a(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return new ICBleProtocolPacketData(ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError, bytes);
        }
        return new ICBleProtocolPacketData(ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect, bytes.clone());
    }

    public ICBleProtocolPacketData appendData(byte[] bytes) {
        return a(bytes);
    }

    public ICBleProtocolPacketData addData(byte[] bytes) {
        return a(bytes);
    }

    public ICBleProtocolPacketData parsePacket(byte[] bytes) {
        return a(bytes);
    }

    public ICBleProtocolPacketData decodePacket(byte[] bytes) {
        return a(bytes);
    }

    public List<Map<String, Object>> c(byte[] packet, int type) {
        Codec c = codec;
        List<Map<String, Object>> records = c != null && packet != null ? c.decode(version, packet, type) : null;
        return records != null ? records : new ArrayList<Map<String, Object>>();
    }

    public List<Map<String, Object>> decodeData(byte[] packet, int type) {
        return c(packet, type);
    }

    public List<byte[]> d(Map<String, Object> fields, int type) {
        Codec c = codec;
        List<byte[]> bytes = c != null && fields != null ? c.encode(version, fields, type) : null;
        return bytes != null ? bytes : new ArrayList<byte[]>();
    }

    public List<byte[]> encodeData(Map<String, Object> fields, int type) {
        return d(fields, type);
    }
}
