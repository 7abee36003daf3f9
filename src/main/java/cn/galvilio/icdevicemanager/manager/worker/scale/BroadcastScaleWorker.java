/*
 * Turns advertisement packets from a broadcast body scale into BodyFatData uploads without ever
 * connecting to it. onStart builds the BM15 decoder and starts scanning, and onScanDevice passes
 * each advertisement's extra data to handlePacket. handlePacket decodes the packet and branches on
 * the reported state: 0 is a changing weight, 1 is a stable weight, and 2 is an impedance result
 * or its absence. this.data collects the current weighing across packets. stableWeightPending,
 * timedOut and the five-second timer from scheduleStableUpload decide whether a stable reading is
 * posted at once, posted after the delay, or replaced by a full body-composition result.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.util.AppLogger;
import cn.galvilio.icdevicemanager.util.BodyFatCalculator;
import cn.galvilio.icdevicemanager.util.DataUtil;
import cn.galvilio.icdevicemanager.util.DelayedTask;
import cn.galvilio.icdevicemanager.entity.data.BodyFatData;
import cn.galvilio.icdevicemanager.manager.worker.base.BaseWorker;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.DeviceInfoModel;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.List;
import java.util.Map;

public class BroadcastScaleWorker extends BaseWorker {

    /**
     * Created in onStart before the scan begins; every packet is parsed and decoded through it.
     */
    private ICBleProtocol protocol;

    /**
     * The delayed upload scheduled by scheduleStableUpload, or null when none is pending; each
     * path that replaces it cancels the old one first.
     */
    private DelayedTask timer;
    /**
     * Latest temperature from any decoded packet, decoded as Integer and widened to double.
     */
    private double temperature;
    /**
     * The weighing being built; created by the first packet that needs it and set to null after
     * the impedance result is posted, so the next weighing starts with a new object.
     */
    private BodyFatData data;
    /**
     * True once a stable weight has been seen and its delayed upload scheduled; a later state-1
     * packet then only restarts the countdown, and a state-0 packet posts the stable reading at
     * once.
     */
    private boolean stableWeightPending;
    /**
     * Set when the delayed upload fires or the full result is posted; while it is true,
     * scheduleStableUpload returns false and the state-0 flush posts nothing. Only state 0 and
     * onStart clear it.
     */
    private boolean timedOut;


    /**
     * Logs error and verify-failure statuses and decodes only perfect packets. It acts on the
     * first decoded map, and only package_type 1 with state 0, 1 or 2 changes any state.
     */
    private void handlePacket(ICBleProtocolPacketData packetData, String source) {
        ICBleProtocolPacketData.ICBlePacketStatus status = packetData.status;
        if (status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            AppLogger.logWarn(deviceContext.getAddress(), "packet data error");
        } else if (status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            List<Map<String, Object>> dataList = protocol.decodeData(packetData.data, 0);
            if (dataList.size() > 0) {
                Map<String, Object> dataDic = dataList.get(0);
                Integer packageType = (Integer) dataDic.get("package_type");
                AppLogger.logInfo(deviceContext.getAddress(), "decode data:%s", DataUtil.listToJson(dataList));
                Integer state = (Integer) dataDic.get("state");
                double weightKg = (Double) dataDic.get("weight_kg");
                double weightLb = (Double) dataDic.get("weight_lb");
                Integer weightSt = (Integer) dataDic.get("weight_st");
                double weightStLb = (Double) dataDic.get("weight_st_lb");
                // Stored in the field so later packets and scheduleStableUpload see the latest
                // value.
                double temp = (Integer) dataDic.get("temp");
                temperature = temp;
                Integer adc = (Integer) dataDic.get("adc");//阻抗
                Integer scaleId = (Integer) dataDic.get("precision");
                Integer weightG = (Integer) dataDic.get("weight_g");
                Integer kgScaleDivision = (Integer) dataDic.get("kg_scale_division");
                Integer lbScaleDivision = (Integer) dataDic.get("lb_scale_division");
                // State 0, weight still changing. If a stable reading is pending and its timer has
                // not fired, that reading is posted right away with enabled true and a fresh fat
                // percentage, so leaving the stable state still delivers it.
                if (packageType.intValue() == 1 && state.intValue() == 0) {
                    if (stableWeightPending) {
                        cancelTimer();
                        if (!timedOut) {
                            this.data.enabled = true;
                            this.data.fatRate = BodyFatCalculator.calcFatPercent(this.data.height, userInfo.height, this.userInfo.sex.ordinal(), this.userInfo.peopleType.ordinal());
                            this.data.timestamp = System.currentTimeMillis() / 1000;
                            BodyFatData send = this.data.clone();
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, send);
                        }

                    }
                    // Both flags are cleared so that the next stable packet starts a new
                    // countdown.
                    timedOut = false;
                    stableWeightPending = false;
                    if (this.data == null) {
                        this.data = new BodyFatData();
                        this.data.bfaType = this.userInfo.bfaType;
                    }
                    boolean send = false;
                    // Posts only when weight_kg moves more than 0.0001 from the stored value. For
                    // example, 60.00 followed by 60.05 is posted, while a repeated 60.00 is not.
                    if (Math.abs(weightKg - this.data.height) > 0.0001f) {
                        send = true;
                    }
                    if (send) {
                        this.data.level = lbScaleDivision;
                        this.data.version = kgScaleDivision;
                        this.data.gender = weightG;
                        this.data.height = weightKg;
                        this.data.weight = weightLb;
                        this.data.scaleId = scaleId;
                        this.data.userIndex = scaleId;
                        this.data.userId = scaleId;
                        this.data.age = weightSt;
                        this.data.impedance = weightStLb;
                        // Live readings carry the temperature in fatRate and enabled false, which
                        // marks them as not final.
                        this.data.fatRate = temperature;
                        this.data.timestamp = System.currentTimeMillis() / 1000;
                        this.data.enabled = false;
                        BodyFatData send1 = this.data.clone();

                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, send1);
                    }

                } else if (packageType.intValue() == 1 && state.intValue() == 1) {
                    // State 1, weight stable. A repeated stable packet only restarts the
                    // five-second countdown with a new snapshot and returns, so the upload fires
                    // five seconds after the last stable packet.
                    if (stableWeightPending) {
                        //重量已稳定,等待阻抗或超时
                        scheduleStableUpload();
                        return;
                    }

                    if (this.data == null) {
                        this.data = new BodyFatData();
                        this.data.bfaType = this.userInfo.bfaType;
                    }
                    // stableWeightPending is false here because the pending case has already
                    // returned, so send starts true and the first stable packet is always posted
                    // and scheduled.
                    boolean send = !stableWeightPending;
                    stableWeightPending = true;
                    if (Math.abs(weightKg - this.data.height) > 0.0001f) {
                        send = true;
                    }
                    if (send) {
                        this.data.version = kgScaleDivision;
                        this.data.level = lbScaleDivision;
                        this.data.gender = weightG;
                        this.data.height = weightKg;
                        this.data.weight = weightLb;
                        this.data.scaleId = scaleId;
                        this.data.userIndex = scaleId;
                        this.data.userId = scaleId;
                        this.data.age = weightSt;
                        this.data.impedance = weightStLb;
                        BodyFatData send1 = this.data.clone();

                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, send1);
                        // The enabled upload fires after five seconds unless a state-0 packet, an
                        // impedance result or another stable packet comes first.
                        scheduleStableUpload();
                    }
                } else if (packageType.intValue() == 1 && state.intValue() == 2) {
                    //阻抗全0  or  测量结束.
                    if (adc > 0) {
                        //测量结束
                        if (this.data != null) {
                            // State 2 with a positive adc means the impedance arrived. The timer
                            // is cancelled and timedOut is set, so no delayed or flushed stable
                            // upload follows this result. Weight is read from data.height, which
                            // earlier packets filled with weight_kg.
                            cancelTimer();
                            Integer algorithm = userInfo.bfaType.ordinal();
                            Integer height = userInfo.height;
                            Integer age = userInfo.age;
                            Integer gender = userInfo.sex.ordinal();
                            Integer peopleType = userInfo.peopleType.ordinal();
                            double weight = this.data.height;
                            Integer impedance = adc;
                            this.data.fatRate = BodyFatCalculator.calcFatPercent(weight, height, gender, peopleType);
                            this.data.enabled = true;
                            this.data.fatRate = temperature;
                            this.data.timestamp = System.currentTimeMillis() / 1000;
                            timedOut = true;

                            // The raw adc is stored in fatMass. Every calc call receives adc, 0,
                            // the algorithm ordinal, age, weight, height, gender and peopleType in
                            // that order.
                            this.data.fatMass = impedance;
                            this.data.fatRate = BodyFatCalculator.calcFatPercent(weight, height, gender, peopleType);
                            this.data.boneMass = BodyFatCalculator.calcBoneMass(adc, 0, algorithm, age, weight, height, gender, peopleType);
                            this.data.bodyScore = BodyFatCalculator.calcBodyScore(adc, 0, algorithm, age, weight, height, gender, peopleType);
                            this.data.bodyType = BodyFatCalculator.calcBodyType(adc, 0, algorithm, age, weight, height, gender, peopleType);
                            this.data.muscleRate = BodyFatCalculator.calcMuscleRate(adc, 0, algorithm, age, weight, height, gender, peopleType);
                            this.data.waterRate = BodyFatCalculator.calcWaterRate(adc, 0, algorithm, age, weight, height, gender, peopleType);
                            this.data.bodyAge = BodyFatCalculator.calcBodyAge(adc, 0, algorithm, age, weight, height, gender, peopleType);
                            this.data.visceralFat = BodyFatCalculator.calcVisceralFat(adc, 0, algorithm, age, weight, height, gender, peopleType);
                            // Only the integer part of calcBmr's result is kept.
                            this.data.skeletalMuscle = BodyFatCalculator.calcBmr(adc, 0, algorithm, age, weight, height, gender, peopleType).intValue();
                            this.data.proteinRate = BodyFatCalculator.calcProtein(adc, 0, algorithm, age, weight, height, gender, peopleType);
                            this.data.subcutaneousFat = BodyFatCalculator.calcSubcutaneousFat(adc, 0, algorithm, age, weight, height, gender, peopleType);

                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.data.clone());
                            // Ends this weighing. Until a state-0 packet resets both flags,
                            // timedOut stops later stable packets from scheduling any upload.
                            this.data = null;
                        } else {
                            //阻抗超时
                            AppLogger.logInfo(deviceContext.getAddress(), "imp...");
                        }
                    } else {
                        // An adc of zero or less means no impedance. If no stable reading is
                        // pending yet, this is handled like a first stable packet, so the weight
                        // alone still goes out after the delay.
                        if (!stableWeightPending) {
                            if (this.data == null) {
                                this.data = new BodyFatData();
                                this.data.bfaType = this.userInfo.bfaType;
                            }
                            stableWeightPending = true;
                            this.data.version = kgScaleDivision;
                            this.data.level = lbScaleDivision;
                            this.data.gender = weightG;
                            this.data.height = weightKg;
                            this.data.weight = weightLb;
                            this.data.scaleId = scaleId;
                            this.data.userIndex = scaleId;
                            this.data.userId = scaleId;
                            this.data.age = weightSt;
                            this.data.impedance = weightStLb;


                            BodyFatData send1 = this.data.clone();

                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, send1);
                            scheduleStableUpload();
                        }
                    }
                }
            } else {
                // Logs the raw bytes as hex when the packet parsed but decoded to nothing.
                AppLogger.logWarn(deviceContext.getAddress(), "decode failed:%s", DataUtil.bytesToHex(packetData.data));
            }
        } else if (status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            AppLogger.logWarn(deviceContext.getAddress(), "verify data error");
        }
    }


    /**
     * There is no link to close for a broadcast scale, so this only sets the inherited
     * disconnecting flag, stops scanning and ends the worker.
     */
    @Override
    public void disconnectByUser() {
        disconnecting = true;
        stopScan();
        notifyWorkerOver();
    }

    /**
     * Returns false and does nothing once timedOut is set; otherwise it replaces any running
     * timer. The payload is cloned now, with enabled true, fatRate from calcFatPercent and the
     * current timestamp, so changes to this.data during the five seconds do not reach it.
     * this.data must be non-null whenever timedOut is false.
     */
    public boolean scheduleStableUpload() {
        if (timedOut) {
            return false;
        }
        cancelTimer();
        BodyFatData clone = this.data.clone();
        clone.enabled = true;
        clone.fatRate = temperature;
        clone.fatRate = BodyFatCalculator.calcFatPercent(this.data.height, userInfo.height, this.userInfo.sex.ordinal(), this.userInfo.peopleType.ordinal());
        clone.timestamp = System.currentTimeMillis() / 1000;
        timer = DelayedTask.create(5000, new DelayedTask.TimeoutCallback() {
            @Override
            public void onTimeout() {
                // Clears its own timer reference before posting, so a later cancelTimer does
                // nothing.
                if(timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Marks the stable reading as delivered, so a following state-0 packet does not
                // post it a second time.
                timedOut = true;
                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, clone);
            }
        });
        timer.schedule2();
        return true;
    }

    /**
     * Does nothing when no timer is set, so any path can call it unconditionally.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void unregister() {
        // Cancels a pending delayed upload before unregistering, so its callback is not left
        // scheduled.
        DelayedTask timer = this.timer;
        if (timer != null) {
            timer.cancel();
            this.timer = null;
        }
        super.unregister();
    }

    @Override
    public void onStart() {
        // Clears the flags and temperature for a new session. Connected is posted immediately
        // because this worker only scans and never connects.
        temperature = 0;
        timedOut = false;
        stableWeightPending = false;
        protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerBroadcastScaleBM15);
        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        startScan();
    }

    @Override
    public void onBleStateChanged(ICConstant.ICBleState state) {
        // Any Bluetooth state change ends the worker, whatever the new state.
        notifyWorkerOver();
    }

    @Override
    public void onScanDevice(DeviceInfoModel device) {
        // Only the advertisement's extraData is parsed; devices that carry none are skipped.
        byte[] data = device.extraData;
        if (data != null) {
            handlePacket(protocol.parsePacket(data), "A");
        }
    }

}
