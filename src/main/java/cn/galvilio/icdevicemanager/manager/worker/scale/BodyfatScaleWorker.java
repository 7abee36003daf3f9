/*
 * Turns readings from a body-fat scale into a sequence of measurement-step events. The readings
 * arrive either as scan advertisement payloads or as notifications on one GATT characteristic.
 * Both paths feed bytes into a single protocol object, and handlePacket decodes each complete
 * packet into maps dispatched on package_type. Those maps update shared state: measureData for
 * weight, impedance and heart-rate results, pendingData for the settled weight, and centerData for
 * left/right balance. A cycle runs as live weight, settled weight, optional balance readings,
 * impedance with body-composition results, then heart rate, each published through
 * uploadMeasureStep. onStart must run before any data arrives because it creates the protocol
 * object and resets the flags that gate these steps.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.entity.data.BodyFatData;
import cn.galvilio.icdevicemanager.entity.data.EmptyData;
import cn.galvilio.icdevicemanager.entity.data.WeightCenterData;
import cn.galvilio.icdevicemanager.entity.device.UserInfo;
import cn.galvilio.icdevicemanager.manager.worker.base.BaseWorker;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.DeviceInfoModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.UploadInfoModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;
import cn.galvilio.icdevicemanager.notify.worker.device.MeasureStepEvent;
import cn.galvilio.icdevicemanager.util.AppLogger;
import cn.galvilio.icdevicemanager.util.BodyFatCalculator;
import cn.galvilio.icdevicemanager.util.DataUtil;
import cn.galvilio.icdevicemanager.util.DelayedTask;

import com.holtek.libHTBodyfat.HTBodyResultAllBody;
import com.holtek.libHTBodyfat.HTBodyBasicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives BaseWorker's connect, scan and event methods from the overridden callbacks below, keeping
 * all measuring state in instance fields.
 */
public class BodyfatScaleWorker extends BaseWorker {

    /**
     * Every place that cancels this timer checks it for null first and then nulls it, so a
     * cancelled timer is never cancelled twice.
     */
    private DelayedTask timer;

    /**
     * Acts on the status the protocol object reports for the bytes gathered so far; only a Perfect
     * status leads to decoding and state changes. deviceUUID is the characteristic UUID for
     * notifications and the label "A" for scan payloads.
     */
    private void handlePacket(ICBleProtocolPacketData iCBleProtocolPacketData, String deviceUUID) {
        ICBleProtocolPacketData.ICBlePacketStatus status = iCBleProtocolPacketData.status;
        // An Error status ends handling with a warning and leaves all measuring state untouched.
        if (status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            AppLogger.logWarn(LogTag.getTag(), "packet data error");
            return;
        }

        if (status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            // decodeData yields one map per decoded record; an empty list skips the loop and
            // reaches the hex warning below.
            List<Map<String, Object>> packets = protocol.decodeData(iCBleProtocolPacketData.data, 0);
            for (Map<String, Object> data : packets) {
                // package_type is unboxed at each comparison below, so a map without that key
                // throws NullPointerException; the same holds for every key read by cast into an
                // int or double in this method.
                Integer package_type = (Integer) data.get("package_type");
                AppLogger.logInfo(LogTag.getTag(), "decode data:%s", DataUtil.listToJson(packets));

                // A state of 0 is handled as a live, still changing weight; any other state is
                // handled as the settled weight, which gets isStabilized true and a fat estimate.
                if (package_type == 0xa5) {// 测量数据
                    int state = (Integer) data.get("state");
                    int unit2 = (Integer) data.get("dianji");
                    int isZxPh = (Integer) data.get("supportZx");
                    int isSupportPh = (Integer) data.get("supportPh");
                    int isHasHr = (Integer) data.get("supportHr");
                    int unit = (Integer) data.get("unit");


                    int precision_lb = (Integer) data.get("precision_lb");
                    int precision_kg = (Integer) data.get("precision_kg");

                    double weight_st_lb = (Double) data.get("weight_st_lb");
                    int weight_st = (Integer) data.get("weight_st");
                    double weight_lb = (Double) data.get("weight_lb");
                    int weight_g = (Integer) data.get("weight_g");
                    double weight_kg = (Double) data.get("weight_kg");

                    int kg_scale_division = (Integer) data.get("kg_scale_division");
                    int lb_scale_division = (Integer) data.get("lb_scale_division");

                    int hasTemper = (Integer) data.get("has_temperature");

                    // A live reading starts a fresh cycle: the flags, the balance object and the
                    // pending object are cleared, so the next settled weight, balance and
                    // heart-rate packets are processed again.
                    if (state == 0) {
                        // The timer is cancelled only when a settled weight had already been seen,
                        // that is, when a new live reading follows a completed weight.
                        if (weightReceived) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }

                        hrReceived = false;
                        weightReceived = false;
                        centerData = null;
                        pendingData = null;

                        double weight = weight_kg;

                        // measureData is created on first use and then reused, so fields such as
                        // the adc values or heartRate from an earlier cycle stay until
                        // overwritten.
                        if (measureData == null) {
                            measureData = new BodyFatData();
                            measureData.bfaType = userInfo.bfaType;
                        }

                        boolean change_weight = false;

                        ICConstant.ICWeightUnit currentUnit = ICConstant.ICWeightUnit.fromValue(unit);
                        // When the scale's unit differs from the stored one, the stored unit is
                        // updated first and a type 1 upload carrying the raw unit value is posted;
                        // updating first means the event fires once per change, not on every
                        // packet.
                        if (currentUnit != currentWorker.userInfo.weightUnit) {

                            currentWorker.userInfo.weightUnit = currentUnit;

                            Map<String, Object> infoData = new HashMap<>();
                            infoData.put("unit", unit);
                            infoData.put("type", 1);
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, infoData);
                        }


                        // Repeated packets with the same weight publish nothing; a change above
                        // 0.0001 kg, such as 62.30 to 62.35, republishes the live weight.
                        if (Math.abs(weight - measureData.weightKg) > 0.0001f) {
                            change_weight = true;
                        }

                        // Heart-rate support is refreshed on every packet, even when the weight is
                        // unchanged and nothing is published.
                        measureData.isSupportHr = isHasHr == 1 ? true : false;

                        if (change_weight == true) {
                            measureData.kgScaleDivision = kg_scale_division;
                            measureData.lbScaleDivision = lb_scale_division;
                            // electrode is 8 when the dianji field equals 1 and 4 for any other
                            // value.
                            measureData.electrode = unit2 == 1 ? 8 : 4;
                            measureData.precisionKg = precision_kg;
                            // The stone and pound precisions both take the precision_lb value.
                            measureData.precisionSt = precision_lb;
                            measureData.precisionLb = precision_lb;
                            measureData.weightG = weight_g;
                            measureData.weightKg = weight_kg;
                            measureData.weightLb = weight_lb;
                            measureData.weightSt = weight_st;
                            measureData.weightStLb = weight_st_lb;
                            // The timestamp is in whole seconds since the epoch.
                            measureData.time = System.currentTimeMillis() / 1000;
                            measureData.isStabilized = false;

                            uploadMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepMeasureWeightData, measureData.clone());
                        }
                    } else {

                        // The unit is synced before the early return below, so a unit change is
                        // still reported after the settled weight was handled.
                        ICConstant.ICWeightUnit currentUnit = ICConstant.ICWeightUnit.fromValue(unit);
                        if (currentUnit != currentWorker.userInfo.weightUnit) {
                            currentWorker.userInfo.weightUnit = currentUnit;

                            Map<String, Object> infoData = new HashMap<>();
                            infoData.put("unit", unit);
                            infoData.put("type", 1);
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, infoData);
                        }

                        // Only the first settled packet after a live reading is acted on; later
                        // ones return at once, which also skips any remaining maps in the decoded
                        // list.
                        if (weightReceived) {
                            return;
                        }
                        double weight = weight_kg;
                        if (measureData == null) {
                            measureData = new BodyFatData();
                            measureData.bfaType = userInfo.bfaType;
                        }

                        boolean change_weight = false;
                        // Because of the return above, reaching this point always marks the
                        // settled weight as received and forces it to be published.
                        if (!weightReceived) {
                            change_weight = true;
                            weightReceived = true;
                        }

                        if (Math.abs(weight - measureData.weightKg) > 0.0001f) {
                            change_weight = true;
                        }

                        measureData.isSupportHr = isHasHr == 1 ? true : false;
                        // supportPh is latched from the settled packet and decides below whether
                        // balance readings are tracked for this cycle.
                        supportPh = isSupportPh == 1 ? true : false;
                        if (change_weight == true) {
                            measureData.kgScaleDivision = kg_scale_division;
                            measureData.lbScaleDivision = lb_scale_division;
                            measureData.electrode = unit2 == 1 ? 8 : 4;
                            measureData.precisionKg = precision_kg;
                            measureData.precisionSt = precision_lb;
                            measureData.precisionLb = precision_lb;
                            measureData.weightG = weight_g;
                            measureData.weightKg = weight_kg;
                            measureData.weightLb = weight_lb;
                            measureData.weightSt = weight_st;
                            measureData.weightStLb = weight_st_lb;
                            measureData.isStabilized = true;
                            // zeroOffset is reset to 0 in onStart and copied onto the result here
                            // and again when impedance data arrives.
                            measureData.zeroOffset = zeroOffset;
                            // This fat rate is estimated from weight, height and the user's type
                            // ordinals; a successful impedance calculation in the 0xa6 branch
                            // replaces it.
                            measureData.fatRate = BodyFatCalculator.calcFatPercent(measureData.weightKg, currentWorker.userInfo.height, currentWorker.userInfo.bfaType.ordinal(), currentWorker.userInfo.peopleType.ordinal());

                            uploadMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepMeasureWeightData, measureData.clone());

                            // pendingData refers to the same object as measureData, not a copy, so
                            // the balance branches read the settled totals and also see later
                            // changes to measureData.
                            pendingData = measureData;

                            // A fresh WeightCenterData is created only for scales reporting
                            // balance support; without it every balance branch below does nothing.
                            if (supportPh) {
                                centerData = new WeightCenterData();
                            }
                        }
                    }
                } else if (package_type == 0xa0) {// 重心数据
                    double weight_kg_l = (Double) data.get("weight_kg_l");
                    double weight_lb_l = (Double) data.get("weight_lb_l");
                    int weight_st_l = (Integer) data.get("weight_st_l");
                    double weight_st_lb_l = (Double) data.get("weight_st_lb_l");

                    double weight_kg_r = (Double) data.get("weight_kg_r");
                    double weight_lb_r = (Double) data.get("weight_lb_r");
                    int weight_st_r = (Integer) data.get("weight_st_r");
                    double weight_st_lb_r = (Double) data.get("weight_st_lb_r");

                    int precision = (Integer) data.get("precision");

                    int weight_percent_l = (Integer) data.get("weight_percent_l");
                    int weight_percent_r = (Integer) data.get("weight_percent_r");

                    int weight_g_l = (Integer) data.get("weight_g_l");
                    int weight_g_r = (Integer) data.get("weight_g_r");

                    int kg_scale_division = (Integer) data.get("kg_scale_division");
                    int lb_scale_division = (Integer) data.get("lb_scale_division");

                    // Balance packets are used only between a settled weight and the stable
                    // balance packet, the window in which both centerData and pendingData are set.
                    if (centerData != null && pendingData != null) {
                        // A left-side weight within 0.001 kg of the last one counts as a repeat;
                        // the return leaves handlePacket entirely, not just this map.
                        if (Math.abs(weight_kg_l - centerData.leftWeightKg) < 0.001) {
                            return;
                        }
                        // The right side is computed as settled total minus left rather than taken
                        // from the packet: with a settled 70.00 kg and a left reading of 33.50 kg
                        // the right side is 36.50 kg.
                        double weight_kg_diff_l = pendingData.weightKg - weight_kg_l;
                        centerData.leftWeightG = weight_g_l;
                        centerData.rightWeightG = weight_g_r;
                        // centerType is 0 for the 0xa0 and 0xa4 packets and 3 for the 0xc0 and
                        // 0xc4 packets.
                        centerData.centerType = 0;
                        centerData.lbScaleDivision = pendingData.lbScaleDivision;
                        centerData.isStabilized = false;
                        centerData.time = System.currentTimeMillis() / 1000;
                        centerData.leftPercent = weight_percent_l;
                        centerData.rightPercent = weight_percent_r;
                        centerData.leftWeightKg = weight_kg_l;
                        centerData.rightWeightKg = weight_kg_diff_l;
                        // The left kg value is converted to pounds at the settled weight's lb
                        // precision and subtracted from the settled pound total, so both sides add
                        // back to that total.
                        double weight_lb_l_tmp = DataUtil.kgToPound(weight_kg_l, pendingData.precisionLb);
                        double weight_lb_diff_l = pendingData.weightLb - weight_lb_l_tmp;

                        // splitStones turns each pound figure into whole stones plus leftover
                        // pounds; sl holds the right side and tp the left.
                        List sl = splitStones(weight_lb_diff_l);
                        int weight_st_l_int = (Integer) sl.get(0);
                        double weight_st_lb_l_tmp = (Double) sl.get(1);

                        List tp = splitStones(weight_lb_l_tmp);

                        int weight_st_l_int_tmp = (Integer) tp.get(0);
                        double weight_st_lb_l_tmp_tmp = (Double) tp.get(1);


                        centerData.leftWeightLb = weight_lb_l_tmp;
                        centerData.rightWeightLb = weight_lb_diff_l;
                        centerData.leftWeightSt = weight_st_l_int_tmp;
                        centerData.rightWeightSt = weight_st_l_int;
                        centerData.leftWeightStLb = weight_st_lb_l_tmp_tmp;
                        centerData.rightWeightStLb = weight_st_lb_l_tmp;



                        // precisionKg comes from the balance packet itself, while the lb and st
                        // precisions come from the settled weight.
                        centerData.precisionKg = precision;
                        centerData.precisionLb = pendingData.precisionLb;
                        centerData.precisionSt = pendingData.precisionSt;

                        uploadMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepMeasureCenterData, centerData.clone());
                    }
                } else if (package_type == 0xa4) {// 稳定重心数据
                    double weight_kg_l = (Double) data.get("weight_kg_l");
                    double weight_lb_l = (Double) data.get("weight_lb_l");
                    int weight_st_l = (Integer) data.get("weight_st_l");
                    double weight_st_lb_l = (Double) data.get("weight_st_lb_l");

                    double weight_kg_r = (Double) data.get("weight_kg_r");
                    double weight_lb_r = (Double) data.get("weight_lb_r");
                    int weight_st_r = (Integer) data.get("weight_st_r");
                    double weight_st_lb_r = (Double) data.get("weight_st_lb_r");

                    int precision = (Integer) data.get("precision");

                    int weight_percent_l = (Integer) data.get("weight_percent_l");
                    int weight_percent_r = (Integer) data.get("weight_percent_r");

                    int weight_g_l = (Integer) data.get("weight_g_l");
                    int weight_g_r = (Integer) data.get("weight_g_r");

                    int kg_scale_division = (Integer) data.get("kg_scale_division");
                    int lb_scale_division = (Integer) data.get("lb_scale_division");


                    // Unlike the live balance branch there is no repeat filter, so a stable
                    // balance packet is always applied while balance tracking is active.
                    if (centerData != null && pendingData != null) {

                        double weight_kg_diff_l = pendingData.weightKg - weight_kg_l;
                        centerData.leftWeightG = weight_g_l;
                        centerData.rightWeightG = weight_g_r;
                        centerData.centerType = 0;
                        centerData.lbScaleDivision = pendingData.lbScaleDivision;
                        centerData.isStabilized = true;
                        centerData.time = System.currentTimeMillis() / 1000;
                        centerData.leftPercent = weight_percent_l;
                        centerData.rightPercent = weight_percent_r;
                        centerData.leftWeightKg = weight_kg_l;
                        centerData.rightWeightKg = weight_kg_diff_l;
                        double weight_lb_l_tmp = DataUtil.kgToPound(weight_kg_l, pendingData.precisionLb);
                        double weight_lb_diff_l = pendingData.weightLb - weight_lb_l_tmp;

                        List sl = splitStones(weight_lb_diff_l);
                        int weight_st_l_int = (Integer) sl.get(0);
                        double weight_st_lb_l_tmp = (Double) sl.get(1);

                        List tp = splitStones(weight_lb_l_tmp);

                        int weight_st_l_int_tmp = (Integer) tp.get(0);
                        double weight_st_lb_l_tmp_tmp = (Double) tp.get(1);


                        centerData.leftWeightLb = weight_lb_l_tmp;
                        centerData.rightWeightLb = weight_lb_diff_l;
                        centerData.leftWeightSt = weight_st_l_int_tmp;
                        centerData.rightWeightSt = weight_st_l_int;
                        centerData.leftWeightStLb = weight_st_lb_l_tmp_tmp;
                        centerData.rightWeightStLb = weight_st_lb_l_tmp;


                        centerData.precisionKg = precision;
                        centerData.precisionLb = pendingData.precisionLb;
                        centerData.precisionSt = pendingData.precisionSt;

                        // Once published, centerData is cleared so further balance packets this
                        // cycle are ignored, and AdcStart tells listeners the impedance stage
                        // follows.
                        uploadMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepMeasureCenterData, centerData.clone());
                        centerData = null;
                        uploadMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepAdcStart, null);
                    }
                } else if (package_type == 0xc0) {// 重心数据
                    double weight_kg_l = (Double) data.get("weight_kg_l");
                    double weight_lb_l = (Double) data.get("weight_lb_l");
                    int weight_st_l = (Integer) data.get("weight_st_l");
                    double weight_st_lb_l = (Double) data.get("weight_st_lb_l");

                    double weight_kg_r = (Double) data.get("weight_kg_r");
                    double weight_lb_r = (Double) data.get("weight_lb_r");
                    int weight_st_r = (Integer) data.get("weight_st_r");
                    double weight_st_lb_r = (Double) data.get("weight_st_lb_r");

                    int precision = (Integer) data.get("precision");

                    int weight_percent_l = (Integer) data.get("weight_percent_l");
                    int weight_percent_r = (Integer) data.get("weight_percent_r");

                    int weight_g_l = (Integer) data.get("weight_g_l");
                    int weight_g_r = (Integer) data.get("weight_g_r");

                    int kg_scale_division = (Integer) data.get("kg_scale_division");
                    int lb_scale_division = (Integer) data.get("lb_scale_division");


                    if (centerData != null && pendingData != null) {
                        // Same repeat filter as the 0xa0 branch, including leaving the whole
                        // method on a repeat.
                        if (Math.abs(weight_kg_l - centerData.leftWeightKg) < 0.001) {
                            return;
                        }
                        double weight_kg_diff_l = pendingData.weightKg - weight_kg_l;
                        centerData.leftWeightG = weight_g_l;
                        centerData.rightWeightG = weight_g_r;
                        // The 0xc0 branch differs from the 0xa0 branch only in this centerType
                        // value.
                        centerData.centerType = 3;
                        centerData.lbScaleDivision = pendingData.lbScaleDivision;
                        centerData.isStabilized = false;
                        centerData.time = System.currentTimeMillis() / 1000;
                        centerData.leftPercent = weight_percent_l;
                        centerData.rightPercent = weight_percent_r;
                        centerData.leftWeightKg = weight_kg_l;
                        centerData.rightWeightKg = weight_kg_diff_l;
                        double weight_lb_l_tmp = DataUtil.kgToPound(weight_kg_l, pendingData.precisionLb);
                        double weight_lb_diff_l = pendingData.weightLb - weight_lb_l_tmp;

                        List sl = splitStones(weight_lb_diff_l);
                        int weight_st_l_int = (Integer) sl.get(0);
                        double weight_st_lb_l_tmp = (Double) sl.get(1);

                        List tp = splitStones(weight_lb_l_tmp);

                        int weight_st_l_int_tmp = (Integer) tp.get(0);
                        double weight_st_lb_l_tmp_tmp = (Double) tp.get(1);


                        centerData.leftWeightLb = weight_lb_l_tmp;
                        centerData.rightWeightLb = weight_lb_diff_l;
                        centerData.leftWeightSt = weight_st_l_int_tmp;
                        centerData.rightWeightSt = weight_st_l_int;
                        centerData.leftWeightStLb = weight_st_lb_l_tmp_tmp;
                        centerData.rightWeightStLb = weight_st_lb_l_tmp;


                        centerData.precisionKg = precision;
                        centerData.precisionLb = pendingData.precisionLb;
                        centerData.precisionSt = pendingData.precisionSt;


                        uploadMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepMeasureCenterData, centerData.clone());

                    }
                } else if (package_type == 0xc4) {// 稳定重心数据
                    double weight_kg_l = (Double) data.get("weight_kg_l");
                    double weight_lb_l = (Double) data.get("weight_lb_l");
                    int weight_st_l = (Integer) data.get("weight_st_l");
                    double weight_st_lb_l = (Double) data.get("weight_st_lb_l");

                    double weight_kg_r = (Double) data.get("weight_kg_r");
                    double weight_lb_r = (Double) data.get("weight_lb_r");
                    int weight_st_r = (Integer) data.get("weight_st_r");
                    double weight_st_lb_r = (Double) data.get("weight_st_lb_r");

                    int precision = (Integer) data.get("precision");

                    int weight_percent_l = (Integer) data.get("weight_percent_l");
                    int weight_percent_r = (Integer) data.get("weight_percent_r");

                    int weight_g_l = (Integer) data.get("weight_g_l");
                    int weight_g_r = (Integer) data.get("weight_g_r");

                    int kg_scale_division = (Integer) data.get("kg_scale_division");
                    int lb_scale_division = (Integer) data.get("lb_scale_division");


                    // Stable counterpart of the 0xc0 branch, closing balance tracking just as the
                    // 0xa4 branch does.
                    if (centerData != null && pendingData != null) {

                        double weight_kg_diff_l = pendingData.weightKg - weight_kg_l;
                        centerData.leftWeightG = weight_g_l;
                        centerData.rightWeightG = weight_g_r;
                        centerData.centerType = 3;
                        centerData.lbScaleDivision = pendingData.lbScaleDivision;
                        centerData.isStabilized = true;
                        centerData.time = System.currentTimeMillis() / 1000;
                        centerData.leftPercent = weight_percent_l;
                        centerData.rightPercent = weight_percent_r;
                        centerData.leftWeightKg = weight_kg_l;
                        centerData.rightWeightKg = weight_kg_diff_l;
                        double weight_lb_l_tmp = DataUtil.kgToPound(weight_kg_l, pendingData.precisionLb);
                        double weight_lb_diff_l = pendingData.weightLb - weight_lb_l_tmp;

                        List sl = splitStones(weight_lb_diff_l);
                        int weight_st_l_int = (Integer) sl.get(0);
                        double weight_st_lb_l_tmp = (Double) sl.get(1);

                        List tp = splitStones(weight_lb_l_tmp);

                        int weight_st_l_int_tmp = (Integer) tp.get(0);
                        double weight_st_lb_l_tmp_tmp = (Double) tp.get(1);


                        centerData.leftWeightLb = weight_lb_l_tmp;
                        centerData.rightWeightLb = weight_lb_diff_l;
                        centerData.leftWeightSt = weight_st_l_int_tmp;
                        centerData.rightWeightSt = weight_st_l_int;
                        centerData.leftWeightStLb = weight_st_lb_l_tmp_tmp;
                        centerData.rightWeightStLb = weight_st_lb_l_tmp;



                        centerData.precisionKg = precision;
                        centerData.precisionLb = pendingData.precisionLb;
                        centerData.precisionSt = pendingData.precisionSt;


                        uploadMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepMeasureCenterData, centerData.clone());

                        // Clearing here stops later 0xa0 or 0xc0 packets from overwriting the
                        // stable balance result.
                        centerData = null;

                        uploadMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepAdcStart, null);
                    }
                } else if (package_type == 0xa6) { //adc数据 加上unit
                    // The five adc readings arrive as doubles and are stored unchanged on
                    // measureData; they are truncated to int only for the body-composition
                    // calculation.
                    double d1 = (Double) data.get("adc1");
                    double d2 = (Double) data.get("adc2");
                    double d3 = (Double) data.get("adc3");
                    double d4 = (Double) data.get("adc4");
                    double d5 = (Double) data.get("adc5");

                    int unit = (Integer) data.get("unit");
                    int device_type = (Integer) data.get("device_type");

                    // Unit sync runs here too, because impedance packets carry their own unit
                    // field.
                    ICConstant.ICWeightUnit currentUnit = ICConstant.ICWeightUnit.fromValue(unit);
                    if (currentUnit != currentWorker.userInfo.weightUnit) {
                        currentWorker.userInfo.weightUnit = currentUnit;

                        Map<String, Object> infoData = new HashMap<>();
                        infoData.put("unit", unit);
                        infoData.put("type", 1);

                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, infoData);
                    }

                    // Impedance data that arrives before any weight packet is dropped, since the
                    // calculation needs measureData.weightKg.
                    if (measureData != null) {
                        measureData.adc1 = d1;
                        measureData.adc2 = d2;
                        measureData.adc3 = d3;
                        measureData.adc4 = d4;
                        measureData.adc5 = d5;


                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        measureData.isStabilized = true;
                        measureData.zeroOffset = zeroOffset;
                        measureData.time = System.currentTimeMillis() / 1000;

                        // Device types 0x26 and 0xa6 get calcType 0 and a local calculation; 0x24
                        // and 0xa4 get calcType 2 and no local results; any other type keeps the
                        // previous calcType.
                        if (device_type == 0x26 || device_type == 0xa6) {
                            measureData.calcType = 0;

                            // sex is 1 for male and 0 for any other ICSexType value.
                            int sex = 1;
                            if (currentWorker.userInfo.sex != ICConstant.ICSexType.ICSexTypeMale) {
                                sex = 0;
                            }
                            int height = currentWorker.userInfo.height;
                            double weight = measureData.weightKg;
                            int age = currentWorker.userInfo.age;

                            // Built from sex, height in the user's units, the settled weight in kg
                            // and age, in that argument order.
                            HTBodyBasicInfo guduanProjectData = new HTBodyBasicInfo(sex, height, weight, age);

                            // Each reading is cast to int, dropping any fraction (512.7 becomes
                            // 512), and assigned to the library object's fields in the exact order
                            // shown.
                            guduanProjectData.e = (int) d1;
                            guduanProjectData.h = (int) d2;
                            guduanProjectData.i = (int) d3;
                            guduanProjectData.f = (int) d4;
                            guduanProjectData.g = (int) d5;


                            HTBodyResultAllBody measureResult = new HTBodyResultAllBody();
                            // Results are copied only when calculate returns 0; on any other
                            // return the fields keep their earlier values, including the fat
                            // estimate made at the settled weight.
                            if (measureResult.calculate(guduanProjectData) == 0) {
                                measureData.waterRate = measureResult.waterPercentage;
                                measureData.muscleMass = measureResult.muscleKg;
                                measureData.boneMass = measureResult.boneKg;
                                measureData.visceralFat = measureResult.visceralFatLevel;
                                measureData.bmr = measureResult.bmr;
                                measureData.fatRate = measureResult.bodyfatPercentage;
                                measureData.proteinRate = measureResult.proteinPercentage;
                                measureData.bodyAge = measureResult.bodyAge;
                                measureData.bmi = measureResult.bmi;
                                measureData.skeletalMuscle = measureResult.skeletalMusclePercentage;

                                // The score is derived from water rate: a water rate of 55 gives
                                // (1000 - 550) * 0.6875 = 309.375, rounded up to 310.
                                measureData.bodyScore = Math.ceil((1000 - measureData.waterRate * 10) * 0.6875);
                                EmptyData extraData = measureData.extraData;
                            }
                        } else if (device_type == 0x24 || device_type == 0xa4) {
                            measureData.calcType = 2;
                        }

                        // The full result goes out as AdcResult, followed by HrStart announcing
                        // the heart-rate stage.
                        uploadMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepAdcResult, measureData.clone());

                        uploadMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepHrStart, null);

                    }
                } else if (package_type == 0xa7) {//心率
                    // Only the first heart-rate packet of a cycle counts, and hrReceived is
                    // cleared again by the next live weight; without measureData there is nothing
                    // to attach the value to.
                    if (hrReceived || measureData == null) {
                        return;
                    }
                    hrReceived = true;


                    int hr = (Integer) data.get("hr");
                    measureData.heartRate = hr;

                    uploadMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepHrResult, measureData.clone());

                    // MeasureOver closes the cycle; the next live weight reading opens a new one.
                    uploadMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepMeasureOver, null);

                }
            }

            // An empty decode result is logged with the raw packet bytes in hex.
            if (packets.size() == 0) {
                AppLogger.logWarn(LogTag.getTag(), "decode failed:%s", DataUtil.bytesToHex(iCBleProtocolPacketData.data));
            }

        } else if (status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {

        } else if (status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            // A VerifyError status is only logged; the packet is discarded without touching
            // measuring state.
            AppLogger.logWarn(LogTag.getTag(), "verify data error");
        }
    }




    /**
     * Every step reaches listeners the same way: wrapped in a MeasureStepEvent holding step and
     * value, then posted as UploadDataEx; the start and over steps pass null as the value.
     */
    private void uploadMeasureStep(ICConstant.ICMeasureStep step, Object data) {
        MeasureStepEvent event = new MeasureStepEvent();
        event.step = step;
        event.value = data;

        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadDataEx, event);
    }

    /**
     * Truncates toward zero, so 150 lb gives [10, 10.0] and -3 lb gives [0, -3.0]; the list holds
     * an Integer then a Double, which is how callers cast it.
     */
    private List splitStones(double lb) {

        int st = (int) (lb / 14.0);
        double remaining_lb = lb - st * 14;
        List data = new ArrayList();
        data.add(st);
        data.add(remaining_lb);

        return data;
    }

    /**
     * Every scan payload and notification is passed to appendData on this one object, so onStart
     * must create it before either arrives.
     */
    private ICBleProtocol protocol;
    boolean initialized;
    /**
     * True from the first settled weight until the next live reading or a disconnect; it gates
     * settled-weight handling and timer cancellation.
     */
    boolean weightReceived;
    /**
     * True once a heart rate was taken this cycle; cleared by a live reading and by onStart.
     */
    boolean hrReceived;
    double zeroOffset;
    /**
     * Set from the settled weight packet; when true, a WeightCenterData is created for balance
     * tracking.
     */
    boolean supportPh;


    /**
     * Non-null only from a settled weight on a balance-capable scale until the stable balance
     * packet or the next live reading.
     */
    WeightCenterData centerData;
    /**
     * Points at the same object as measureData after a settled weight; balance branches use it as
     * the source of totals and precisions.
     */
    BodyFatData pendingData;
    /**
     * The single result object that weight, impedance and heart-rate packets fill in turn.
     */
    BodyFatData measureData;

    /**
     * Broadcast scales have no connection to close, so the worker marks itself disconnecting,
     * stops scanning and finishes; connected scales use the base class disconnect.
     */
    @Override
    public void disconnectByUser() {
        if (this.deviceInfo.communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
            disconnecting = true;
            stopScan();
            notifyWorkerOver();
        } else {
            super.disconnectByUser();
        }
    }

    /**
     * The timer is cancelled before the base class unregisters, so it cannot fire on a worker that
     * has already been torn down.
     */
    @Override
    public void unregister() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        super.unregister();
    }

    /**
     * Resets the session flags and creates the protocol object, then picks the data path by
     * communication type.
     */
    @Override
    public void onStart() {
        initialized = false;
        weightReceived = false;
        hrReceived = false;
        zeroOffset = 0;
        supportPh = false;

        protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerScaleA4);

        // Broadcast scales report Connected at once, since data comes from scan payloads with no
        // GATT setup.
        if (currentWorker.deviceInfo.communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {

            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);

            startScan();

        } else {

            // Connected scales continue through onConnectChanged, onServicesDiscovered and
            // onCharacteristicsDiscovered before any data is read.
            connect();

        }
    }




    /**
     * Any Bluetooth adapter state change ends the worker, whatever the new state is.
     */
    @Override
    public void onBleStateChanged(ICConstant.ICBleState state) {
        this.notifyWorkerOver();
    }

    /**
     * A successful connection starts service discovery; any other state cancels the timer, clears
     * weightReceived, finishes the worker and reports Disconnected.
     */
    @Override
    public void onConnectChanged(ICConstant.ICDeviceConnectState connectState, Exception error) {
        if (connectState == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            this.discoverServices();
        } else {
            if (this.timer != null) {
                timer.cancel();
                timer = null;
            }
            weightReceived = false;

            notifyWorkerOver();
            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
        }
    }

    /**
     * Connected is reported only after notifications are enabled on the data characteristic of the
     * one service this worker uses; other services are ignored.
     */
    @Override
    public void onCharacteristicsDiscovered(String serviceUUID, List<UploadInfoModel> characteris, Exception error) {
        if (serviceUUID.equalsIgnoreCase("0000FFB0-0000-1000-8000-00805F9B34FB")) {
            this.setNotify(true, "0000FFB0-0000-1000-8000-00805F9B34FB", "0000FFB2-0000-1000-8000-00805F9B34FB");

            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        }
    }

    /**
     * Characteristic discovery for the known service is requested whatever the discovered list or
     * error contains.
     */
    @Override
    public void onServicesDiscovered(List<String> services, Exception error) {
        discoverCharacteristics("0000FFB0-0000-1000-8000-00805F9B34FB");
    }

    /**
     * In broadcast mode the measurement rides in the advertisement payload; scans without
     * extraData are skipped, and payloads are handled with the label "A" as deviceUUID.
     */
    @Override
    public void onScanDevice(DeviceInfoModel deviceInfo) {
        if (deviceInfo.extraData != null) {
            ICBleProtocolPacketData packet = protocol.appendData(deviceInfo.extraData);
            handlePacket(packet, "A");
        }
    }

    /**
     * Every setting request is answered FunctionIsNotSupport, whatever its type, code or data.
     */
    @Override
    public void onSettingPublish(Integer settingType, ICSettingPublishEvent.ICSettingPublishCode code, Object data) {
        currentWorker.sendSettingCallback(settingType, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
    }
    /**
     * Calculations read currentWorker.userInfo each time a packet is handled, so user values
     * current at that moment are the ones used.
     */
    @Override
    public void onUserInfoUpdated(UserInfo oldUserInfo, UserInfo newUserInfo) {
        super.onUserInfoUpdated(oldUserInfo, newUserInfo);
    }

    /**
     * Only data from the known service reaches the protocol object; serInfo.uuid is passed on as
     * the source label.
     */
    @Override
    public void onReadData(byte[] data, String serviceUUID, UploadInfoModel serInfo, Exception error) {
        if (serviceUUID.equalsIgnoreCase("0000FFB0-0000-1000-8000-00805F9B34FB")) {
            ICBleProtocolPacketData packet = protocol.appendData(data);
            handlePacket(packet, serInfo.uuid);
        }
    }

}
