/*
 * Drives a ruler that either only advertises its readings or is reached over a GATT connection,
 * and turns its packets into RulerData upload events. onStart picks the path. Broadcast devices
 * report Connected at once and are scanned, with each advertisement's extra data decoded in
 * onScanDevice. Other devices go through connect, service discovery, characteristic discovery on
 * FEB0, then notify on FEB2 and unit and mode writes on FEB1, with packets arriving through
 * onReadData. Both paths feed handlePacket, which keeps one reading in progress in measureData
 * between packets; protocol is built in onStart and must exist before any packet callback runs.
 */
package cn.galvilio.icdevicemanager.manager.worker.ruler;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.util.AppLogger;
import cn.galvilio.icdevicemanager.util.DataUtil;
import cn.galvilio.icdevicemanager.util.DelayedTask;
import cn.galvilio.icdevicemanager.entity.data.RulerData;
import cn.galvilio.icdevicemanager.entity.device.UserInfo;
import cn.galvilio.icdevicemanager.manager.worker.base.BaseWorker;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.DeviceInfoModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.UploadInfoModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ruler worker for devices that are either connected or only broadcast their data.
 */
public class RulerGeneralWorker extends BaseWorker {
    private DelayedTask connectTimer;
    private boolean ready;
    private ICBleProtocol protocol;

    /**
     * Cancels any pending connect timer before the base unregister runs.
     */
    @Override
    public void unregister() {
        if(connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;

        }
        super.unregister();
    }

    /**
     * Resets the per-session flags and builds a new general ruler protocol object on each start,
     * so each session decodes with its own instance.
     */
    @Override
    public void onStart() {
        firstMeasure = true;
        ready = false;
        protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerRulerGeneral);
        // A broadcast device has no link to set up, so Connected is posted right away and readings
        // come only from scan results.
        if(currentWorker.deviceInfo.communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
            startScan();
        }else {
            connect();
        }

    }

    /**
     * Any Bluetooth adapter state change ends this worker, whatever the new state is.
     */
    @Override
    public void onBleStateChanged(ICConstant.ICBleState state) {
        notifyWorkerOver();
    }

    @Override
    public void onConnectChanged(ICConstant.ICDeviceConnectState state, Exception e) {
        // Connected starts the discovery chain; every other state counts as a disconnect: the
        // timer is dropped, ready is cleared, the worker is ended and Disconnected is posted.
        if(state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            discoverServices();
        }else {
            if(connectTimer != null) {
                connectTimer.cancel();
                connectTimer = null;
            }
            ready = false;
            notifyWorkerOver();
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
        }
    }

    /**
     * The discovered list and any error are ignored; only the FEB0 service's characteristics are
     * requested next.
     */
    @Override
    public void onServicesDiscovered(List<String> services, Exception e) {
        discoverCharacteristics("0000FEB0-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public void onCharacteristicsDiscovered(String serviceUuid, List<UploadInfoModel> characteristics, Exception e) {
        // Notify on FEB2 is enabled first, then the stored unit and a fixed length mode are
        // written to FEB1, and Connected is posted only after these calls.
        if(serviceUuid.equalsIgnoreCase("0000FEB0-0000-1000-8000-00805F9B34FB")) {
            setNotify(true, "0000FEB0-0000-1000-8000-00805F9B34FB", "0000FEB2-0000-1000-8000-00805F9B34FB");
            updateUnit(userInfo.rulerUnit);
            updateMeasureMode(ICConstant.ICRulerMeasureMode.ICRulerMeasureModeLength);
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        }
    }



    @Override
    public void onScanDevice(DeviceInfoModel info) {
        // Advertisements without extra data are skipped; otherwise the payload goes through the
        // same decode path as notified packets.
        byte[] data = info.extraData;
        if(data != null) {
            ICBleProtocolPacketData packetData = protocol.decodePacket(data);
            handlePacket(packetData, "A");
        }
    }

    /**
     * A unit change is stored in userInfo and written to the device, while a mode change is only
     * written. Every code, including ones not handled here, is answered with a success callback.
     */
    @Override
    public void onSettingPublish(Integer num, ICSettingPublishEvent.ICSettingPublishCode code, Object data) {
        if(code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetRulerUnit) {
            userInfo.rulerUnit = (ICConstant.ICRulerUnit) data;
            updateUnit((ICConstant.ICRulerUnit) data);
        }else if(code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetRulerMode) {
            updateMeasureMode((ICConstant.ICRulerMeasureMode) data);
        }
        currentWorker.sendSettingCallback(num, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess);
    }

    /**
     * At most one setting is written per update: a unit change takes precedence, and a mode write
     * happens only when the unit is unchanged.
     */
    @Override
    public void onUserInfoUpdated(UserInfo beforeUserInfo, UserInfo currentUserInfo) {
        super.onUserInfoUpdated(beforeUserInfo, currentUserInfo);
        if(beforeUserInfo.rulerUnit != currentUserInfo.rulerUnit) {
            updateUnit(beforeUserInfo.rulerUnit);
        }else if(beforeUserInfo.rulerMode != currentUserInfo.rulerMode){
            updateMeasureMode(beforeUserInfo.rulerMode);
        }
    }

    /**
     * Broadcast devices have no connection to close, so the disconnect is done by setting
     * disconnecting, stopping the scan and ending the worker; connected devices use the base
     * disconnect.
     */
    @Override
    public void disconnectByUser() {
        if(deviceInfo.communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
            disconnecting = true;
            stopScan();
            notifyWorkerOver();
        }else {
            super.disconnectByUser();
        }
    }

    /**
     * Holds the reading in progress; it is created by the first type 160 packet and set back to
     * null after a packet of any other type posts it as final.
     */
    private RulerData measureData;
    /**
     * Only Perfect packets are decoded; Imperfect ones are dropped silently, while Error and
     * VerifyError ones are only logged.
     */
    private void handlePacket(ICBleProtocolPacketData packet, String uuid) {
        ICBleProtocolPacketData.ICBlePacketStatus status = packet.status;
        if(status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            // 解析错误
            AppLogger.logWarn(deviceContext.getAddress(), "packet data error");
        }else if(status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            // Only the first decoded map is read. length_cm and length_in must be boxed Doubles,
            // because casting an Object to double unboxes a Double and throws for any other type.
            List<Map<String, Object>> data = protocol.decodeData(packet.data, 0);
            if(data.size() > 0 ) {
                Map<String, Object> item = data.get(0);
                Integer type = (Integer) item.get("package_type");
                AppLogger.logInfo(deviceContext.getAddress(), "decode data:%s", DataUtil.listToJson(data));
                Integer packetType = (Integer) item.get("package_type");
                Integer count = (Integer) item.get("length_src");
                double length = (double) item.get("length_cm");
                double width = (double) item.get("length_in");
                Integer depth = (Integer) item.get("point_in");
                Integer level = (Integer) item.get("point_cm");
                Integer partsType = (Integer) item.get("type");
                Integer unitType = (Integer) item.get("unit");

                // Unit code 3 selects inch and any other value leaves cm; body part type 1 selects
                // girth mode and anything else length.
                ICConstant.ICRulerUnit unit = ICConstant.ICRulerUnit.ICRulerUnitCM;
                if(unitType == 1) {
                    unit = ICConstant.ICRulerUnit.ICRulerUnitCM;
                }else if(unitType == 3) {
                    unit = ICConstant.ICRulerUnit.ICRulerUnitInch;
                }
                // 上报测量数据
                ICConstant.ICRulerMeasureMode mode = ICConstant.ICRulerMeasureMode.ICRulerMeasureModeLength;
                if(partsType == 1) {
                    mode = ICConstant.ICRulerMeasureMode.ICRulerMeasureModeGirth;
                }

                // A mode or unit reported by the device that differs from userInfo overwrites it
                // and posts a small event (type 3 for mode, type 2 for unit), and needPost1 then
                // forces the held reading to be posted as well. Example: userInfo in cm and a
                // packet with unit 3 switch userInfo to inch and post {type=2, unit=inch}.
                boolean needPost1 = false;
                if(mode != currentWorker.userInfo.rulerMode) {
                    currentWorker.userInfo.rulerMode = mode;
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("type", 3);
                    map.put("mode", mode);
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                    needPost1 = true;
                }

                if(unit != currentWorker.userInfo.rulerUnit) {
                    currentWorker.userInfo.rulerUnit = unit;
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("type", 2);
                    map.put("unit", unit);
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                    needPost1 = true;
                }
                // Type 160 refreshes the held reading with enabled false and posts a copy only
                // when mode or unit just changed or the count differs from the last held one;
                // repeats with the same count are not posted.
                if(packetType == 160) {
                    if(measureData == null) {
                        measureData = new RulerData();
                    }
                    boolean needPost2 = needPost1;
                    if(measureData.count != count) {
                        needPost2 = true;
                    }
                    // The body part is set to shoulder here whatever partsType said, and the time
                    // is in whole seconds.
                    measureData.enabled = false;
                        measureData.bodyPartsType = ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeShoulder;
                    measureData.level = level;
                    measureData.depth = depth;
                    measureData.length = length;
                    measureData.width = width;
                    measureData.count = count;
                    measureData.measureMode = mode;
                    measureData.time = System.currentTimeMillis() / 1000;
                    if(needPost2) {
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, measureData.clone());
                    }
                }else {
                    // Any other packet type finalizes the reading: it is marked enabled,
                    // refreshed, posted as a copy and dropped, so the next 160 packet starts a new
                    // RulerData. With no reading held, such a packet yields only the mode and unit
                    // events above.
                    if(measureData != null) {
                        measureData.enabled = true;
                        measureData.bodyPartsType = ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeShoulder;
                        measureData.level = level;
                        measureData.depth = depth;
                        measureData.length = length;
                        measureData.width = width;
                        measureData.count = count;
                        measureData.measureMode = mode;
                        measureData.time = System.currentTimeMillis() / 1000;
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, measureData.clone());
                        measureData = null;
                    }
                }
            }else {
                AppLogger.logWarn(deviceContext.getAddress(), "decode failed:%s", DataUtil.bytesToHex(packet.data));
            }
        }else if(status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {
            // 不完整

        }else if(status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            // 校验失败
            AppLogger.logWarn(deviceContext.getAddress(), "verify data error");
        }
    }

    /**
     * Encodes the unit code through encodeData with argument 3 and writes the first result to FEB1
     * with response.
     */
    private void updateUnit(ICConstant.ICRulerUnit unit) {
        AppLogger.logInfo(deviceContext.getAddress(), "update weight unit:%s", unit);
        HashMap<String, Object> map = new HashMap<>();
        map.put("unit", unit.getValue());
        byte[] data = (byte[]) protocol.encodeData(map, 3).get(0);
        writeData(data, "0000FEB0-0000-1000-8000-00805F9B34FB", "0000FEB1-0000-1000-8000-00805F9B34FB", ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
    }

    /**
     * Encodes the mode value under key type through encodeData with argument 2 and writes it to
     * FEB1 with response.
     */
    private void updateMeasureMode(ICConstant.ICRulerMeasureMode mode) {
        AppLogger.logInfo(deviceContext.getAddress(), "update mode :%s", mode);
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", mode.getValue());
        byte[] data = (byte[]) protocol.encodeData(map, 2).get(0);
        writeData(data, "0000FEB0-0000-1000-8000-00805F9B34FB", "0000FEB1-0000-1000-8000-00805F9B34FB", ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
    }

    @Override
    public void onReadData(byte[] value, String serviceUuid, UploadInfoModel characteristic, Exception e) {
        // Only data from the FEB0 service is decoded; the characteristic's uuid is passed along
        // with the packet.
        if(serviceUuid.equalsIgnoreCase("0000FEB0-0000-1000-8000-00805F9B34FB")) {
            ICBleProtocolPacketData packetData = protocol.decodePacket(value);
            handlePacket(packetData, characteristic.uuid);
        }
    }

    private boolean firstMeasure;
}
