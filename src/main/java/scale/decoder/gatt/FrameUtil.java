package scale.decoder.gatt;

import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.List;

import sdk.ble.scale.decoder.ScaleMeasureListener;

/**
 * The link between GattDecoder and the connection that carries the frames: it sends the decoder's
 * commands to the scale and receives what the decoder makes of the scale's frames.
 */
public interface FrameUtil extends ScaleMeasureListener {
    /**
     * An implementation also takes the ScaleMeasureListener calls: live weight, result and state.
     */
    void sendCommand(byte[] command);

    void sendRequestCommand(byte[] command);

    void sendSyncCommand(byte[] command);

    /** Reads the scale's battery level characteristic. */
    void sendReadCommand();

    /** Whether the clock is set only after the battery reply (0x14) rather than at once. */
    boolean syncTimeAfterBattery();

    void onDeviceInfo(String mac, String model);

    void onDualMode(boolean dualMode);

    void onBatteryLevel(int level);

    /**
     * Several measurements kept on the scale arrive in one call, not one result each.
     */
    void onStoredData(List<ScaleMeasuredBean> stored);

    void onModelInfo();

    void onDualModeResult(ScaleMeasuredBean result);
}
