/*
 * Listens to a broadcast scale's scan advertisements and turns them into weight, temperature,
 * left/right balance and body-composition events sent through postWorkerEvent. onStart resets the
 * flags, creates the protocol decoder and starts scanning. Each onScanDevice feeds the
 * advertisement payload to the decoder, and handlePacket dispatches every complete packet on its
 * package_type. The handlers share currentData (the reading being built), pendingData, splitData
 * and the measuring and locked flags. A 5-second DelayedTask posts the reading when no impedance
 * packet arrives first, and the paths that post a final result cancel it.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.entity.data.BodyFatData;
import cn.galvilio.icdevicemanager.entity.data.WeightCenterData;
import cn.galvilio.icdevicemanager.manager.worker.base.BaseWorker;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.DeviceInfoModel;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;
import cn.galvilio.icdevicemanager.util.AppLogger;
import cn.galvilio.icdevicemanager.util.BodyFatCalculator;
import cn.galvilio.icdevicemanager.util.DataUtil;
import cn.galvilio.icdevicemanager.util.DelayedTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The worker never connects to the scale, so all data arrives through advertisements, and the
 * worker state lives in the fields below between packets.
 */
public class ScaleDataWorker extends BaseWorker {
    /**
     * Buffers advertisement fragments until a whole packet is available. onStart creates it, and
     * onScanDevice dereferences it, so onStart must run before any scan result is handled.
     */
    private ICBleProtocol protocol;
    /**
     * Set to true once the final result of the current measurement has been posted. While it is
     * true, most reading branches return early, so that result is not posted twice. Only a state-0
     * packet of type 173 or a packet of type 206/174 clears it, and onStart resets it.
     */
    private boolean locked;
    /**
     * Refers to the same object as currentData, not a copy, once a measuring packet has posted.
     * Balance packets need it for the total kg and lb weights and the precision fields. It is
     * cleared on each reset.
     */
    private BodyFatData pendingData;
    /**
     * Accumulates left/right data across balance packets. Balance packets are ignored while it is
     * null. It is nulled by a reset or a stabilized 164 packet, and it is replaced with a fresh
     * object after every final result.
     */
    private WeightCenterData splitData;
    /**
     * Last temperature seen. Every final result copies it into fatRate.
     */
    private double lastTemperature;
    /**
     * Null whenever no delayed upload is pending. Both cancelDelayTimer and the timer callback
     * restore that state.
     */
    private DelayedTask delayTimer;
    /**
     * Fields of this object are filled with scale values regardless of their names. height holds
     * the kg weight, weight the lb weight, age the stones, impedance the remaining stone-pounds,
     * fatRate the temperature, version and level the kg and lb divisions, and fatMass the raw adc.
     * It becomes null after each body-composition result, and the reading handlers create a new
     * one lazily.
     */
    private BodyFatData currentData;
    /**
     * True from the first measuring packet (202/170, or 173 with a nonzero state) until the next
     * reset packet. While it is true, further measuring packets only restart the timer.
     */
    private boolean measuring;

    @Override
    public void disconnectByUser() {
        // The flag is set before scanning stops and the worker reports completion.
        this.disconnecting = true;
        this.stopScan();
        this.notifyWorkerOver();
    }

    // Posts the stabilized weight after 5 seconds unless the timer is cancelled first
    public boolean scheduleDelayedUpload() {
        // Once a result has been posted, this returns false without touching the timer, so a
        // locked measurement is never uploaded a second time.
        if (this.locked) {
            return false;
        } else {
            // Any earlier timer is dropped, so each call restarts the 5-second window and at most
            // one timer is pending. For example, measuring packets at 0 s and 3 s lead to one
            // upload at about 8 s.
            this.cancelDelayTimer();

            // The clone freezes the values at scheduling time, so later edits to currentData do
            // not reach this upload. currentData must be non-null here whenever locked is false.
            BodyFatData data = this.currentData.clone();
            data.enabled = true;
            // fatRate carries the temperature, not a fat value.
            data.fatRate = this.lastTemperature;
            // The kg weight in currentData.height and the user's height, algorithm ordinal and
            // people-type ordinal feed calcFatPercent. The result is stored in waterRate.
            data.waterRate = BodyFatCalculator.calcFatPercent(this.currentData.height, this.userInfo.height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
            // Integer division turns epoch milliseconds into whole seconds, for example 1234567 ms
            // becomes 1234 s.
            data.timestamp = System.currentTimeMillis() / 1000;
            this.delayTimer = DelayedTask.create(5000, new DelayedTask.TimeoutCallback() {
                @Override
                public void onTimeout() {
                    // Clearing the reference here means a later cancelDelayTimer finds nothing to
                    // cancel.
                    if (delayTimer != null) {
                        ScaleDataWorker.this.delayTimer.cancel();
                        ScaleDataWorker.this.delayTimer = null;
                    }
                    // The lock is set before posting, so packets handled afterwards see the
                    // measurement as finished.
                    locked = true;
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, data);
                    // A fresh split object lets balance packets report again after this upload.
                    splitData = new WeightCenterData();

                }
            });
            this.delayTimer.schedule2();
            // A return of true tells callers that an upload is now pending.
            return true;
        }
    }

    /**
     * Posts the current reading as final at once instead of waiting for the timer. It is called
     * when the first balance packet arrives during an unlocked measurement. Unlike the timer path,
     * it also drops currentData.
     */
    public void flushSplitData() {

        if (this.locked) {
            return;
        }
        // The pending timer must go first, or it would later post the same reading again.
        this.cancelDelayTimer();

        BodyFatData data = this.currentData.clone();
        data.enabled = true;
        data.fatRate = this.lastTemperature;
        data.waterRate = BodyFatCalculator.calcFatPercent(this.currentData.height, this.userInfo.height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
        data.timestamp = System.currentTimeMillis() / 1000;
        // The lock is set before posting, matching the timer path.
        this.locked = true;
        this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, data);
        // The new split object lets the balance packet that triggered this call go on. pendingData
        // still points to the old reading object, so the right-side values can still be derived
        // from its totals.
        this.splitData = new WeightCenterData();
        // The next reading packet creates a new BodyFatData instead of reusing this one.
        this.currentData = null;
    }

    /**
     * Does nothing when no timer is pending, so callers need no null check.
     */
    public void cancelDelayTimer() {
        if (this.delayTimer != null) {
            this.delayTimer.cancel();
            this.delayTimer = null;
        }

    }

    /**
     * The timer is cancelled before the base unregister, so no upload callback fires after the
     * worker is gone.
     */
    @Override
    public void unregister() {
        if (this.delayTimer != null) {
            this.delayTimer.cancel();
            this.delayTimer = null;
        }

        super.unregister();
    }

    /**
     * Called at the start of a session: it clears the flags and temperature, replaces the decoder,
     * reports the worker as connected and starts scanning.
     */
    @Override
    public void onStart() {
        this.locked = false;
        this.measuring = false;
        this.lastTemperature = 0.0D;
        // A new decoder instance discards any partly assembled fragments from an earlier session.
        this.protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerBroadcastScale);
        // Connected is posted right away because this worker only listens to scan results and has
        // no link to set up.
        this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        this.startScan();
    }

    @Override
    public void onBleStateChanged(ICConstant.ICBleState state) {
        // Any Bluetooth state change ends the worker, whatever the new state is.
        this.notifyWorkerOver();
    }

    @Override
    public void onScanDevice(DeviceInfoModel device) {
        // Advertisements without a payload are skipped before they reach the decoder.
        if (device.extraData != null) {
            // addData returns a status. Only a Perfect status leads to decoding in handlePacket,
            // and any other status is left unhandled.
            ICBleProtocolPacketData packetData = this.protocol.addData(device.extraData);
            this.handlePacket(packetData, "A");
        }
    }

    /**
     * Dispatches one assembled packet. Error and VerifyError statuses are only logged, while a
     * Perfect status is decoded and routed on package_type. Every branch first syncs the weight
     * unit and then updates currentData, splitData and the flags.
     */
    private void handlePacket(ICBleProtocolPacketData packetData, String source) {
        ICBleProtocolPacketData.ICBlePacketStatus status = packetData.status;
        if (status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            AppLogger.logWarn(LogTag.getTag(), "packet data error");
        } else if (status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            // The payload is decoded from offset 0, and only the first map of the returned list is
            // used.
            List<Map<String, Object>> decodeList = this.protocol.decodeData(packetData.data, 0);
            if (decodeList.size() > 0) {
                Map<String, Object> dataMap = (Map<String, Object>) decodeList.get(0);
                Integer packageType = (Integer) dataMap.get("package_type");
                AppLogger.logInfo(LogTag.getTag(), "decode data:%s", new Object[]{DataUtil.listToJson(decodeList)});
                HashMap map;

                // Types 206 and 174 skip the whole chain and go to the final else branch, which
                // finishes any running measurement and resets the session.
                if (packageType != 206 && packageType != 174) {
                    // Type 169 reports weight and temperature outside the measuring flow. It posts
                    // interim readings only and never touches measuring, pendingData or the timer.
                    if (packageType == 169) {
                        Integer unitType = (Integer) dataMap.get("unit");
                        ICConstant.ICWeightUnit weightUnit = ICConstant.ICWeightUnit.fromValue(unitType);
                        // Unit sync repeated in every branch: when the packet's unit differs from
                        // the shared user setting, the setting is updated and a map with the unit
                        // and type 1 is posted. Here it runs before the locked check, so unit
                        // changes are reported even after a final result.
                        if (currentWorker.userInfo.weightUnit != weightUnit) {
                            currentWorker.userInfo.weightUnit = weightUnit;
                            map = new HashMap();
                            map.put("unit", unitType);
                            map.put("type", 1);
                            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                        }
                        if (this.locked) {
                            return;
                        }
                        double temperature = (Double) dataMap.get("temperature");
                        double weightKg = (Double) dataMap.get("weight_kg");
                        double weightLb = (Double) dataMap.get("weight_lb");
                        Integer weightSt = (Integer) dataMap.get("weight_st");
                        double weightStLb = (Double) dataMap.get("weight_st_lb");
                        Integer weightG = (Integer) dataMap.get("weight_g");
                        Integer kgDivision = (Integer) dataMap.get("kg_scale_division");
                        Integer lbDivision = (Integer) dataMap.get("lb_scale_division");
                        Integer precision = (Integer) dataMap.get("precision");
                        // Created lazily after a reset or a final result, carrying the user's
                        // configured algorithm.
                        if (this.currentData == null) {
                            this.currentData = new BodyFatData();
                            this.currentData.bfaType = this.userInfo.bfaType;
                        }
                        // Temperature is stored on every 169 packet, even when the weight has not
                        // changed.
                        this.lastTemperature = temperature;
                        this.currentData.fatRate = temperature;
                        // The tolerance is about 0.0001 kg. A packet at 70.00005 kg after 70.0 kg
                        // posts nothing, while 70.1 kg posts.
                        if (Math.abs(weightKg - this.currentData.height) > 9.999999747378752E-5) {
                            this.currentData.weightG = weightG;
                            this.currentData.version = kgDivision;
                            this.currentData.level = lbDivision;
                            // The single precision value goes into scaleId, userIndex and userId.
                            // Balance packets later read userId and userIndex as the lb and
                            // stone-pound precisions.
                            this.currentData.scaleId = precision;
                            this.currentData.userIndex = precision;
                            this.currentData.userId = precision;
                            this.currentData.height = weightKg;
                            this.currentData.weight = weightLb;
                            this.currentData.age = weightSt;
                            this.currentData.impedance = weightStLb;
                            // enabled false marks an interim reading, while final results set it
                            // to true.
                            this.currentData.enabled = false;
                            this.currentData.timestamp = System.currentTimeMillis() / 1000;
                            // A clone is posted so listeners do not see later changes to
                            // currentData.
                            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.currentData.clone());
                        }
                    } else if (packageType == 202 || packageType == 170) {
                        Integer unitType = (Integer) dataMap.get("unit");
                        ICConstant.ICWeightUnit weightUnit = ICConstant.ICWeightUnit.fromValue(unitType);
                        if (currentWorker.userInfo.weightUnit != weightUnit) {
                            currentWorker.userInfo.weightUnit = weightUnit;
                            map = new HashMap();
                            map.put("unit", unitType);
                            map.put("type", 1);
                            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                        }
                        // After the first measuring packet, later weights in this branch are not
                        // read at all. They only push the 5-second upload further back.
                        if (this.measuring) {
                            this.scheduleDelayedUpload();
                            return;
                        }
                        // Needed after a final result has set currentData to null.
                        if (this.currentData == null) {
                            this.currentData = new BodyFatData();
                            this.currentData.bfaType = this.userInfo.bfaType;
                        }
                        double weightKg = (Double) dataMap.get("weight_kg");
                        double weightLb = (Double) dataMap.get("weight_lb");
                        Integer weightSt = (Integer) dataMap.get("weight_st");
                        double weightStLb = (Double) dataMap.get("weight_st_lb");
                        Integer weightG = (Integer) dataMap.get("weight_g");
                        Integer kgDivision = (Integer) dataMap.get("kg_scale_division");
                        Integer lbDivision = (Integer) dataMap.get("lb_scale_division");
                        Integer precision = (Integer) dataMap.get("precision");
                        Integer isTemperature = (Integer) dataMap.get("has_temperature");
                        // The measuring case returned above, so this is always true here. The
                        // first measuring packet therefore always posts, and the change checks
                        // below can only add to it.
                        boolean weightChanged2 = !this.measuring;
                        this.measuring = true;
                        // Only type 202 may carry a temperature, and it counts only when
                        // has_temperature is 1. Its tolerance is about 0.001, so 36.50 followed by
                        // 36.5005 counts as no change.
                        if (packageType.intValue() == 202) {
                            if (Math.abs(weightKg - this.currentData.height) > 9.999999747378752E-5) {
                                weightChanged2 = true;
                            }
                            if (isTemperature.intValue() == 1) {
                                double temperature = (Double) dataMap.get("temperature");
                                if (Math.abs(temperature - this.currentData.fatRate) > 0.0010000000474974513) {
                                    this.lastTemperature = temperature;
                                    this.currentData.fatRate = temperature;
                                    weightChanged2 = true;
                                }
                            }
                        } else if (Math.abs(weightKg - this.currentData.height) > 9.999999747378752E-5) {
                            weightChanged2 = true;
                        }
                        if (weightChanged2) {
                            this.currentData.weightG = weightG;
                            this.currentData.version = kgDivision;
                            this.currentData.level = lbDivision;
                            this.currentData.scaleId = precision;
                            this.currentData.userIndex = precision;
                            this.currentData.userId = precision;
                            this.currentData.height = weightKg;
                            this.currentData.weight = weightLb;
                            this.currentData.age = weightSt;
                            this.currentData.impedance = weightStLb;
                            // pendingData now refers to the same object as currentData. Later
                            // updates to either are seen through both.
                            this.pendingData = this.currentData;
                            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.pendingData.clone());
                            // This starts the 5-second fallback. If no impedance packet arrives,
                            // the timer posts a copy of this reading with enabled set to true.
                            this.scheduleDelayedUpload();
                        }
                    } else if (packageType == 173) {
                        int currentState = (Integer) dataMap.get("state");
                        int unitType = (Integer) dataMap.get("unit");
                        double weight = (Double) dataMap.get("weight_kg");
                        double weightLb1 = (Double) dataMap.get("weight_lb");
                        int weightSt = (Integer) dataMap.get("weight_st");
                        double weightStLb1 = (Double) dataMap.get("weight_st_lb");
                        int weightG = (Integer) dataMap.get("weight_g");
                        Integer kgDivision = (Integer) dataMap.get("kg_scale_division");
                        Integer lbDivision = (Integer) dataMap.get("lb_scale_division");
                        ICConstant.ICWeightUnit weightUnit1 = ICConstant.ICWeightUnit.fromValue(unitType);
                        int precisionKg = (Integer) dataMap.get("precision_kg");
                        int precisionLb = (Integer) dataMap.get("precision_lb");
                        // The value read from the dianji key chooses between 8 and 4 electrodes
                        // below.
                        int electrodeFlag = (Integer) dataMap.get("dianji");
                        ((Integer) dataMap.get("supportZx")).intValue();
                        ((Integer) dataMap.get("supportPh")).intValue();
                        // A value of 1 sets hasHistory on the reading.
                        int supportHr = (Integer) dataMap.get("supportHr");
                        if (currentState == 0) {

                            // A running measurement that has not been locked is posted as final,
                            // with enabled set to true, before the reset. The timer is cancelled
                            // even when the measurement is already locked.
                            if (measuring) {

                                this.cancelDelayTimer();
                                if (!locked) {

                                    this.currentData.hasHistory = supportHr == 1;
                                    // 8 electrodes when the flag is set, otherwise 4
                                    this.currentData.electrode = electrodeFlag == 1 ? 8 : 4;
                                    this.currentData.enabled = true;
                                    this.currentData.fatRate = this.lastTemperature;
                                    this.currentData.timestamp = System.currentTimeMillis() / 1000;

                                    this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.currentData.clone());
                                }
                            }


                            // The session starts over here. With splitData and pendingData null,
                            // balance packets are ignored until a measuring packet and a final
                            // result come again.
                            locked = false;
                            measuring = false;
                            this.splitData = null;
                            this.pendingData = null;
                            // currentData may be null here after a body-composition result.
                            if (this.currentData == null) {
                                this.currentData = new BodyFatData();
                                this.currentData.bfaType = this.userInfo.bfaType;
                            }

                            if (weightUnit1 != currentWorker.userInfo.weightUnit) {
                                currentWorker.userInfo.weightUnit = weightUnit1;
                                map = new HashMap();
                                map.put("unit", unitType);
                                map.put("type", 1);
                                this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                            }
                            // The comparison is against the previous weight still held in
                            // currentData.height. An idle packet repeating the last weight
                            // therefore posts nothing.
                            boolean changed = Math.abs(weight - this.currentData.height) > 9.999999747378752E-5;

                            // hasHistory is updated even when nothing is posted, so it shows up in
                            // the next posted copy.
                            this.currentData.hasHistory = supportHr == 1;

                            if (changed) {
                                this.currentData.level = lbDivision;
                                this.currentData.version = kgDivision;
                                this.currentData.electrode = electrodeFlag == 1 ? 8 : 4;
                                // Unlike types 169 and 202/170, this branch stores separate kg and
                                // lb precisions: scaleId gets the kg precision, and userIndex and
                                // userId get the lb precision.
                                this.currentData.scaleId = precisionKg;
                                this.currentData.userIndex = precisionLb;
                                this.currentData.userId = precisionLb;
                                this.currentData.weightG = weightG;
                                this.currentData.height = weight;
                                this.currentData.weight = weightLb1;
                                this.currentData.age = weightSt;
                                this.currentData.impedance = weightStLb1;
                                this.currentData.timestamp = System.currentTimeMillis() / 1000;
                                this.currentData.enabled = false;
                                this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.currentData.clone());
                            }
                        } else {
                            if (currentWorker.userInfo.weightUnit != weightUnit1) {
                                currentWorker.userInfo.weightUnit = weightUnit1;
                                map = new HashMap();
                                map.put("unit", unitType);
                                map.put("type", 1);
                                this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                            }
                            // Same timer-restart rule as in 202/170: once measuring, later weights
                            // are not read.
                            if (this.measuring) {
                                this.scheduleDelayedUpload();
                                return;
                            }
                            if (this.currentData == null) {
                                this.currentData = new BodyFatData();
                                this.currentData.bfaType = this.userInfo.bfaType;
                            }

                            // This is always true here because of the return above, so the
                            // condition below always holds on entry.
                            boolean weightChanged3 = !this.measuring;
                            this.measuring = true;
                            if (Math.abs(weight - this.currentData.height) > 9.999999747378752E-5 || weightChanged3) {
                                this.currentData.version = kgDivision;
                                this.currentData.level = lbDivision;
                                this.currentData.electrode = electrodeFlag == 1 ? 8 : 4;
                                this.currentData.scaleId = precisionKg;
                                this.currentData.userIndex = precisionLb;
                                this.currentData.userId = precisionLb;
                                this.currentData.height = weight;
                                this.currentData.weightG = weightG;
                                this.currentData.weight = weightLb1;
                                this.currentData.age = weightSt;
                                this.currentData.impedance = weightStLb1;
                                // From here pendingData refers to the same object as currentData,
                                // enabling balance packets once splitData exists.
                                this.pendingData = this.currentData;
                                this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.pendingData.clone());
                                this.scheduleDelayedUpload();
                            }
                        }
                    } else if (packageType == 203 || packageType == 171) {
                        if (this.locked) {
                            return;
                        }

                        Map<String, Object> sub = (Map<String, Object>) dataMap.get("data");
                        Integer unitType = (Integer) sub.get("unit");
                        ICConstant.ICWeightUnit weightUnit = ICConstant.ICWeightUnit.fromValue(unitType);
                        if (currentWorker.userInfo.weightUnit != weightUnit) {
                            currentWorker.userInfo.weightUnit = weightUnit;
                            map = new HashMap();
                            map.put("unit", unitType);
                            map.put("type", 1);
                            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                        }
                        Integer adc = (Integer) sub.get("adc");
                        // An adc of 0 or below, or no reading to attach it to, leaves everything
                        // as it is, and the pending timer keeps running.
                        if (adc > 0 && this.currentData != null) {
                            this.cancelDelayTimer();


                            Integer sex = this.userInfo.sex.ordinal();
                            Integer height = this.userInfo.height;
                            Integer age = this.userInfo.age;

                            // w is the kg weight taken from the current reading.
                            double w = this.currentData.height;
                            this.currentData.waterRate = BodyFatCalculator.calcFatPercent(w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                            this.currentData.enabled = true;
                            this.currentData.fatRate = this.lastTemperature;
                            this.currentData.timestamp = System.currentTimeMillis() / 1000;
                            // Locking here stops the measuring branches and the balance flush from
                            // posting this measurement again.
                            this.locked = true;
                            // fatMass keeps the raw adc value that the calculations below receive.
                            this.currentData.fatMass = adc.intValue();
                            this.currentData.waterRate = BodyFatCalculator.calcFatPercent(w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                            // Every call receives the adc, 0, the sex ordinal, age, kg weight,
                            // user height, algorithm ordinal and people-type ordinal. Each result
                            // lands in the field assigned on its line, which is not always the
                            // field its method name suggests, so go by the call on each line when
                            // changing one.
                            this.currentData.muscleRate = BodyFatCalculator.calcBoneMass(adc, 0, sex, age, w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                            this.currentData.boneRate = BodyFatCalculator.calcBodyScore(adc, 0, sex, age, w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                            this.currentData.bmr = BodyFatCalculator.calcBodyType(adc, 0, sex, age, w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                            this.currentData.visceralFat = BodyFatCalculator.calcWaterRate(adc, 0, sex, age, w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                            this.currentData.bodyAge = BodyFatCalculator.calcBodyAge(adc, 0, sex, age, w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                            this.currentData.proteinRate = BodyFatCalculator.calcVisceralFat(adc, 0, sex, age, w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                            this.currentData.bmi = BodyFatCalculator.calcMuscleRate(adc, 0, sex, age, w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                            // calcBmr returns a boxed number, and intValue drops its fraction
                            // before it is stored.
                            this.currentData.skeletalMuscle = BodyFatCalculator.calcBmr(adc, 0, sex, age, w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal()).intValue();
                            this.currentData.subcutaneousFat = BodyFatCalculator.calcProtein(adc, 0, sex, age, w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                            this.currentData.bodyScore = BodyFatCalculator.calcSubcutaneousFat(adc, 0, sex, age, w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                            // The finished result is posted as a clone, and enabled is already
                            // true.
                            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.currentData.clone());
                            // Dropping currentData makes the next reading start from a new object.
                            // A new splitData lets balance packets report against the last
                            // pendingData.
                            this.currentData = null;
                            this.splitData = new WeightCenterData();

                        }

                    } else if (packageType == 160 || packageType == 164) {

                        // The first balance packet of an unlocked measurement posts the pending
                        // reading at once through flushSplitData instead of waiting for the timer.
                        // That call also creates the splitData the checks below need.
                        if (this.pendingData != null && !this.locked && this.measuring) {
                            this.flushSplitData();
                        }
                        // splitData is null after a reset or after a stabilized 164 packet, so
                        // balance updates stop there.
                        if (this.splitData == null) {
                            return;
                        }
                        // Without pendingData there are no totals to derive the right side from.
                        if (this.pendingData == null) {
                            return;
                        }
                        // Only the left kg value is used. The right-side and imperial values read
                        // after it are derived from the totals instead.
                        double weightKgL = (Double) dataMap.get("weight_kg_l");
                        ((Double) dataMap.get("weight_lb_l")).doubleValue();
                        ((Integer) dataMap.get("weight_st_l")).intValue();
                        ((Double) dataMap.get("weight_st_lb_l")).doubleValue();
                        ((Double) dataMap.get("weight_kg_r")).doubleValue();
                        ((Double) dataMap.get("weight_lb_r")).doubleValue();
                        ((Integer) dataMap.get("weight_st_r")).intValue();
                        ((Double) dataMap.get("weight_st_lb_r")).doubleValue();
                        int precision = (Integer) dataMap.get("precision");
                        int weightPercentL = (Integer) dataMap.get("weight_percent_l");
                        int weightPercentR = (Integer) dataMap.get("weight_percent_r");
                        Integer weightGL = (Integer) dataMap.get("weight_g_l");
                        Integer weightGR = (Integer) dataMap.get("weight_g_r");
                        Integer kgDivision = (Integer) dataMap.get("kg_scale_division");
                        Integer lbDivision = (Integer) dataMap.get("lb_scale_division");
                        // Packet 160 is ignored while the left weight is unchanged
                        if (packageType == 160 && Math.abs(weightKgL - this.splitData.leftWeightKg) < 0.001) {
                            return;
                        }
                        // Right kg is the total minus the left. For example, a total of 70.0 with
                        // 32.5 on the left gives 37.5 on the right.
                        double weightKgR = this.pendingData.height - weightKgL;
                        // 164 marks the stabilized split and 160 the live one. After a 164 packet
                        // is posted, splitData is cleared below.
                        this.splitData.isStabilized = (packageType == 164);
                        this.splitData.leftWeightG = weightGL;
                        this.splitData.rightWeightG = weightGR;
                        // The kg division is always 0 here, while the lb division comes from the
                        // reading's level field.
                        this.splitData.kgScaleDivision = 0;
                        this.splitData.lbScaleDivision = this.pendingData.level;
                        this.splitData.time = System.currentTimeMillis() / 1000;
                        this.splitData.leftPercent = weightPercentL;
                        this.splitData.rightPercent = weightPercentR;
                        this.splitData.leftWeightKg = weightKgL;
                        this.splitData.rightWeightKg = weightKgR;
                        // Left lb is converted from left kg using pendingData.userId as the
                        // precision. Right lb is the total lb minus that value, so the two sides
                        // add up to the reading's lb weight.
                        double weightLbL = DataUtil.kgToPound(weightKgL, this.pendingData.userId);
                        double weightLbR = this.pendingData.weight - weightLbL;
                        // The helper returns stones at index 0 as an Integer and leftover pounds
                        // at index 1 as a Double.
                        List rightParts = splitStonesAndPounds(weightLbR);
                        double rightStLb = (Double) rightParts.get(1);
                        int rightSt = (Integer) rightParts.get(0);
                        List leftParts = splitStonesAndPounds(weightLbL);
                        double leftStLb = (Double) leftParts.get(1);
                        int leftSt = (Integer) leftParts.get(0);
                        this.splitData.leftWeightLb = weightLbL;
                        this.splitData.rightWeightLb = weightLbR;
                        this.splitData.leftWeightSt = leftSt;
                        this.splitData.rightWeightSt = rightSt;
                        this.splitData.leftWeightStLb = leftStLb;
                        this.splitData.rightWeightStLb = rightStLb;
                        this.splitData.precisionKg = precision;
                        // Both imperial precisions come from the measuring packet stored in
                        // pendingData, not from this packet.
                        this.splitData.precisionLb = this.pendingData.userId;
                        this.splitData.precisionStLb = this.pendingData.userIndex;
                        // A clone is posted because the same splitData object keeps changing with
                        // each live packet.
                        this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.splitData.clone());
                        // After the stabilized packet, further balance packets return early until
                        // a new final result creates a split object.
                        if (packageType == 164) {
                            this.splitData = null;
                        }
                    } else if (packageType == 175) {
                        int unitType = (Integer) dataMap.get("unit");
                        int adc = (Integer) dataMap.get("adc");
                        int heartRate = (Integer) dataMap.get("hr");
                        ICConstant.ICWeightUnit weightUnit = ICConstant.ICWeightUnit.fromValue(unitType);
                        if (currentWorker.userInfo.weightUnit != weightUnit) {
                            currentWorker.userInfo.weightUnit = weightUnit;
                            map = new HashMap();
                            map.put("unit", unitType);
                            map.put("type", 1);
                            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                        }
                        if (this.currentData == null) {
                            return;
                        }
                        Integer sex = this.userInfo.sex.ordinal();
                        Integer height = this.userInfo.height;
                        Integer age = this.userInfo.age;

                        double w = this.currentData.height;
                        // The heart rate is stored in dataCount.
                        this.currentData.dataCount = heartRate;
                        this.currentData.waterRate = BodyFatCalculator.calcFatPercent(w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                        this.currentData.enabled = true;
                        this.currentData.fatRate = this.lastTemperature;
                        this.currentData.timestamp = System.currentTimeMillis() / 1000;
                        // The lock is set whatever the adc value is, so any 175 packet with a
                        // reading present ends the measurement.
                        this.locked = true;
                        this.currentData.fatMass = adc;
                        // The pending timer is cancelled whatever the reading, so it cannot post
                        // its earlier snapshot after this result.
                        this.cancelDelayTimer();
                        // With a positive adc, the full set of calculations runs and the method
                        // returns. Otherwise the code below posts weight, heart rate and waterRate
                        // only.
                        if (adc > 0) {

                            this.currentData.muscleRate = BodyFatCalculator.calcBoneMass(adc, 0, sex, age, w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                            this.currentData.boneRate = BodyFatCalculator.calcBodyScore(adc, 0, sex, age, w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                            this.currentData.bmr = BodyFatCalculator.calcBodyType(adc, 0, sex, age, w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                            this.currentData.visceralFat = BodyFatCalculator.calcWaterRate(adc, 0, sex, age, w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                            this.currentData.bodyAge = BodyFatCalculator.calcBodyAge(adc, 0, sex, age, w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                            this.currentData.proteinRate = BodyFatCalculator.calcVisceralFat(adc, 0, sex, age, w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                            this.currentData.bmi = BodyFatCalculator.calcMuscleRate(adc, 0, sex, age, w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                            this.currentData.skeletalMuscle = BodyFatCalculator.calcBmr(adc, 0, sex, age, w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal()).intValue();
                            this.currentData.subcutaneousFat = BodyFatCalculator.calcProtein(adc, 0, sex, age, w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                            this.currentData.bodyScore = BodyFatCalculator.calcSubcutaneousFat(adc, 0, sex, age, w, height, this.userInfo.bfaType.ordinal(), this.userInfo.peopleType.ordinal());
                            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.currentData.clone());
                            this.currentData = null;
                            this.splitData = new WeightCenterData();
                            return;

                        }

                        // With an adc of 0 or below, the final result is still posted, with
                        // fatMass holding that value.
                        this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.currentData.clone());
                        this.currentData = null;
                        this.splitData = new WeightCenterData();
                    } else if (packageType == 166) {
                        if (this.locked) {
                            return;
                        }

                        Integer unitType = (Integer) dataMap.get("unit");
                        ICConstant.ICWeightUnit weightUnit = ICConstant.ICWeightUnit.fromValue(unitType);
                        if (currentWorker.userInfo.weightUnit != weightUnit) {
                            currentWorker.userInfo.weightUnit = weightUnit;
                            map = new HashMap();
                            map.put("unit", unitType);
                            map.put("type", 1);
                            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                        }

                        Integer adc = (Integer) dataMap.get("adc");
                        Integer bfaType = (Integer) dataMap.get("bfaType");


                        // The unit sync above has already run when this returns.
                        if (adc <= 0 || this.currentData == null) {
                            return;
                        }
                        this.cancelDelayTimer();

                        Integer sex = this.userInfo.sex.ordinal();
                        Integer height = this.userInfo.height;
                        Integer age = this.userInfo.age;

                        double w = this.currentData.height;
                        // The packet may override the configured body fat algorithm
                        ICConstant.ICBFAType fatt = currentWorker.userInfo.bfaType;
                        // For example, bfaType 1 gives ICBFATypeContainWater and 2 gives
                        // ICBFATypeNoContainWater. Any other value keeps the user's configured
                        // type.
                        if (bfaType == 1) {
                            fatt = ICConstant.ICBFAType.ICBFATypeContainWater;

                        } else if (bfaType == 2) {
                            fatt = ICConstant.ICBFAType.ICBFATypeNoContainWater;

                        }
                        this.currentData.waterRate = BodyFatCalculator.calcFatPercent(w, height, fatt.ordinal(), this.userInfo.peopleType.ordinal());
                        this.currentData.enabled = true;
                        this.currentData.fatRate = this.lastTemperature;
                        this.currentData.timestamp = System.currentTimeMillis() / 1000;
                        this.locked = true;
                        this.currentData.fatMass = adc.intValue();
                        // The result records the algorithm actually used, which can differ from
                        // the user setting.
                        this.currentData.bfaType = fatt;
                        this.currentData.waterRate = BodyFatCalculator.calcFatPercent(w, height, fatt.ordinal(), this.userInfo.peopleType.ordinal());
                        this.currentData.muscleRate = BodyFatCalculator.calcBoneMass(adc, 0, sex, age, w, height, fatt.ordinal(), this.userInfo.peopleType.ordinal());
                        this.currentData.boneRate = BodyFatCalculator.calcBodyScore(adc, 0, sex, age, w, height, fatt.ordinal(), this.userInfo.peopleType.ordinal());
                        this.currentData.bmr = BodyFatCalculator.calcBodyType(adc, 0, sex, age, w, height, fatt.ordinal(), this.userInfo.peopleType.ordinal());
                        this.currentData.visceralFat = BodyFatCalculator.calcWaterRate(adc, 0, sex, age, w, height, fatt.ordinal(), this.userInfo.peopleType.ordinal());
                        this.currentData.bodyAge = BodyFatCalculator.calcBodyAge(adc, 0, sex, age, w, height, fatt.ordinal(), this.userInfo.peopleType.ordinal());
                        this.currentData.proteinRate = BodyFatCalculator.calcVisceralFat(adc, 0, sex, age, w, height, fatt.ordinal(), this.userInfo.peopleType.ordinal());
                        this.currentData.bmi = BodyFatCalculator.calcMuscleRate(adc, 0, sex, age, w, height, fatt.ordinal(), this.userInfo.peopleType.ordinal());
                        this.currentData.skeletalMuscle = BodyFatCalculator.calcBmr(adc, 0, sex, age, w, height, fatt.ordinal(), this.userInfo.peopleType.ordinal()).intValue();
                        this.currentData.subcutaneousFat = BodyFatCalculator.calcProtein(adc, 0, sex, age, w, height, fatt.ordinal(), this.userInfo.peopleType.ordinal());
                        this.currentData.bodyScore = BodyFatCalculator.calcSubcutaneousFat(adc, 0, sex, age, w, height, fatt.ordinal(), this.userInfo.peopleType.ordinal());
                        this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.currentData.clone());
                        this.currentData = null;
                        this.splitData = new WeightCenterData();

                    }
                } else {
                    // Branch for types 206 and 174: a running measurement that is not locked is
                    // posted as final before everything resets. The timer is cancelled even when
                    // the measurement is locked.
                    if (this.measuring) {
                        this.cancelDelayTimer();
                        if (!this.locked) {

                            // data1 is the same object as currentData, not a copy. The clone below
                            // is what listeners receive.
                            BodyFatData data1 = this.currentData;
                            data1.enabled = true;
                            data1.fatRate = this.lastTemperature;
                            this.currentData.timestamp = System.currentTimeMillis() / 1000;

                            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.currentData.clone());
                        }
                    }


                    // Reset for a new session. Clearing splitData and pendingData stops balance
                    // updates until the next measurement.
                    locked = false;
                    this.measuring = false;
                    // currentData may be null after a body-composition result, so it is recreated
                    // before the weight comparison.
                    if (this.currentData == null) {
                        this.currentData = new BodyFatData();
                        this.currentData.bfaType = this.userInfo.bfaType;
                    }
                    this.splitData = null;
                    this.pendingData = null;
                    // aDouble is the kg weight, compared against the previous value in
                    // currentData.height.
                    double aDouble = (Double) dataMap.get("weight_kg");
                    double weightLb1 = (Double) dataMap.get("weight_lb");
                    Integer weightSt = (Integer) dataMap.get("weight_st");
                    double weightStLb1 = (Double) dataMap.get("weight_st_lb");
                    Integer weightG = (Integer) dataMap.get("weight_g");
                    Integer kgDivision = (Integer) dataMap.get("kg_scale_division");
                    Integer lbDivision = (Integer) dataMap.get("lb_scale_division");
                    Integer precision = (Integer) dataMap.get("precision");
                    Integer hasTemperature = (Integer) dataMap.get("has_temperature");
                    Integer unitType = (Integer) dataMap.get("unit");
                    ICConstant.ICWeightUnit unit = ICConstant.ICWeightUnit.fromValue(unitType);

                    // Here the unit sync runs after the reset, unlike the measuring branches.
                    if (currentWorker.userInfo.weightUnit != unit) {
                        currentWorker.userInfo.weightUnit = unit;
                        map = new HashMap();
                        map.put("unit", unitType);
                        map.put("type", 1);
                        this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                    }

                    boolean weightChanged;
                    // Only 206 may carry a temperature. A change of more than about 0.001 counts
                    // as a change even when the weight is the same.
                    if (packageType == 206) {
                        weightChanged = (Math.abs(aDouble - this.currentData.height) > 9.999999747378752E-5);
                        if (hasTemperature == 1) {
                            double temperature = (Double) dataMap.get("temperature");
                            if (Math.abs(temperature - this.currentData.fatRate) > 0.0010000000474974513) {
                                this.lastTemperature = temperature;
                                this.currentData.fatRate = temperature;
                                weightChanged = true;
                            }
                        }
                    } else {
                        weightChanged = (Math.abs(aDouble - this.currentData.height) > 9.999999747378752E-5);
                    }
                    // For example, a previous weight of 65.2 kg followed by a packet with 65.2 kg
                    // and the same temperature posts nothing.
                    if (weightChanged) {

                        this.currentData.weightG = weightG;
                        this.currentData.version = kgDivision;
                        this.currentData.level = lbDivision;
                        this.currentData.scaleId = precision;
                        this.currentData.userIndex = precision;
                        this.currentData.userId = precision;
                        this.currentData.height = aDouble;
                        this.currentData.weight = weightLb1;
                        this.currentData.age = weightSt;
                        this.currentData.impedance = weightStLb1;
                        this.currentData.timestamp = System.currentTimeMillis() / 1000;
                        // enabled false marks this as an interim reading, not a final result.
                        this.currentData.enabled = false;
                        this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.currentData.clone());
                    }
                }
            } else {
                // decodeData returned no maps. The raw packet bytes are logged as hex and nothing
                // else happens.
                AppLogger.logWarn(LogTag.getTag(), "decode failed:%s", new Object[]{DataUtil.bytesToHex(packetData.data)});
            }
        } else if (status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            // Packets that fail verification are only logged, and the worker state is left
            // unchanged.
            AppLogger.logWarn(LogTag.getTag(), "verify data error");
        }
    }

    // Splits pounds into whole stones and the remaining pounds
    private List splitStonesAndPounds(double pounds) {
        // The int cast truncates toward zero. For example, 160.5 lb gives 11 st and 6.5 lb, and
        // -3.0 lb gives 0 st and -3.0 lb.
        int st = (int) (pounds / 14);
        double stLb = pounds - (st * 14);
        ArrayList ret = new ArrayList();
        ((List) ret).add(Integer.valueOf(st));
        ((List) ret).add(Double.valueOf(stLb));
        // The list always has two entries, stones then pounds, which callers read by index.
        return (List) ret;
    }
}
