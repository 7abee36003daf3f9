/*
 * Drives one scale session over a BLE service. After connecting, it checks the write
 * characteristic, enables notifications, and sends the user profile, the clock and the weight
 * unit. Incoming frames are joined by the protocol object and decoded into keyed records.
 * handlePacket dispatches each record on its package type: it keeps one BodyFatData under
 * construction and posts copies as readings change, then posts a stabilized result either through
 * a delayed task or when body-composition data arrives. A left/right balance record is accepted
 * only after that result. The flags measuring and resultUploaded, together with timeoutTask,
 * decide which records are accepted, and reset records clear them. When the write characteristic
 * supports acknowledged writes, commands go through writeQueue, which moves forward on write
 * callbacks and 0xCC acknowledgement records.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.util.AppContext;
import cn.galvilio.icdevicemanager.util.AppLogger;
import cn.galvilio.icdevicemanager.util.BodyFatCalculator;
import cn.galvilio.icdevicemanager.util.ByteBuf;
import cn.galvilio.icdevicemanager.util.DataUtil;
import cn.galvilio.icdevicemanager.util.DelayedTask;
import cn.galvilio.icdevicemanager.entity.data.BodyFatData;
import cn.galvilio.icdevicemanager.entity.data.WeightCenterData;
import cn.galvilio.icdevicemanager.entity.device.UserInfo;
import cn.galvilio.icdevicemanager.manager.worker.base.BaseWorker;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICBleState;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceCommunicationType;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceConnectState;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICSettingCallBackCode;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICWeightUnit;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUBaseModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.UploadInfoModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The overridden callbacks follow the steps started in onStart: connect, service discovery,
 * characteristic discovery, then notification and write callbacks. The fields below hold the state
 * these callbacks share for the current session.
 */
public class ScaleWorker2 extends BaseWorker {

    /**
     * Frame assembler and codec for this session, created anew in onStart. addData accumulates
     * bytes until a packet is complete; decodeData and encodeData convert between packets and
     * keyed maps.
     */
    private ICBleProtocol protocol;
    /**
     * True only when the FFB1 characteristic reports the write property. It chooses between queued
     * writes with response and direct writes without response for every command, and it decides
     * whether Connected is posted at once or only after the time-sync acknowledgement.
     */
    private boolean writeSupported;
    /**
     * Last decimal-point record (package 0x05). While it is null, raw 0x07 weights are skipped.
     * onStart does not clear it.
     */
    private Map<String, Object> pointInfo;
    /**
     * precision is the number of decimals in a raw 0x07 weight; the three divisions are the
     * decimals kept for stone, pound and kilogram values. All stay 0 until a 0x05 record sets
     * them.
     */
    private int precision, stDivision, lbDivision, kgDivision;
    /**
     * First 20-byte half of a split frame, held until a frame starting with 0x01 completes it.
     */
    private byte[] pendingBuffer;

    /**
     * True while a chunk written with response is waiting for its write callback.
     */
    private boolean writing;
    /**
     * Outgoing commands, each with its setting key. The head entry stays in the queue after all
     * its chunks are sent, until a 0xCC acknowledgement removes it.
     */
    private ArrayList<ReadResult> writeQueue;
    /**
     * Position of the chunk being written within the head entry. The acknowledgement handler sets
     * it to -1 so the next increment starts the new head at chunk 0.
     */
    private Integer writeIndex;
    /**
     * Starts true, and a 0x10 record clears it. While true, body data is computed here from
     * impedance. While false, the scale's own 0x01 records are used and the 0xCA/0xAA result delay
     * becomes 8000 instead of 4000.
     */
    private boolean adcMode;

    /**
     * Set by the first successful type 3 acknowledgement; with acknowledged writes, that is the
     * moment Connected is posted.
     */
    private boolean setupDone;
    /**
     * True from the first locked reading of a session until a reset record (0x07 state 1, 0xAD
     * state 0, 0xCE or 0xAE) or a disconnect. While true, further session-opening records are
     * ignored.
     */
    private boolean measuring;
    /**
     * The record being built for the current session; listeners receive clones of it. It is set to
     * null after a full result, so the next reading builds a new one.
     */
    private BodyFatData weightData;
    /**
     * Set to weightData when a locked reading is posted, and it keeps that object after weightData
     * is cleared. Balance records derive the right side and the pound values from it.
     */
    private BodyFatData lastWeightData;
    /**
     * Left/right balance record that gates 0xC0 and 0xC4 handling. It is created when a result
     * goes out, or at once when an 0xAD record opens a session. It is set to null by a stable 0xC4
     * record and by every reset record.
     */
    private WeightCenterData dualRecord;
    /**
     * Pending delayed post of the stabilized result. Every path that posts a result itself cancels
     * this task first, so the result is not posted twice.
     */
    private DelayedTask timeoutTask;
    /**
     * Most recent temperature seen; it is copied into every stabilized result.
     */
    private double lastTemperature;
    /**
     * Ensures the decimal-point request is sent at most once per onStart, however many 0x07
     * records arrive before the answer.
     */
    private boolean pointRequested;
    /**
     * True once a stabilized result for the session has been posted. It blocks further weight and
     * body-data updates until a reset record clears it.
     */
    private boolean resultUploaded;

    @Override
    public void onStart() {
        // Resets the session flags and the write queue before connecting. pointInfo,
        // pendingBuffer, the weight records and the divisions are not touched here.
        resultUploaded = false;
        pointRequested = false;
        writeSupported = false;
        writing = false;
        lastTemperature = 0.0;
        writeQueue = new ArrayList<>();
        writeIndex = 0;
        setupDone = false;
        measuring = false;
        adcMode = true;
        // A fresh protocol instance per start, so no buffered bytes carry over from an earlier
        // one.
        protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerScale);
        // The result arrives in onConnectChanged.
        connect();
    }

    @Override
    public void onBleStateChanged(ICBleState state) {
        // Any adapter state change ends this worker; the state value itself is not examined.
        notifyWorkerOver();
    }

    @Override
    public void onConnectChanged(ICDeviceConnectState state, Exception error) {
        // Only the connected state moves on to service discovery; every other state is handled as
        // the end of the connection.
        if (state == ICDeviceConnectState.ICDeviceConnectStateConnected) {
            discoverServices();
        } else {
            // Cancelling the pending result first keeps the timer from posting data after the
            // disconnect event.
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
            measuring = false;
            notifyWorkerOver();
            // Listeners are told of the disconnect after the worker has been ended.
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
        }
    }

    @Override
    public void onServicesDiscovered(List<String> serviceUUIDs, Exception error) {
        // Neither the discovered list nor the error is checked. Characteristic discovery is always
        // requested for FFB0, and onCharacteristicsDiscovered disconnects if the answer is for any
        // other service.
        discoverCharacteristics("0000FFB0-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public void onCharacteristicsDiscovered(String serviceUUID, List<UploadInfoModel> infoModels, Exception error) {
        if (serviceUUID.equalsIgnoreCase("0000FFB0-0000-1000-8000-00805F9B34FB")) {
            // Finds FFB1 and tests its property bits against the write flag. A characteristic that
            // allows only writes without response leaves writeSupported false.
            for (UploadInfoModel infoModel : infoModels) {
                if (infoModel.uuid.equalsIgnoreCase("0000FFB1-0000-1000-8000-00805F9B34FB")) {
                    if ((infoModel.properties & ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyWrite.getValue()) > 0) {
                        writeSupported = true;
                    }
                }
            }
            // Notifications on FFB2 are enabled before any command is sent, so the
            // acknowledgements for the commands below arrive on it.
            setNotify(true, "0000FFB0-0000-1000-8000-00805F9B34FB", "0000FFB2-0000-1000-8000-00805F9B34FB");
            // With acknowledged writes, the three commands are queued and sent one entry at a
            // time. Connected is posted later by the 0xCC handler, when the time sync is
            // acknowledged as successful.
            if (writeSupported) {
                sendUserInfo();
                sendTimeSync();
                sendWeightUnit(userInfo.weightUnit);
            } else {
                // Without acknowledged writes, each command is written twice in a row with no
                // confirmation, and Connected is posted right away.
                sendUserInfo();
                sendUserInfo();
                sendTimeSync();
                sendTimeSync();
                sendWeightUnit(userInfo.weightUnit);
                sendWeightUnit(userInfo.weightUnit);
                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
            }
        } else {
            // A characteristics result for any other service ends the connection.
            disconnect();
        }
    }

    @Override
    public void onSettingPublish(Integer settingKey, ICSettingPublishEvent.ICSettingPublishCode code, Object object) {
        // Only the scale-unit setting is supported; every other setting is answered with
        // FunctionIsNotSupport.
        if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetScaleUnit) {
            ICWeightUnit unit = (ICWeightUnit) object;
            // The unit is stored on the user before sending, so a later 0xAD record carrying the
            // same unit does not count as a change.
            currentWorker.userInfo.weightUnit = unit;
            // The queue size is taken before sending so the entry added by sendWeightUnit can be
            // found. If the queue grew, its last entry is that command and receives the setting
            // key. The callback then fires when its 0xCC acknowledgement arrives.
            int queued = writeQueue.size();
            sendWeightUnit(unit);
            // Without acknowledged writes there is nothing to wait for, so success is reported at
            // once.
            if (!writeSupported) {
                currentWorker.sendSettingCallback(settingKey, ICSettingCallBackCode.ICSettingCallBackCodeSuccess);
            } else if (writeQueue.size() > queued) {
                writeQueue.get(writeQueue.size() - 1).code = settingKey;
            }
        } else {
            currentWorker.sendSettingCallback(settingKey, ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
        }
    }

    @Override
    public void onUserInfoUpdated(UserInfo newUser, UserInfo oldUser) {
        // The profile is always re-sent, while the unit command is queued only when the unit
        // actually changed.
        sendUserInfo();
        ICWeightUnit newUnit = newUser.weightUnit;
        if (newUnit != oldUser.weightUnit) {
            sendWeightUnit(newUnit);
        }
    }

    @Override
    public void onReadData(byte[] data, String serviceUUID, UploadInfoModel infoModel, Exception error) {
        if (serviceUUID.equalsIgnoreCase("0000FFB0-0000-1000-8000-00805F9B34FB")) {
            // Only full 20-byte frames can be halves of a split packet; shorter frames go straight
            // to the protocol below.
            if (data.length == 20) {
                // a 0xAC frame with 0xFF in its third byte is the first half of a split packet
                ByteBuf buf = ByteBuf.wrap(data);
                int num = buf.readUnsignedByte();
                if (num == 0xAC) {
                    // Skips the second byte, because the third byte decides whether this frame is
                    // a first half.
                    buf.skip(1);
                    num = buf.readUnsignedByte();
                    if (num == 0xFF) {
                        // The held half is not fed to the protocol yet, so the protocol sees both
                        // halves together only after the second arrives.
                        pendingBuffer = data;
                        return;
                    }
                } else if (num == 0x01) {
                    // A frame starting with 0x01 completes a held first half: both halves are fed
                    // in order, and only the result of the second addData is handled. A 0x01 frame
                    // with nothing held, or a 0xAC frame without 0xFF, falls through to normal
                    // handling.
                    if (pendingBuffer != null && pendingBuffer.length > 0) {
                        protocol.addData(pendingBuffer);
                        ICBleProtocolPacketData packetData = protocol.addData(data);
                        // Clearing the held half stops it from being fed again with a later 0x01
                        // frame.
                        pendingBuffer = null;
                        handlePacket(packetData, infoModel.uuid);
                        return;
                    }
                }
            }
            // Normal path: the protocol accumulates the bytes and reports whether a whole packet
            // is ready. Frames from other services are ignored.
            ICBleProtocolPacketData packetData = protocol.addData(data);
            handlePacket(packetData, infoModel.uuid);
        }
    }

    @Override
    public void onWriteData(String serviceUUID, UploadInfoModel infoModel, Exception error) {
        // Each write callback moves the chunk pointer forward; the error is not examined.
        sendNextPacket();
    }

    /**
     * Acts only on packets that are complete and verified; error and checksum failures are logged
     * and dropped. Each decoded record is dispatched on package_type. Several branches end with
     * return rather than continue, so records after them in the same list are not handled. Values
     * are cast and unboxed straight from the map, so a record missing an expected key throws.
     */
    private void handlePacket(ICBleProtocolPacketData packetData, String uuid) {
        if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            AppLogger.logWarn(LogTag.getTag(), "packet data error");
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {
            // incomplete packet, wait for the rest
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            AppLogger.logWarn(LogTag.getTag(), "verify data error");
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            // One packet can decode into several records, handled in order.
            List<Map<String, Object>> dataList = protocol.decodeData(packetData.data, 0);
            for (Map<String, Object> dic : dataList) {
                Integer packageType = (Integer) dic.get("package_type");
                // The whole list is logged once for each record in it.
                AppLogger.logInfo(LogTag.getTag(), "decode data:%s", DataUtil.listToJson(dataList));
                if (packageType == 0xCC) {
                    // acknowledgement of a queued write
                    Integer type = (Integer) dic.get("type");
                    Integer state = (Integer) dic.get("state");
                    // An acknowledgement always refers to the head of the queue; with an empty
                    // queue it is ignored.
                    if (writeQueue.size() > 0) {
                        ReadResult readResult = writeQueue.get(0);
                        // Types 2, 3 and 4 match the type numbers passed to encodeData by
                        // sendUserInfo, sendTimeSync and sendWeightUnit, and only they produce a
                        // setting callback. The callback carries the entry's code, which is 0
                        // unless onSettingPublish tagged the entry. State 0 means failure and any
                        // other value means success.
                        if (type == 2 || type == 3 || type == 4) {
                            ICSettingCallBackCode code = state == 0 ? ICSettingCallBackCode.ICSettingCallBackCodeFailed : ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
                            // The first successful type 3 acknowledgement completes setup. With
                            // acknowledged writes, this is the only place Connected is posted.
                            if (type == 3 && !setupDone && code == ICSettingCallBackCode.ICSettingCallBackCodeSuccess) {
                                setupDone = true;
                                if (writeSupported) {
                                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
                                }
                            }
                            sendSettingCallback(readResult.code, code);
                        }
                        // Setting -1 lets the increment in sendNextPacket land on chunk 0 of the
                        // new head. The acknowledged entry is removed whatever its type. Returning
                        // here skips any later records in this packet and the empty-list warning.
                        writeIndex = -1;
                        writeQueue.remove(0);
                        sendNextPacket();
                        return;
                    }
                } else if (packageType == 0x05) {
                    // Stores the decimal-point layout used to scale raw 0x07 weights: point_src is
                    // the decimals in the raw value, and the rest are the decimals kept for st, lb
                    // and kg. Example: point_src 2 makes raw 6543 mean 65.43.
                    pointInfo = dic;
                    precision = (int)dic.get("point_src");
                    stDivision = (int)dic.get("point_st");
                    lbDivision = (int)dic.get("point_lb");
                    kgDivision = (int)dic.get("point_kg");
                } else if (packageType == 0x07) {
                    // raw weights need the decimal point info first
                    if (pointInfo == null) {
                        // The point-info request goes out once. Raw records that arrive before the
                        // answer are dropped, not buffered.
                        if (!pointRequested) {
                            requestPointInfo();
                            pointRequested = true;
                        }
                        continue;
                    }
                    // state chooses the branch, weight is an integer still to be scaled by
                    // precision, and temp counts only when has_temperature is 1.
                    int state = (int) dic.get("state");
                    int weight = (int) dic.get("weight");
                    double temp = (double) dic.get("temp");
                    int tempState = (int)dic.get("has_temperature");
                    // State 1 closes any open session. If a locked reading's result has not been
                    // posted, it is posted now as stabilized and the timer is cancelled. All
                    // session flags are then reset, and this reading is handled as a new unsteady
                    // value.
                    if (state == 1) {
                        if (measuring) {
                            if (timeoutTask != null) {
                                timeoutTask.cancel();
                                timeoutTask = null;
                            }
                            if (!resultUploaded) {
                                weightData.isStabilized = true;
                                weightData.temperature = lastTemperature;
                                weightData.time = System.currentTimeMillis() / 1000;
                                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.clone());
                            }
                            // weightData is cleared only when a session was open, so the
                            // comparison below runs against a fresh record. Otherwise the existing
                            // record is kept, and an unchanged weight is not posted again.
                            weightData = null;
                        }
                        resultUploaded = false;
                        measuring = false;
                        lastWeightData = null;
                        dualRecord = null;
                        // After a body-data result weightData is already null, so a fresh record
                        // is built even when no session was open.
                        if (weightData == null) {
                            weightData = new BodyFatData();
                            weightData.peopleType = userInfo.peopleType;
                        }
                        // Worked example with precision 2 and kgDivision 1: raw 6543 gives 65430 g
                        // and 65.4 kg, while raw 6547 gives 65.5 kg because toKg rounds on the
                        // first dropped digit.
                        int g = scaleRaw(weight);
                        double kg = toKg(weight);
                        double lb = toLb(weight);
                        List data = splitStonePounds(lb);
                        int st = (int) data.get(0);
                        double stLb = (double) data.get(1);
                        boolean updated = false;
                        // A change means a kg difference above 0.0001 or, when temperature is
                        // present, a temperature difference above 0.001.
                        updated = Math.abs(kg - weightData.weightKg) > 0.0001f;
                        if (tempState == 1 && Math.abs(temp - weightData.temperature) > 0.001f) {
                            lastTemperature = temp;
                            weightData.temperature = temp;
                            updated = true;
                        }
                        if (updated) {
                            weightData.weightG = g;
                            // A division of 1 is stored as scale division 3 and any other value as
                            // 0; the three precisions take the raw divisions.
                            weightData.kgScaleDivision = kgDivision == 1 ? 3 : 0;
                            weightData.lbScaleDivision = lbDivision == 1 ? 3 : 0;
                            weightData.precisionKg = kgDivision;
                            weightData.precisionSt = stDivision;
                            weightData.precisionLb = lbDivision;
                            // roundTo rounds up only fractions above 0.9, so values already cut by
                            // toKg and toLb mostly pass through unchanged.
                            weightData.weightKg = roundTo(kg, kgDivision);
                            weightData.weightLb = roundTo(lb, lbDivision);
                            weightData.weightSt = st;
                            weightData.weightStLb = roundTo(stLb, stDivision);
                            weightData.time = System.currentTimeMillis() / 1000;
                            weightData.isStabilized = false;
                            // This post is marked unsteady; only the session paths below produce a
                            // stabilized record.
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.clone());
                        }
                    } else if (state == 2 || state == 3) {
                        if (measuring) {
                            continue;
                        }
                        if (resultUploaded) {
                            continue;
                        }
                        if (weightData == null) {
                            weightData = new BodyFatData();
                            weightData.peopleType = userInfo.peopleType;
                        }
                        int g = scaleRaw(weight);
                        double kg = toKg(weight);
                        double lb = toLb(weight);
                        List data = splitStonePounds(lb);
                        int st = (int) data.get(0);
                        double stLb = (double) data.get(1);
                        // The guard above continued whenever measuring was true, so updated always
                        // starts true here and the first locked reading is always posted.
                        boolean updated = !measuring;
                        measuring = true;
                        if (Math.abs(kg - weightData.weightKg) > 0.0001f) {
                            updated = true;
                        }
                        if (tempState == 1 && Math.abs(temp - weightData.temperature) > 0.001f) {
                            lastTemperature = temp;
                            weightData.temperature = temp;
                            updated = true;
                        }
                        if (updated) {
                            weightData.weightG = g;
                            weightData.weightG = g;
                            weightData.kgScaleDivision = kgDivision == 1 ? 3 : 0;
                            weightData.lbScaleDivision = lbDivision == 1 ? 3 : 0;
                            weightData.precisionKg = kgDivision;
                            weightData.precisionSt = stDivision;
                            weightData.precisionLb = lbDivision;
                            weightData.weightKg = roundTo(kg, kgDivision);
                            weightData.weightLb = roundTo(lb, lbDivision);
                            weightData.weightSt = st;
                            weightData.weightStLb = roundTo(stLb, stDivision);
                            // Remembered for the balance records, which take the total weight from
                            // this reading.
                            lastWeightData = weightData;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.clone());
                            // The stabilized result is prepared now from this reading, with BMI
                            // from the user's height. It is posted after the delay unless body
                            // data, a reset record, a disconnect or unregister cancels the timer
                            // first.
                            final BodyFatData tempData = weightData.clone();
                            tempData.isStabilized = true;
                            tempData.temperature = lastTemperature;
                            // calc
                            tempData.bmi = BodyFatCalculator.calcBmi(weightData.weightKg, currentWorker.userInfo.height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                            timeoutTask = DelayedTask.create(4000, new DelayedTask.TimeoutCallback() {
                                @Override
                                public void onTimeout() {
                                    // Clears the field before posting, so the paths that cancel
                                    // the task find nothing pending. Setting resultUploaded blocks
                                    // further weight and body updates for this session.
                                    if (timeoutTask != null) {
                                        timeoutTask.cancel();
                                        timeoutTask = null;
                                    }
                                    resultUploaded = true;
                                    // callback
                                    tempData.time = System.currentTimeMillis() / 1000;
                                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, tempData);
                                    // Opening the balance record only after the result is what
                                    // lets 0xC0 and 0xC4 records through.
                                    dualRecord = new WeightCenterData();
                                }
                            });
                            timeoutTask.schedule2();
                        }
                    }
                } else if (packageType == 0xA9) {
                    // 0xA9 readings update weight and temperature without opening a session or
                    // starting a timer. Once a result is out they are ignored, and this return
                    // ends handling of the whole packet.
                    if (resultUploaded) {
                        return;
                    }
                    double temperature = (double) dic.get("temperature");
                    double weightKg = (double) dic.get("weight_kg");
                    double weightLb = (double) dic.get("weight_lb");
                    Integer st = (Integer) dic.get("weight_st");
                    double stLb = (double) dic.get("weight_st_lb");
                    Integer weightG = (Integer) dic.get("weight_g");
                    Integer kgDivision = (Integer) dic.get("kg_scale_division");
                    Integer lbDivision = (Integer) dic.get("lb_scale_division");
                    Integer precision = (Integer) dic.get("precision");
                    // Temperature is stored on every accepted record, even when the weight is
                    // unchanged and nothing is posted.
                    lastTemperature = temperature;
                    // A 0xA9 record that arrives before any other packet creates the record here.
                    if (weightData == null) {
                        weightData = new BodyFatData();
                        weightData.peopleType = userInfo.peopleType;
                    }
                    weightData.temperature = temperature;
                    // All three precisions take the single precision field; a kg change of 0.0001
                    // or less posts nothing.
                    if (Math.abs(weightKg - weightData.weightKg) > 0.0001f) {
                        weightData.weightG = weightG;
                        weightData.kgScaleDivision = kgDivision;
                        weightData.lbScaleDivision = lbDivision;
                        weightData.precisionKg = precision;
                        weightData.precisionSt = precision;
                        weightData.precisionLb = precision;
                        weightData.weightKg = weightKg;
                        weightData.weightLb = weightLb;
                        weightData.weightSt = st;
                        weightData.weightStLb = stLb;
                        weightData.isStabilized = false;
                        weightData.time = System.currentTimeMillis() / 1000;
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.clone());
                    }
                } else if (packageType == 0xC0) {
                    // Balance records need both an open balance record and the locked reading they
                    // split; otherwise they are skipped.
                    if (dualRecord == null) {
                        continue;
                    }
                    if (lastWeightData == null) {
                        continue;
                    }
                    double leftKg = (double) dic.get("weight_kg_l");
                    double leftLb = (double) dic.get("weight_lb_l");
                    int leftSt = (int) dic.get("weight_st_l");
                    double leftStLb = (double) dic.get("weight_st_lb_l");
                    double rightKg = (double) dic.get("weight_kg_r");
                    double rightLb = (double) dic.get("weight_lb_r");
                    int rightSt = (int) dic.get("weight_st_r");
                    double rightStLb = (double) dic.get("weight_st_lb_r");
                    Integer precision = (int) dic.get("precision");
                    int lp = (int) dic.get("weight_percent_l");
                    int rp = (int) dic.get("weight_percent_r");
                    Integer leftWeightG = (Integer) dic.get("weight_g_l");
                    Integer rightWeightG = (Integer) dic.get("weight_g_r");
                    Integer kgDivision = (Integer) dic.get("kg_scale_division");
                    Integer lbDivision = (Integer) dic.get("lb_scale_division");
                    // Only a left-side change of at least 0.001 kg is posted, and it is marked
                    // unsteady.
                    if (Math.abs(leftKg - dualRecord.leftWeightKg) < 0.001) {
                        continue;
                    }
                    // The right side is the total minus the left, not the packet's own right
                    // value. Example: total 70.0 kg and left 33.4 kg give right 36.6 kg.
                    double diff = lastWeightData.weightKg - leftKg;
                    dualRecord.isStabilized = false;
                    dualRecord.leftWeightG = leftWeightG;
                    dualRecord.rightWeightG = rightWeightG;
                    // The kg scale division is fixed at 3 for balance records; the lb division and
                    // the lb and st precisions come from the locked reading.
                    dualRecord.kgScaleDivision = 3;
                    dualRecord.lbScaleDivision = lastWeightData.lbScaleDivision;
                    dualRecord.time = System.currentTimeMillis() / 1000;
                    dualRecord.leftPercent = lp;
                    dualRecord.rightPercent = rp;
                    dualRecord.leftWeightKg = leftKg;
                    dualRecord.rightWeightKg = diff;
                    // Left pounds are converted with the reading's lb precision, and right pounds
                    // are the total minus the left. Each side is then split into stones, e.g. 80.7
                    // lb becomes 5 st and 10.7 lb.
                    double leftLbValue = DataUtil.kgToPound(leftKg, lastWeightData.precisionLb);
                    double rightLbValue = lastWeightData.weightLb - leftLbValue;
                    List<Object> rightStParts = splitStonePounds(rightLbValue);
                    double rightStLbValue = (double) rightStParts.get(1);
                    int rightStValue = (int) rightStParts.get(0);
                    List<Object> leftStParts = splitStonePounds(leftLbValue);
                    double leftStLbValue = (double) leftStParts.get(1);
                    int leftStValue = (int) leftStParts.get(0);
                    dualRecord.leftWeightLb = leftLbValue;
                    dualRecord.rightWeightLb = rightLbValue;
                    dualRecord.leftWeightSt = leftStValue;
                    dualRecord.rightWeightSt = rightStValue;
                    dualRecord.leftWeightStLb = leftStLbValue;
                    dualRecord.rightWeightStLb = rightStLbValue;
                    // The kg precision is the packet's; the lb and st precisions follow the locked
                    // reading.
                    dualRecord.precisionKg = precision;
                    dualRecord.precisionLb = lastWeightData.precisionLb;
                    dualRecord.precisionSt = lastWeightData.precisionSt;
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, dualRecord.clone());
                } else if (packageType == 0xC4) {
                    // 0xC4 is the final balance record. It is posted as stabilized without the
                    // change check, then dualRecord is cleared, so later balance records are
                    // ignored until a new one is opened.
                    if (dualRecord == null) {
                        continue;
                    }
                    if (lastWeightData == null) {
                        continue;
                    }
                    double leftKg = (double) dic.get("weight_kg_l");
                    double leftLb = (double) dic.get("weight_lb_l");
                    int leftSt = (int) dic.get("weight_st_l");
                    double leftStLb = (double) dic.get("weight_st_lb_l");
                    double rightKg = (double) dic.get("weight_kg_r");
                    double rightLb = (double) dic.get("weight_lb_r");
                    int rightSt = (int) dic.get("weight_st_r");
                    double rightStLb = (double) dic.get("weight_st_lb_r");
                    int precision = (int) dic.get("precision");
                    int lp = (int) dic.get("weight_percent_l");
                    int rp = (int) dic.get("weight_percent_r");
                    Integer leftWeightG = (Integer) dic.get("weight_g_l");
                    Integer rightWeightG = (Integer) dic.get("weight_g_r");
                    Integer kgDivision = (Integer) dic.get("kg_scale_division");
                    Integer lbDivision = (Integer) dic.get("lb_scale_division");
                    // Left and right values are derived the same way as for 0xC0.
                    double diff = lastWeightData.weightKg - leftKg;
                    dualRecord.isStabilized = true;
                    dualRecord.leftWeightG = leftWeightG;
                    dualRecord.rightWeightG = rightWeightG;
                    dualRecord.kgScaleDivision = 3;
                    dualRecord.lbScaleDivision = lastWeightData.lbScaleDivision;
                    dualRecord.time = System.currentTimeMillis() / 1000;
                    dualRecord.leftPercent = lp;
                    dualRecord.rightPercent = rp;
                    dualRecord.leftWeightKg = leftKg;
                    dualRecord.rightWeightKg = diff;
                    double leftLbValue = DataUtil.kgToPound(leftKg, lastWeightData.precisionLb);
                    double rightLbValue = lastWeightData.weightLb - leftLbValue;
                    List<Object> rightStParts = splitStonePounds(rightLbValue);
                    double rightStLbValue = (double) rightStParts.get(1);
                    int rightStValue = (int) rightStParts.get(0);
                    List<Object> leftStParts = splitStonePounds(leftLbValue);
                    double leftStLbValue = (double) leftStParts.get(1);
                    int leftStValue = (int) leftStParts.get(0);
                    dualRecord.leftWeightLb = leftLbValue;
                    dualRecord.rightWeightLb = rightLbValue;
                    dualRecord.leftWeightSt = leftStValue;
                    dualRecord.rightWeightSt = rightStValue;
                    dualRecord.leftWeightStLb = leftStLbValue;
                    dualRecord.rightWeightStLb = rightStLbValue;
                    dualRecord.precisionKg = precision;
                    dualRecord.precisionLb = lastWeightData.precisionLb;
                    dualRecord.precisionSt = lastWeightData.precisionSt;
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, dualRecord.clone());
                    // Further 0xC0 and 0xC4 records are skipped until a result path or an 0xAD
                    // session creates a new balance record.
                    dualRecord = null;
                } else if (packageType == 0xAD) {
                    // 0xAD records carry their own kg, lb and st values, a unit, and separate kg
                    // and lb precisions; the st precision is taken from the lb one.
                    int state = (int) dic.get("state");
                    int unit = (int) dic.get("unit");
                    double weightKg = (double) dic.get("weight_kg");
                    double weightLb = (double) dic.get("weight_lb");
                    int weightSt = (int) dic.get("weight_st");
                    double weightStLb = (double) dic.get("weight_st_lb");
                    Integer weightG = (Integer) dic.get("weight_g");
                    Integer kgDivision = (Integer) dic.get("kg_scale_division");
                    Integer lbDivision = (Integer) dic.get("lb_scale_division");
                    ICWeightUnit weightUnit = ICWeightUnit.fromValue(unit);
                    int precisionKg = (int) dic.get("precision_kg");
                    int precisionLb = (int) dic.get("precision_lb");
                    // State 0 works like 0x07 state 1: it closes an open session and resets the
                    // flags. Unlike that path, weightData is kept here, so the comparison below
                    // runs against the last reading.
                    if (state == 0) {
                        if (measuring) {
                            if (timeoutTask != null) {
                                timeoutTask.cancel();
                                timeoutTask = null;
                            }
                            if (!resultUploaded) {
                                weightData.isStabilized = true;
                                weightData.temperature = lastTemperature;
                                weightData.time = System.currentTimeMillis() / 1000;
                                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.clone());
                            }
                        }
                        resultUploaded = false;
                        measuring = false;
                        dualRecord = null;
                        lastWeightData = null;
                        if (weightData == null) {
                            weightData = new BodyFatData();
                            weightData.peopleType = userInfo.peopleType;
                        }
                        // A unit that differs from the stored one is written to the user, and
                        // listeners receive it as a map with unit and type 1. The other branch
                        // does the same.
                        if (weightUnit != currentWorker.userInfo.weightUnit) {
                            currentWorker.userInfo.weightUnit = weightUnit;
                            HashMap<String, Object> dics = new HashMap<>();
                            dics.put("unit", unit);
                            dics.put("type", 1);

                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, dics);
                        }
                        // Only a kg difference above 0.0001 counts as a change; this record type
                        // carries no temperature.
                        boolean updated = Math.abs(weightKg - weightData.weightKg) > 0.0001f;
                        if (updated) {
                            weightData.weightG = weightG;
                            weightData.kgScaleDivision = kgDivision;
                            weightData.lbScaleDivision = lbDivision;
                            weightData.precisionKg = precisionKg;
                            weightData.precisionSt = precisionLb;
                            weightData.precisionLb = precisionLb;
                            weightData.weightKg = weightKg;
                            weightData.weightLb = weightLb;
                            weightData.weightSt = weightSt;
                            weightData.weightStLb = weightStLb;
                            weightData.time = System.currentTimeMillis() / 1000;
                            weightData.isStabilized = false;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.clone());
                        }
                    } else {
                        // The unit check runs before the session check, so a unit change is
                        // reported even while a session is open. The return below then ends
                        // handling of this packet.
                        if (weightUnit != currentWorker.userInfo.weightUnit) {
                            currentWorker.userInfo.weightUnit = weightUnit;
                            HashMap<String, Object> dics = new HashMap<>();
                            dics.put("unit", unit);
                            dics.put("type", 1);
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, dics);
                        }
                        if (measuring) {
                            return;
                        }
                        if (weightData == null) {
                            weightData = new BodyFatData();
                            weightData.peopleType = userInfo.peopleType;
                        }
                        // Unlike the other session openers, this one opens the balance record at
                        // once rather than after the result.
                        dualRecord = new WeightCenterData();
                        // The return above ran whenever measuring was true, so updated starts true
                        // and the first non-zero-state record is always posted.
                        boolean updated = !measuring;
                        measuring = true;
                        if (Math.abs(weightKg - weightData.weightKg) > 0.0001f) {
                            updated = true;
                        }
                        if (updated) {
                            weightData.weightG = weightG;
                            weightData.kgScaleDivision = kgDivision;
                            weightData.lbScaleDivision = lbDivision;
                            weightData.time = System.currentTimeMillis() / 1000;
                            weightData.precisionKg = precisionKg;
                            weightData.precisionSt = precisionLb;
                            weightData.precisionLb = precisionLb;
                            weightData.weightKg = weightKg;
                            weightData.weightLb = weightLb;
                            weightData.weightSt = weightSt;
                            weightData.weightStLb = weightStLb;
                            lastWeightData = weightData;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.clone());
                            // Same prepared result as the other session paths, but its timestamp
                            // is fixed when the task is scheduled, not when it fires.
                            final BodyFatData tempData = weightData.clone();
                            tempData.isStabilized = true;
                            tempData.temperature = lastTemperature;
                            // calc
                            tempData.bmi = BodyFatCalculator.calcBmi(weightData.weightKg, currentWorker.userInfo.height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                            tempData.time = System.currentTimeMillis() / 1000;
                            // The delay here is 5000. The callback opens no balance record,
                            // because one was opened when the session started.
                            timeoutTask = DelayedTask.create(5000, new DelayedTask.TimeoutCallback() {
                                @Override
                                public void onTimeout() {
                                    if (timeoutTask != null) {
                                        timeoutTask.cancel();
                                        timeoutTask = null;
                                    }
                                    resultUploaded = true;
                                    // callback
                                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, tempData);
                                }
                            });
                            timeoutTask.schedule2();
                        }
                    }
                } else if (packageType == 0x10) {
                    // Switches this session to the scale's own body data; nothing shown turns it
                    // back on before the next onStart.
                    adcMode = false;
                } else if (packageType == 0x01) {
                    // body data already calculated by the scale
                    if (adcMode) {
                        // The scale's body data is used only after a 0x10 record, and only while a
                        // reading is being built.
                        continue;
                    }
                    if (weightData == null) {
                        continue;
                    }
                    // Every body value comes from the record except skeletal muscle, which is
                    // computed here from the reported impedance, the user's profile and the
                    // current kg. bmr arrives as a double and is truncated.
                    Integer imp = (Integer) dic.get("adc");
                    weightData.isStabilized = true;
                    weightData.temperature = lastTemperature;
                    weightData.impedance = imp;
                    weightData.bmi = (double) dic.get("bmi");
                    weightData.fatRate = (double) dic.get("fatRate");
                    weightData.subcutaneousFat = (double) dic.get("subcutaneousFat");
                    weightData.visceralFat = (double) dic.get("visceralFat");
                    weightData.muscleRate = (double) dic.get("muscle");
                    weightData.bmr = (int) ((double) dic.get("bmr"));
                    weightData.boneMass = (double) dic.get("boneMass");
                    weightData.waterRate = (double) dic.get("moisture");
                    weightData.bodyAge = (int) dic.get("physicalAge");
                    weightData.proteinRate = (double) dic.get("proteinRate");
                    // The record's own result replaces the delayed one, so the timer is cancelled
                    // before posting.
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    // Marks the result as done and sets calcType 1. Clearing weightData afterwards
                    // makes the next reading start a new record, and the new balance record lets
                    // 0xC0/0xC4 through.
                    resultUploaded = true;
                    weightData.calcType = 1;
                    weightData.skeletalMuscle = BodyFatCalculator.calcSkeletalMuscle((int) weightData.impedance, 0, currentWorker.userInfo.sex.ordinal(), currentWorker.userInfo.age, weightData.weightKg, currentWorker.userInfo.height, currentWorker.userInfo.peopleType.ordinal(), currentWorker.userInfo.bfaType.ordinal());
                    weightData.time = System.currentTimeMillis() / 1000;
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.clone());
                    weightData = null;
                    dualRecord = new WeightCenterData();
                } else if (packageType == 0xCB || packageType == 0xAB) {
                    // 0xCB and 0xAB carry a nested data map; once a result is out they are
                    // ignored.
                    if (resultUploaded) {
                        continue;
                    }
                    Integer type = (Integer) dic.get("type");
                    Map<String, Object> data = (Map<String, Object>) dic.get("data");
                    // Types 0xFD and 0xA001 report on the current reading; if there is no reading
                    // they are skipped.
                    if (type == 0xFD || type == 0xA001) {
                        if (weightData == null) {
                            continue;
                        }
                        int state = (int) data.get("state");
                        // State 1 carries impedance. In adcMode, a positive value produces the
                        // full body result here, while zero or below only sets BMI on the reading
                        // and logs, leaving the pending timer to post the result. Outside adcMode,
                        // the impedance is only stored on the reading.
                        if (state == 1) {
                            int imp = (int) data.get("adc");
                            int gender = userInfo.sex.ordinal();
                            int height = userInfo.height;
                            int age = userInfo.age;
                            double weight = weightData.weightKg;
                            if (adcMode) {
                                weightData.bmi = BodyFatCalculator.calcBmi(weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                                if (imp <= 0) {
                                    AppLogger.logInfo(LogTag.getTag(), "imp...");
                                } else {
                                    if (timeoutTask != null) {
                                        timeoutTask.cancel();
                                        timeoutTask = null;
                                    }
                                    weightData.isStabilized = true;
                                    weightData.temperature = lastTemperature;
                                    weightData.time = System.currentTimeMillis() / 1000;
                                    weightData.impedance = imp;
                                    weightData.bmi = BodyFatCalculator.calcBmi(weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                                    // Every calculator gets the same arguments: impedance, 0, sex,
                                    // age, kg, height, and the people-type and bfa-type ordinals.
                                    weightData.fatRate = BodyFatCalculator.calcFatRate(imp, 0, gender, age, weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                                    weightData.subcutaneousFat = BodyFatCalculator.calcSubcutaneousFat(imp, 0, gender, age, weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                                    weightData.visceralFat = BodyFatCalculator.calcVisceralFat(imp, 0, gender, age, weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                                    weightData.muscleRate = BodyFatCalculator.calcMuscleRate(imp, 0, gender, age, weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                                    weightData.bmr = BodyFatCalculator.calcBmr(imp, 0, gender, age, weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                                    weightData.boneMass = BodyFatCalculator.calcBoneMass(imp, 0, gender, age, weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                                    weightData.waterRate = BodyFatCalculator.calcWaterRate(imp, 0, gender, age, weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                                    weightData.bodyAge = BodyFatCalculator.calcBodyAge(imp, 0, gender, age, weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal()).intValue();
                                    weightData.proteinRate = BodyFatCalculator.calcProtein(imp, 0, gender, age, weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                                    weightData.skeletalMuscle = BodyFatCalculator.calcSkeletalMuscle(imp, 0, gender, age, weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                                    // Marks the session done; after the post the reading is
                                    // cleared and a balance record is opened, as in the 0x01 path.
                                    resultUploaded = true;
                                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.clone());
                                    weightData = null;
                                    dualRecord = new WeightCenterData();
                                }
                            } else {
                                weightData.impedance = imp;
                            }
                        } else if (state == 2) {
                            if (resultUploaded) {
                                continue;
                            }
                            if (timeoutTask != null) {
                                timeoutTask.cancel();
                                timeoutTask = null;
                            }
                            int height = currentWorker.userInfo.height;
                            double weight = weightData.weightKg;
                            weightData.isStabilized = true;
                            weightData.temperature = lastTemperature;
                            weightData.time = System.currentTimeMillis() / 1000;
                            weightData.bmi = BodyFatCalculator.calcBmi(weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.clone());
                            // Same closing steps as the impedance path: the result is marked done,
                            // the reading cleared and a balance record opened.
                            resultUploaded = true;
                            weightData = null;
                            dualRecord = new WeightCenterData();
                        }
                    } else if (type == 0xFE) {
                        // Proceeds only when adcMode is true, a reading exists and the application
                        // context reports ready; any other combination skips the record.
                        if (!(adcMode || weightData == null) || !AppContext.getInstance().ready || !adcMode || weightData == null) {
                            continue;
                        }
                        // body data calculated with a fixed impedance
                        int imp = 520;
                        int gender = userInfo.sex.ordinal();
                        int height = userInfo.height;
                        int age = userInfo.age;
                        double weight = weightData.weightKg;
                        weightData.bmi = BodyFatCalculator.calcBmi(weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                        if (timeoutTask != null) {
                            timeoutTask.cancel();
                            timeoutTask = null;
                        }
                        weightData.isStabilized = true;
                        weightData.temperature = lastTemperature;
                        weightData.time = System.currentTimeMillis() / 1000;
                        // From here on the result is built as in the impedance path above, with
                        // the fixed value in place of a measured one.
                        weightData.impedance = imp;
                        weightData.bmi = BodyFatCalculator.calcBmi(weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                        weightData.fatRate = BodyFatCalculator.calcFatRate(imp, 0, gender, age, weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                        weightData.subcutaneousFat = BodyFatCalculator.calcSubcutaneousFat(imp, 0, gender, age, weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                        weightData.visceralFat = BodyFatCalculator.calcVisceralFat(imp, 0, gender, age, weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                        weightData.muscleRate = BodyFatCalculator.calcMuscleRate(imp, 0, gender, age, weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                        weightData.bmr = BodyFatCalculator.calcBmr(imp, 0, gender, age, weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                        weightData.boneMass = BodyFatCalculator.calcBoneMass(imp, 0, gender, age, weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                        weightData.waterRate = BodyFatCalculator.calcWaterRate(imp, 0, gender, age, weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                        weightData.bodyAge = BodyFatCalculator.calcBodyAge(imp, 0, gender, age, weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal()).intValue();
                        weightData.proteinRate = BodyFatCalculator.calcProtein(imp, 0, gender, age, weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                        weightData.skeletalMuscle = BodyFatCalculator.calcSkeletalMuscle(imp, 0, gender, age, weight, height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                        resultUploaded = true;
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.clone());
                        weightData = null;
                        dualRecord = new WeightCenterData();
                    }
                } else if (packageType == 0xCA || packageType == 0xAA) {
                    // 0xCA and 0xAA open a session from already-decoded weights. When a session is
                    // open or its result is done, this return ends handling of the packet.
                    if (resultUploaded || measuring) {
                        return;
                    }
                    if (weightData == null) {
                        weightData = new BodyFatData();
                        weightData.peopleType = userInfo.peopleType;
                    }
                    double weightKg = (double) dic.get("weight_kg");
                    double weightLb = (double) dic.get("weight_lb");
                    Integer weightSt = (Integer) dic.get("weight_st");
                    double weightStLb = (double) dic.get("weight_st_lb");
                    Integer weightG = (Integer) dic.get("weight_g");
                    Integer kgDivision = (Integer) dic.get("kg_scale_division");
                    Integer lbDivision = (Integer) dic.get("lb_scale_division");
                    Integer precision = (Integer) dic.get("precision");
                    Integer hasTemp = (Integer) dic.get("has_temperature");
                    // Past the guard measuring is false, so updated starts true and the first
                    // record is always posted.
                    boolean updated = !measuring;
                    measuring = true;
                    // Only 0xCA can carry temperature. It is read when has_temperature is 1 and
                    // taken if it moved by more than 0.001.
                    if (packageType == 0xCA) {
                        if (Math.abs(weightKg - weightData.weightKg) > 0.0001f) {
                            updated = true;
                        }
                        if (hasTemp == 1) {
                            double temperature = (double) dic.get("temperature");
                            if (Math.abs(temperature - weightData.temperature) > 0.001f) {
                                lastTemperature = temperature;
                                weightData.temperature = temperature;
                                updated = true;
                            }
                        }
                    } else if (Math.abs(weightKg - weightData.weightKg) > 0.0001f) {
                        updated = true;
                    }
                    if (updated) {
                        weightData.weightG = weightG;
                        weightData.kgScaleDivision = kgDivision;
                        weightData.lbScaleDivision = lbDivision;
                        // All three precisions take the single precision field.
                        weightData.precisionKg = precision;
                        weightData.precisionSt = precision;
                        weightData.precisionLb = precision;
                        weightData.weightKg = weightKg;
                        weightData.weightLb = weightLb;
                        weightData.weightSt = weightSt;
                        weightData.weightStLb = weightStLb;
                        lastWeightData = weightData;
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.clone());
                        // The result is prepared now with BMI and posted after the delay unless
                        // cancelled. The delay is 4000 in adcMode and 8000 after a 0x10 record.
                        final BodyFatData tmpData = weightData.clone();
                        tmpData.isStabilized = true;
                        tmpData.temperature = lastTemperature;
                        tmpData.bmi = BodyFatCalculator.calcBmi(weightData.weightKg, userInfo.height, userInfo.peopleType.ordinal(), userInfo.bfaType.ordinal());
                        timeoutTask = DelayedTask.create(adcMode ? 4000 : 8000, new DelayedTask.TimeoutCallback() {
                            @Override
                            public void onTimeout() {
                                if (timeoutTask != null) {
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }
                                resultUploaded = true;
                                tmpData.time = System.currentTimeMillis() / 1000;
                                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, tmpData);
                                dualRecord = new WeightCenterData();
                            }
                        });
                        timeoutTask.schedule2();
                    }
                } else if (packageType == 0xCE || packageType == 0xAE) {
                    // 0xCE and 0xAE close any open session the way 0x07 state 1 does, posting its
                    // stabilized reading if no result went out. A fresh record then holds this
                    // unsteady value.
                    if (measuring) {
                        if (timeoutTask != null) {
                            timeoutTask.cancel();
                            timeoutTask = null;
                        }
                        // The null check covers a session whose reading was already cleared by a
                        // body-data result.
                        if (!resultUploaded && weightData != null) {
                            weightData.isStabilized = true;
                            weightData.temperature = lastTemperature;
                            weightData.time = System.currentTimeMillis() / 1000;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.clone());
                        }
                        weightData = null;
                    }
                    resultUploaded = false;
                    measuring = false;
                    dualRecord = null;
                    lastWeightData = null;
                    if (weightData == null) {
                        weightData = new BodyFatData();
                        weightData.peopleType = userInfo.peopleType;
                    }
                    double weightKg = (double) dic.get("weight_kg");
                    double weightLb = (double) dic.get("weight_lb");
                    Integer weightSt = (Integer) dic.get("weight_st");
                    double weightStLb = (double) dic.get("weight_st_lb");
                    Integer precision = (Integer) dic.get("precision");
                    Integer weightG = (Integer) dic.get("weight_g");
                    Integer kgDivision = (Integer) dic.get("kg_scale_division");
                    Integer lbDivision = (Integer) dic.get("lb_scale_division");
                    boolean updated = false;
                    Integer hasTemp = (Integer) dic.get("has_temperature");
                    // Only 0xCE may update temperature; 0xAE compares weight alone.
                    if (packageType == 0xCE) {
                        updated = Math.abs(weightKg - weightData.weightKg) > 0.0001f;
                        if (hasTemp == 1) {
                            double temperature = (double) dic.get("temperature");
                            if(Math.abs(temperature - weightData.temperature) > 0.001f) {
                                lastTemperature = temperature;
                                weightData.temperature = temperature;
                                updated = true;
                            }
                        }
                    } else {
                        updated = Math.abs(weightKg - weightData.weightKg) > 0.0001f;
                    }
                    if (updated) {
                        weightData.weightG = weightG;
                        weightData.kgScaleDivision = kgDivision;
                        weightData.lbScaleDivision = lbDivision;
                        // All three precisions take the single precision field, as in 0xCA.
                        weightData.precisionKg = precision;
                        weightData.precisionSt = precision;
                        weightData.precisionLb = precision;
                        weightData.weightKg = weightKg;
                        weightData.weightLb = weightLb;
                        weightData.weightSt = weightSt;
                        weightData.weightStLb = weightStLb;
                        weightData.time = System.currentTimeMillis() / 1000;
                        weightData.isStabilized = false;
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.clone());
                    }
                }
            }
            // A complete packet that decodes to no records is logged in hex.
            if (dataList.size() == 0) {
                AppLogger.logWarn(LogTag.getTag(), "decode failed:%s", DataUtil.bytesToHex(packetData.data));
            }
        }
    }

    /**
     * Requests the decimal-point layout with encode type 5; handlePacket reads the layout from a
     * 0x05 record.
     */
    private void requestPointInfo() {
        AppLogger.logInfo(LogTag.getTag(), "get point info");
        HashMap<String, Object> dic = new HashMap<>();
        Integer deviceType = getDeviceTypeCode();
        dic.put("device_type", deviceType);
        List<byte[]> dataList = protocol.encodeData(dic, 5);
        // Without acknowledged writes the chunks go out directly; otherwise they are queued as one
        // entry, like the other commands.
        if (!writeSupported) {
            for (byte[] data : dataList) {
                writeData(data, "0000FFB0-0000-1000-8000-00805F9B34FB", "0000FFB1-0000-1000-8000-00805F9B34FB", ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        } else {
            enqueuePackets(dataList);
        }
    }

    /**
     * Encodes the user profile as type 2. With acknowledged writes, its acknowledgement produces a
     * setting callback.
     */
    private void sendUserInfo() {
        HashMap<String, Object> dic = new HashMap<>();
        Integer deviceType = getDeviceTypeCode();
        dic.put("device_type", deviceType);
        dic.put("sex", userInfo.sex.ordinal());
        dic.put("age", userInfo.age);
        dic.put("height", userInfo.height);
        // The user index is read from currentWorker's user, while the other fields come from
        // userInfo.
        dic.put("user_index", currentWorker.userInfo.userIndex);
        List<byte[]> dataList = protocol.encodeData(dic, 2);
        if (!writeSupported) {
            for (byte[] data : dataList) {
                writeData(data, "0000FFB0-0000-1000-8000-00805F9B34FB", "0000FFB1-0000-1000-8000-00805F9B34FB", ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        } else {
            enqueuePackets(dataList);
        }
    }

    /**
     * Encodes the current time as type 3; its first successful acknowledgement marks setup as
     * done.
     */
    private void sendTimeSync() {
        HashMap<String, Object> dic = new HashMap<>();
        Integer deviceType = getDeviceTypeCode();
        dic.put("device_type", deviceType);
        // Seconds since the epoch, narrowed to int.
        dic.put("time", (int) (System.currentTimeMillis() / 1000));
        List<byte[]> dataList = protocol.encodeData(dic, 3);
        if (!writeSupported) {
            for (byte[] data : dataList) {
                writeData(data, "0000FFB0-0000-1000-8000-00805F9B34FB", "0000FFB1-0000-1000-8000-00805F9B34FB", ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        } else {
            enqueuePackets(dataList);
        }
    }

    /**
     * Encodes the unit's numeric value as type 4; onSettingPublish tags the resulting queue entry
     * with the setting key.
     */
    private void sendWeightUnit(ICWeightUnit unit) {
        AppLogger.logInfo(LogTag.getTag(), "update weight unit:%s", unit);
        HashMap<String, Object> dic = new HashMap<>();
        Integer deviceType = getDeviceTypeCode();
        dic.put("device_type", deviceType);
        dic.put("unit", unit.getValue());
        List<byte[]> dataList = protocol.encodeData(dic, 4);
        if (!writeSupported) {
            for (byte[] data : dataList) {
                writeData(data, "0000FFB0-0000-1000-8000-00805F9B34FB", "0000FFB1-0000-1000-8000-00805F9B34FB", ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        } else {
            enqueuePackets(dataList);
        }
    }

    /**
     * Maps device type and communication mode to the code sent with every command. Fat scale and
     * balance give 2 when the communication type is connect and 0 otherwise, the temperature fat
     * scale gives 3 or 1, and any other type gives 0.
     */
    private Integer getDeviceTypeCode() {
        Integer deviceType = 0;
        switch (deviceInfo.type) {
            case ICDeviceTypeFatScale:
                deviceType = (deviceInfo.communicationType == ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) ? 2: 0;
                break;
            case ICDeviceTypeFatScaleWithTemperature:
                deviceType = (deviceInfo.communicationType == ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) ? 3: 1;
                break;
            case ICDeviceTypeBalance:
                deviceType = (deviceInfo.communicationType == ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) ? 2: 0;
                break;
        }
        return deviceType;
    }

    /**
     * Wraps one command's chunks as a single queue entry with code 0, so they are sent back to
     * back and removed by a single acknowledgement.
     */
    private void enqueuePackets(List<byte[]> packets) {
        ReadResult readResult = new ReadResult();
        readResult.code = 0;
        readResult.data = packets;
        enqueueWrite(readResult);
    }

    /**
     * Starts writing only when the queue was empty and nothing was in flight; otherwise the entry
     * waits until acknowledgements remove the ones ahead of it. Example: user info, time and unit
     * are queued at connect, and only the first is written now.
     */
    private void enqueueWrite(ReadResult readResult) {
        // An entry with no chunks is dropped with a warning and never reaches the queue.
        if (readResult == null || readResult.data.size() == 0) {
            AppLogger.logWarn(LogTag.TAG, "write data is empty");
            return;
        }
        Integer oldSize = writeQueue.size();
        writeQueue.add(readResult);
        if (!writing && oldSize == 0) {
            writeIndex = 0;
            ReadResult currentResult = writeQueue.get(0);
            List<byte[]> chunks = currentResult.data;
            writing = true;
            // Writing with response makes onWriteData fire, which drives sendNextPacket.
            writeData(chunks.get(writeIndex), "0000FFB0-0000-1000-8000-00805F9B34FB", "0000FFB1-0000-1000-8000-00805F9B34FB", ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
        }
    }

    /**
     * Moves to the next chunk of the head entry after a write callback. Example with two chunks:
     * the first write uses index 0, the next callback sends index 1, and the one after finds index
     * 2 past the end, resets to 0 and sends nothing. The entry then waits for its 0xCC
     * acknowledgement, whose handler sets -1 so the increment here starts the next entry at chunk
     * 0. With an empty queue it only resets the index and the flag.
     */
    private void sendNextPacket() {
        int size = writeQueue.size();
        if (size == 0) {
            writeIndex = 0;
            writing = false;
        } else {
            writeIndex++;
            writing = false;
            ReadResult currentResult = writeQueue.get(0);
            List<byte[]> chunks = currentResult.data;
            if (writeIndex >= chunks.size()) {
                writeIndex = 0;
                chunks = null;
            }
            if (chunks != null) {
                writing = true;
                writeData(chunks.get(writeIndex), "0000FFB0-0000-1000-8000-00805F9B34FB", "0000FFB1-0000-1000-8000-00805F9B34FB", ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
            }
        }
    }

    /**
     * Truncates to the given number of decimals and rounds up only when the dropped part is above
     * 0.9 of a unit, compared against a float constant. Examples with 0 places: 2.5 gives 2, and
     * 2.95 gives 3.
     */
    private double roundTo(double value, int decimalPlace) {
        double temp = value * Math.pow(10, decimalPlace);
        int temp2 = (int) temp;
        double deltaTemp = temp - temp2;
        if (deltaTemp > 0.9f) {
            temp2 += 1;
        }
        return temp2 / Math.pow(10, decimalPlace);
    }

    /**
     * Converts a raw reading to grams by moving it to three decimals: with precision 2, 6543
     * becomes 65430. A precision above 3 divides and truncates instead.
     */
    private int scaleRaw(int value) {
        return (int) (value * Math.pow(10, 3 - precision));
    }

    /**
     * Scales the raw value by precision, keeps kgDivision decimals and rounds half up on the first
     * dropped digit. Example with precision 2 and kgDivision 1: raw 6547 gives 65.47, then 654.7;
     * the first dropped digit is 7, so it becomes 655 and then 65.5 kg.
     */
    private double toKg(Integer weight) {
        double kgPrecise = (weight / Math.pow(10, precision));
        kgPrecise *= Math.pow(10, kgDivision);
        double temp = kgPrecise % 1;
        temp *= 10.0f;
        int tempInt = (int) temp;
        if (tempInt >= 5) {
            kgPrecise += 1.0;
        }
        return (int) kgPrecise / Math.pow(10, kgDivision);
    }

    /**
     * Converts with the factor 2.2046, then truncates to lbDivision decimals without rounding. The
     * multiply and the first divide are integer arithmetic, so the value is cut first: raw 6543
     * gives 144246978 / 10000 = 14424, then 144.24 at precision 2, then 144.2 with lbDivision 1.
     */
    private double toLb(Integer weight) {
        double lbPrecise = weight * 22046 / 10000 / Math.pow(10, precision);
        lbPrecise *= Math.pow(10, lbDivision);
        return (int) lbPrecise / Math.pow(10, lbDivision);
    }

    /**
     * Splits pounds into whole 14 lb stones and the remaining pounds, returned as an Integer then
     * a Double: 144.2 lb gives 10 st and about 4.2 lb.
     */
    private List splitStonePounds(double pounds) {
        int st = (int) (pounds / 14.0f);
        double lb_pounds = pounds - st * 14;
        ArrayList list = new ArrayList();
        list.add(st);
        list.add(lb_pounds);
        return list;
    }

    @Override
    public void unregister() {
        // Cancels the pending result before the base class unregisters, so no timeout posts an
        // event afterwards.
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        super.unregister();
    }

}
