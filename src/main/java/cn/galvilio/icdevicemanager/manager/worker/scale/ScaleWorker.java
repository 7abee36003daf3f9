/*
 * Turns the scale's advertising broadcasts into weight, body-composition and left/right
 * weight-distribution results, and posts each result as a cloned record through postWorkerEvent.
 * onStart resets state, builds the scale protocol decoder, reports the connection and starts
 * scanning. onScanDevice then cuts an 8-byte packet out of each advertisement, and decodePacket
 * dispatches every decoded packet by its package_type. A measurement round lives in scaleData and
 * the finished and measuring flags: weight packets post interim values, a 5000 delay task posts a
 * stable result if packets stop, and impedance, device-metric or end packets post the final record
 * sooner. After a round ends, pairData is created so distribution packets can be reported against
 * lastScaleData, and the next 206/174 packet starts a new round.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.util.AppLogger;
import cn.galvilio.icdevicemanager.util.BodyFatCalculator;
import cn.galvilio.icdevicemanager.util.DataUtil;
import cn.galvilio.icdevicemanager.util.DelayedTask;
import cn.galvilio.icdevicemanager.entity.data.BodyFatData;
import cn.galvilio.icdevicemanager.entity.data.WeightCenterData;
import cn.galvilio.icdevicemanager.entity.device.UserInfo;
import cn.galvilio.icdevicemanager.manager.worker.base.BaseWorker;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.DeviceInfoModel;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Driven entirely by BaseWorker callbacks; userInfo, disconnecting, postWorkerEvent, startScan,
 * stopScan and notifyWorkerOver are inherited members used here, not declared in this class.
 */
public class ScaleWorker extends BaseWorker {

    // 测量状态
    private boolean hasPending;
    private boolean confirmed;
    /**
     * Set by every path that posts a stable result (impedance, device metrics, end code, state 2,
     * timeout, finishMeasurement and the round closed by a new 206/174 packet) and cleared only in
     * onStart and by a 206/174 packet. While it is true, 169 and body-fat packets,
     * scheduleTimeoutUpload and finishMeasurement do nothing.
     */
    private boolean finished;             // 已完成
    private boolean calcDone;
    private boolean dataReady;
    /**
     * Becomes true on the first 202/170 weight packet of a round and false again only in onStart
     * and on a 206/174 packet. While it is true, further 202/170 packets just restart the timeout,
     * and distribution packets use it to decide whether to close the round first.
     */
    private boolean measuring;            // 正在测量
    /**
     * Starts true and is set true again by packet 16. While true, a valid impedance is turned into
     * all metrics locally with BodyFatCalculator. While false, the impedance is only stored, and
     * code 254 and 251 packets are acted on only in that state.
     */
    private boolean waitingAck;

    // 体温
    private double temperature;

    // 数据引用
    private BodyFatData scaleData;        // 当前测量数据
    /**
     * Holds the same object as scaleData, not a copy, from the first posted 202/170 packet, so it
     * keeps the round's total weight after scaleData is set to null. Distribution packets subtract
     * the left-foot value from it. Reset to null by a 206/174 packet.
     */
    private BodyFatData lastScaleData;    // 最近一次体重包数据
    /**
     * Non-null only after a round has ended through one of the stable-result paths, and only until
     * a stable distribution packet (164/196) or a 206/174 packet. Every distribution packet is
     * ignored while it is null.
     */
    private WeightCenterData pairData;    // 双脚测量数据

    // 对象引用
    private ICBleProtocol protocol;       // 协议实例
    private ArrayList<ReadResult> callbacks;
    private Integer sequence;
    /**
     * The single pending timeout created by scheduleTimeoutUpload. It is cancelled and set to null
     * on every path that posts a final result, in cancelTimeout and in unregister.
     */
    private DelayedTask delayTask;        // 延迟任务

    /**
     * Resets the round flags for a fresh connection. The decoder is created before startScan, so
     * onScanDevice always has a protocol instance to feed. Connected is posted with no payload
     * before scanning starts.
     */
    @Override
    public void onStart() {
        // 初始化 Worker 状态
        confirmed = false;
        finished = false;
        calcDone = false;
        hasPending = false;
        this.temperature = 0;
        callbacks = new ArrayList<>();
        sequence = 0;
        dataReady = false;
        measuring = false;
        waitingAck = true;
        // 初始化协议解析
        this.protocol = ICBleProtocol.create(
            ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerScale
        );

        postWorkerEvent(
            ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected,
            null
        );

        // From here on, scanning drives the worker: each advertisement found arrives in
        // onScanDevice.
        this.startScan();
    }

    /**
     * Any Bluetooth state change ends the worker, whatever the state value is.
     */
    @Override
    public void onBleStateChanged(ICConstant.ICBleState state) {
        this.notifyWorkerOver();
    }

    /**
     * Sets the inherited disconnecting flag before stopping the scan and ending the worker, so the
     * base class can tell this end apart from one caused by a Bluetooth state change.
     */
    @Override
    public void disconnectByUser() {
        this.disconnecting = true;
        this.stopScan();
        this.notifyWorkerOver();
    }

    /**
     * Cancels a timer still pending from scheduleTimeoutUpload before the base class unregisters,
     * so that its callback is not left scheduled for this worker.
     */
    @Override
    public void unregister() {
        if (this.delayTask != null) {
            this.delayTask.cancel();
            this.delayTask = null;
        }
        super.unregister();
    }

    /**
     * The scale packet sits at a fixed place in the advertisement: bytes 12 to 19. Example: with
     * 20 or more bytes, indices 12 through 19 are copied. With 19 or fewer bytes, or null
     * extraData, the advertisement is ignored.
     */
    @Override
    public void onScanDevice(DeviceInfoModel deviceInfo) {
        byte[] advData = deviceInfo.extraData;
        if (advData != null && advData.length >= 12 + 8) {
            byte[] packetBytes = new byte[8];
            System.arraycopy(advData, 12, packetBytes, 0, 8);
            // addData hands the 8 bytes to the protocol and returns a packet whose status
            // decodePacket checks before decoding.
            this.decodePacket(this.protocol.addData(packetBytes), "BM02");
        }
    }

    /**
     * Handles one protocol result. Error and verify-error statuses are only logged, any other
     * status except perfect is ignored, and a perfect packet is decoded into a list of maps, each
     * dispatched by its package_type. A return inside any branch leaves the whole method, so
     * packets later in the same list are then skipped.
     */
    private void decodePacket(ICBleProtocolPacketData dataObj, String broadcastId) {
        ICBleProtocolPacketData.ICBlePacketStatus packetVerifyStatus = dataObj.status;
        // Boxed 0 passed as the second argument to decodeData and to every BodyFatCalculator
        // metric call.
        Integer zero = 0;
        if (packetVerifyStatus == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            // 解析出错
            AppLogger.logWarn(LogTag.getTag(), "packet data error");
        } else if (packetVerifyStatus == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            // 校验成功
            List<Map<String, Object>> packetList = this.protocol.decodeData(dataObj.data, zero);
            for (Map<String, Object> packetInfo : packetList) {
                Integer packetType = (Integer) packetInfo.get("package_type");
                // Logs the whole decoded list, once for each packet in it.
                AppLogger.logInfo(LogTag.getTag(), "decode data:%s", DataUtil.listToJson(packetList));
                // 206/174 opens a new round. If the previous round was still measuring and had not
                // posted a stable result, its scaleData is posted here as a stable record with the
                // current temperature and time before the state is reset.
                if (packetType == 206 || packetType == 174) {
                    // 新一轮测量的体重包，先结束上一轮测量
                    if (measuring) {
                        this.cancelTimeout();
                        // finished being true means that round already posted its stable record,
                        // so this check keeps it from being posted twice.
                        if (!finished && scaleData != null) {
                            scaleData.isStabilized = true;
                            scaleData.temperature = temperature;
                            scaleData.time = System.currentTimeMillis() / 1000;
                            BodyFatData cleanData = scaleData.clone();
                            postWorkerEvent(
                                    ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,
                                    cleanData);
                        }
                        // Only a measuring round discards its record here. Otherwise an existing
                        // scaleData, for example one created by a 169 packet, is reused, and its
                        // weight becomes the baseline for the comparison below.
                        scaleData = null;
                    }
                    // The new round is neither finished nor measuring, so the next 202/170 packet
                    // starts it. pairData and lastScaleData are dropped, so distribution packets
                    // are ignored until this round ends.
                    finished = false;
                    measuring = false;
                    pairData = null;
                    lastScaleData = null;
                    if (scaleData == null) {
                        // A fresh record gets only gender (the ordinal of userInfo.sex). Weights
                        // come from weight packets, and metrics come from the final packets.
                        scaleData = new BodyFatData();
                        scaleData.gender = userInfo.sex.ordinal();
                    }
                    // The casts expect weight_kg, weight_lb and weight_st_lb as Double and the
                    // rest as Integer. A value of another type throws ClassCastException, and a
                    // missing key unboxed into double throws NullPointerException.
                    double weightKgL = (double) packetInfo.get("weight_kg");
                    double weightLbL = (double) packetInfo.get("weight_lb");
                    Integer weightStIntL = (Integer) packetInfo.get("weight_st");
                    double weightStLbL = (double) packetInfo.get("weight_st_lb");
                    Integer precisionL = (Integer) packetInfo.get("precision");
                    Integer weightGramL = (Integer) packetInfo.get("weight_g");
                    Integer kgScaleDivisionL = (Integer) packetInfo.get("kg_scale_division");
                    Integer poundScaleDivisionL = (Integer) packetInfo.get("lb_scale_division");
                    Integer hasTempFlagL = (Integer) packetInfo.get("has_temperature");

                    boolean shouldUploadL = false;

                    // 206 may carry a temperature. An upload is needed when the weight moved by
                    // more than 0.0001 kg or, when has_temperature is 1, the temperature moved by
                    // more than 0.001. Example: a stored 60.00 kg and a new 60.05 kg differ by
                    // 0.05, so the packet is posted, while a repeated 60.00 is not.
                    if (packetType == 206) {
                        // 测量包带温度 - 比较体重或温度变化
                        double oldWeightL = this.scaleData.weightKg;
                        if (Math.abs(weightKgL - oldWeightL) > 0.0001f) {
                            shouldUploadL = true;
                        }
                        if (hasTempFlagL == 1) {
                            double newTempL = (double) packetInfo.get("temperature");
                            double oldTempL = this.scaleData.temperature;
                            if (Math.abs(newTempL - oldTempL) > 0.001f) {
                                shouldUploadL = true;
                                // The worker-wide temperature is updated along with the record, so
                                // the stable result of this round carries it even though scaleData
                                // is replaced later.
                                this.temperature = newTempL;
                                this.scaleData.temperature = newTempL;
                            }
                        }
                    } else {
                        // 普通包 - 仅比较体重变化
                        double oldWeightL = this.scaleData.weightKg;
                        if (Math.abs(weightKgL - oldWeightL) > 0.0001f) {
                            shouldUploadL = true;
                        }
                    }
                    // Every unit and precision field is copied from the same packet, so kg, lb and
                    // st in the posted record agree. isStabilized false marks it as an interim
                    // reading.
                    if (shouldUploadL) {
                        this.scaleData.weightG = weightGramL;
                        this.scaleData.kgScaleDivision = kgScaleDivisionL;
                        this.scaleData.lbScaleDivision = poundScaleDivisionL;
                        this.scaleData.precisionKg = precisionL;
                        this.scaleData.precisionSt = precisionL;
                        this.scaleData.precisionLb = precisionL;
                        this.scaleData.weightKg = weightKgL;
                        this.scaleData.weightLb = weightLbL;
                        this.scaleData.weightSt = weightStIntL;
                        this.scaleData.weightStLb = weightStLbL;
                        this.scaleData.time = System.currentTimeMillis() / 1000;
                        this.scaleData.isStabilized = false;
                        // Posts a clone rather than scaleData itself, because scaleData keeps
                        // changing as packets arrive.
                        BodyFatData scaleClone = this.scaleData.clone();
                        postWorkerEvent(
                                ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,
                                scaleClone);
                    }
                } else if (packetType == 169) {
                    // 带温度的体重包
                    if (finished) {
                        return;
                    }
                    // This branch needs scaleData to be non-null. It is created here when missing,
                    // as in the 206/174 and 202/170 branches, and is cleared when a round finishes.
                    if (scaleData == null) {
                        scaleData = new BodyFatData();
                        scaleData.gender = userInfo.sex.ordinal();
                    }
                    double newTemp = (double) packetInfo.get("temperature");
                    double weightKgT = (double) packetInfo.get("weight_kg");
                    double weightLbT = (double) packetInfo.get("weight_lb");
                    Integer weightStIntT = (Integer) packetInfo.get("weight_st");
                    double weightStLbT = (double) packetInfo.get("weight_st_lb");
                    Integer weightGramT = (Integer) packetInfo.get("weight_g");
                    Integer kgScaleDivisionT = (Integer) packetInfo.get("kg_scale_division");
                    Integer poundScaleDivisionT = (Integer) packetInfo.get("lb_scale_division");
                    Integer precisionT = (Integer) packetInfo.get("precision");
                    // Temperature is stored before the weight check, so a packet with unchanged
                    // weight still updates it but posts nothing.
                    this.temperature = newTemp;
                    this.scaleData.temperature = newTemp;
                    if (Math.abs(weightKgT - this.scaleData.weightKg) > 0.0001f) {
                        this.scaleData.weightG = weightGramT;
                        this.scaleData.kgScaleDivision = kgScaleDivisionT;
                        this.scaleData.lbScaleDivision = poundScaleDivisionT;
                        this.scaleData.precisionKg = precisionT;
                        this.scaleData.precisionSt = precisionT;
                        this.scaleData.precisionLb = precisionT;
                        this.scaleData.weightKg = weightKgT;
                        this.scaleData.weightLb = weightLbT;
                        this.scaleData.weightSt = weightStIntT;
                        this.scaleData.weightStLb = weightStLbT;
                        this.scaleData.isStabilized = false;
                        this.scaleData.time = System.currentTimeMillis() / 1000;
                        postWorkerEvent(
                                ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,
                                this.scaleData.clone());
                    }
                } else if (packetType == 202 || packetType == 170) {
                    // 体重包
                    if (measuring) {
                        // 测量中，重新计算超时上传时间
                        scheduleTimeoutUpload();
                        // While measuring, each further weight packet only pushes the timeout
                        // back. scheduleTimeoutUpload snapshots scaleData as it is now, and the
                        // return skips the rest of this batch.
                        return;
                    }
                    // Created if missing, as in the other weight branches. A record left over from
                    // a 169 packet keeps its weight and temperature as the baseline.
                    if (scaleData == null) {
                        scaleData = new BodyFatData();
                        scaleData.gender = userInfo.sex.ordinal();
                    }
                    double kgPoint = (double) packetInfo.get("weight_kg");
                    double weightLb = (double) packetInfo.get("weight_lb");
                    Integer weightStInt = (Integer) packetInfo.get("weight_st");
                    double weightStLb = (double) packetInfo.get("weight_st_lb");
                    Integer weightGram = (Integer) packetInfo.get("weight_g");
                    Integer kgScaleDivision2 = (Integer) packetInfo.get("kg_scale_division");
                    Integer poundScaleDivision2 = (Integer) packetInfo.get("lb_scale_division");
                    Integer precision2 = (Integer) packetInfo.get("precision");
                    Integer hasTempFlag = (Integer) packetInfo.get("has_temperature");
                    // The guard above returned while measuring, so shouldUpload starts true here
                    // and the first weight packet of a round is always posted. The checks below
                    // still decide whether the temperature is refreshed.
                    boolean shouldUpload = !measuring;
                    // From here the round counts as measuring, so later 202/170 packets take the
                    // early return above until a 206/174 packet resets it.
                    measuring = true;

                    if (packetType == 202) {
                        // 测量包带温度 - 比较体重或温度变化
                        if (Math.abs(kgPoint - scaleData.weightKg) > 0.0001f) {
                            shouldUpload = true;
                        }
                        // has_temperature equal to 1 makes the packet's temperature entry
                        // required; a change of more than 0.001 replaces both the record's and the
                        // worker's temperature.
                        if (hasTempFlag == 1) {
                            double newTemp = (double) packetInfo.get("temperature");
                            if (Math.abs(newTemp - scaleData.temperature) > 0.001f) {
                                this.temperature = newTemp;
                                scaleData.temperature = newTemp;
                                shouldUpload = true;
                            }
                        }
                    } else if (Math.abs(kgPoint - scaleData.weightKg) > 0.0001f) {
                        // 普通包 - 仅比较体重变化
                        shouldUpload = true;
                    }
                    if (shouldUpload) {
                        scaleData.weightG = weightGram;
                        scaleData.kgScaleDivision = kgScaleDivision2;
                        scaleData.lbScaleDivision = poundScaleDivision2;
                        scaleData.precisionKg = precision2;
                        scaleData.precisionSt = precision2;
                        scaleData.precisionLb = precision2;
                        scaleData.weightKg = kgPoint;
                        scaleData.weightLb = weightLb;
                        scaleData.weightSt = weightStInt;
                        scaleData.weightStLb = weightStLb;

                        // Assigns the reference, not a copy, so lastScaleData still holds this
                        // round's weights and precisions after scaleData is set to null when the
                        // round ends.
                        this.lastScaleData = scaleData;

                        postWorkerEvent(
                                ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,
                                scaleData.clone());
                        // Arms the timeout. If no further 202/170 packet and no final body-fat
                        // packet arrive, the timeout posts a stable copy with BMI.
                        this.scheduleTimeoutUpload();
                    }
                } else if (packetType == 160) {
                    // 左右重量分布包
                    if (this.lastScaleData != null && !finished && measuring) {
                        // 测量尚未结束，先结束并上传
                        this.finishMeasurement();
                    }
                    // 160 is an interim left/right distribution. A round still measuring is first
                    // closed by finishMeasurement, which creates pairData. After that, the
                    // distribution is computed only while both pairData and lastScaleData exist,
                    // and only the left-foot kg and grams, percents and precision from the packet
                    // are used.
                    if (this.pairData != null && this.lastScaleData != null) {
                        double weightKgLeft = (double) packetInfo.get("weight_kg_l");
                        ((Double) packetInfo.get("weight_lb_l")).doubleValue();
                        ((Integer) packetInfo.get("weight_st_l")).intValue();
                        ((Double) packetInfo.get("weight_st_lb_l")).doubleValue();
                        ((Double) packetInfo.get("weight_kg_r")).doubleValue();
                        ((Double) packetInfo.get("weight_lb_r")).doubleValue();
                        ((Integer) packetInfo.get("weight_st_r")).intValue();
                        ((Double) packetInfo.get("weight_st_lb_r")).doubleValue();
                        int pairPrecision = (int) packetInfo.get("precision");
                        int weightPercentLeft = (int) packetInfo.get("weight_percent_l");
                        int weightPercentRight = (int) packetInfo.get("weight_percent_r");
                        Integer weightGramLeft = (Integer) packetInfo.get("weight_g_l");
                        Integer weightGramRight = (Integer) packetInfo.get("weight_g_r");
                        Integer kgScaleDivision = (Integer) packetInfo.get("kg_scale_division");
                        Integer poundScaleDivision = (Integer) packetInfo.get("lb_scale_division");

                        // An unchanged left weight (within 0.001 kg of the last posted one) posts
                        // nothing and returns, which also drops any later packets in this batch.
                        if (Math.abs(weightKgLeft - pairData.leftWeightKg) < 0.001) {
                            return;
                        }

                        // The right side is derived rather than read: total minus left. Example:
                        // with lastScaleData.weightKg at 70.0 and a left weight of 34.6, the right
                        // weight is 35.4 kg.
                        double weightKgRight = this.lastScaleData.weightKg - weightKgLeft;

                        pairData.isStabilized = false;
                        pairData.leftWeightG = weightGramLeft;
                        pairData.rightWeightG = weightGramRight;
                        // 160 and 164 tag the record with dataType 0, while 192 and 196 use 3.
                        pairData.dataType = 0;
                        pairData.lbScaleDivision = this.lastScaleData.lbScaleDivision;
                        pairData.time = System.currentTimeMillis() / 1000;
                        pairData.leftPercent = weightPercentLeft;
                        pairData.rightPercent = weightPercentRight;
                        pairData.leftWeightKg = weightKgLeft;
                        pairData.rightWeightKg = weightKgRight;
                        // The left kg is converted to pounds with the round's lb precision, and
                        // the right pounds are the round's lb total minus that value, so left plus
                        // right equals the total in pounds.
                        double leftWeightLb = DataUtil.kgToPound(weightKgLeft, this.lastScaleData.precisionLb);
                        double rightWeightLb = this.lastScaleData.weightLb - leftWeightLb;

                        // Each side's pounds become stone plus leftover pounds via splitPounds;
                        // index 0 holds the stone count and index 1 the leftover pounds.
                        List<Object> pairStRight = this.splitPounds(rightWeightLb);
                        double pairStRLb = (double) pairStRight.get(1);
                        int pairStRSt = (int) pairStRight.get(0);
                        List<Object> pairStLeft = this.splitPounds(leftWeightLb);
                        double pairStLLb = (double) pairStLeft.get(1);
                        int pairStLSt = (int) pairStLeft.get(0);

                        pairData.leftWeightLb = leftWeightLb;
                        pairData.rightWeightLb = rightWeightLb;
                        pairData.leftWeightSt = pairStLSt;
                        pairData.rightWeightSt = pairStRSt;
                        pairData.leftWeightStLb = pairStLLb;
                        pairData.rightWeightStLb = pairStRLb;

                        // The kg precision comes from this packet, while the lb and st precision
                        // come from the round's weight packet that the pound values were derived
                        // from.
                        pairData.precisionKg = pairPrecision;
                        pairData.precisionLb = this.lastScaleData.precisionLb;
                        pairData.precisionSt = this.lastScaleData.precisionSt;
                        // pairData is kept after posting, so the next 160 packet is compared with
                        // this left weight.
                        WeightCenterData pairDataClone = this.pairData.clone();
                        postWorkerEvent(
                                ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,
                                pairDataClone);
                    }
                } else if (packetType == 164) {
                    // 左右重量分布包（稳定）
                    if (this.lastScaleData != null && !finished && measuring) {
                        // 测量尚未结束，先结束并上传
                        this.finishMeasurement();
                    }
                    // 164 is the stable distribution. It uses the same derivation as 160 but has
                    // no unchanged-value check, so it always posts, marked stable, and then clears
                    // pairData.
                    if (this.pairData != null && this.lastScaleData != null) {
                        double weightKgLeft = (double) packetInfo.get("weight_kg_l");
                        ((Double) packetInfo.get("weight_lb_l")).doubleValue();
                        ((Integer) packetInfo.get("weight_st_l")).intValue();
                        ((Double) packetInfo.get("weight_st_lb_l")).doubleValue();
                        ((Double) packetInfo.get("weight_kg_r")).doubleValue();
                        ((Double) packetInfo.get("weight_lb_r")).doubleValue();
                        ((Integer) packetInfo.get("weight_st_r")).intValue();
                        ((Double) packetInfo.get("weight_st_lb_r")).doubleValue();
                        int pairPrecision = (int) packetInfo.get("precision");
                        int weightPercentLeft = (int) packetInfo.get("weight_percent_l");
                        int weightPercentRight = (int) packetInfo.get("weight_percent_r");
                        Integer weightGramLeft = (Integer) packetInfo.get("weight_g_l");
                        Integer weightGramRight = (Integer) packetInfo.get("weight_g_r");
                        Integer kgScaleDivision = (Integer) packetInfo.get("kg_scale_division");
                        Integer poundScaleDivision = (Integer) packetInfo.get("lb_scale_division");

                        // The same subtraction as in 160: the round's total kg minus the packet's
                        // left kg gives the right side.
                        double weightKgRight = this.lastScaleData.weightKg - weightKgLeft;

                        pairData.isStabilized = true;
                        pairData.leftWeightG = weightGramLeft;
                        pairData.rightWeightG = weightGramRight;
                        pairData.dataType = 0;
                        pairData.lbScaleDivision = this.lastScaleData.lbScaleDivision;
                        pairData.time = System.currentTimeMillis() / 1000;
                        pairData.leftPercent = weightPercentLeft;
                        pairData.rightPercent = weightPercentRight;
                        pairData.leftWeightKg = weightKgLeft;
                        pairData.rightWeightKg = weightKgRight;
                        double leftWeightLb = DataUtil.kgToPound(weightKgLeft, this.lastScaleData.precisionLb);
                        double rightWeightLb = this.lastScaleData.weightLb - leftWeightLb;

                        List<Object> pairStRight = this.splitPounds(rightWeightLb);
                        double pairStRLb = (double) pairStRight.get(1);
                        int pairStRSt = (int) pairStRight.get(0);
                        List<Object> pairStLeft = this.splitPounds(leftWeightLb);
                        double pairStLLb = (double) pairStLeft.get(1);
                        int pairStLSt = (int) pairStLeft.get(0);

                        pairData.leftWeightLb = leftWeightLb;
                        pairData.rightWeightLb = rightWeightLb;
                        pairData.leftWeightSt = pairStLSt;
                        pairData.rightWeightSt = pairStRSt;
                        pairData.leftWeightStLb = pairStLLb;
                        pairData.rightWeightStLb = pairStRLb;

                        pairData.precisionKg = pairPrecision;
                        pairData.precisionLb = this.lastScaleData.precisionLb;
                        pairData.precisionSt = this.lastScaleData.precisionSt;
                        WeightCenterData pairDataClone = this.pairData.clone();
                        postWorkerEvent(
                                ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,
                                pairDataClone);
                        // Clearing pairData ends distribution reporting for this round. Only a
                        // path that posts a stable weight result creates a new one.
                        this.pairData = null;
                    }
                } else if (packetType == 192) {
                    // 左右重量分布包
                    if (this.lastScaleData != null && !finished && measuring) {
                        // 测量尚未结束，先结束并上传
                        this.finishMeasurement();
                    }
                    // 192 is an interim distribution like 160 but tagged dataType 3. An unchanged
                    // left weight is skipped with an if instead of a return, so later packets in
                    // the batch are still handled.
                    if (this.pairData != null && this.lastScaleData != null) {
                        double weightKgLeft = (double) packetInfo.get("weight_kg_l");
                        ((Double) packetInfo.get("weight_lb_l")).doubleValue();
                        ((Integer) packetInfo.get("weight_st_l")).intValue();
                        ((Double) packetInfo.get("weight_st_lb_l")).doubleValue();
                        ((Double) packetInfo.get("weight_kg_r")).doubleValue();
                        ((Double) packetInfo.get("weight_lb_r")).doubleValue();
                        ((Integer) packetInfo.get("weight_st_r")).intValue();
                        ((Double) packetInfo.get("weight_st_lb_r")).doubleValue();
                        int pairPrecision = (int) packetInfo.get("precision");
                        int weightPercentLeft = (int) packetInfo.get("weight_percent_l");
                        int weightPercentRight = (int) packetInfo.get("weight_percent_r");
                        Integer weightGramLeft = (Integer) packetInfo.get("weight_g_l");
                        Integer weightGramRight = (Integer) packetInfo.get("weight_g_r");
                        Integer kgScaleDivision = (Integer) packetInfo.get("kg_scale_division");
                        Integer poundScaleDivision = (Integer) packetInfo.get("lb_scale_division");

                        // Compares with the left weight last stored in pairData, using the same
                        // 0.001 kg tolerance as 160.
                        if (!(Math.abs(weightKgLeft - this.pairData.leftWeightKg) < 0.001)) {
                            this.pairData.isStabilized = false;
                            double weightKgRight = this.lastScaleData.weightKg - weightKgLeft;
                            this.pairData.leftWeightG = weightGramLeft;
                            this.pairData.rightWeightG = weightGramRight;
                            this.pairData.dataType = 3;
                            this.pairData.lbScaleDivision = this.lastScaleData.lbScaleDivision;
                            this.pairData.time = System.currentTimeMillis() / 1000;
                            this.pairData.leftPercent = weightPercentLeft;
                            this.pairData.rightPercent = weightPercentRight;
                            this.pairData.leftWeightKg = weightKgLeft;
                            this.pairData.rightWeightKg = weightKgRight;
                            double leftWeightLb = DataUtil.kgToPound(weightKgLeft, this.lastScaleData.precisionLb);
                            double rightWeightLb = this.lastScaleData.weightLb - leftWeightLb;
                            List<Object> pairStRight = this.splitPounds(rightWeightLb);
                            double pairStRLb = (double) pairStRight.get(1);
                            int pairStRSt = (int) pairStRight.get(0);
                            List<Object> pairStLeft = this.splitPounds(leftWeightLb);
                            double pairStLLb = (double) pairStLeft.get(1);
                            int pairStLSt = (int) pairStLeft.get(0);

                            this.pairData.leftWeightLb = leftWeightLb;
                            this.pairData.rightWeightLb = rightWeightLb;
                            this.pairData.leftWeightSt = pairStLSt;
                            this.pairData.rightWeightSt = pairStRSt;
                            this.pairData.leftWeightStLb = pairStLLb;
                            this.pairData.rightWeightStLb = pairStRLb;

                            this.pairData.precisionKg = pairPrecision;
                            this.pairData.precisionLb = this.lastScaleData.precisionLb;
                            this.pairData.precisionSt = this.lastScaleData.precisionSt;

                            // Posts a clone and keeps pairData, so later 192 or 196 packets still
                            // have a record to update.
                            WeightCenterData pairDataFinal = this.pairData.clone();
                            postWorkerEvent(
                                    ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,
                                    pairDataFinal);
                        }
                    }
                } else if (packetType == 196) {
                    // 左右重量分布包（稳定）
                    if (this.lastScaleData != null && !finished && measuring) {
                        // 测量尚未结束，先结束并上传
                        this.finishMeasurement();
                    }
                    // 196 is the stable counterpart of 192 and mirrors 164 with dataType 3: it
                    // always posts when pairData and lastScaleData exist, then clears pairData.
                    if (this.pairData != null && this.lastScaleData != null) {
                        double weightKgLeft = (double) packetInfo.get("weight_kg_l");
                        ((Double) packetInfo.get("weight_lb_l")).doubleValue();
                        ((Integer) packetInfo.get("weight_st_l")).intValue();
                        ((Double) packetInfo.get("weight_st_lb_l")).doubleValue();
                        ((Double) packetInfo.get("weight_kg_r")).doubleValue();
                        ((Double) packetInfo.get("weight_lb_r")).doubleValue();
                        ((Integer) packetInfo.get("weight_st_r")).intValue();
                        ((Double) packetInfo.get("weight_st_lb_r")).doubleValue();
                        int pairPrecision = (int) packetInfo.get("precision");
                        int weightPercentLeft = (int) packetInfo.get("weight_percent_l");
                        int weightPercentRight = (int) packetInfo.get("weight_percent_r");
                        Integer weightGramLeft = (Integer) packetInfo.get("weight_g_l");
                        Integer weightGramRight = (Integer) packetInfo.get("weight_g_r");
                        Integer kgScaleDivision = (Integer) packetInfo.get("kg_scale_division");
                        Integer poundScaleDivision = (Integer) packetInfo.get("lb_scale_division");

                        double weightKgRight = this.lastScaleData.weightKg - weightKgLeft;

                        this.pairData.isStabilized = true;
                        this.pairData.leftWeightG = weightGramLeft;
                        this.pairData.rightWeightG = weightGramRight;
                        this.pairData.dataType = 3;
                        this.pairData.lbScaleDivision = this.lastScaleData.lbScaleDivision;
                        this.pairData.time = System.currentTimeMillis() / 1000;
                        this.pairData.leftPercent = weightPercentLeft;
                        this.pairData.rightPercent = weightPercentRight;
                        this.pairData.leftWeightKg = weightKgLeft;
                        this.pairData.rightWeightKg = weightKgRight;
                        double leftWeightLb = DataUtil.kgToPound(weightKgLeft, this.lastScaleData.precisionLb);
                        double rightWeightLb = this.lastScaleData.weightLb - leftWeightLb;
                        List<Object> pairStRight = this.splitPounds(rightWeightLb);
                        double pairStRLb = (double) pairStRight.get(1);
                        int pairStRSt = (int) pairStRight.get(0);
                        List<Object> pairStLeft = this.splitPounds(leftWeightLb);
                        double pairStLLb = (double) pairStLeft.get(1);
                        int pairStLSt = (int) pairStLeft.get(0);

                        this.pairData.leftWeightLb = leftWeightLb;
                        this.pairData.rightWeightLb = rightWeightLb;
                        this.pairData.leftWeightSt = pairStLSt;
                        this.pairData.rightWeightSt = pairStRSt;
                        this.pairData.leftWeightStLb = pairStLLb;
                        this.pairData.rightWeightStLb = pairStRLb;

                        this.pairData.precisionKg = pairPrecision;
                        this.pairData.precisionLb = this.lastScaleData.precisionLb;
                        this.pairData.precisionSt = this.lastScaleData.precisionSt;

                        WeightCenterData pairDataFinal = this.pairData.clone();
                        postWorkerEvent(
                                ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,
                                pairDataFinal);
                        this.pairData = null;
                    }
                } else if (packetType == 203 || packetType == 171) {
                    // 体脂数据包
                    if (!finished) {
                        // Body-fat packets are only handled before the round's stable result. The
                        // type selects impedance (253 or 40961), device-computed metrics (254) or
                        // end of measurement (251), and data holds the entries specific to that
                        // type.
                        Integer code = (Integer) packetInfo.get("type");
                        Map<String, Object> data = (Map) packetInfo.get("data");
                        if (code == 253 || code == 40961) {
                            // 阻抗数据
                            if (this.scaleData != null) {
                                // Impedance state 1 carries an adc reading. State 2 ends the round
                                // with weight and BMI only.
                                Integer impState = (Integer) data.get("state");
                                if (impState == 1) {
                                    Integer adc = (Integer) data.get("adc");
                                    // algorithmType is the ordinal of userInfo.bfaType, passed
                                    // unchanged to every metric calculation.
                                    Integer algorithmType = this.userInfo.bfaType.ordinal();
                                    UserInfo info = this.userInfo;
                                    Integer age = info.age;
                                    Integer height = info.height;
                                    BodyFatData current = this.scaleData;
                                    double weightKg = current.weightKg;
                                    // BMI is stored on the record even when adc is not positive.
                                    // In that case only a log line follows and the round stays
                                    // open, so the timeout or a later packet still ends it.
                                    if (waitingAck) {
                                        current.bmi = BodyFatCalculator.calcBmi(weightKg, age, info.sex.ordinal(),
                                                this.userInfo.peopleType.ordinal());
                                        // Only a positive adc completes the round. The timer is
                                        // cancelled first so the timeout does not also post a
                                        // weight-only result, and every metric is then computed
                                        // from the same adc, height, weight, age, sex and people
                                        // type.
                                        if (adc > 0) {
                                            this.cancelTimeout();
                                            this.scaleData.isStabilized = true;
                                            this.scaleData.temperature = temperature;
                                            this.scaleData.time = System.currentTimeMillis() / 1000;
                                            this.scaleData.impedance = adc;
                                            this.scaleData.bmi = BodyFatCalculator.calcBmi(weightKg, age,
                                                    this.userInfo.sex.ordinal(), this.userInfo.peopleType.ordinal());
                                            this.scaleData.fatRate = BodyFatCalculator.calcFatRate(adc, zero,
                                                    algorithmType, height, weightKg, age, this.userInfo.sex.ordinal(),
                                                    this.userInfo.peopleType.ordinal());
                                            this.scaleData.subcutaneousFat = BodyFatCalculator.calcSubcutaneousFat(adc, zero,
                                                    algorithmType, height, weightKg, age, this.userInfo.sex.ordinal(),
                                                    this.userInfo.peopleType.ordinal());
                                            this.scaleData.visceralFat = BodyFatCalculator.calcVisceralFat(adc, zero,
                                                    algorithmType, height, weightKg, age, this.userInfo.sex.ordinal(),
                                                    this.userInfo.peopleType.ordinal());
                                            this.scaleData.muscleRate = BodyFatCalculator.calcMuscleRate(adc, zero,
                                                    algorithmType, height, weightKg, age, this.userInfo.sex.ordinal(),
                                                    this.userInfo.peopleType.ordinal());
                                            this.scaleData.bmr = BodyFatCalculator.calcBmr(adc, zero,
                                                    algorithmType, height, weightKg, age, this.userInfo.sex.ordinal(),
                                                    this.userInfo.peopleType.ordinal());
                                            this.scaleData.boneMass = BodyFatCalculator.calcBoneMass(adc, zero,
                                                    algorithmType, height, weightKg, age, this.userInfo.sex.ordinal(),
                                                    this.userInfo.peopleType.ordinal());
                                            this.scaleData.waterRate = BodyFatCalculator.calcWaterRate(adc, zero,
                                                    algorithmType, height, weightKg, age, this.userInfo.sex.ordinal(),
                                                    this.userInfo.peopleType.ordinal());
                                            // calcBodyAge returns a boxed number that is narrowed
                                            // with intValue, so any fractional part is dropped.
                                            this.scaleData.bodyAge = BodyFatCalculator.calcBodyAge(adc, zero,
                                                    algorithmType, height, weightKg, age, this.userInfo.sex.ordinal(),
                                                    this.userInfo.peopleType.ordinal()).intValue();
                                            this.scaleData.proteinRate = BodyFatCalculator.calcProtein(adc, zero,
                                                    algorithmType, height, weightKg, age, this.userInfo.sex.ordinal(),
                                                    this.userInfo.peopleType.ordinal());
                                            this.scaleData.skeletalMuscle = BodyFatCalculator.calcSkeletalMuscle(adc, zero,
                                                    algorithmType, height, weightKg, age, this.userInfo.sex.ordinal(),
                                                    this.userInfo.peopleType.ordinal());
                                            // finished is set before posting and scaleData is
                                            // cleared after, so further packets of this round are
                                            // ignored. The new pairData opens distribution
                                            // reporting against lastScaleData.
                                            finished = true;
                                            postWorkerEvent(
                                                    ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,
                                                    this.scaleData.clone());
                                            this.scaleData = null;
                                            pairData = new WeightCenterData();
                                        } else {
                                            AppLogger.logInfo(LogTag.getTag(), "imp...");
                                        }
                                    } else {
                                        // Outside local-calculation mode, the impedance is only
                                        // kept on the record and nothing is posted.
                                        current.impedance = adc;
                                    }
                                } else if (impState == 2 && !finished) {
                                    // State 2 closes the round without impedance: the record is
                                    // posted stable, with BMI recomputed from the current weight
                                    // and the user's age, sex and people type.
                                    this.cancelTimeout();
                                    Integer age = this.userInfo.age;
                                    double weightKg = this.scaleData.weightKg;
                                    this.scaleData.isStabilized = true;
                                    this.scaleData.temperature = temperature;
                                    this.scaleData.time = System.currentTimeMillis() / 1000;
                                    this.scaleData.bmi = BodyFatCalculator.calcBmi(weightKg, age,
                                            this.userInfo.sex.ordinal(), this.userInfo.peopleType.ordinal());
                                    postWorkerEvent(
                                            ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,
                                            this.scaleData.clone());
                                    finished = true;
                                    this.scaleData = null;
                                    pairData = new WeightCenterData();
                                }
                            }
                        } else if (code == 254) {
                            // Device-computed metrics arrive one per packet, with subType 1 to 10
                            // naming the field. They accumulate in scaleData, and nothing is
                            // posted until a packet with state 1. Example: subType 2 stores
                            // fatRate, and a later packet with state 1 posts the record holding
                            // every metric received so far. Other subTypes only set the stable
                            // flag and the temperature.
                            if (!waitingAck && scaleData != null) {
                                // 分包数据
                                Integer subType = (Integer) data.get("type");
                                Integer subState = (Integer) data.get("state");

                                // Every sub-packet marks the record stable and refreshes its
                                // temperature, even one that carries an unknown subType.
                                scaleData.isStabilized = true;
                                // 更新体温
                                scaleData.temperature = this.temperature;

                                if (subType == 1) {
                                    // BMI
                                    scaleData.bmi = (double) data.get("bmi");
                                } else if (subType == 2) {
                                    // 体脂率
                                    scaleData.fatRate = (double) data.get("fatRate");
                                } else if (subType == 3) {
                                    // 皮下脂肪
                                    scaleData.subcutaneousFat = (double) data.get("subcutaneousFat");
                                } else if (subType == 4) {
                                    // 内脏脂肪
                                    scaleData.visceralFat = (int) data.get("visceralFat");
                                } else if (subType == 5) {
                                    // 肌肉
                                    scaleData.muscleRate = (double) data.get("muscle");
                                } else if (subType == 6) {
                                    // 基础代谢
                                    scaleData.bmr = (int) data.get("bmr");
                                } else if (subType == 7) {
                                    // 骨量
                                    scaleData.boneMass = (double) data.get("boneMass");
                                } else if (subType == 8) {
                                    // 水分
                                    scaleData.waterRate = (double) data.get("moisture");
                                } else if (subType == 9) {
                                    // 身体年龄
                                    scaleData.bodyAge = (int) data.get("physicalAge");
                                } else if (subType == 10) {
                                    // 蛋白质
                                    scaleData.proteinRate = (double) data.get("proteinRate");
                                }

                                // 检查是否完成
                                if (subState == 1) {
                                    if (this.delayTask != null) {
                                        this.delayTask.cancel();
                                        this.delayTask = null;
                                    }
                                    // finished together with clearing scaleData stops further
                                    // body-fat handling for this round. The posted clone carries
                                    // the accumulated metrics and the current time.
                                    finished = true;
                                    scaleData.time = System.currentTimeMillis() / 1000;

                                    BodyFatData bodyFatData = scaleData.clone();

                                    postWorkerEvent(
                                            ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,
                                            bodyFatData);

                                    scaleData = null;
                                    pairData = new WeightCenterData();
                                }
                            }
                        } else if (code == 251 && !finished && !waitingAck && scaleData != null) {
                            // 测量结束，上传最终数据
                            if (this.delayTask != null) {
                                // 251 ends the round with whatever scaleData holds, once the timer
                                // is cancelled, so metrics already stored from 254 packets are
                                // included.
                                this.delayTask.cancel();
                                this.delayTask = null;
                            }
                            // 获取年龄数据
                            Integer age = this.userInfo.age;
                            double weightKg = scaleData.weightKg;
                            scaleData.isStabilized = true;

                            // 更新体温
                            scaleData.temperature = this.temperature;
                            scaleData.time = System.currentTimeMillis() / 1000;
                            // Unlike the timeout and finishMeasurement, this path does not
                            // recompute BMI; the record keeps whatever BMI it already had.
                            BodyFatData finalData = scaleData.clone();

                            postWorkerEvent(
                                    ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,
                                    finalData);
                            finished = true;
                            scaleData = null;
                            pairData = new WeightCenterData();
                        }
                    }
                } else if (packetType == 16) {
                    // Packet 16 puts the worker back into local-calculation mode for later
                    // impedance packets.
                    waitingAck = true;
                }
            }

            // An empty decode result is logged with the raw bytes in hex.
            if (packetList.size() == 0) {
                AppLogger.logWarn(LogTag.getTag(), "decode failed:%s", DataUtil.bytesToHex(dataObj.data));
            }
        } else if (packetVerifyStatus == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            AppLogger.logWarn(LogTag.getTag(), "verify data error");
        }
    }

    /**
     * Replaces any pending timer with one that, after 5000 as passed to DelayedTask.create, marks
     * the round finished and posts a stable copy with BMI. Returns false without scheduling once
     * finished, and requires a non-null scaleData. Example: packets at time t and t+3000 leave
     * only the second timer, which fires at t+8000 in the same units.
     */
    public boolean scheduleTimeoutUpload() {
        if (finished) {
            return false;
        }
        // 取消已有的延时任务
        cancelTimeout();

        // The copy is taken now, so the posted result reflects scaleData at scheduling time. Later
        // changes to scaleData reach it only when a newer packet reschedules.
        BodyFatData resultData = scaleData.clone();
        resultData.isStabilized = true;
        resultData.temperature = temperature;
        // 计算 BMI
        UserInfo userInfo = this.userInfo;
        Integer age = userInfo.age;
        double weightKg = scaleData.weightKg;
        // BMI uses the weight at scheduling time and the user's age, sex and people type, the same
        // inputs as finishMeasurement.
        resultData.bmi = BodyFatCalculator.calcBmi(weightKg, age, userInfo.sex.ordinal(), this.userInfo.peopleType.ordinal());
        resultData.time = System.currentTimeMillis() / 1000;

        DelayedTask.TimeoutCallback callback = new DelayedTask.TimeoutCallback() {
            @Override
            public void onTimeout() {
                // The callback clears its own task reference first, so a later cancelTimeout finds
                // nothing to cancel.
                if (delayTask != null) {
                    delayTask.cancel();
                    delayTask = null;
                }
                // 完成测量
                finished = true;
                postWorkerEvent(
                        ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,
                        resultData);
                pairData = new WeightCenterData();
            }
        };
        // Creating the task and storing it before scheduling lets cancelTimeout and the
        // final-result paths reach it while it is pending.
        this.delayTask = DelayedTask.create(5000, callback);
        this.delayTask.schedule2();
        return true;
    }

    /**
     * Closes an open round immediately with the same stable record the timeout would post: current
     * values, temperature and BMI. lastScaleData still holds the weights for the distribution
     * packets that call this. Does nothing once finished, expects a non-null scaleData, and leaves
     * measuring true.
     */
    public void finishMeasurement() {
        if (this.finished) {
            return;
        }
        cancelTimeout();
        BodyFatData resultData = this.scaleData.clone();
        resultData.isStabilized = true;
        resultData.temperature = this.temperature;
        // 计算 BMI
        UserInfo userInfo = this.userInfo;
        Integer age = userInfo.age;
        double weightKg = this.scaleData.weightKg;
        resultData.bmi = BodyFatCalculator.calcBmi(weightKg, age, userInfo.sex.ordinal(), this.userInfo.peopleType.ordinal());
        resultData.time = System.currentTimeMillis() / 1000;

        // finished is set before posting, so any packet handled after this one sees the round as
        // closed.
        finished = true;
        postWorkerEvent(
                ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,
                resultData);

        // A fresh pairData lets the distribution packet that triggered this call be reported
        // straight away, and scaleData is cleared so the next round starts with a new record.
        pairData = new WeightCenterData();
        scaleData = null;
    }

    /**
     * Splits pounds into whole stone (14 lb each) and leftover pounds. Example: 150.5 lb gives 10
     * st and 10.5 lb. The int cast truncates toward zero, so -3 lb gives 0 st and -3 lb.
     */
    private List<Object> splitPounds(double pound) {
        int weightStInt = (int) (pound / 14);
        double weightStLb = pound - weightStInt * 14;
        List<Object> result = new ArrayList<>();
        result.add(weightStInt);
        result.add(weightStLb);
        return result;
    }

    /**
     * Cancels and forgets the pending timer if there is one. It is a no-op when none exists, so
     * scheduleTimeoutUpload and the final-result paths can call it unconditionally.
     */
    public void cancelTimeout() {
        if (this.delayTask != null) {
            this.delayTask.cancel();
            this.delayTask = null;
        }
    }

}
