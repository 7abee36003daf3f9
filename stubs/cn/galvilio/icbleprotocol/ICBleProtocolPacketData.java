// Stand-in for cn.galvilio.icbleprotocol.ICBleProtocolPacketData (the scales' packet codec, a
// separate vendor library, not in the tree, not served): one packet assembled from the bytes a
// scale sent: status (the state of the packet) and data (its bytes).
package cn.galvilio.icbleprotocol;

public class ICBleProtocolPacketData {

    public enum ICBlePacketStatus {
        ICBlePacketStatusPerfect,
        ICBlePacketStatusImperfect,
        ICBlePacketStatusVerifyError,
        ICBlePacketStatusError
    }

    public final ICBlePacketStatus status;
    public final byte[] data;

    public ICBleProtocolPacketData(ICBlePacketStatus status, byte[] data) {
        this.status = status;
        this.data = data;
    }
}
