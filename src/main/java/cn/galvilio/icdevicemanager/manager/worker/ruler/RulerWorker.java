/*
 * Drives a ruler device that sends text lines over BLE. onStart connects, and then each step's
 * callback starts the next: connect, discover services, discover the characteristics of one fixed
 * service, enable notify on its characteristic and report connected. Incoming data is gathered in
 * buffer and split on carriage returns. Complete lines go to the protocol decoder, and each type-0
 * record becomes a RulerData upload when the on/off state or the length changes. Any disconnect or
 * adapter state change ends the worker, and every setting request is answered as not supported.
 */
package cn.galvilio.icdevicemanager.manager.worker.ruler;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icdevicemanager.util.AppLogger;
import cn.galvilio.icdevicemanager.util.ByteBuf;
import cn.galvilio.icdevicemanager.util.DataUtil;
import cn.galvilio.icdevicemanager.util.DelayedTask;
import cn.galvilio.icdevicemanager.entity.data.RulerData;
import cn.galvilio.icdevicemanager.manager.worker.base.BaseWorker;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.UploadInfoModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RulerWorker extends BaseWorker {

    /**
     * Holds the unterminated tail of received text between reads. It is allocated at 64 bytes in
     * onStart.
     */
    private ByteBuf buffer;

    /**
     * Cancelled and cleared both on unregister and on a non-connected state.
     */
    private DelayedTask timer;

    private ICBleProtocol protocol;
    private boolean initialized;
    private boolean measuring;

    /**
     * Last reported reading. New records are compared with it so that unchanged readings are not
     * uploaded again.
     */
    private RulerData lastData;

    /**
     * Cancels the timer before removing the EventBus registration, then defers to the base class.
     */
    @Override
    public void unregister() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.unregister();
    }

    @Override
    public void onStart() {
        initialized = true;
        measuring = false;
        buffer = ByteBuf.allocate(64);
        protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerRulerGem);
        connect();
    }

    /**
     * Any adapter state change ends the worker, whatever the new state is.
     */
    @Override
    public void onBleStateChanged(ICConstant.ICBleState state) {
        notifyWorkerOver();
    }

    @Override
    public void onConnectChanged(ICConstant.ICDeviceConnectState state, Exception exception) {
        // Any state other than connected, including one forced by an exception, stops measuring,
        // ends the worker and then posts Disconnected.
        if (state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            discoverServices();
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            measuring = false;
            notifyWorkerOver();
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
        }
    }

    @Override
    public void onCharacteristicsDiscovered(String serviceUUID, List<UploadInfoModel> characteristics, Exception ex) {
        // Only the fixed service triggers the notify request. Connected is posted right after the
        // request is sent, without waiting for onNotifyChanged.
        if (serviceUUID.equalsIgnoreCase("0783B03E-8535-B5A0-7140-A304D2495CB7")) {
            setNotify(true, "0783B03E-8535-B5A0-7140-A304D2495CB7", "0783B03E-8535-B5A0-7140-A304D2495CB8");
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        }
    }

    @Override
    public void onServicesDiscovered(List<String> serviceList, Exception ex) {
        // Ignores the discovered list and any exception, and always asks for the characteristics
        // of the fixed service.
        discoverCharacteristics("0783B03E-8535-B5A0-7140-A304D2495CB7");
    }

    @Override
    public void onSettingPublish(Integer command, ICSettingPublishEvent.ICSettingPublishCode code, Object data) {
        // Every setting command, whatever its code or data, is answered with
        // function-not-supported.
        currentWorker.sendSettingCallback(command, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
    }

    @Override
    public void onReadData(byte[] data, String serviceUUID, UploadInfoModel info, Exception ex) {
        // serviceUUID here is the uuid field of the read model, as passed by BaseWorker, and it is
        // compared with the fixed service UUID.
        if (serviceUUID.equalsIgnoreCase("0783B03E-8535-B5A0-7140-A304D2495CB7")) {
            buffer.writeBytes(data);
            // Example: a buffered "12" followed by new data "3\r45" gives the text "123\r45". It
            // splits into "123" and "45"; "123\r" is decoded, and "45" stays buffered because the
            // text does not end with '\r'.
            String str = new String(buffer.toArray());
            ArrayList<String> arrayList = new ArrayList<>();
            // String.split drops trailing empty strings, so text made only of '\r' characters
            // gives an empty array.
            String[] list = str.split("\r");
            if (list.length == 0) {
                return;
            }
            for (String str1: list) {
                if (str1.length() > 0) {
                    arrayList.add(str1);
                }
            }
            // complete lines are decoded now, an unterminated tail stays buffered
            ByteBuf b = ByteBuf.allocate(64);
            // Every element except the last is a complete line and is written to b with its 0x0d
            // terminator restored.
            for (int i = 0; i < arrayList.size() - 1; i ++ ) {
                b.writeBytes(arrayList.get(i).getBytes());
                b.writeByte((byte) 0x0d);
            }
            buffer.clear();
            // An empty list has no last element, so there is nothing to decode.
            if (arrayList.isEmpty()) {
                return;
            }
            String last = arrayList.get(arrayList.size() - 1);
            // If the text ended with '\r', the last element is also a complete line and is
            // decoded; otherwise it is put back into the cleared buffer.
            if (str.charAt(str.length() - 1) != '\r') {
                buffer.writeBytes(last.getBytes());
            } else {
                b.writeBytes(last.getBytes());
                b.writeByte((byte) 0x0d);
            }
            decodeRulerData(b.toArray(), info.uuid);
        }
    }

    private void decodeRulerData(byte[] data, String serviceUUID) {
        // The decoder returns one map per record it recognises; an empty list means nothing could
        // be decoded.
        List<Map<String, Object>> list = protocol.decodeData(data, 0);
        for (Map<String, Object> dic : list) {
            AppLogger.logInfo(currentWorker.deviceContext.getAddress(), "decode data:%s", DataUtil.mapToJson(dic));
            Integer type = (Integer) dic.get("type");
            // Only type-0 records are handled; records of other types are skipped.
            if (type == 0) {
                int state = (int )dic.get("state");
                Double inch = (Double)dic.get("inch");
                Double cm = (Double)dic.get("cm");
                Integer mm = (Integer)dic.get("mm");
                Integer unit = (Integer)dic.get("unit");
                Integer mode = (Integer)dic.get("mode");
                if (lastData == null) {
                    lastData = new RulerData();
                }
                // A state value of 1 means enabled. Unit 0 maps to centimetres and any other value
                // to inches.
                boolean enable = (state == 1);
                ICConstant.ICRulerUnit u = ICConstant.ICRulerUnit.ICRulerUnitInch;
                if (unit == 0) {
                    u = ICConstant.ICRulerUnit.ICRulerUnitCM;
                }
                // A unit change is written into the shared userInfo and announced as a map with
                // type 2. This happens before the duplicate check, so it is posted even when the
                // reading itself is suppressed.
                if (currentWorker.userInfo.rulerUnit != u) {
                    currentWorker.userInfo.rulerUnit = u;
                    Map<String, Object> m = new HashMap<>();
                    m.put("type", 2);
                    m.put("unit", u);
                    currentWorker.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, m);
                }
                // While enabled, a length within 0.001 cm of the last one ends the whole method,
                // so any later records in the same batch are not handled.
                if (lastData.enabled) {
                    if (Math.abs(cm -lastData.length) < 0.001f) {
                        return;
                    }
                }
                // An upload is due when the enabled flag flips or the length moves by more than
                // 0.001 cm. For example, 25.5 after 25.4 qualifies, and count becomes 2550.
                boolean stateChanged = lastData.enabled != enable;
                if (Math.abs(cm - lastData.length) > 0.001f) {
                    stateChanged = true;
                }
                if (stateChanged) {
                    lastData.enabled = enable;
                    lastData.width = inch;
                    lastData.length = cm;
                    lastData.count = (int) (cm * 100); // cm转为0.01cm
                    lastData.unit = currentWorker.userInfo.rulerUnit;
                    lastData.measureMode = ICConstant.ICRulerMeasureMode.ICRulerMeasureModeLength;
                    lastData.depth = 2;
                    lastData.level = 1;
                    lastData.bodyPartsType = ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeShoulder;
                    // Timestamp in whole seconds since the epoch.
                    lastData.time = System.currentTimeMillis() / 1000;
                    if (stateChanged) {
                        // Posts lastData.clone() rather than lastData itself, because lastData
                        // keeps being rewritten by later records.
                        currentWorker.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, lastData.clone());
                    }
                }
            }
        }
        // The warning is logged only when the decoder returned no records; type-0 filtering does
        // not trigger it.
        if (list.size() == 0) {
            AppLogger.logWarn(currentWorker.deviceContext.getAddress(),"decode failed:%s", DataUtil.bytesToHex(data));
        }
    }
}
