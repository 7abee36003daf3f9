// Stand-in for cn.galvilio.icbleprotocol.ICBleProtocol (the scales' packet codec, a separate
// vendor library, not in the tree, not served), under the names the callers use: create (a codec
// for one protocol version), addData / appendData / parsePacket / decodePacket (bytes in, packet
// out), decodeData (packet bytes to the fields of the measurement, one map per record) and
// encodeData (fields of a command to the bytes to write).
// The tree holds no frame layout of the scales' own, so a plain one is used for every version: a
// chunk of bytes is one whole packet; its first byte is the package type, then for 0x05 the
// decimal points (source, st, lb, kg: a byte each), for 0x07 the state (1 live, 2 locked) and the
// raw weight (two bytes, big endian; no temperature), for 0xCC the type of the acknowledged command
// and its state (0 refused). Other packets give no record. A command is written as one byte, its
// type.
package cn.galvilio.icbleprotocol;

import java.util.ArrayList;
import java.util.HashMap;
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

    public static ICBleProtocol create(ICBleProtocolVer version) {
        return new ICBleProtocol();
    }

    public ICBleProtocolPacketData addData(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return new ICBleProtocolPacketData(ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError, bytes);
        }
        return new ICBleProtocolPacketData(ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect, bytes.clone());
    }

    public ICBleProtocolPacketData appendData(byte[] bytes) {
        return addData(bytes);
    }

    public ICBleProtocolPacketData parsePacket(byte[] bytes) {
        return addData(bytes);
    }

    public ICBleProtocolPacketData decodePacket(byte[] bytes) {
        return addData(bytes);
    }

    public List<Map<String, Object>> decodeData(byte[] packet, int type) {
        List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
        int kind = packet == null || packet.length == 0 ? -1 : packet[0] & 0xFF;
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("package_type", kind);
        if (kind == 0x05 && packet.length >= 5) {
            m.put("point_src", packet[1] & 0xFF);
            m.put("point_st", packet[2] & 0xFF);
            m.put("point_lb", packet[3] & 0xFF);
            m.put("point_kg", packet[4] & 0xFF);
        } else if (kind == 0x07 && packet.length >= 4) {
            m.put("state", packet[1] & 0xFF);
            m.put("weight", ((packet[2] & 0xFF) << 8) | (packet[3] & 0xFF));
            m.put("temp", 0.0);
            m.put("has_temperature", 0);
        } else if (kind == 0xCC && packet.length >= 3) {
            m.put("type", packet[1] & 0xFF);
            m.put("state", packet[2] & 0xFF);
        } else {
            return records;
        }
        records.add(m);
        return records;
    }

    public List<byte[]> encodeData(Map<String, Object> fields, int type) {
        List<byte[]> bytes = new ArrayList<byte[]>();
        bytes.add(new byte[]{(byte) type});
        return bytes;
    }
}
