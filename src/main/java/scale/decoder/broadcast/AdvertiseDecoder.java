/*
 * Decodes broadcast frames of at least 31 bytes from a scale and starts a BLE advertisement on
 * every such frame (on API 21 and above). Each frame updates two offsets and the unit in a shared
 * MeasureConfig, and notifies the global config listener only when the unit changes. Frames with
 * bit 0 of byte 20 clear report a live weight and state 6. Frames with that bit set report a full
 * result with impedance and state 9, unless their frame id repeats the previous one. onStop, or a
 * direct stopAdvertise call, ends the advertisement that decodeFrame started.
 */
package scale.decoder.broadcast;

import android.content.Context;
import android.os.Build;

import com.dravanex.scale.measure.broadcast.BroadcastAdvertiser;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.DeviceInfo2;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.MeasureConfig;
import com.dravanex.scale.model.ScaleConfig;
import com.dravanex.scale.model.ScaleMeasuredBean;

import sdk.ble.scale.config.ConfigChangeListener;
import sdk.ble.scale.config.ConfigListenerHolder;
import sdk.ble.scale.config.ScaleConfigManager;
import sdk.ble.scale.decoder.DecoderLifecycle;
import sdk.ble.scale.decoder.MeasureProcessor;
import sdk.ble.scale.decoder.ScaleMeasureListener;

import app.ble.codec.FlagMapper;
import app.ble.scan2.ConvertUtils;

import sdk.ble.base.log.Logger;

public class AdvertiseDecoder extends MeasureProcessor implements DecoderLifecycle {

    /**
     * True once startAdvertise has been called, and cleared only by a successful stop;
     * stopAdvertise reads it to skip a redundant stop.
     */
    private boolean advertising;
    private MeasureConfig advertInfo;
    /**
     * Id of the last reported dual-mode frame; the Integer.MIN_VALUE start lets the first such
     * frame through.
     */
    private int lastFrameId = Integer.MIN_VALUE;
    private Context context;

    public AdvertiseDecoder(Context context, DeviceInfo2 ruleMate, BleUser appInfo,
                            ScaleMeasureListener measureCallback) {
        super(ruleMate, appInfo, measureCallback);
        this.context = context;
        initAdvertInfo(ruleMate);
    }

    private void initAdvertInfo(DeviceInfo2 ruleMate) {
        advertInfo = new MeasureConfig();
        advertInfo.setLimit(ruleMate.getCode());
    }

    @Override
    public void onStart() {
    }

    @Override
    public void decodeFrame(byte[] frame) {
        // The highest index read below is 30, so shorter frames are dropped before any state
        // changes.
        if (frame.length < 31) {
            return;
        }
        //测量状态
        boolean dualMode = ((frame[20] & 0x1) == 1);
        //单位
        int unitCode = ((frame[20] >> 1) & 0x3);
        // Unit code 0 is treated the same as unit code 1.
        if (unitCode == 0) {
            unitCode = 1;
        }

        // These write the inherited offset fields as well as the config copy, so later base-class
        // calls see the latest frame's values.
        offsetA = frame[25];
        advertInfo.setOffsetA((byte) offsetA);
        offsetB = frame[26];
        advertInfo.setOffsetB((byte) offsetB);

        ConfigChangeListener configListener = ConfigListenerHolder.getInstance().getListener();
        if (configListener != null) {
            MeasureConfig config = advertInfo;
            // Comparing against the stored unit keeps the listener from firing on every frame; it
            // fires only when the unit changes.
            if (config != null && config.getUnitType() != FlagMapper.decodeMode(unitCode)) {
                advertInfo.setUnitType(FlagMapper.decodeMode(unitCode));
                configListener.onConfigChange(advertInfo);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //开始广播
            ScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
            // This runs on every accepted frame, not only the first, and the encoded mode comes
            // from the global scale config rather than from this frame.
            BroadcastAdvertiser.getInstance(this).startAdvertise(context, device.getMac(), device.getModel(),
                    FlagMapper.encodeMode(scaleConfig.getMode()));
            advertising = true;
        }

        //体重数据
        double weight = convertWeight(ConvertUtils.toUnsignedShort(frame[22], frame[21]), 100);

        // The default 6 is the state for a live-weight frame; the dual-mode branch overrides it
        // with 9.
        int type = 6;

        if (dualMode) {
            //帧ID判断是否是新的数据
            int index = ConvertUtils.toUnsignedShort(frame[29], frame[30]);
            // A repeated frame id returns before setState, so duplicate broadcasts neither
            // re-report the result nor touch the state.
            if (lastFrameId == index) {
                return;
            } else {
                lastFrameId = index;
            }
            // Impedance is passed with a second value of 0 and a false flag, the flag that the
            // GATT path sets from its 4.5 s stability check.
            int impedance = ConvertUtils.toUnsignedShort(frame[24], frame[23]);
            //带阻抗数据才解析
            BleScaleData scaleData = buildScaleData(weight, System.currentTimeMillis(), impedance, 0, false);

            ScaleMeasuredBean scaleBean = buildMeasuredBean(scaleData, user);
            measureListener.onMeasureResult(scaleBean);
            type = 9;
        } else {
            //实时体重
            measureListener.onWeightChange(weight,
                    0);
        }
        setState(type);
    }

    @Override
    public void onStop() {
        stopAdvertise();
    }

    /**
     * 停止广播
     *
     * @return 是否已停止广播
     */
    public boolean stopAdvertise() {
        // Below API 21 nothing was started, so the method returns false there. When no
        // advertisement is active it returns true without calling the advertiser.
        boolean success = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!advertising) {
                Logger.debug("BroadcastDecoderImpl", "stopAdvertise时，已经不在发送广播");
                return true;
            }
            success = BroadcastAdvertiser.getInstance(this).stopAdvertise(context);
            // The flag stays true after a failed stop, so a later call tries again.
            advertising = !success;
            Logger.debug("BroadcastDecoderImpl", "stopAdvertise:" + success);

        }
        return success;
    }
}
