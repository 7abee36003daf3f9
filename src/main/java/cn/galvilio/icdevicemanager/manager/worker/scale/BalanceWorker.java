/*
 * Runs one session with a Bluetooth LE balance scale. Once connected, it discovers service FFB0,
 * enables notifications on FFB2 and queues user info, time sync and weight unit commands for
 * writing to FFB1. Commands go out one at a time from commandQueue: each completed
 * write-with-response moves sendIndex to the next chunk, and only an acknowledgement packet
 * (package type 204) removes the head command and starts the next one. Incoming bytes pass through
 * the balance-scale ICBleProtocol, and decoded weight, temperature and x/y packets become
 * BodyFatData or DataRecord upload events. Losing the connection, or any Bluetooth state change,
 * ends the worker.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.entity.data.BodyFatData;
import cn.galvilio.icdevicemanager.entity.data.DataRecord;
import cn.galvilio.icdevicemanager.entity.device.UserInfo;
import cn.galvilio.icdevicemanager.manager.worker.base.BaseWorker;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.UploadInfoModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;
import cn.galvilio.icdevicemanager.util.AppLogger;
import cn.galvilio.icdevicemanager.util.DataUtil;
import cn.galvilio.icdevicemanager.util.DelayedTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceWorker extends BaseWorker {
    /**
     * True while a chunk write is outstanding; enqueueCommand starts sending only when this is
     * false and the queue was empty.
     */
    private boolean sending;
    /**
     * Last temperature seen in any packet; the stable-reading branch copies it into the posted
     * record, so a value from an earlier packet carries over.
     */
    private double temperature;
    /**
     * Record built up from successive packets; it is set to null after a stable reading is posted,
     * so the next weighing starts a fresh BodyFatData.
     */
    private BodyFatData weightData;
    private ICBleProtocol protocol;
    /**
     * Index of the chunk of the head command now being written; -1 is set just before
     * sendNextCommand so that its increment lands on 0.
     */
    private Integer sendIndex;
    /**
     * Pending commands, head first; the head stays here until the scale acknowledges it, not just
     * until its chunks are written.
     */
    private ArrayList<ReadResult> commandQueue;
    private DelayedTask timeoutTask;
    /**
     * Makes the Connected event post once per session, on the first successful time sync
     * acknowledgement.
     */
    private boolean connectedReported;
    /**
     * Set when a stable reading is posted and cleared by the next live reading or by disconnect;
     * it blocks repeated stable packets and gates x/y packets.
     */
    private boolean dataStarted;

    @Override
    public void unregister() {
        // Any pending timeout is cancelled and its reference dropped before the base class
        // unregisters, so it is not left running after unregistration.
        if(this.timeoutTask != null){
            this.timeoutTask.cancel();
            this.timeoutTask = null;
        }
        super.unregister();
    }

    @Override
    public void onStart() {
      AppLogger.logDebug(BalanceWorker.class.getName(),"scanInfo: " + this.deviceInfo.extraData);
        // All per-session state is reset before connect(), because the discovery callbacks it
        // leads to enqueue commands and rely on an empty queue and a false sending flag.
        sending = false;
        temperature = 0;
        this.commandQueue = new ArrayList<>();
        this.sendIndex = 0;
        this.connectedReported = false;
        this.dataStarted = false;
        // A new balance-scale protocol instance is made on each start; onReadData feeds it
        // incoming bytes and the send methods build command chunks with it.
        this.protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerBalanceScale);
        connect();
    }

    private void enqueueCommand(ReadResult readResult) {
        // Null or chunkless commands are dropped, so they never sit at the head waiting for an
        // acknowledgement.
        if(readResult == null || readResult.data.size() == 0){
            return;
        }
        Integer oldSize = this.commandQueue.size();
        this.commandQueue.add(readResult);
        // Writing starts only when the queue was empty and nothing is in flight; otherwise the new
        // entry waits until acknowledgements of earlier commands reach it through sendNextCommand.
        // Example: three commands queued back to back start only the first write.
        if(!this.sending && oldSize == 0){
            this.sendIndex = 0;
            List<byte[]> chunks = this.commandQueue.get(0).data;
            this.sending = true;
            // The first chunk is written to FFB1 with response, so onWriteData fires and
            // sendNextCommand sends the following chunk.
            this.writeData(
                    chunks.get(this.sendIndex),
                    "0000FFB0-0000-1000-8000-00805F9B34FB",
                    "0000FFB1-0000-1000-8000-00805F9B34FB",
                    ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse
            );
        }
    }

    /**
     * Wraps encoder output with code 0; onSettingPublish overwrites the code afterwards when the
     * command answers a published setting, and the code is passed to the setting callback on
     * acknowledgement.
     */
    private void queueCommands(List<byte[]> chunks) {
        ReadResult readResult = new ReadResult();
        readResult.code = 0;
        readResult.data = chunks;
        enqueueCommand(readResult);
    }

    /**
     * Maps device type and communication mode to the device_type value put in every command:
     * connect-mode devices get 2, or 3 with temperature, and other modes get 0, or 1 with
     * temperature; unlisted types fall back to 0.
     */
    private Integer getDeviceType() {
        ICConstant.ICDeviceType type = this.deviceInfo.type;
        switch (type) {
            case ICDeviceTypeFatScale :{
                if(this.deviceInfo.communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect){
                    return 2;
                }else {
                    return 0;
                }
            }

            case ICDeviceTypeFatScaleWithTemperature :{
                if(this.deviceInfo.communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect){
                    return 3;
                }else {
                    return 1;
                }
            }
            case ICDeviceTypeBalance:{
                if(this.deviceInfo.communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect){
                    return 2;
                }else {
                    return 0;
                }
            }
            default: {
                return 0;

            }
        }
    }

    /**
     * Handles one packet returned by the protocol: errors are logged, complete packets are decoded
     * and routed by package_type, and only the first decoded map is used.
     */
    private void handlePacket(ICBleProtocolPacketData  packetData, String characteristicUuid) {
        if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            AppLogger.logWarn(LogTag.getTag(),"packet data error");
            return;
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            List<Map<String, Object>> list = this.protocol.decodeData(packetData.data , 0);
            if (list.size() > 0) {
                Map<String, Object> data = list.get(0);
                Integer packageType = (Integer) data.get("package_type");
                AppLogger.logInfo(LogTag.getTag(),"decode data:%s", DataUtil.listToJson(list));
                // Package type 204 is the command acknowledgement; its type field uses the same
                // numbers as the encodeData calls (2 user info, 3 time sync, 4 weight unit).
                if (packageType == 204) {
                    Integer type = (Integer) data.get("type");
                    Integer state = (Integer) data.get("state");

                    AppLogger.logDebug(ScaleWorker2.class.getName(),"type : " + type + "\t" + state);
                    // An acknowledgement that arrives with an empty queue falls through and is
                    // ignored.
                    if (this.commandQueue.size() > 0) {
                        ReadResult command = this.commandQueue.get(0);
                        if (type == 2 || type == 3 || type == 4) {
                            ICConstant.ICSettingCallBackCode code = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
                            // A state of 0 means the scale rejected the command; any other value
                            // counts as success.
                            if (state == 0) {
                                code = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFailed;
                            }
                            // the first successful time sync acknowledgement marks the device as connected
                            if (type == 3 && !this.connectedReported && code == ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess) {
                                this.connectedReported = true;
                                this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
                            }
                            // The head command's code is reported: 0 for internally queued
                            // commands, or the publishing action for unit changes.
                            sendSettingCallback(command.code, code);
                        }
                        // Set to -1 so that the increment in sendNextCommand gives 0 and the next
                        // command starts at its first chunk; the head is removed whatever type the
                        // acknowledgement carries.
                        this.sendIndex = -1;
                        this.commandQueue.remove(0);
                        this.sendNextCommand();
                        return;
                    }
                } else if (packageType == 206 || packageType == 174) {
                    // A live reading clears dataStarted, so the next stable packet counts as a new
                    // weighing and x/y packets stop being forwarded.
                    this.dataStarted = false;
                    if (this.weightData == null) {
                        this.weightData = new BodyFatData();
                        this.weightData.bfaType = this.userInfo.bfaType;
                    }
                    double weightKg = (Double) data.get("weight_kg");
                    double weightLb = (Double) data.get("weight_lb");
                    Integer weightSt = (Integer) data.get("weight_st");
                    double weightStLb = (Double) data.get("weight_st_lb");
                    Integer precision = (Integer) data.get("precision");
                    Integer hasTemperature = (Integer) data.get("has_temperature");
                    int weightG = (Integer) data.get("weight_g");
                    Integer kgScaleDivision = (Integer) data.get("kg_scale_division");
                    Integer lbScaleDivision = (Integer) data.get("lb_scale_division");
                    Boolean dataUpdated = false;
                    if (packageType == 206) {
                        // Only a weight change above 0.0001 kg, or for type 206 a temperature
                        // change above 0.001, triggers an upload; e.g. after 60.00 kg was posted
                        // another 60.00 is dropped, while 60.05 (difference 0.05) is posted.
                        if (Math.abs(weightKg - this.weightData.weightKg) > 0.0001f) {
                            dataUpdated = true;
                        }
                        // Temperature is read only when has_temperature is 1; type 174 packets
                        // never update it.
                        if (hasTemperature == 1) {
                            double newTemperature = (Double) data.get("temperature");
                            if (Math.abs(newTemperature - this.weightData.temperature) > 0.001f) {
                                this.temperature = newTemperature;
                                this.weightData.temperature = newTemperature;
                                dataUpdated = true;
                            }
                        }
                    } else {
                        if (Math.abs(weightKg - this.weightData.weightKg) > 0.0001f) {
                            dataUpdated = true;
                        }
                    }
                    if (dataUpdated) {
                        // The single precision value from the packet is applied to kg, lb and
                        // st:lb alike.
                        this.weightData.weightG = weightG;
                        this.weightData.kgScaleDivision = kgScaleDivision;
                        this.weightData.lbScaleDivision = lbScaleDivision;
                        this.weightData.weightKg = weightKg;
                        this.weightData.weightLb = weightLb;
                        this.weightData.precisionKg = precision;
                        this.weightData.precisionStLb = precision;
                        this.weightData.precisionLb = precision;
                        this.weightData.weightKg = weightKg;
                        this.weightData.weightLb = weightLb;
                        this.weightData.weightSt = weightSt;
                        this.weightData.weightStLb = weightStLb;
                        this.weightData.timestamp = System.currentTimeMillis()/1000; // 秒,时间戳
                        // Live readings are marked as not stabilized; only the 202/170 branch
                        // posts stabilized records.
                        this.weightData.isStabilized = false;
                        this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData , this.weightData.clone());
                    }
                    return;
                } else if (packageType == 169) {
                    // Type 169 always overwrites the worker temperature and copies it onto the
                    // record, but posts only when the weight moved by more than 0.0001 kg, so a
                    // temperature-only change waits for the next weight change or stable reading.
                    this.temperature = (Double) data.get("temperature");
                    double weightKg = (Double) data.get("weight_kg");
                    double weightLb = (Double) data.get("weight_lb");
                    Integer weightSt = (Integer) data.get("weight_st");
                    double weightStLb = (Double) data.get("weight_st_lb");
                    int weightG = (Integer) data.get("weight_g");
                    Integer kgScaleDivision = (Integer) data.get("kg_scale_division");
                    Integer lbScaleDivision = (Integer) data.get("lb_scale_division");
                    Integer precision = (Integer) data.get("precision");
                    if (this.weightData == null) {
                        this.weightData = new BodyFatData();
                        this.weightData.bfaType = this.userInfo.bfaType;
                    }
                    this.weightData.temperature = this.temperature;
                    if (Math.abs(weightKg - this.weightData.weightKg) > 0.0001f) {
                        this.weightData.weightG = weightG;
                        this.weightData.kgScaleDivision = kgScaleDivision;
                        this.weightData.lbScaleDivision = lbScaleDivision;
                        this.weightData.precisionKg = precision;
                        this.weightData.precisionStLb = precision;
                        this.weightData.precisionLb = precision;
                        this.weightData.weightKg = weightKg;
                        this.weightData.weightLb = weightLb;
                        this.weightData.weightSt = weightSt;
                        this.weightData.weightStLb = weightStLb;
                        this.weightData.isStabilized = false;
                        this.weightData.timestamp =  System.currentTimeMillis()/1000; // 秒,时间戳
                        this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.weightData.clone());
                    }
                    return;
                } else if (packageType == 202 || packageType == 170) {
                    // Only the first stable packet after a live reading is posted; repeats are
                    // ignored until a 206/174 packet clears dataStarted.
                    if (this.dataStarted) {
                        return;
                    }
                    // A stable packet can arrive with no live packet before it, so the record is
                    // created here as well.
                    if(this.weightData == null){
                        this.weightData = new BodyFatData();
                        this.weightData.bfaType = this.userInfo.bfaType;
                    }
                    this.dataStarted = true;
                    double weightKg = (Double) data.get("weight_kg");
                    double weightLb = (Double) data.get("weight_lb");
                    Integer weightSt = (Integer) data.get("weight_st");
                    double weightStLb = (Double) data.get("weight_st_lb");
                    Integer precision = (Integer) data.get("precision");
                    Integer hasTemperature = (Integer) data.get("has_temperature");
                    int weightG = (Integer) data.get("weight_g");
                    Integer kgScaleDivision = (Integer) data.get("kg_scale_division");
                    Integer lbScaleDivision = (Integer) data.get("lb_scale_division");
                    if (hasTemperature == 1) {
                        double newTemperature = (Double) data.get("temperature");
                        if (Math.abs(newTemperature - this.weightData.temperature) > 0.001f) {
                            this.temperature = newTemperature;
                            this.weightData.temperature = newTemperature;
                        }
                    }
                    this.weightData.weightG = weightG;
                    this.weightData.kgScaleDivision = kgScaleDivision;
                    this.weightData.lbScaleDivision = lbScaleDivision;
                    this.weightData.precisionKg = precision;
                    this.weightData.precisionStLb = precision;
                    this.weightData.precisionLb = precision;
                    this.weightData.weightKg = weightKg;
                    this.weightData.weightLb = weightLb;
                    this.weightData.weightSt = weightSt;
                    this.weightData.weightStLb = weightStLb;
                    // Copies the worker-level temperature: the new value if it just changed,
                    // otherwise the last one seen from any packet type.
                    this.weightData.temperature = temperature;
                    this.weightData.isStabilized = true;
                    this.weightData.timestamp = System.currentTimeMillis() / 1000;
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.weightData.clone());
                    // Clearing the record makes the next reading compare against a fresh
                    // BodyFatData instead of the finished weighing.
                    this.weightData = null;
                    return;
                } else if (packageType == 193) {
                    // x/y packets are forwarded only between a stable reading and the next live
                    // reading or disconnect.
                    if(!dataStarted){
                        return;
                    }
                    Integer x = (Integer) data.get("x");
                    Integer y = (Integer) data.get("y");
                    DataRecord dataRecord = new DataRecord();
                    dataRecord.setTimestamp(System.currentTimeMillis() / 1000);
                    dataRecord.setX(x);
                    dataRecord.setY(y);
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, dataRecord);
                    return;
                }
                return;
            } else {
                // A complete packet that decodes to nothing is logged as hex.
                AppLogger.logWarn(LogTag.getTag(),"decode failed:%s", DataUtil.bytesToHex(packetData.data));
            }

        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            AppLogger.logWarn(LogTag.getTag(),"verify data error");
        }
    }

    /**
     * Queues a type 3 command with the current Unix time in seconds, cast to int; its successful
     * acknowledgement is what reports the device as connected.
     */
    private void sendTimeSync() {
        HashMap<String, Object> info = new HashMap<>();
        info.put("device_type", getDeviceType());
        info.put("time", (int) (System.currentTimeMillis() / 1000));
        List<byte[]> dataList = this.protocol.encodeData(info, 3);
        this.queueCommands(dataList);
    }

    /**
     * Queues a type 4 command with the unit's numeric value; used at connection and for published
     * unit changes.
     */
    private void sendWeightUnit(ICConstant.ICWeightUnit unit) {
        AppLogger.logInfo(LogTag.getTag(),"update weight unit:%s", unit);
        HashMap<String, Object> info = new HashMap<>();
        info.put("device_type", getDeviceType());
        info.put("unit", unit.getValue());
        List<byte[]> dataList = this.protocol.encodeData(info, 4);
        this.queueCommands(dataList);
    }

    /**
     * Queues a type 2 command with sex as the enum ordinal, plus age, height and user index; it is
     * sent again whenever user info is updated.
     */
    private void sendUserInfo() {
        HashMap<String, Object> info = new HashMap<>();
        info.put("device_type", getDeviceType());
        info.put("sex", this.userInfo.sex.ordinal());
        info.put("age", this.userInfo.age);
        info.put("height", this.userInfo.height);
        info.put("user_index", this.userInfo.userIndex);
        List<byte[]> dataList = this.protocol.encodeData(info, 2);
        this.queueCommands(dataList);
    }

    /**
     * Called after each completed write and after each acknowledgement, it moves to the next chunk
     * of the head command. Once all chunks are written it resets sendIndex to 0 and sends nothing,
     * leaving the head queued until its 204 acknowledgement. Example: a two-chunk command writes
     * chunk 0 on enqueue, chunk 1 after the first write completes, then idles after the second
     * write.
     */
    private void sendNextCommand() {
        if (this.commandQueue.size() == 0) {
            this.sendIndex = 0;
            this.sending = false;
            return;
        }
        this.sendIndex += 1;
        // sending is cleared first and set again only when another chunk is actually written.
        this.sending = false;
        List<byte[]> chunks = this.commandQueue.get(0).data;
        if (this.sendIndex >= chunks.size()) {
            this.sendIndex = 0;
            chunks = null;
        }
        if (chunks != null) {
            this.sending = true;
            this.writeData(
                    chunks.get(this.sendIndex),
                    "0000FFB0-0000-1000-8000-00805F9B34FB",
                    "0000FFB1-0000-1000-8000-00805F9B34FB",
                    ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse
                    );
        }
    }

    @Override
    public void onBleStateChanged(ICConstant.ICBleState iCState) {
        // Any Bluetooth adapter state change ends the worker, whatever the new state is.
        this.notifyWorkerOver();
    }

    @Override
    public void onConnectChanged(ICConstant.ICDeviceConnectState iCState, Exception exception) {
        // A connection reported together with an exception is treated as failed and disconnected
        // right away.
        if(exception != null && iCState == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected){
            this.disconnect();
            return;
        }
        if(iCState == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected){
            this.discoverServices();
        }else {
            // On any state other than connected, the timeout is cancelled, the stable and x/y gate
            // is reset, the worker ends and Disconnected is posted.
            if(this.timeoutTask != null){
                this.timeoutTask.cancel();
                this.timeoutTask = null;
            }
            this.dataStarted = false;
            this.notifyWorkerOver();
            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected,null);
        }
    }

    @Override
    public void onCharacteristicsDiscovered(String serviceUUID, List<UploadInfoModel> characters, Exception exception) {
        // Only the FFB0 service is handled: notifications on FFB2 are enabled first, then user
        // info, time sync and weight unit are queued in that order; the first starts writing at
        // once and the others follow one acknowledgement at a time.
        if (serviceUUID.equalsIgnoreCase("0000FFB0-0000-1000-8000-00805F9B34FB")) {
            this.setNotify(true,
                    "0000FFB0-0000-1000-8000-00805F9B34FB",
                    "0000FFB2-0000-1000-8000-00805F9B34FB"
                    );
            this.sendUserInfo();
            this.sendTimeSync();
            this.sendWeightUnit(this.userInfo.weightUnit);
        }
    }

    @Override
    public void onServicesDiscovered(List<String> serviceUUIDList, Exception exception) {
        // The service list and exception are ignored, and the characteristics of FFB0 are
        // requested in every case.
        this.discoverCharacteristics("0000FFB0-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public void onSettingPublish(Integer action, ICSettingPublishEvent.ICSettingPublishCode code, Object obj) {
        if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetScaleUnit) {
            // The queue size is recorded so the entry added by sendWeightUnit can be found at
            // index oldSize and tagged with the action code; the size check skips tagging when the
            // encoder produced no chunks and nothing was queued.
            int oldSize = this.commandQueue.size();
            this.sendWeightUnit((ICConstant.ICWeightUnit) obj);
            if (this.commandQueue.size() > oldSize) {
                this.commandQueue.get(oldSize).code = action;
            }
        }
    }

    @Override
    public void onUserInfoUpdated(UserInfo oldUserInfo, UserInfo newUserInfo) {
        // The full user info is sent again on every update; the old and new values are not
        // compared.
        this.sendUserInfo();
    }

    @Override
    public void onReadData(byte[] data, String serviceUUID, UploadInfoModel characterInfo, Exception exception) {
        if (serviceUUID.equalsIgnoreCase("0000FFB0-0000-1000-8000-00805F9B34FB")) {
            // Bytes from FFB0 are fed to the protocol, which returns a packet status; only a
            // Perfect packet is decoded in handlePacket, and an Imperfect one is left without
            // action.
            ICBleProtocolPacketData packetData = this.protocol.addData(data);
            this.handlePacket(packetData, characterInfo.uuid);
        }
    }

    @Override
    public void onWriteData(String serviceUUID, UploadInfoModel characterInfo, Exception exception) {
        // Each completed write moves to the next chunk through sendNextCommand; the service,
        // characteristic and exception are not checked.
        this.sendNextCommand();
    }
}
