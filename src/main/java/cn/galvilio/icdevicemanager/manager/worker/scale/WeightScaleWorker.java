/*
 * Turns data from a body-weight scale, whether notified over a connection or carried in scan
 * broadcasts, into upload events for the layer above, and writes unit and clock settings back to
 * the scale. Raw bytes from onReadData or onScanDevice go through the protocol decoder into
 * parsePacket, which branches on each decoded entry's package_type. Live weight readings update
 * currentRecord and arm a 5 s stability timer, an impedance entry ends the round with
 * body-composition figures, left/right distribution entries fill cachedRecord, and history entries
 * become WeightHistoryData. The fields measuring, finished, currentRecord, pendingRecord and
 * cachedRecord carry one measurement round across packets: a state-0 reading clears most of them,
 * while the timer, uploadStableNow or an impedance entry set finished and create a fresh
 * cachedRecord so distribution entries can follow. onStart must run first, because it creates the
 * decoder that every read and write uses.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.entity.device.UserInfo;
import cn.galvilio.icdevicemanager.entity.data.BodyFatData;
import cn.galvilio.icdevicemanager.entity.data.WeightCenterData;
import cn.galvilio.icdevicemanager.entity.data.WeightHistoryData;
import cn.galvilio.icdevicemanager.manager.worker.base.BaseWorker;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.DeviceInfoModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.UploadInfoModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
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
 * Every upload of a live record posts currentRecord.clone() or a clone made earlier, never
 * currentRecord itself, so edits made while parsing later packets go to a separate object from the
 * one already posted.
 */
public class WeightScaleWorker extends BaseWorker {
    /**
     * Distribution entries are applied only while this is non-null. It is replaced by a new object
     * each time a weight round finishes, and set to null by a state-0 reading and after a stable
     * distribution entry.
     */
    WeightCenterData cachedRecord; // 重心数据（左右重量分布）
    /**
     * Holds the same object as currentRecord, not a copy, from the last changed in-measurement
     * reading. It survives currentRecord being set to null, so distribution entries can still read
     * the round's total weight and pound precision.
     */
    BodyFatData pendingRecord;     // 开始测量时保存的重量记录
    BodyFatData currentRecord;     // 当前记录数据，当在测量流程内时有效
    boolean measuring;             // 是否正在测量
    private DelayedTask timeoutTask; // 稳定判定用的定时器
    /**
     * While true, startStableTimer and uploadStableNow do nothing and temperature entries are
     * ignored; only a state-0 reading sets it back to false.
     */
    boolean finished;              // 是否已完成本轮测量上传
    boolean initialized;
    /**
     * Kept outside currentRecord so a temperature that arrives before a record exists is still
     * copied into the stable and impedance uploads.
     */
    double temperature;            // 温度值
    private ICBleProtocol protocol;
    boolean phSupported;          // 是否支持 PH

    /**
     * Acts only on a complete, checksum-valid packet; partial, error and verify-error packets are
     * logged or dropped, and no state changes for them. One packet can decode into several
     * entries, each handled in order, though some branches return and end the whole call.
     */
    private void parsePacket(ICBleProtocolPacketData packetData, String uuid) {
        if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            AppLogger.logWarn(LogTag.getTag(), "packet data error");
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {
            // 不处理
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            AppLogger.logWarn(LogTag.getTag(), "verify data error");
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            // The decoder gives a list of key/value maps, one per logical entry, whose keys depend
            // on package_type.
            List<Map<String, Object>> arr = protocol.decodeData(packetData.data, 0);
            for (Map<String, Object> dict : arr) {
                // Each field is read by an unboxing cast, so a missing key throws
                // NullPointerException and a value of another boxed type throws
                // ClassCastException; both end parsing of the packet.
                int pkgType = (Integer) dict.get("package_type");
                AppLogger.logInfo(LogTag.getTag(), "decode data:%s", DataUtil.listToJson(arr));

                // Types 165 and 173 share one layout and take the same path. A state of 0 resets
                // the round and still shows the weight; any other state is treated as an active
                // measurement.
                if (pkgType == 165 || pkgType == 173) {
                    int stateInt = (Integer) dict.get("state");
                    int dianji = (Integer) dict.get("dianji");
                    int supportZx = (Integer) dict.get("supportZx");
                    int supportPh = (Integer) dict.get("supportPh");
                    int supportHr = (Integer) dict.get("supportHr");
                    int unitInt = (Integer) dict.get("unit");
                    int precisionLb = (Integer) dict.get("precision_lb");
                    int precisionKg = (Integer) dict.get("precision_kg");
                    double weightStLb = (Double) dict.get("weight_st_lb");
                    int weightSt = (Integer) dict.get("weight_st");
                    double weightLb = (Double) dict.get("weight_lb");
                    int weightG = (Integer) dict.get("weight_g");
                    double weightKg = (Double) dict.get("weight_kg");
                    int kgScaleDivision = (Integer) dict.get("kg_scale_division");
                    int lbScaleDivision = (Integer) dict.get("lb_scale_division");
                    int hasTemperature = (Integer) dict.get("has_temperature");

                    if (stateInt == 0) {
                        // state 为 0：重置测量状态
                        if (measuring) {
                            // Only an active measurement can have a timer running, and cancelling
                            // it here drops a stable upload that had not yet fired.
                            cancelTimer();
                        }
                        finished = false;
                        measuring = false;
                        cachedRecord = null;
                        pendingRecord = null;

                        // The record outlives a reset so that the change check below compares
                        // against the last weight shown; it is created only when none exists, such
                        // as after a round has finished.
                        if (currentRecord == null) {
                            currentRecord = new BodyFatData();
                            currentRecord.bfaType = userInfo.bfaType;
                        }

                        // 更新单位
                        ICConstant.ICWeightUnit newUnit = ICConstant.ICWeightUnit.fromValue(unitInt);
                        // Unit changes are reported in every packet type that carries a unit, as a
                        // map with the raw unit value and type 1, before the type's own data; the
                        // same block repeats in each branch.
                        if (newUnit != currentWorker.userInfo.weightUnit) {
                            // 通知上层单位变化
                            currentWorker.userInfo.weightUnit = newUnit;
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("unit", unitInt);
                            params.put("type", 1);
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, params);
                        }

                        // The threshold is a float literal widened to double. For example, 70.05
                        // against a stored 70.00 differs by 0.05, which is above 0.0001, so the
                        // reading is taken and posted; an identical repeat is not posted again.
                        boolean weightChanged = Math.abs(weightKg - currentRecord.weightKg) > 0.0001f;
                        // Updated on every reading, even when the weight is unchanged and nothing
                        // is posted.
                        currentRecord.isSupportHr = supportHr == 1;
                        if (weightChanged) {
                            currentRecord.kgScaleDivision = kgScaleDivision;
                            currentRecord.lbScaleDivision = lbScaleDivision;
                            // Any dianji value other than 1, including 0 or an unexpected code,
                            // gives 4 electrodes.
                            currentRecord.electrode = dianji == 1 ? 8 : 4;
                            currentRecord.precisionKg = precisionKg;
                            currentRecord.precisionStLb = precisionLb;
                            currentRecord.precisionLb = precisionLb;
                            currentRecord.weightG = weightG;
                            currentRecord.weightKg = weightKg;
                            currentRecord.weightLb = weightLb;
                            currentRecord.weightSt = weightSt;
                            currentRecord.weightStLb = weightStLb;
                            // Seconds since the Unix epoch, taken from the phone's clock rather
                            // than from the packet.
                            currentRecord.time = System.currentTimeMillis() / 1000;
                            // Readings in state 0 are always posted as not stable; a stable flag
                            // is set only by the timer, uploadStableNow or an impedance entry.
                            currentRecord.isStabilized = false;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, currentRecord.clone());
                        }
                    } else {
                        // 测量中
                        // 更新单位
                        ICConstant.ICWeightUnit newUnit = ICConstant.ICWeightUnit.fromValue(unitInt);
                        // Same unit reporting as in the state-0 branch, done before the finished
                        // check so a unit switch is reported even after a round is complete.
                        if (newUnit != currentWorker.userInfo.weightUnit) {
                            currentWorker.userInfo.weightUnit = newUnit;
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("unit", unitInt);
                            params.put("type", 1);
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, params);
                        }

                        // While measuring, each new reading restarts the 5 s stability timer and a
                        // changed one also updates the record. A weight counts as stable only after
                        // 5 s with no further readings.
                        if (measuring && finished) {
                            startStableTimer();
                            continue;
                        }

                        // From here on the branch runs only when a round is not both measuring and
                        // finished. After finished is set, readings skip everything below, so
                        // currentRecord and pendingRecord keep their values until a state-0
                        // reading resets the round.
                        if (currentRecord == null) {
                            currentRecord = new BodyFatData();
                            currentRecord.bfaType = userInfo.bfaType;
                        }

                        // The first non-zero-state reading after a reset always counts as changed.
                        // Even if it repeats the weight last shown in state 0, it is posted and
                        // pendingRecord is set.
                        boolean weightChanged = !measuring;
                        measuring = true;
                        if (Math.abs(weightKg - currentRecord.weightKg) > 0.0001f) {
                            weightChanged = true;
                        }
                        currentRecord.isSupportHr = supportHr == 1;
                        // Stored for the worker only; nothing in this class reads it.
                        phSupported = supportPh == 1;
                        if (weightChanged) {
                            currentRecord.kgScaleDivision = kgScaleDivision;
                            currentRecord.lbScaleDivision = lbScaleDivision;
                            currentRecord.electrode = dianji == 1 ? 8 : 4;
                            currentRecord.precisionKg = precisionKg;
                            currentRecord.precisionStLb = precisionLb;
                            currentRecord.precisionLb = precisionLb;
                            currentRecord.weightG = weightG;
                            currentRecord.weightKg = weightKg;
                            currentRecord.weightLb = weightLb;
                            currentRecord.weightSt = weightSt;
                            currentRecord.weightStLb = weightStLb;
                            // pendingRecord is set only when the weight changed, so it always
                            // holds a record that has been posted at least once in this round.
                            pendingRecord = currentRecord;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, currentRecord.clone());
                        }
                        // Called for changed and unchanged readings alike, so each reading cancels
                        // the previous countdown and starts a new one from the latest record.
                        startStableTimer();
                    }
                } else if (pkgType == 160) {
                    // 未稳定的重心数据
                    double weightKgL = (Double) dict.get("weight_kg_l");
                    // Only the left-side kilogram and gram values and the percentages are used
                    // below; the right side is derived from the total held in pendingRecord.
                    double weightLbL = (Double) dict.get("weight_lb_l");
                    int weightStL = (Integer) dict.get("weight_st_l");
                    double weightStLbL = (Double) dict.get("weight_st_lb_l");
                    double weightKgR = (Double) dict.get("weight_kg_r");
                    double weightLbR = (Double) dict.get("weight_lb_r");
                    int weightStR = (Integer) dict.get("weight_st_r");
                    double weightStLbR = (Double) dict.get("weight_st_lb_r");
                    int precision = (Integer) dict.get("precision");
                    int weightPercentL = (Integer) dict.get("weight_percent_l");
                    int weightPercentR = (Integer) dict.get("weight_percent_r");
                    int weightGL = (Integer) dict.get("weight_g_l");
                    int weightGR = (Integer) dict.get("weight_g_r");
                    @SuppressWarnings("unused")
                    int kgScaleDivision = (Integer) dict.get("kg_scale_division");
                    @SuppressWarnings("unused")
                    int lbScaleDivision = (Integer) dict.get("lb_scale_division");

                    // 若上一个包的稳定数据还在等待，先上传
                    if (pendingRecord != null && !finished && measuring) {
                        // An unfinished round is closed first with a stable upload. That creates a
                        // fresh cachedRecord, so the check below can pass in the same packet.
                        uploadStableNow();
                    }

                    // With no round finished there is no cachedRecord, and with no in-measurement
                    // reading there is no total weight to split, so the entry is skipped and the
                    // loop moves to the next entry.
                    if (cachedRecord == null || pendingRecord == null) {
                        continue;
                    }

                    // An unstable left weight within 0.001 kg of the last one stored is ignored.
                    if (Math.abs(weightKgL - cachedRecord.leftWeightKg) < 0.001) {
                        // This returns from parsePacket, not just from this entry, so any entries
                        // after it in arr are not handled.
                        return;
                    }

                    // The right-side weight is the round's total minus the left: a 70.0 kg total
                    // with 33.5 kg on the left gives 36.5 kg on the right.
                    double diffKg = pendingRecord.weightKg - weightKgL;
                    cachedRecord.leftWeightG = weightGL;
                    cachedRecord.rightWeightG = weightGR;
                    // The kg scale division is fixed by packet type: 0 for types 160 and 164, 3
                    // for types 192 and 196. The packet's own division fields are read but not
                    // used.
                    cachedRecord.kgScaleDivision = 0;
                    cachedRecord.lbScaleDivision = pendingRecord.lbScaleDivision;
                    cachedRecord.isStabilized = false;
                    cachedRecord.time = System.currentTimeMillis() / 1000;
                    cachedRecord.leftPercent = weightPercentL;
                    cachedRecord.rightPercent = weightPercentR;
                    cachedRecord.leftWeightKg = weightKgL;
                    cachedRecord.rightWeightKg = diffKg;

                    // The left kilograms are converted with the round's pound precision, and the
                    // right side in pounds is again the total minus the left, as with kilograms.
                    double totalLb = DataUtil.kgToPound(weightKgL, pendingRecord.precisionLb);
                    double weightLbDiff = pendingRecord.weightLb - totalLb;

                    // The same difference is split into whole stone and remaining pounds for each
                    // side.
                    List<Object> stoneVal = splitStoneAndPounds(weightLbDiff);
                    int stoneGap = (Integer) stoneVal.get(0);
                    double stoneLbGap = (Double) stoneVal.get(1);
                    List<Object> stoneVal2 = splitStoneAndPounds(totalLb);
                    int stoneLb1 = (Integer) stoneVal2.get(0);
                    double stoneLb1Pounds = (Double) stoneVal2.get(1);

                    cachedRecord.leftWeightLb = totalLb;
                    cachedRecord.rightWeightLb = weightLbDiff;
                    cachedRecord.leftWeightSt = stoneLb1;
                    cachedRecord.rightWeightSt = stoneGap;
                    cachedRecord.leftWeightStLb = stoneLb1Pounds;
                    cachedRecord.rightWeightStLb = stoneLbGap;
                    cachedRecord.precisionKg = precision;
                    cachedRecord.precisionLb = pendingRecord.precisionLb;
                    cachedRecord.precisionStLb = pendingRecord.precisionStLb;

                    // Unstable distribution entries leave cachedRecord in place, so later unstable
                    // entries keep updating it and are checked against its last left weight.
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, cachedRecord.clone());
                } else if (pkgType == 164) {
                    // 已稳定的重心数据
                    double weightKgL = (Double) dict.get("weight_kg_l");
                    // Same layout as type 160. The stable variant has no unchanged-weight check,
                    // so each stable entry is applied and posted.
                    double weightLbL = (Double) dict.get("weight_lb_l");
                    int weightStL = (Integer) dict.get("weight_st_l");
                    double weightStLbL = (Double) dict.get("weight_st_lb_l");
                    double weightKgR = (Double) dict.get("weight_kg_r");
                    double weightLbR = (Double) dict.get("weight_lb_r");
                    int weightStR = (Integer) dict.get("weight_st_r");
                    double weightStLbR = (Double) dict.get("weight_st_lb_r");
                    int precision = (Integer) dict.get("precision");
                    int weightPercentL = (Integer) dict.get("weight_percent_l");
                    int weightPercentR = (Integer) dict.get("weight_percent_r");
                    int weightGL = (Integer) dict.get("weight_g_l");
                    int weightGR = (Integer) dict.get("weight_g_r");
                    @SuppressWarnings("unused")
                    int kgScaleDivision = (Integer) dict.get("kg_scale_division");
                    @SuppressWarnings("unused")
                    int lbScaleDivision = (Integer) dict.get("lb_scale_division");

                    // 若上一个包的稳定数据还在等待，先上传
                    if (pendingRecord != null && !finished && measuring) {
                        uploadStableNow();
                    }

                    // Same guard as for unstable entries: a stable entry is dropped unless a
                    // finished round created cachedRecord and a reading set pendingRecord.
                    if (cachedRecord == null || pendingRecord == null) {
                        continue;
                    }

                    // The right-side values are derived from the round totals in the same way as
                    // for unstable entries.
                    double diffKg = pendingRecord.weightKg - weightKgL;
                    cachedRecord.leftWeightG = weightGL;
                    cachedRecord.rightWeightG = weightGR;
                    cachedRecord.kgScaleDivision = 0;
                    cachedRecord.lbScaleDivision = pendingRecord.lbScaleDivision;
                    // The only difference from type 160 in the fields written is this flag and the
                    // missing skip for an unchanged left weight.
                    cachedRecord.isStabilized = true;
                    cachedRecord.time = System.currentTimeMillis() / 1000;
                    cachedRecord.leftPercent = weightPercentL;
                    cachedRecord.rightPercent = weightPercentR;
                    cachedRecord.leftWeightKg = weightKgL;
                    cachedRecord.rightWeightKg = diffKg;

                    double totalLb = DataUtil.kgToPound(weightKgL, pendingRecord.precisionLb);
                    double weightLbDiff = pendingRecord.weightLb - totalLb;

                    List<Object> stoneVal = splitStoneAndPounds(weightLbDiff);
                    int stoneGap = (Integer) stoneVal.get(0);
                    double stoneLbGap = (Double) stoneVal.get(1);
                    List<Object> stoneVal2 = splitStoneAndPounds(totalLb);
                    int stoneLb1 = (Integer) stoneVal2.get(0);
                    double stoneLb1Pounds = (Double) stoneVal2.get(1);

                    cachedRecord.leftWeightLb = totalLb;
                    cachedRecord.rightWeightLb = weightLbDiff;
                    cachedRecord.leftWeightSt = stoneLb1;
                    cachedRecord.rightWeightSt = stoneGap;
                    cachedRecord.leftWeightStLb = stoneLb1Pounds;
                    cachedRecord.rightWeightStLb = stoneLbGap;
                    cachedRecord.precisionKg = precision;
                    cachedRecord.precisionLb = pendingRecord.precisionLb;
                    cachedRecord.precisionStLb = pendingRecord.precisionStLb;

                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, cachedRecord.clone());
                    // Clearing cachedRecord after a stable entry means any further distribution
                    // entries are dropped by the guard above until the next round finishes.
                    cachedRecord = null;
                } else if (pkgType == 196) {
                    // kgScaleDivision 为 3 的已稳定重心数据
                    double weightKgL = (Double) dict.get("weight_kg_l");
                    double weightLbL = (Double) dict.get("weight_lb_l");
                    int weightStL = (Integer) dict.get("weight_st_l");
                    double weightStLbL = (Double) dict.get("weight_st_lb_l");
                    double weightKgR = (Double) dict.get("weight_kg_r");
                    double weightLbR = (Double) dict.get("weight_lb_r");
                    int weightStR = (Integer) dict.get("weight_st_r");
                    double weightStLbR = (Double) dict.get("weight_st_lb_r");
                    int precision = (Integer) dict.get("precision");
                    int weightPercentL = (Integer) dict.get("weight_percent_l");
                    int weightPercentR = (Integer) dict.get("weight_percent_r");
                    int weightGL = (Integer) dict.get("weight_g_l");
                    int weightGR = (Integer) dict.get("weight_g_r");
                    @SuppressWarnings("unused")
                    int kgScaleDivision = (Integer) dict.get("kg_scale_division");
                    @SuppressWarnings("unused")
                    int lbScaleDivision = (Integer) dict.get("lb_scale_division");

                    // Same pre-upload of an unfinished round as in the type 160 and 164 branches.
                    if (pendingRecord != null && !finished && measuring) {
                        uploadStableNow();
                    }

                    // Dropped under the same conditions as the other distribution entries.
                    if (cachedRecord == null || pendingRecord == null) {
                        continue;
                    }

                    double diffKg = pendingRecord.weightKg - weightKgL;
                    cachedRecord.leftWeightG = weightGL;
                    cachedRecord.rightWeightG = weightGR;
                    // Unlike types 160 and 164, this branch writes a kg scale division of 3.
                    cachedRecord.kgScaleDivision = 3;
                    cachedRecord.lbScaleDivision = pendingRecord.lbScaleDivision;
                    cachedRecord.isStabilized = true;
                    cachedRecord.time = System.currentTimeMillis() / 1000;
                    cachedRecord.leftPercent = weightPercentL;
                    cachedRecord.rightPercent = weightPercentR;
                    cachedRecord.leftWeightKg = weightKgL;
                    cachedRecord.rightWeightKg = diffKg;

                    double totalLb = DataUtil.kgToPound(weightKgL, pendingRecord.precisionLb);
                    double weightLbDiff = pendingRecord.weightLb - totalLb;

                    List<Object> stoneVal = splitStoneAndPounds(weightLbDiff);
                    int stoneGap = (Integer) stoneVal.get(0);
                    double stoneLbGap = (Double) stoneVal.get(1);
                    List<Object> stoneVal2 = splitStoneAndPounds(totalLb);
                    int stoneLb1 = (Integer) stoneVal2.get(0);
                    double stoneLb1Pounds = (Double) stoneVal2.get(1);

                    cachedRecord.leftWeightLb = totalLb;
                    cachedRecord.rightWeightLb = weightLbDiff;
                    cachedRecord.leftWeightSt = stoneLb1;
                    cachedRecord.rightWeightSt = stoneGap;
                    cachedRecord.leftWeightStLb = stoneLb1Pounds;
                    cachedRecord.rightWeightStLb = stoneLbGap;
                    cachedRecord.precisionKg = precision;
                    cachedRecord.precisionLb = pendingRecord.precisionLb;
                    cachedRecord.precisionStLb = pendingRecord.precisionStLb;

                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, cachedRecord.clone());
                    // As with type 164, the stable entry ends distribution handling for this
                    // round.
                    cachedRecord = null;
                } else if (pkgType == 192) {
                    // kgScaleDivision 为 3 的未稳定重心数据
                    double weightKgL = (Double) dict.get("weight_kg_l");
                    double weightLbL = (Double) dict.get("weight_lb_l");
                    int weightStL = (Integer) dict.get("weight_st_l");
                    double weightStLbL = (Double) dict.get("weight_st_lb_l");
                    double weightKgR = (Double) dict.get("weight_kg_r");
                    double weightLbR = (Double) dict.get("weight_lb_r");
                    int weightStR = (Integer) dict.get("weight_st_r");
                    double weightStLbR = (Double) dict.get("weight_st_lb_r");
                    int precision = (Integer) dict.get("precision");
                    int weightPercentL = (Integer) dict.get("weight_percent_l");
                    int weightPercentR = (Integer) dict.get("weight_percent_r");
                    int weightGL = (Integer) dict.get("weight_g_l");
                    int weightGR = (Integer) dict.get("weight_g_r");
                    @SuppressWarnings("unused")
                    int kgScaleDivision = (Integer) dict.get("kg_scale_division");
                    @SuppressWarnings("unused")
                    int lbScaleDivision = (Integer) dict.get("lb_scale_division");

                    // Same as type 160, but the record is tagged with a kg scale division of 3.
                    if (pendingRecord != null && !finished && measuring) {
                        uploadStableNow();
                    }

                    // Skipped when no round has finished or no in-measurement reading exists.
                    if (cachedRecord == null || pendingRecord == null) {
                        continue;
                    }

                    // The same unchanged-left-weight test as type 160, ending the whole call when
                    // it matches.
                    if (Math.abs(weightKgL - cachedRecord.leftWeightKg) < 0.001) {
                        return;
                    }

                    double diffKg = pendingRecord.weightKg - weightKgL;
                    cachedRecord.leftWeightG = weightGL;
                    cachedRecord.rightWeightG = weightGR;
                    // The division value 3 is written into the record here rather than read from
                    // the packet.
                    cachedRecord.kgScaleDivision = 3;
                    cachedRecord.lbScaleDivision = pendingRecord.lbScaleDivision;
                    cachedRecord.isStabilized = false;
                    cachedRecord.time = System.currentTimeMillis() / 1000;
                    cachedRecord.leftPercent = weightPercentL;
                    cachedRecord.rightPercent = weightPercentR;
                    cachedRecord.leftWeightKg = weightKgL;
                    cachedRecord.rightWeightKg = diffKg;

                    double totalLb = DataUtil.kgToPound(weightKgL, pendingRecord.precisionLb);
                    double weightLbDiff = pendingRecord.weightLb - totalLb;

                    List<Object> stoneVal = splitStoneAndPounds(weightLbDiff);
                    int stoneGap = (Integer) stoneVal.get(0);
                    double stoneLbGap = (Double) stoneVal.get(1);
                    List<Object> stoneVal2 = splitStoneAndPounds(totalLb);
                    int stoneLb1 = (Integer) stoneVal2.get(0);
                    double stoneLb1Pounds = (Double) stoneVal2.get(1);

                    cachedRecord.leftWeightLb = totalLb;
                    cachedRecord.rightWeightLb = weightLbDiff;
                    cachedRecord.leftWeightSt = stoneLb1;
                    cachedRecord.rightWeightSt = stoneGap;
                    cachedRecord.leftWeightStLb = stoneLb1Pounds;
                    cachedRecord.rightWeightStLb = stoneLbGap;
                    cachedRecord.precisionKg = precision;
                    cachedRecord.precisionLb = pendingRecord.precisionLb;
                    cachedRecord.precisionStLb = pendingRecord.precisionStLb;

                    // cachedRecord stays set so further unstable entries of this type can update
                    // it.
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, cachedRecord.clone());
                } else if (pkgType == 169) {
                    // 温度数据
                    if (finished) {
                        // Once a round is finished, a temperature entry is ignored completely,
                        // unit included, and the rest of the packet's entries are not handled.
                        return;
                    }

                    // The entry's own unit is read for unit reporting only; the temperature value
                    // is stored as given.
                    double temp = (Double) dict.get("temperature");
                    int unitInt = (Integer) dict.get("unit");

                    ICConstant.ICWeightUnit newUnit = ICConstant.ICWeightUnit.fromValue(unitInt);
                    if (newUnit != currentWorker.userInfo.weightUnit) {
                        currentWorker.userInfo.weightUnit = newUnit;
                        // 通知单位变更
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("unit", unitInt);
                        params.put("type", 1);
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, params);
                    }

                    // Kept in the field so it is copied into stable uploads even when
                    // currentRecord does not exist yet.
                    temperature = temp;
                    if (currentRecord != null) {
                        currentRecord.temperature = temp;
                    }

                } else if (pkgType == 166) {
                    // 阻抗数据，收到后结束测量
                    double fat = (Double) dict.get("adc1");
                    // The impedance value is read as a Double and later truncated to int for the
                    // composition calls.
                    int unitInt = (Integer) dict.get("unit");

                    ICConstant.ICWeightUnit newUnit = ICConstant.ICWeightUnit.fromValue(unitInt);
                    if (newUnit != currentWorker.userInfo.weightUnit) {
                        currentWorker.userInfo.weightUnit = newUnit;
                        // 通知单位变更
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("unit", unitInt);
                        params.put("type", 1);
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, params);
                    }

                    // With no current record, such as right after a finished round, only the unit
                    // is processed and the impedance is discarded.
                    if (currentRecord != null) {
                        currentRecord.impedance = fat;
                        // The sex is passed as its enum ordinal, so reordering that enum changes
                        // the value sent to the calculator.
                        int sex = userInfo.sex.ordinal();
                        Integer height = userInfo.height;
                        Integer age = userInfo.age;
                        // The fat rate is computed from weight, height and user type alone, before
                        // impedance is checked, so both outcomes below carry it.
                        currentRecord.fatRate =
                                BodyFatCalculator.calcFatPercent(currentRecord.weightKg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                        currentRecord.isStabilized = true;
                        currentRecord.temperature = temperature;
                        currentRecord.time = System.currentTimeMillis() / 1000;

                        // A positive impedance gives the full set of composition figures; zero or
                        // a negative value uploads weight and fat rate only.
                        if (fat > 0) {
                            // 阻抗有效，计算体脂成分后上传
                            cancelTimer();
                            // Every composition call gets the impedance truncated toward zero, so
                            // 512.9 is passed as 512.
                            currentRecord.impedance = fat;
                            currentRecord.fatRate = BodyFatCalculator.calcFatPercent(currentRecord.weightKg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            currentRecord.muscleRate = BodyFatCalculator.calcMuscleRate((int) fat, 0, sex, age, currentRecord.weightKg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            currentRecord.boneMass = BodyFatCalculator.calcBoneMass((int) fat, 0, sex, age, currentRecord.weightKg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            currentRecord.bodyScore = BodyFatCalculator.calcBodyScore((int) fat, 0, sex, age, currentRecord.weightKg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            currentRecord.bodyType = BodyFatCalculator.calcBodyType((int) fat, 0, sex, age, currentRecord.weightKg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            currentRecord.waterRate = BodyFatCalculator.calcWaterRate((int) fat, 0, sex, age, currentRecord.weightKg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            currentRecord.bodyAge = BodyFatCalculator.calcBodyAge((int) fat, 0, sex, age, currentRecord.weightKg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            currentRecord.visceralFat = BodyFatCalculator.calcVisceralFat((int) fat, 0, sex, age, currentRecord.weightKg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            currentRecord.bmr = BodyFatCalculator.calcBmr((int) fat, 0, sex, age, currentRecord.weightKg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal()).intValue();
                            currentRecord.proteinRate = BodyFatCalculator.calcProtein((int) fat, 0, sex, age, currentRecord.weightKg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            currentRecord.subcutaneousFat = BodyFatCalculator.calcSubcutaneousFat((int) fat, 0, sex, age, currentRecord.weightKg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            // Setting finished before posting stops a timer or later reading from
                            // starting a second stable upload for this round.
                            finished = true;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, currentRecord.clone());
                            // Dropping currentRecord makes the next reading create a new record.
                            // cachedRecord is replaced so distribution entries can now be applied,
                            // and pendingRecord still holds the round's total.
                            currentRecord = null;
                            cachedRecord = new WeightCenterData();
                        } else {
                            // 阻抗无效，仅上传重量数据
                            cancelTimer();
                            // Ends the round the same way as the positive case, just without the
                            // composition figures.
                            finished = true;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, currentRecord.clone());
                            finished = true;
                            currentRecord = null;
                            cachedRecord = new WeightCenterData();
                        }
                    }

                } else if (pkgType == 168) {
                    // 历史记录数据
                    int precisionLb = (Integer) dict.get("precision_lb");
                    // History entries are posted as they arrive and do not touch the live round's
                    // fields.
                    int precisionKg = (Integer) dict.get("precision_kg");
                    double weightStLb = (Double) dict.get("weight_st_lb");
                    int weightSt = (Integer) dict.get("weight_st");
                    double weightLb = (Double) dict.get("weight_lb");
                    int weightG = (Integer) dict.get("weight_g");
                    double weightKg = (Double) dict.get("weight_kg");
                    int kgScaleDivision = (Integer) dict.get("kg_scale_division");
                    int lbScaleDivision = (Integer) dict.get("lb_scale_division");
                    // The time value is taken from the entry as it is, not from the phone's clock
                    // as live readings are.
                    int time = (Integer) dict.get("time");
                    int hr = (Integer) dict.get("hr");
                    int adc = (Integer) dict.get("adc");
                    int dianji = (Integer) dict.get("dianji");
                    int unitInt = (Integer) dict.get("unit");

                    ICConstant.ICWeightUnit newUnit = ICConstant.ICWeightUnit.fromValue(unitInt);
                    if (newUnit != currentWorker.userInfo.weightUnit) {
                        currentWorker.userInfo.weightUnit = newUnit;
                        // 通知单位变更
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("unit", unitInt);
                        params.put("type", 1);
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, params);
                    }

                    // A new object is built for each history entry, so entries decoded from one
                    // packet are posted separately.
                    WeightHistoryData histData = new WeightHistoryData();
                    histData.weightG = weightG;
                    histData.weightKg = weightKg;
                    histData.weightLb = weightLb;
                    histData.weightSt = weightSt;
                    histData.weightStLb = weightStLb;
                    histData.hr = hr;
                    histData.time = time;
                    histData.adc = adc;
                    histData.precisionKg = precisionKg;
                    // Pound and stone-pound precision both come from the single precision_lb
                    // field.
                    histData.precisionStLb = histData.precisionLb = precisionLb;
                    histData.kgScaleDivision = kgScaleDivision;
                    histData.lbScaleDivision = lbScaleDivision;
                    // Same electrode rule as live readings: 8 when dianji is 1, otherwise 4.
                    histData.electrode = dianji == 1 ? 8 : 4;

                    // Distribution data is optional in history entries. When the center key is
                    // present, it must hold a HashMap or the cast throws.
                    if (dict.containsKey("center")) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> centerMap = (HashMap<String, Object>) dict.get("center");
                        // Unlike live distribution entries, both sides here are read straight from
                        // the entry and not derived from a total.
                        double wkL = (Double) centerMap.get("weight_kg_l");
                        double wlL = (Double) centerMap.get("weight_lb_l");
                        int stL = (Integer) centerMap.get("weight_st_l");
                        double stLbL = (Double) centerMap.get("weight_st_lb_l");
                        double wkR = (Double) centerMap.get("weight_kg_r");
                        double wlR = (Double) centerMap.get("weight_lb_r");
                        int stR = (Integer) centerMap.get("weight_st_r");
                        double stLbR = (Double) centerMap.get("weight_st_lb_r");
                        int pcsec = (Integer) centerMap.get("precision");
                        int pctL = (Integer) centerMap.get("weight_percent_l");
                        int pctR = (Integer) centerMap.get("weight_percent_r");
                        int gL = (Integer) centerMap.get("weight_g_l");
                        int gR = (Integer) centerMap.get("weight_g_r");
                        int kgDiv = (Integer) centerMap.get("kg_scale_division");
                        int lbDiv = (Integer) centerMap.get("lb_scale_division");

                        WeightCenterData centerData = new WeightCenterData();
                        // One precision value from the entry is used for both kilograms and
                        // pounds.
                        centerData.precisionLb = pcsec;
                        centerData.precisionKg = pcsec;
                        centerData.kgScaleDivision = kgDiv;
                        centerData.lbScaleDivision = lbDiv;
                        centerData.leftWeightG = gL;
                        centerData.rightWeightG = gR;
                        centerData.leftPercent = pctL;
                        centerData.rightPercent = pctR;
                        centerData.leftWeightLb = wlL;
                        centerData.leftWeightKg = wkL;
                        centerData.leftWeightSt = stL;
                        centerData.leftWeightStLb = stLbL;
                        centerData.rightWeightLb = wlR;
                        centerData.rightWeightKg = wkR;
                        centerData.rightWeightSt = stR;
                        centerData.rightWeightStLb = stLbR;
                        // Distribution data stored with a history entry is always marked stable.
                        centerData.isStabilized = true;
                        histData.centerData = centerData;
                    }

                    // Unit changes were already reported above, so the history record is posted
                    // after any unit event from the same entry.
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, histData);
                }
            }

            // An empty decode result from a packet that passed validation is logged with its raw
            // bytes in hex.
            if (arr.size() == 0) {
                AppLogger.logWarn(LogTag.getTag(), "decode failed:%s", DataUtil.bytesToHex(packetData.data));
            }
        }
    }

    /**
     * Returns [stone as Integer, pounds as Double]. The cast truncates toward zero: 150.4 lb gives
     * 10 st and 10.4 lb, and -3 lb gives 0 st and -3 lb, so a negative input keeps its sign in the
     * pounds part.
     */
    private List<Object> splitStoneAndPounds(double pounds) {
        int stone = (int) (pounds / 14);
        List<Object> result = new ArrayList<>();
        result.add(stone);
        result.add(pounds - (stone * 14));
        return result;
    }

    /**
     * Encodes the unit with the protocol object and writes every resulting chunk in order, each as
     * a write with response.
     */
    private void sendWeightUnit(ICConstant.ICWeightUnit unit) {
        AppLogger.logInfo(LogTag.getTag(), "update weight unit:%s", unit);
        HashMap<String, Object> body = new HashMap<>();
        // The device_type value and the encode type passed below are protocol codes chosen by this
        // method; they are not read from the scale.
        body.put("device_type", 20);
        body.put("unit", unit.getValue());
        List<byte[]> datas = protocol.encodeData(body, 4);
        for (byte[] item : datas) {
            writeData(item, "0000FFB0-0000-1000-8000-00805F9B34FB",
                    "0000FFB1-0000-1000-8000-00805F9B34FB",
                    ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
        }
    }

    @Override
    public void disconnectByUser() {
        // A broadcast scale has no link to close, so user disconnect only stops scanning and ends
        // the worker; connected scales use the base behaviour.
        if (deviceInfo.communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
            disconnecting = true;
            stopScan();
            notifyWorkerOver();
        } else {
            super.disconnectByUser();
        }
    }

    /**
     * Requires a non-null currentRecord, since it clones it right away. It returns false without
     * scheduling anything when the round is already finished, and true once a 5 s countdown is
     * scheduled.
     */
    public boolean startStableTimer() {
        if (finished) return false;
        cancelTimer();
        // The stable record is built now, when the timer is armed, so the upload carries the
        // weight, temperature and fat rate as they were at this reading, not when the timer fires.
        final BodyFatData record = currentRecord.clone();
        record.isStabilized = true;
        record.temperature = temperature;
        Integer height = userInfo.height;
        // The fat rate here uses weight, height and user type only; impedance-based figures are
        // added only by an impedance entry.
        record.fatRate =
                BodyFatCalculator.calcFatPercent(currentRecord.weightKg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
        record.time = System.currentTimeMillis() / 1000;

        // Only one countdown can exist, because the cancelTimer call above clears any earlier task
        // before this one is stored.
        timeoutTask = DelayedTask.create(5 * 1000, new DelayedTask.TimeoutCallback() {
            @Override
            public void onTimeout() {
                // The task clears itself so a later cancelTimer or unregister finds nothing to
                // cancel.
                if (timeoutTask != null) {
                    timeoutTask.cancel();
                    timeoutTask = null;
                }

                // Unlike uploadStableNow, the timer leaves currentRecord in place; it is cleared
                // only by a later reset or impedance path that creates a new one.
                finished = true;
                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, record);

                // A new distribution holder lets distribution entries for this round be applied
                // from now on.
                cachedRecord = new WeightCenterData();
            }
        });
        // The task does nothing until it is scheduled; creating it alone does not start the
        // countdown.
        timeoutTask.schedule2();
        return true;
    }

    /**
     * Posts the same stable record the timer would have posted, but at once, and also drops
     * currentRecord. It is used when a distribution entry arrives before the 5 s wait is over.
     */
    public void uploadStableNow() {
        // The finished check makes a second call in the same round a no-op, so a round is posted
        // as stable at most once this way.
        if (finished) return;
        cancelTimer();

        // Requires a current record. Callers in this file call it only when pendingRecord is set,
        // measuring is true and finished is false.
        BodyFatData record = currentRecord.clone();
        record.isStabilized = true;
        record.temperature = temperature;
        Integer height = userInfo.height;
        record.fatRate =
                BodyFatCalculator.calcFatPercent(currentRecord.weightKg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
        record.time = System.currentTimeMillis() / 1000;

        // finished is set before posting, so the round counts as done even if posting leads to
        // further calls.
        finished = true;
        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, record);

        // pendingRecord is left set, so the distribution entry that triggered this call can still
        // derive the right-side values.
        cachedRecord = new WeightCenterData();
        currentRecord = null;
    }

    /**
     * Safe to call repeatedly: with no task pending it does nothing.
     */
    public void cancelTimer() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    /**
     * Sent once the service's characteristics are found, so the scale clock follows the phone's
     * clock at each connection.
     */
    void sendTime() {
        AppLogger.logInfo(LogTag.getTag(), "update time");
        HashMap<String, Object> body = new HashMap<>();
        body.put("device_type", 32);
        // Epoch seconds are narrowed to int, which holds values up to 2147483647.
        int time = (int) (System.currentTimeMillis() / 1000);
        body.put("time", time);
        // Only the first encoded chunk is written; this relies on the time body encoding to a
        // single chunk.
        List<byte[]> datas = protocol.encodeData(body, 6);
        byte[] data = datas.get(0);
        writeData(data, "0000FFB0-0000-1000-8000-00805F9B34FB",
                "0000FFB1-0000-1000-8000-00805F9B34FB",
                ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
    }

    /**
     * Cancelling first stops a pending stable upload from firing after the worker is unregistered.
     */
    @Override
    public void unregister() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        super.unregister();
    }

    @Override
    public void onStart() {
        // Each start clears the round flags and the stored temperature, so nothing from an earlier
        // session carries over.
        initialized = false;
        measuring = false;
        finished = false;
        temperature = 0;
        phSupported = false;
        // A new protocol object is created on every start, so bytes fed into an earlier session's
        // decoder do not affect this one.
        protocol = ICBleProtocol.create(
                ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerScaleNew);

        // Broadcast scales are reported as connected at once and read through scanning; other
        // scales go through connect, service discovery and characteristic discovery first.
        if (currentWorker.deviceInfo.communicationType
                == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
            startScan();
        } else {
            connect();
        }
    }

    // 状态回调
    @Override
    public void onBleStateChanged(ICConstant.ICBleState state) {
        // Any Bluetooth state change, whatever the new state, ends the worker.
        notifyWorkerOver();
    }

    // 连接回调
    @Override
    public void onConnectChanged(ICConstant.ICDeviceConnectState state, Exception error) {
        // Only the connected state moves on to discovery; every other state is treated as a
        // disconnect.
        if (state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            discoverServices();
        } else {
            // A pending stable upload is dropped rather than posted when the link goes down.
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
            // Only measuring is reset here; finished and the records are reset by onStart or a
            // later state-0 reading.
            measuring = false;
            notifyWorkerOver();
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
        }
    }

    // 扫描到服务
    @Override
    public void onServicesDiscovered(List<String> list, Exception error) {
        // Only the one service is searched for characteristics; the discovered service list and
        // error are not checked.
        discoverCharacteristics("0000FFB0-0000-1000-8000-00805F9B34FB");
    }

    // 扫描到特征
    @Override
    public void onCharacteristicsDiscovered(String uuid, List<UploadInfoModel> list, Exception error) {
        // Notifications are enabled, the clock is sent and connected is reported only when
        // characteristics arrive for that service.
        if (uuid.equalsIgnoreCase("0000FFB0-0000-1000-8000-00805F9B34FB")) {
            // Incoming data is notified on one characteristic of the service, while sendTime and
            // sendWeightUnit write to another.
            setNotify(true, "0000FFB0-0000-1000-8000-00805F9B34FB",
                    "0000FFB2-0000-1000-8000-00805F9B34FB");
            // The clock is written before the connected event is posted, so it is sent before the
            // upper layer is told of the connection.
            sendTime();
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        }
    }

    // 扫描到广播数据
    @Override
    public void onScanDevice(DeviceInfoModel deviceInfoModel) {
        // In broadcast mode the scale's data travels in the scan record's extra data; scan results
        // without it are ignored.
        byte[] data = deviceInfoModel.extraData;
        if (data != null) {
            // Each payload goes through the same decoder and parser as notified data.
            ICBleProtocolPacketData protocolPacketData = protocol.addData(data);
            parsePacket(protocolPacketData, "A");
        }
    }

    // 数据读取
    @Override
    public void onReadData(byte[] data, String serviceUUID, UploadInfoModel uploadInfoModel, Exception error) {
        // Data from any other service is ignored and never reaches the decoder.
        if (serviceUUID.equalsIgnoreCase("0000FFB0-0000-1000-8000-00805F9B34FB")) {
            ICBleProtocolPacketData protocolPacketData = protocol.addData(data);
            parsePacket(protocolPacketData, uploadInfoModel.uuid);
        }
    }

    // 单位更改
    @Override
    public void onSettingPublish(Integer callbackId, ICSettingPublishEvent.ICSettingPublishCode code, Object object) {
        // Setting the scale unit is the only supported setting; any other request gets a
        // not-supported callback.
        if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetScaleUnit) {
            // The payload must be a weight unit for this code, or the cast throws.
            ICConstant.ICWeightUnit unit = (ICConstant.ICWeightUnit) object;
            currentWorker.userInfo.weightUnit = unit;
            sendWeightUnit(unit);
        } else {
            // Only unsupported requests get a callback here; the unit request writes to the scale
            // without one.
            currentWorker.sendSettingCallback(callbackId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
        }
    }

    // 用户更改
    @Override
    public void onUserInfoUpdated(UserInfo oldInfo, UserInfo userInfo) {
        // The base class runs first, before any unit write to the scale.
        super.onUserInfoUpdated(oldInfo, userInfo);
        // Only a change of weight unit leads to a write here; other user field changes send
        // nothing to the scale.
        if (oldInfo.weightUnit != userInfo.weightUnit) {
            sendWeightUnit(oldInfo.weightUnit);
        }
    }
}
