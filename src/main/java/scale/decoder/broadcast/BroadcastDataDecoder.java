/*
 * Decodes broadcast scale frames of at least 17 bytes. Byte 10 carries a flag stored in the
 * config's offsetC, a two-bit unit code and a dual-mode bit. A unit change is pushed to the global
 * config listener. Frames with the dual-mode bit clear report a live weight and state 6. Frames
 * with it set build a full result, but report it with state 9 only when the counter in byte 4 has
 * changed.
 */
package scale.decoder.broadcast;

import android.content.Context;

import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.DeviceInfo2;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.MeasureConfig;
import com.dravanex.scale.model.ScaleMeasuredBean;

import sdk.ble.scale.config.ConfigChangeListener;
import sdk.ble.scale.config.ConfigListenerHolder;
import sdk.ble.scale.decoder.MeasureProcessor;
import sdk.ble.scale.decoder.ScaleMeasureListener;

import app.ble.codec.FlagMapper;
import app.ble.scan2.ConvertUtils;

public class BroadcastDataDecoder extends MeasureProcessor {
    private Context context;
    /**
     * A byte value lies between -128 and 127, so this Integer.MIN_VALUE start never matches and
     * the first dual-mode frame is always reported.
     */
    private int lastCounter = Integer.MIN_VALUE;
    private MeasureConfig userInfo;


    public BroadcastDataDecoder(Context context, DeviceInfo2 deviceInfo, BleUser user,
                                ScaleMeasureListener listener) {
        super(deviceInfo, user, listener);
        this.context = context;
        userInfo = new MeasureConfig();
        userInfo.setLimit(deviceInfo.getCode());
    }

    @Override
    public void decodeFrame(byte[] frame) {
        // The indexes read go up to 10, but frames must still be at least 17 bytes long.
        if (frame.length < 17) {
            return;
        }
        int frameCount = frame[7];

        // Bit 3 of byte 10 becomes 0 or 1. Example: 0x0B gives (0x08 >> 3) = 1.
        userInfo.setOffsetC((frame[10] & 0x8) >> 3);

        // Bits 1 and 2 of byte 10 form the unit code, with 0 mapped to 1.
        int unitCode = (frame[10] >> 1) & 0x3;
        if (unitCode == 0) {
            unitCode = 1;
        }
        ConfigChangeListener configListener = ConfigListenerHolder.getInstance().getListener();

        MeasureConfig config = userInfo;

        // The listener fires only when the decoded unit differs from the stored one.
        if (configListener != null && config != null && config.getUnitType() != FlagMapper.decodeMode(unitCode)) {
            config.setUnitType(FlagMapper.decodeMode(unitCode));
            configListener.onConfigChange(config);
        }

        boolean dualMode = ((frame[10] & 0x1) == 1);

        //体重
        double weight = convertWeight(ConvertUtils.toUnsignedShort(frame[5], frame[6]), 100);
        if (dualMode) {
            //双模数据
            BleScaleData scaleData = buildScaleData(weight, System.currentTimeMillis(), frameCount, 0, false);

            ScaleMeasuredBean scaleBean = buildMeasuredBean(scaleData, user);

            //计数变化时才上报新数据
            if (lastCounter != frame[4]) {
                measureListener.onMeasureResult(scaleBean);
                setState(9);
            }
            // The counter is updated even when nothing was reported.
            lastCounter = frame[4];
        } else {
            //体重数据
            measureListener.onWeightChange(weight, 0);
            setState(6);
        }
    }
}
