/*
 * Decodes status frames of at least 17 bytes and passes two status flags and a raw weight to a
 * FoodMeasureListener. Byte 10 packs every field: bit 4 goes to the config's offsetC, bits 1 to 3
 * give the unit, bit 5 is the heavy flag and bit 6 is the overload flag. As in the other broadcast
 * decoders, the global config listener is told only when the unit changes. The state is never set
 * here.
 */
package scale.decoder.broadcast;

import android.content.Context;

import com.dravanex.scale.model.DeviceInfo2;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.MeasureConfig;

import sdk.ble.scale.config.ConfigChangeListener;
import sdk.ble.scale.config.ConfigListenerHolder;
import sdk.ble.scale.decoder.FoodMeasureListener;
import sdk.ble.scale.decoder.MeasureProcessor;

import app.ble.scan2.ConvertUtils;

public class ScaleStatusDecoder extends MeasureProcessor {
    private FoodMeasureListener listener;
    private Context context;
    private MeasureConfig userInfo;

    public ScaleStatusDecoder(Context context, DeviceInfo2 ruleMate, BleUser appInfo, FoodMeasureListener listener) {
        super(ruleMate, appInfo, listener);
        this.context = context;
        userInfo = new MeasureConfig();
        userInfo.setLimit(ruleMate.getCode());
        this.listener = listener;
    }

    @Override
    public void decodeFrame(byte[] frame) {
        if (frame.length < 17) {
            return;
        }

        // Example: byte 10 = 0x32 gives bit 4 = 1, unit (0x32 >> 1) & 0x7 = 1, isHeavy = 1 and
        // isOverLoad = 0.
        userInfo.setOffsetC((frame[10] >> 4) & 0x1);

        // The unit field here is three bits wide. The raw code is stored and compared without the
        // FlagMapper conversion that the other broadcast decoders use.
        int unitCode = (frame[10] >> 1) & 0x7;
        if (unitCode == 0) {
            unitCode = 1;
        }
        ConfigChangeListener configListener = ConfigListenerHolder.getInstance().getListener();

        MeasureConfig config = userInfo;

        if (configListener != null && config != null && config.getUnitType() != unitCode) {
            config.setUnitType(unitCode);
            configListener.onConfigChange(config);
        }

        // The weight is passed on as the raw 16-bit value, without convertWeight scaling.
        double weight = ConvertUtils.toUnsignedShort(frame[5], frame[6]);
        boolean isHeavy = ((frame[10] >> 5) & 0x1) == 1;
        boolean isOverLoad = ((frame[10] >> 6) & 0x1) == 1;
        listener.onScaleStatus(isHeavy, isOverLoad, weight);
    }
}
