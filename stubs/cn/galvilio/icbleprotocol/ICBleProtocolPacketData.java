// Stand-in for cn.galvilio.icbleprotocol.ICBleProtocolPacketData (the scales' packet codec, a
// separate vendor library, not in the tree, not served): one packet assembled from the bytes a
// scale sent. The callers read it under both of the library's names: a / status (the state of the
// packet) and b / data (its bytes).
package cn.galvilio.icbleprotocol;

public class ICBleProtocolPacketData {

    public enum ICBlePacketStatus {
        ICBlePacketStatusPerfect,
        ICBlePacketStatusImperfect,
        ICBlePacketStatusVerifyError,
        ICBlePacketStatusError
    }

    public final ICBlePacketStatus a;
    public final ICBlePacketStatus status;
    public final byte[] b;
    public final byte[] data;

    public ICBleProtocolPacketData(ICBlePacketStatus status, byte[] data) {
        this.a = status;
        this.status = status;
        this.b = data;
        this.data = data;
    }
}
