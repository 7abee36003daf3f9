/*
 * Drives a connected ruler that reports a single distance, and turns its notifications into
 * RulerData upload events. onStart builds the ruler protocol and connects. The connect, service
 * and characteristic callbacks then enable notify on FEB2, write the unit and body part type to
 * FEB1 and post Connected. Packets from service FEB0 reach handlePacket through onReadData. There
 * the distance becomes a length in cm and a width in inches according to userInfo's unit, and
 * measureData keeps the last state so that only changes are posted. firstMeasure lets the very
 * first reading be dropped by a zero filter.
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
import cn.galvilio.icdevicemanager.notify.ble.model.upload.UploadInfoModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RulerWorker2 extends BaseWorker {
    private DelayedTask connectTimer;
    private boolean ready;
    private ICBleProtocol protocol;

    @Override
    public void unregister() {
        if(connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;

        }
        super.unregister();
    }

    /**
     * Resets firstMeasure and builds a new ruler protocol object on each start; this worker always
     * connects and has no broadcast path.
     */
    @Override
    public void onStart() {
        firstMeasure = true;
        ready = false;
        protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerRuler);
        connect();
    }

    @Override
    public void onBleStateChanged(ICConstant.ICBleState state) {
        notifyWorkerOver();
    }

    /**
     * Any state other than connected clears the timer and the ready flag, ends the worker and
     * posts Disconnected.
     */
    @Override
    public void onConnectChanged(ICConstant.ICDeviceConnectState state, Exception e) {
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

    @Override
    public void onServicesDiscovered(List<String> services, Exception e) {
        discoverCharacteristics("0000FEB0-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public void onCharacteristicsDiscovered(String serviceUuid, List<UploadInfoModel> characteristics, Exception e) {
        if(serviceUuid.equalsIgnoreCase("0000FEB0-0000-1000-8000-00805F9B34FB")) {
            setNotify(true, "0000FEB0-0000-1000-8000-00805F9B34FB", "0000FEB2-0000-1000-8000-00805F9B34FB");
            // unit and body parts type are each sent twice
            updateUnit(userInfo.rulerUnit);
            updateUnit(userInfo.rulerUnit);
            // The body part type sent on connect is always shoulder, not a stored user setting.
            ICConstant.ICRulerBodyPartsType type = ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeShoulder;
            updateBodyPartsType(type);
            updateBodyPartsType(type);
            // Connected is posted only after all four writes have been issued.
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        }
    }

    /**
     * A unit change is stored in userInfo and written, while a body part type is only written.
     * Every code, even one not handled here, is answered with success.
     */
    @Override
    public void onSettingPublish(Integer num, ICSettingPublishEvent.ICSettingPublishCode code, Object data) {
        if(code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetRulerUnit) {
            userInfo.rulerUnit = (ICConstant.ICRulerUnit) data;
            updateUnit((ICConstant.ICRulerUnit) data);
        }else if(code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetRulerBodyPartsType) {
            updateBodyPartsType((ICConstant.ICRulerBodyPartsType) data);
        }
        currentWorker.sendSettingCallback(num, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess);
    }

    /**
     * Only a unit change leads to a write here; mode and body part changes are not sent.
     */
    @Override
    public void onUserInfoUpdated(UserInfo beforeUserInfo, UserInfo currentUserInfo) {
        super.onUserInfoUpdated(beforeUserInfo, currentUserInfo);
        if(beforeUserInfo.rulerUnit != currentUserInfo.rulerUnit) {
            updateUnit(beforeUserInfo.rulerUnit);
        }
    }

    /**
     * Last reading state; it is kept across packets and never reset to null, so each packet is
     * compared with the values held from the one before.
     */
    private RulerData measureData;
    private void handlePacket(ICBleProtocolPacketData packet, String uuid) {
        ICBleProtocolPacketData.ICBlePacketStatus status = packet.status;
        if(status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            // 解析错误
            AppLogger.logWarn(deviceContext.getAddress(), "packet data error");
        }else if(status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            List<Map<String, Object>> data = protocol.decodeData(packet.data, 0);
            if(data.size() > 0 ) {
                Map<String, Object> item = data.get(0);
                Integer type = (Integer) item.get("package_type");
                AppLogger.logInfo(deviceContext.getAddress(), "decode data:%s", DataUtil.listToJson(data));
                // Only package_type 7 carries readings; other packets are decoded and logged but
                // change nothing.
                if(type == 7) {
                    // 测量数据
                    Integer state = (Integer) item.get("state");
                    double distance = (double) item.get("distance");
                    Integer partsType = (Integer) item.get("type");
                    if(measureData == null) {
                        measureData = new RulerData();
                    }
                    boolean enabled = false;
                    // A state of 1 marks the reading enabled; any other value leaves it disabled.
                    if(state == 1) {
                        enabled = true;
                    }
                    // A part type of 0 returns before the first-measure check, so it does not use
                    // up firstMeasure.
                    if(partsType == 0) {
                        return;
                    }
                    // The distance is read as cm when userInfo's unit is cm and as inches
                    // otherwise; length always ends in cm and width in inches. Example in cm:
                    // distance 12.5 gives length 12.5 and width 12.5 × 0.3937008 ≈ 4.92.
                    double width = 0;
                    double length = distance;
                    if(userInfo.rulerUnit == ICConstant.ICRulerUnit.ICRulerUnitCM) {
                        width = distance * 0.3937008;
                    }else {
                        length = distance * 2.54;
                        width = distance;
                    }
                    // The first packet with a nonzero part type clears firstMeasure whatever its
                    // value, so only that one packet can be filtered.
                    if(firstMeasure) {
                        firstMeasure = false;
                        if(length < 0.001f && partsType == ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeShoulder.getValue()) {
                            // 首次直接过滤掉为0的
                            return;
                        }
                    }

                    // A copy is posted when the enabled flag, the length (by more than 0.001) or
                    // the body part type differs from the held reading. On the first reading
                    // bodyPartsType is null, so that reading always posts.
                    boolean needPost = false;
                    if(measureData.getEnabled() != enabled) {
                        needPost = true;
                    }

                    if(Math.abs(length - measureData.length) > 0.001f) {
                        needPost = true;
                    }

                    if(measureData.getBodyPartsType() == null) {
                        measureData.setBodyPartsType(ICConstant.ICRulerBodyPartsType.fromValue(partsType));
                        needPost = true;
                    }else {
                        if(measureData.getBodyPartsType().getValue() != partsType) {
                            needPost = true;
                        }
                    }

                    // Width and length pass through roundTo with 1, while count comes from the
                    // unrounded length: 12.5 cm gives count 1250. Mode is always length, and depth
                    // and level are fixed at 1.
                    measureData.setEnabled(enabled);
                    measureData.width = DataUtil.roundTo(width, 1);
                    measureData.length = DataUtil.roundTo(length, 1);
                    measureData.count = (int) (length * 100);
                    measureData.unit = userInfo.rulerUnit;
                    measureData.measureMode = ICConstant.ICRulerMeasureMode.ICRulerMeasureModeLength;
                    measureData.depth = 1;
                    measureData.level = 1;
                    measureData.setBodyPartsType(ICConstant.ICRulerBodyPartsType.fromValue(partsType));
                    measureData.setTime(System.currentTimeMillis() / 1000);

                    if(needPost) {
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, measureData.clone());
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
     * without response.
     */
    private void updateUnit(ICConstant.ICRulerUnit unit) {
        AppLogger.logInfo(deviceContext.getAddress(), "update weight unit:%s", unit);
        HashMap<String, Object> map = new HashMap<>();
        map.put("unit", unit.getValue());
        byte[] data = (byte[]) protocol.encodeData(map, 3).get(0);
        writeData(data, "0000FEB0-0000-1000-8000-00805F9B34FB", "0000FEB1-0000-1000-8000-00805F9B34FB", ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
    }

    /**
     * Encodes the body part value under key type through encodeData with argument 2 and writes it
     * to FEB1 without response.
     */
    private void updateBodyPartsType(ICConstant.ICRulerBodyPartsType type) {
        AppLogger.logInfo(deviceContext.getAddress(), "update body parts type type:%s", type);
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type.getValue());
        byte[] data = (byte[]) protocol.encodeData(map, 2).get(0);
        writeData(data, "0000FEB0-0000-1000-8000-00805F9B34FB", "0000FEB1-0000-1000-8000-00805F9B34FB", ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
    }

    @Override
    public void onReadData(byte[] value, String serviceUuid, UploadInfoModel characteristic, Exception e) {
        // Only data from the FEB0 service is decoded and handed on with the characteristic's uuid.
        if(serviceUuid.equalsIgnoreCase("0000FEB0-0000-1000-8000-00805F9B34FB")) {
            ICBleProtocolPacketData packetData = protocol.decodePacket(value);
            handlePacket(packetData, characteristic.uuid);
        }
    }

    private boolean firstMeasure;
}
