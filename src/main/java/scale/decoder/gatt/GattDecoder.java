/*
 * Decodes GATT notifications from a connected scale, dispatching on the first byte, and sends
 * replies through the FrameUtil listener. A 0x12 frame must come first: it sets deviceType, the
 * weight scale and the flag bits that later frames and commands depend on, and sends the user
 * profile along with delayed read and time-sync commands. A 0x23 frame adds a stored record to a
 * list that is flushed on its last record, and 0x21 and 0x41 drive the optional data request. A
 * 0x10 frame carries a live weight or a final result. Live frames share pendingWeight,
 * stableStartTime and a delayed timeout task with the result frames, which use them to judge
 * whether the impedance reading had time to complete.
 */
package scale.decoder.gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.DeviceInfo2;
import com.dravanex.scale.model.MeasureConfig;
import com.dravanex.scale.model.ScaleConfig;
import com.dravanex.scale.model.ScaleMeasuredBean;

import sdk.ble.base.log.Logger;
import sdk.ble.scale.config.ConfigChangeListener;
import sdk.ble.scale.config.ConfigListenerHolder;
import sdk.ble.scale.config.ScaleConfigManager;
import sdk.ble.scale.config.ScaleRequest;
import sdk.ble.scale.config.ScaleRequestHolder;
import sdk.ble.scale.constant.BleConst;
import sdk.ble.scale.decoder.CommandBuilder;
import sdk.ble.scale.decoder.MeasureProcessor;
import app.ble.scan2.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class GattDecoder extends MeasureProcessor {
    /**
     * Serves both as the measure listener given to the superclass and as the outlet for every
     * outgoing command.
     */
    protected FrameUtil listener;

    //称重状态持续时切换到状态7
    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            if (pendingWeight != 0 && listener != null && state == 6) {
                setState(7);
            }
        }
    };
    /**
     * Set from byte 2 of a 0x12 frame. Value 0x21 means dual mode, 0x20 means a charging scale,
     * and 0xFF enables reading further flag bits.
     */
    private int deviceType;
    //是否双模模式
    private boolean advertising;
    //是否充电款秤
    private boolean charged;
    //上一次测量时体重
    private double pendingWeight;
    /**
     * Time of the last live-weight change; compared with the time of the final result in the 4.5 s
     * check.
     */
    private long stableStartTime;
    /**
     * Bits 1 and 2 of byte 10 in the device-info frame; sendUserInfo uses them to pick the unit
     * sent to the scale.
     */
    private boolean flagBit1;
    private boolean flagBit2;
    private boolean flagBit6;
    /**
     * Stays 0 until the first device-info frame. The delayed sync task reads this field when it
     * runs, so it sees the time set at the end of the 0x12 case.
     */
    private long lastSyncTime = 0;
    private List<ScaleMeasuredBean> storedList = new ArrayList<>();
    private MeasureConfig userInfo;
    private boolean handshakeDone;
    /**
     * Divisor-like argument for convertWeight: 100 by default, and 100 or 10 after a device-info
     * frame, depending on bit 0 of byte 10.
     */
    private double weightScale = 100d;

    public GattDecoder(DeviceInfo2 ruleMate, BleUser appInfo, FrameUtil listener) {
        super(ruleMate, appInfo, listener);
        this.listener = listener;
        initStadiometer(ruleMate);
    }

    /**
     * The unit type comes from the global scale config, or is 1 when no config exists.
     */
    private void initStadiometer(DeviceInfo2 ruleMate) {
        userInfo = new MeasureConfig();
        userInfo.setLimit(ruleMate.getCode());
        ScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        userInfo.setUnitType(scaleConfig == null ? 1 : scaleConfig.getMode());
    }


    /**
     * Maps the config mode to the unit byte sent to the scale. Mode 2 gives 2, mode 4 gives 4 only
     * with flagBit1 set, and mode 8 gives 8 only with flagBit2 set, else 2. Any other mode gives
     * 1. A user gender of 1 is sent as 0 and any other value as 1.
     */
    private void sendUserInfo(int mode, int size) {
        int unit = 1;
        if (mode == 2) {
            unit = 2;
        } else if (mode == 4) {
            if (flagBit1) {
                unit = 4;
            } else {
                unit = 1;
            }
        } else if (mode == 8) {
            unit = 8;
            if (!flagBit2) {
                unit = 2;
            }
        }
        byte[] bleUser = CommandBuilder
                .build(0x13, deviceType, unit, size, user.getHeight(),
                        user.getAge(), user.getGender() == 1 ? 0 : 1);
        listener.sendCommand(bleUser);
    }

    private boolean isDualMode() {
        return deviceType == 0x21 || advertising;
    }

    /**
     * Starts from a copy of the current user's profile. A frame longer than 14 bytes overrides the
     * scale user id, gender, height and age-derived birthday, and one longer than 18 also adds fat
     * and BMI in tenths (a raw value of 235 gives 23.5).
     */
    private BleUser buildMeasure(byte[] frame) {
        BleUser group = new BleUser();
        group.setAthleteType(user.getAthleteType());
        group.setBirthday(user.getBirthday());
        group.setHeight(user.getHeight());
        group.setGender(user.getGender());
        group.setUserId(user.getUserId());
        group.setClothesWeight(user.getClothesWeight());
        if (frame.length > 14) {
            group.setScaleUserId(frame[11] + "");
            int sex = frame[12] & 0xff;
            group.setGender(sex == 1 ? 0 : 1);
            group.setHeight(frame[13] & 0xff);
            int age = frame[14] & 0xff;
            group.setBirthday(user.getBirthdayByAge(age));
            if (frame.length > 18) {
                group.setFat(ConvertUtils.toUnsignedShort(frame[15], frame[16]) * 0.1);
                group.setBmi(ConvertUtils.toUnsignedShort(frame[17], frame[18]) * 0.1);
            }
        }
        return group;
    }

    /**
     * Does nothing unless a request is pending; the request-data command then goes out 300 ms
     * later.
     */
    private void scheduleDataRequest() {
        ScaleRequest request = ScaleRequestHolder.getInstance().getRequest();
        if (request != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    byte[] data = CommandBuilder.buildRequestData(deviceType, device.getMac(), lastSyncTime);
                    listener.sendRequestCommand(data);
                }
            }, 300);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (offsetB > 25) {
                        int value = offsetA;
                    }
                    boolean flag = flagBit6;
                    int type = deviceType;
                    device.getMac();
                    long time = lastSyncTime;
                }
            }, 500);
        }
    }

    @Override
    public void decodeFrame(byte[] frame) {
        if (frame == null || frame.length == 0) {
            return;
        }
        switch (frame[0]) {
            //设备信息
            case 0x12:
                // deviceType is recorded even from a 3 to 14 byte frame, which then returns before
                // the rest of the handshake.
                if (frame.length < 3) {
                    return;
                }
                deviceType = ConvertUtils.toUnsignedByte(frame[2]);

                if (frame.length < 15) {
                    return;
                }
                // Moves to state 5 only once, and only if the processor is still in state 1.
                if (!handshakeDone && state == 1) {
                    handshakeDone = true;
                    setState(5);
                }

                offsetB = frame[9];
                offsetA = frame[11];
                userInfo.setOffsetA((byte) offsetA);
                userInfo.setOffsetB((byte) offsetB);
                // Unlike the broadcast decoders, this case notifies the listener on every
                // device-info frame, whether or not anything changed.
                ConfigChangeListener configListener = ConfigListenerHolder.getInstance().getListener();
                if (configListener != null) {
                    configListener.onConfigChange(userInfo);
                }

                boolean accurate = (frame[10] & 1) == 1;
                weightScale = accurate ? 100d : 10d;

                ScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
                int scaleUnit = scaleConfig == null ? 1 : scaleConfig.getMode();

                // With no scale config the size argument defaults to 0x10 and the unit mode to 1.
                int measurementMode = scaleConfig == null ? 0x10 : scaleConfig.getSize();

                flagBit1 = ((frame[10] >> 1) & 1) == 1;
                flagBit2 = ((frame[10] >> 2) & 1) == 1;

                // These bits are read only for device type 0xFF; for other types they keep their
                // earlier values, which start as false.
                if (deviceType == 0xFF) {
                    charged = ((frame[10] >> 4) & 1) == 1;
                    advertising = ((frame[10] >> 5) & 1) == 1;
                    flagBit6 = ((frame[12] >> 6) & 1) == 1;
                }
                listener.onDeviceInfo(device.getMac(), device.getModel());
                // The dual-mode flag must be final before it is reported here and before any later
                // 0x10 frame consults isDualMode.
                listener.onDualMode(isDualMode());
                sendUserInfo(scaleUnit, measurementMode);
                // Charging scales get a read command 100 ms later; other scales report a battery
                // level of -1 at once.
                if (deviceType == 0x20 || charged) {
                    Logger.debug("QNDecoderImpl", "充电款秤");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug("QNDecoderImpl", "发送读取命令");
                            listener.sendReadCommand();
                        }
                    }, 100);
                } else {
                    listener.onBatteryLevel(-1);
                }
                // Time sync happens either here, 300 ms after device info, or when a 0x14 frame
                // arrives; syncTimeAfterBattery picks one path.
                if (!listener.syncTimeAfterBattery()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            byte[] time = CommandBuilder.buildTimeSync(deviceType, lastSyncTime);
                            listener.sendSyncCommand(time);
                        }
                    }, 300);

                }
                lastSyncTime = System.currentTimeMillis();
                break;

            case 0x14:
                if (listener.syncTimeAfterBattery()) {
                    byte[] time = CommandBuilder.buildTimeSync(deviceType, lastSyncTime);
                    listener.sendSyncCommand(time);
                }
                break;

            case 0x21:
                // Without a pending request the scale gets command 0x22. With one, a request-start
                // command goes out and the data request follows after a delay.
                if (ScaleRequestHolder.getInstance().getRequest() == null) {
                    byte[] previous = CommandBuilder.build(0x22, deviceType);
                    listener.sendSyncCommand(previous);
                } else {
                    byte[] snapshot = CommandBuilder.buildRequestStart(deviceType);
                    listener.sendRequestCommand(snapshot);
                    //延迟发送请求数据
                    scheduleDataRequest();
                }

                break;
            //历史数据
            case 0x23:
                // Bytes up to index 14 are read below, so shorter records are ignored.
                if (frame.length < 15) {
                    return;
                }
                double weight = convertWeight(ConvertUtils.toUnsignedShort(frame[9], frame[10]), weightScale);
                // Records with zero weight are skipped and not counted toward the list.
                if (weight == 0) {
                    return;
                }
                long ts = 0;
                // Bytes 5 to 8 form a little-endian unsigned second count. Example: 10 00 00 00
                // gives 16.
                for (int i = 0; i < 4; i++) {
                    ts |= (frame[5 + i] & 0xFFL) << (8 * i);
                }
                //秒数以2000-01-01 00:00 (UTC+8) 为起点
                ts = ts + 946656000;
                ts = ts * 1000;
                long current = System.currentTimeMillis();
                // Records dated in the future, or more than 365 days old, are dropped. The 1000L
                // makes the final multiply long, since 31,536,000,000 ms exceeds int range.
                if (current < ts) {
                    return;
                }
                if (current - ts > 365 * 24 * 60 * 60 * 1000L) {
                    return;
                }
                BleScaleData data = buildScaleData(weight, ts,
                        ConvertUtils.toUnsignedShort(frame[11], frame[12]),
                        ConvertUtils.toUnsignedShort(frame[13], frame[14]), false);
                // Heart rate is read only in dual mode, and left-side weight only when byte 1 is
                // 0xE.
                if (isDualMode() && frame.length > 15) {
                    data.setHeartRate(frame[15] & 0xFF);
                }
                if (frame[1] == 0xE && frame.length > 17) {
                    data.setLeftWeight(convertWeight(ConvertUtils.toUnsignedShort(frame[16], frame[17]), weightScale));
                }
                //先解析单个数据
                com.dravanex.scale.model.ScaleMeasuredBean scale = buildMeasuredBean(data, user);
                storedList.add(scale);
                Logger.debug("QNDecoderImpl", "storeList:" + storedList.size());
                //判断是否是最后一个,如果是则上报历史数据
                if (frame[3] == frame[4] && storedList.size() > 0) {
                    listener.onStoredData(storedList);
                    storedList = new ArrayList<>();
                }
                break;
            case 0x41:
                if (frame.length > 4) {
                    Logger.debug("获取型号:" + String.format("%02X%02X", frame[4], frame[3]));
                }
                // Clearing the request makes the next 0x21 frame take the 0x22 path again.
                ScaleRequestHolder.getInstance().setRequest(null);
                listener.onModelInfo();
                break;
            //体重数据
            case 0x10:
                // The weight variable assigned below is the one declared in case 0x23; a switch
                // body shares one scope.
                boolean isStabilized = false;
                if (frame.length < 6) {
                    return;
                }
                weight = convertWeight(ConvertUtils.toUnsignedShort(frame[3], frame[4]), weightScale);
                // Byte 5 selects the frame kind: 0 is a live weight, 1 is a result, and 2 is a
                // result with heart rate in byte 10.
                if (frame[5] == 0) {
                    setState(6);
                    // A changed live weight restarts the stability clock that the final result uses
                    // for its 4.5 s impedance check.
                    if (pendingWeight != weight) {
                        stableStartTime = System.currentTimeMillis();
                    }
                    pendingWeight = weight;
                    double weightLeftBack = 0;
                    if (frame[1] == 0xE && frame.length > 12) {
                        weightLeftBack = convertWeight(ConvertUtils.toUnsignedShort(frame[11], frame[12]), weightScale);
                    }
                    listener.onWeightChange((weight), weightLeftBack);
                    //连续上秤时重新计时
                    handler.removeCallbacks(timeoutTask);
                    if (weight > 0) {
                        //设置1.5秒计时,如果1.5秒后仍在称重状态,则切换状态
                        handler.postDelayed(timeoutTask, 1500);
                    }
                } else if (frame[5] == 1) {
                    // Result kind 1 is acknowledged only outside dual mode. The acknowledgement is
                    // sent before the length check, so a short frame is still acknowledged.
                    if (!isDualMode()) {
                        byte[] body = CommandBuilder.buildMeasureAck(deviceType, 0x10);
                        listener.sendCommand(body);
                    }
                    if (frame.length < 10) {
                        return;
                    }
                    int ohm = ConvertUtils.toUnsignedShort(frame[6], frame[7]);
                    int phase = ConvertUtils.toUnsignedShort(frame[8], frame[9]);
                    // Example: a live 60.0 recorded at t = 0 and a final 60.0 at t = 5000 give
                    // 5000 >= 4500, so the flag is true. At t = 3000, or with a different weight,
                    // it stays false.
                    if (pendingWeight == weight && System.currentTimeMillis() - stableStartTime >= 4500) {//体重与上次相同且距离上次体重变化已有4.5s时,认为阻抗测量完整
                        isStabilized = true;
                    }
                    Logger.info("QNDecoderImpl", "本次测量时是否有完整的阻抗测量：" + isStabilized);
                    BleScaleData scaleData = buildScaleData(weight, System.currentTimeMillis(), ohm, phase, isStabilized);
                    if (frame[1] == 0xE && frame.length > 12) {
                        scaleData.setLeftWeight(convertWeight(ConvertUtils.toUnsignedShort(frame[11], frame[12]), weightScale));
                    }


                    ScaleMeasuredBean scaleBean = buildMeasuredBean(scaleData, buildMeasure(frame));
                    // Dual-mode results skip the state-9 guard, so each one is reported.
                    if (isDualMode()) {
                        setState(8);

                        listener.onDualModeResult(scaleBean);
                        return;
                    }
                    // Once a result has set state 9, further results are ignored until a live
                    // frame sets state 6 again.
                    if (state == 9) {
                        return;
                    }
                    setState(9);

                    listener.onMeasureResult(scaleBean);
                } else if (frame[5] == 2) {
                    byte[] body = CommandBuilder.buildMeasureAck(deviceType, 0x10);
                    listener.sendCommand(body);

                    // Kind 2 needs byte 10 for the heart rate, so it requires one more byte than
                    // kind 1.
                    if (frame.length < 11) {
                        return;
                    }
                    int ohm = ConvertUtils.toUnsignedShort(frame[6], frame[7]);
                    int phase = ConvertUtils.toUnsignedShort(frame[8], frame[9]);
                    if (pendingWeight == weight && System.currentTimeMillis() - stableStartTime >= 4500) {//体重与上次相同且距离上次体重变化已有4.5s时,认为阻抗测量完整
                        isStabilized = true;
                    }
                    Logger.info("QNDecoderImpl", "本次测量时是否有完整的阻抗测量：" + isStabilized);
                    BleScaleData scaleData = buildScaleData(weight, System.currentTimeMillis(), ohm, phase, isStabilized);
                    if (frame[1] == 0xE && frame.length > 12) {
                        scaleData.setLeftWeight(convertWeight(ConvertUtils.toUnsignedShort(frame[11], frame[12]), weightScale));
                    }
                    scaleData.setHeartRate((frame[10] & 0xFF));
                    //上报体脂称测量数据
                    ScaleMeasuredBean scaleBean = buildMeasuredBean(scaleData, buildMeasure(frame));
                    if (state == 9) {
                        return;
                    }
                    setState(9);
                    listener.onMeasureResult(scaleBean);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Weights are multiplied by 10, truncated and sent as high and low bytes. Example: 12.34 gives
     * 123, sent as 0x00 and 0x7B.
     */
    public void sendSetting(double weightL, int wUnit, double weightR, int spin) {
        int leftW;
        int rightW;
        leftW = (int) (weightL * 10);
        rightW = (int) (weightR * 10);
        byte[] value = CommandBuilder
                .build(0x1F, deviceType, 0x10, leftW >> 8, leftW & 0xFF, wUnit, rightW >> 8, rightW & 0xFF, spin);
        listener.sendCommand(value);
    }

    /**
     * A single-byte value from the battery characteristic is read as an unsigned level from 0 to
     * 255. Any other value, including one byte from another characteristic, goes to decodeFrame.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onCharacteristic(BluetoothGattCharacteristic characteristic) {
        byte[] frame = characteristic.getValue();
        if (frame == null) return;
        //电量
        if (characteristic.getUuid().equals(BleConst.BATTERY_LEVEL_UUID) && frame.length == 1) {
            listener.onBatteryLevel((frame[0] & 0xFF));
            return;
        }
        decodeFrame(frame);
    }
}
