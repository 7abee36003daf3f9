/*
 * Drives a connected kitchen scale over one GATT service. It connects, discovers the FFB0 service
 * and its characteristics, writes the user's unit, enables notifications and then turns incoming
 * packets into upload events. Each connection callback triggers the next step, and any connect
 * state other than connected ends the worker. handlePacket reports unit packets and weight
 * readings, posting a KitchenScaleData clone only when stability, weight or unit has changed.
 * Requests arriving in onSettingPublish become encoded commands (tare, unit, weight, power off,
 * nutrition values), each tagged with deviceType and written without response to characteristic
 * FFB1.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.util.AppLogger;
import cn.galvilio.icdevicemanager.util.DataUtil;
import cn.galvilio.icdevicemanager.entity.data.KitchenScaleData;
import cn.galvilio.icdevicemanager.manager.worker.base.BaseWorker;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.UploadInfoModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KitchenScaleWorker extends BaseWorker {
    private ICBleProtocol protocol;

    /**
     * Cleared in onStart and again when the link drops.
     */
    private boolean connected;
    private boolean notifyEnabled;
    /**
     * Sent as device_type in every encoded command; it is null until onStart sets it to 4.
     */
    private Integer deviceType;

    /**
     * Acts on the first decoded map only: package type 204 carries a unit, 202 and 206 carry a
     * weight, and any other type is only logged.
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
                // A reported unit is posted as a bare Integer, and only when its value is at most
                // the ounce unit's value; larger values are dropped.
                if (packageType == 204) {
                    Integer unit = (Integer) dataDic.get("unit");
                    if (unit != null) {
                        if (unit <= ICConstant.ICKitchenScaleUnit.ICKitchenScaleUnitOz.getValue()) {
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, unit);
                        }
                    }
                } else if (packageType.intValue() == 202 || packageType.intValue() == 206) {
                    Integer scaleId = (Integer) dataDic.get("precision");
                    // When type is 1, the packet's own unit field is used; otherwise the user's
                    // configured unit is assumed.
                    Integer type = (Integer) dataDic.get("type");
                    double weight = (Double) dataDic.get("weight");
                    int weightLb = (Integer) dataDic.get("weight_lb");
                    double weightLbOz = (Double) dataDic.get("weight_lb_oz");
                    double weightMl = (Double) dataDic.get("weight_ml");
                    double weightFlOz = (Double) dataDic.get("weight_fl_oz");
                    Integer unit = userInfo.kitchenScaleUnit.getValue();
                    if (type == 1) {
                        unit = (Integer) dataDic.get("unit");
                    }
                    if (this.data == null) {
                        this.data = new KitchenScaleData();
                    }
                    // 202 marks a stable weight and 206 a changing one, and the posted enabled
                    // flag follows this.
                    boolean isStable = packageType.intValue() == 202;
                    // A send is triggered by a change in stability, a weight change above 0.001,
                    // or a stored unit that differs from the user's unit. For example, a stable
                    // 12.5 followed by a 206 packet with 12.5 is posted because enabled flips, but
                    // a second 206 packet with 12.5 posts nothing.
                    boolean send = isStable != this.data.getEnabled();
                    if (Math.abs(weight - this.data.weight) > 0.001f) {
                        send = true;
                    }
                    if (this.data.getUnit() != userInfo.kitchenScaleUnit) {
                        send = true;
                    }
                    // The stored reading is updated on every packet, even when nothing is posted,
                    // so the next comparison uses the latest values.
                    this.data.enabled = isStable;
                    this.data.unit = ICConstant.ICKitchenScaleUnit.fromValue(unit);
                    this.data.weight = weight;
                    // Decoded values go into the KitchenScaleData fields chosen here, and
                    // consumers of the upload read them under these same fields.
                    this.data.precision = weightLb;
                    this.data.minWeight = weightLbOz;
                    this.data.tare = weightMl;
                    this.data.maxWeight = weightFlOz;
                    this.data.state = scaleId;
                    this.data.time = System.currentTimeMillis() / 1000;
                    if (send) {
                        // Posts a clone rather than the live object, which keeps changing with
                        // later packets.
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.data.clone());
                    }
                }
            } else {
                AppLogger.logWarn(deviceContext.getAddress(), "decode failed:%s", DataUtil.bytesToHex(packetData.data));
            }
        } else if (status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            AppLogger.logWarn(deviceContext.getAddress(), "verify data error");
        }
    }

    /**
     * Encodes command 4 with only device_type and writes the first encoded packet without
     * response; no reply is awaited.
     */
    private void powerOff() {
        AppLogger.logInfo(deviceContext.getAddress(), "power off");
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("device_type", deviceType);
        List<byte[]> dataList = protocol.encodeData(userInfo, 4);
        writeData(dataList.get(0), "0000FFB0-0000-1000-8000-00805F9B34FB", "0000FFB1-0000-1000-8000-00805F9B34FB"
                , ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
    }


    /**
     * Encoded as command 1. The type byte is 0xB1 plus the fact type's ordinal, so ordinal 0 gives
     * 0xB1 and ordinal 3 gives 0xB4. Sugar is the exception and always uses 0xE0.
     */
    private void sendNutritionCommand(Integer value, ICConstant.ICKitchenScaleNutritionFactType command) {

        AppLogger.logInfo(deviceContext.getAddress(), "update command=%s, value=%d", command, value);
        Integer type = 0xB1 + command.ordinal();
        if (command == ICConstant.ICKitchenScaleNutritionFactType.ICKitchenScaleNutritionFactTypeSugar) {
            type = 0xE0;
        }
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("device_type", deviceType);
        userInfo.put("value", value);
        userInfo.put("type", type);
        List<byte[]> dataList = protocol.encodeData(userInfo, 1);
        writeData(dataList.get(0), "0000FFB0-0000-1000-8000-00805F9B34FB",
                "0000FFB1-0000-1000-8000-00805F9B34FB",
                ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
    }

    /**
     * Encoded as command 2 with only device_type.
     */
    private void tare() {
        AppLogger.logInfo(deviceContext.getAddress(), "tare");
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("device_type", deviceType);
        List<byte[]> dataList = protocol.encodeData(userInfo, 2);
        writeData(dataList.get(0), "0000FFB0-0000-1000-8000-00805F9B34FB",
                "0000FFB1-0000-1000-8000-00805F9B34FB",
                ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
    }

    /**
     * Encoded as command 5 carrying the integer weight.
     */
    private void sendWeight(Integer weight) {
        AppLogger.logInfo(deviceContext.getAddress(), "update weight=%d", weight);
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("device_type", deviceType);
        userInfo.put("weight", weight);
        List<byte[]> dataList = protocol.encodeData(userInfo, 5);
        writeData(dataList.get(0), "0000FFB0-0000-1000-8000-00805F9B34FB",
                "0000FFB1-0000-1000-8000-00805F9B34FB",
                ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
    }

    /**
     * Stores the unit in the shared user info first, so handlePacket's default unit and its
     * mismatch check use the new value. From the next line on, userInfo names the local command
     * map, which hides the field. Encoded as command 3 with the unit's numeric value.
     */
    private void setUnit(ICConstant.ICKitchenScaleUnit unit) {
        userInfo.kitchenScaleUnit = unit;
        AppLogger.logInfo(deviceContext.getAddress(), "update unit=%s", unit);
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("device_type", deviceType);
        userInfo.put("unit", unit.getValue());
        List<byte[]> dataList = protocol.encodeData(userInfo, 3);
        writeData(dataList.get(0), "0000FFB0-0000-1000-8000-00805F9B34FB",
                "0000FFB1-0000-1000-8000-00805F9B34FB",
                ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
    }


    @Override
    public void unregister() {
        super.unregister();
    }

    @Override
    public void onStart() {
        notifyEnabled = false;
        connected = false;
        // deviceType is fixed before connecting because every command built later includes it.
        deviceType = 4;
        protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerKitchenScale);
        connect();
    }

    @Override
    public void onBleStateChanged(ICConstant.ICBleState state) {
        // Any Bluetooth state change ends the worker.
        notifyWorkerOver();
    }

    @Override
    public void onConnectChanged(ICConstant.ICDeviceConnectState state, Exception e) {

        // A successful connection only starts service discovery; Connected is posted later, once
        // the characteristics are found. Every other state ends the worker and posts Disconnected.
        if (state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            discoverServices();
        } else {
            connected = false;
            notifyWorkerOver();
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
        }
    }

    @Override
    public void onCharacteristicsDiscovered(String service, List<UploadInfoModel> characteristics, Exception e) {
        // Setup runs only for FFB0: the current unit is written to the scale, notifications are
        // enabled on FFB2, and only then is Connected posted.
        if (service.equalsIgnoreCase("0000FFB0-0000-1000-8000-00805F9B34FB")) {
            setUnit(userInfo.kitchenScaleUnit);
            setNotify(true, "0000FFB0-0000-1000-8000-00805F9B34FB", "0000FFB2-0000-1000-8000-00805F9B34FB");
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        }
    }

    @Override
    public void onServicesDiscovered(List<String> services, Exception e) {
        // Requests FFB0's characteristics without looking at the discovered service list.
        discoverCharacteristics("0000FFB0-0000-1000-8000-00805F9B34FB");
    }


    @Override
    public void onSettingPublish(Integer type, ICSettingPublishEvent.ICSettingPublishCode code, Object object) {
        // The callback starts as failed, so any code not handled below is reported as failed.
        // Handled codes report success once the write has been issued, not after any reply from
        // the scale.
        ICConstant.ICSettingCallBackCode callback = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFailed;
        // The payload's type depends on the code: a unit enum, an Integer weight, or a map holding
        // "type" and "value" for nutrition commands.
        if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetKitchenScaleUnit) {
            ICConstant.ICKitchenScaleUnit unit = (ICConstant.ICKitchenScaleUnit) object;
            setUnit(unit);
            callback = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
        } else if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetKitchenScaleTareWeight) {
            tare();
            callback = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
        } else if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetKitchenScalePowerOff) {
            powerOff();
            callback = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
        } else if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetKitchenScaleWeight) {
            Integer weight = (Integer) object;
            sendWeight(weight);
            callback = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
        } else if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetKitchenScaleCMD) {
            Map<String, Object> map = (Map<String, Object>) object;
            ICConstant.ICKitchenScaleNutritionFactType factType = (ICConstant.ICKitchenScaleNutritionFactType) map.get("type");
            Integer value = (Integer) map.get("value");

            sendNutritionCommand(value, factType);
            callback = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
        }

        sendSettingCallback(type, callback);
    }

    @Override
    public void onReadData(byte[] data, String characteristic, UploadInfoModel service, Exception e) {
        // Only packets whose characteristic argument matches the FFB0 UUID are parsed; the
        // service's uuid is passed along as the source.
        if (characteristic.equalsIgnoreCase("0000FFB0-0000-1000-8000-00805F9B34FB")) {
            handlePacket(protocol.parsePacket(data), service.uuid);
        }
    }

    /**
     * Latest reading for this worker; created by the first weight packet and compared against each
     * new one to decide whether to post.
     */
    private KitchenScaleData data;
}
