/*
 * Per-device worker base that talks to the Bluetooth layer only through EventBus. Requests such as
 * connect, scan, discover, set-notify and write are posted as ICBlePublishEvent objects tagged
 * with deviceId. Replies come back as ICBleUploadEvent, setting and global events, which onEvent
 * routes to empty hook methods that subclasses override. initWorker must run first: it stores the
 * device identity, user info and initial state, registers for the three event classes, then calls
 * onStart so the subclass can begin its sequence. notifyWorkerOver unregisters the listener and
 * announces that the worker has finished.
 */
package cn.galvilio.icdevicemanager.manager.worker.base;

import cn.galvilio.icdevicemanager.util.AppContext;
import cn.galvilio.icdevicemanager.util.AppLogger;
import cn.galvilio.icdevicemanager.util.DataUtil;
import cn.galvilio.icdevicemanager.entity.device.MacAddress;
import cn.galvilio.icdevicemanager.entity.device.UserInfo;
import cn.galvilio.icdevicemanager.event.EventBus;
import cn.galvilio.icdevicemanager.event.SequenceCounter;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.ICBlePublishEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.ICBleUploadEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.BasePublishModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.FlagPublishModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePScanModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.BleStateModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.CharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ConnectStateModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.DeviceInfoModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.NotifyModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ReadDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.RssiModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ServiceUuidsModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ServicesModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.UploadInfoModel;
import cn.galvilio.icdevicemanager.notify.global.ICGPublishEvent;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.setting.SettingCallBackEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.ArrayList;
import java.util.List;

public class BaseWorker implements EventBus.EventListener {
    public class ReadResult {
        public List<byte[]> data;
        public Integer code;
    }

    /**
     * MAC of the device. It is used for logging, for matching setting events and scan results, and
     * it tags outgoing setting callbacks and worker events.
     */
    public MacAddress deviceContext;
    /**
     * Compared case-insensitively with each upload event's deviceId, and attached to every BLE
     * request posted through postBlePublish.
     */
    public String deviceId;
    /**
     * Set to this in initWorker; subclass code reaches shared state such as userInfo through it.
     */
    public BaseWorker currentWorker;
    public UserInfo userInfo;
    public DeviceInfoModel deviceInfo;
    /**
     * Last connection state from connect-changed events. It is forced to disconnected whenever the
     * event carries an exception.
     */
    public ICConstant.ICDeviceConnectState connectState;
    /**
     * Starts as powered on in initWorker and is then updated by state-changed events, whichever
     * device they name.
     */
    public ICConstant.ICBleState bleState;
    /**
     * Set true only by disconnectByUser and reset in initWorker, so a subclass can tell a
     * user-requested disconnect from other drops.
     */
    public boolean disconnecting;

    /**
     * When true, scan results reach onScanDevice only if their uuid matches deviceContext's
     * address. initWorker and startScan both set it to true.
     */
    private boolean scanFilterEnabled;

    /**
     * Events whose deviceId is null or names another device are not for this worker. From those,
     * only adapter state changes are acted on; every other type is dropped.
     */
    private void onBleUploadEvent(ICBleUploadEvent event) {
        if (event.deviceId == null || !event.deviceId.equalsIgnoreCase(deviceId)) {
            switch (event.type) {
                case ICBleUploadEventTypeStateChanged:
                    BleStateModel model = (BleStateModel) event.model;
                    bleState = model.state;
                    onBleStateChanged(bleState);
                    break;
                default:
                    break;
            }
            return;
        }
        // Each case unpacks its model and passes fallbacks when the model is null: an empty string
        // uuid for characteristic and notify events, null for the other fields, and 255 for RSSI.
        switch (event.type) {
            case ICBleUploadEventTypeConnectChanged:
                ConnectStateModel model = (ConnectStateModel) event.model;
                Exception ex = event.exception;
                // An exception overrides the reported state, so a failed connect reaches
                // onConnectChanged as disconnected, with the exception attached.
                if (ex != null) {
                    connectState = ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected;
                } else {
                    connectState = model.state;
                }
                onConnectChanged(connectState, ex);
                break;
            case ICBleUploadEventTypeScanDevice:
                DeviceInfoModel deviceInfo = (DeviceInfoModel)event.model;
                if (scanFilterEnabled) {
                    // With filtering on, the scanned uuid must equal this worker's MAC per
                    // DataUtil.macEquals.
                    if (DataUtil.macEquals(deviceContext.getAddress(), deviceInfo.uuid)) {
                        onScanDevice(deviceInfo);
                    }
                } else {
                    onScanDevice(deviceInfo);
                }
                break;
            case ICBleUploadEventTypeDiscoverService:
                ServiceUuidsModel serviceUuidsModel = (ServiceUuidsModel) event.model;
                onServicesDiscovered(serviceUuidsModel != null ? serviceUuidsModel.uuids : null, event.exception);
                break;
            case ICBleUploadEventTypeDiscoverCharacteristic:
                ServicesModel servicesModel = (ServicesModel) event.model;
                onCharacteristicsDiscovered(servicesModel != null ? servicesModel.uuid : "", servicesModel != null ? servicesModel.characteristics : null, event.exception);
                break;
            case ICBleUploadEventTypeSetNotify:
                NotifyModel notifyModel = (NotifyModel) event.model;
                onNotifyChanged(notifyModel != null ? notifyModel.uuid : "", notifyModel != null ? notifyModel.info : null, event.exception);
                break;
            case ICBleUploadEventTypeWriteData:
                CharacteristicModel characteristicModel = (CharacteristicModel) event.model;
                onWriteData(characteristicModel != null ? characteristicModel.uuid : null, characteristicModel != null ? characteristicModel.info : null, event.exception);
                break;
            case ICBleUploadEventTypeReadData:
                ReadDataModel readDataModel = (ReadDataModel) event.model;
                onReadData(readDataModel != null ? readDataModel.data : null, readDataModel != null ? readDataModel.uuid : null, readDataModel != null ? readDataModel.info : null, event.exception);
                break;
            case ICBleUploadEventTypeReadRSSI:
                RssiModel rssiModel = (RssiModel) event.model;
                onReadRssi(rssiModel != null ? rssiModel.rssi : 255, event.exception);
                break;
            default:
                break;
        }
    }

    /**
     * A memory warning is forwarded as is. For a user info update, the current userInfo is cloned
     * before this.userInfo is replaced by a clone of the event data, so onUserInfoUpdated receives
     * both the new and the previous object.
     */
    private void onGlobalEvent(ICGPublishEvent event) {
        if (event.type == ICGPublishEvent.ICGPublishEventType.ICGPublishEventTypeMemoryWaring) {
            onMemoryWarning();
        } else if (event.type == ICGPublishEvent.ICGPublishEventType.ICGPublishEventTypeUpdateUserInfo) {
            UserInfo userInfo = (UserInfo) event.data;
            UserInfo old = this.userInfo.clone();
            this.userInfo = userInfo.clone();
            AppLogger.logInfo(deviceContext.getAddress(), "update user info:%s", userInfo);
            onUserInfoUpdated(this.userInfo, old);
        }
    }

    /**
     * Setting events are registered for by class and not by device, so only events whose device
     * address matches this worker's MAC are passed on.
     */
    private void onSettingEvent(ICSettingPublishEvent event) {
        if (DataUtil.macEquals(deviceContext.getAddress(), event.device.getAddress())) {
            onSettingPublish(event.value, event.code, event.value2);
        }
    }

    /**
     * Every outgoing BLE request goes through here, tagged with deviceId so the upload events it
     * produces can be matched back in onBleUploadEvent.
     */
    private void postBlePublish(ICBlePublishEvent.ICBlePublishEventType type, BasePublishModel model) {
        ICBlePublishEvent event = ICBlePublishEvent.create(type, deviceId, model);
        EventBus.post(event);
    }

    /**
     * Unregisters before posting WorkerOver with this as the data, so the listener is removed
     * before the end is announced.
     */
    public void notifyWorkerOver() {
        unregister();
        AppLogger.logInfo(deviceContext.getAddress(), "worker over");
        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeWorkerOver, this);
    }

    /**
     * The service and characteristic UUIDs travel in the flag model's first and second fields, and
     * enable selects on or off.
     */
    public void setNotify(boolean enable, String serviceUUID, String characteristicUUID) {
        FlagPublishModel model = new FlagPublishModel();
        model.first = serviceUUID;
        model.second = characteristicUUID;
        model.enabled = enable;
        postBlePublish(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeSetNotify, model);
    }

    public void startScan() {
        startScanWithFilter(true);
    }

    /**
     * The filter flag is stored before the request is posted, so scan results that arrive
     * afterwards are filtered according to this call. The device list sent is empty.
     */
    public void startScanWithFilter(boolean scanFilter) {
        scanFilterEnabled = scanFilter;
        ICBlePScanModel model = new ICBlePScanModel();
        model.type = ICBlePScanModel.ICBlePScanType.ICBlePScanTypeScanDevice;
        model.addDevices(new ArrayList<>());
        postBlePublish(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeStartScan, model);
    }

    /**
     * The flag is set before the request goes out, so it is already true when the resulting
     * connect-changed event reaches onConnectChanged.
     */
    public void disconnectByUser() {
        disconnecting = true;
        postBlePublish(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeDisconnect, null);
    }

    /**
     * Unlike startScanWithFilter, which sends an empty list, the stop request carries the app-wide
     * filters from AppContext.
     */
    public void stopScan() {
        ICBlePScanModel model = new ICBlePScanModel();
        model.type = ICBlePScanModel.ICBlePScanType.ICBlePScanTypeScanDevice;
        model.addDevices(AppContext.getInstance().getFilters());
        postBlePublish(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeStopScan, model);
    }

    /**
     * Logs the payload as hex with the write type, then packs the UUIDs, data and type into a
     * write model.
     */
    public void writeData(byte[] data, String serviceUUID, String characteristicUUID, ICBlePWriteDataModel.ICBlePWriteDataType type) {
        AppLogger.logInfo(deviceContext.getAddress(),"write data:%s, type=%s", DataUtil.bytesToHex(data), type);
        ICBlePWriteDataModel model = new ICBlePWriteDataModel();
        model.serviceUuid = serviceUUID;
        model.characteristicUuid = characteristicUUID;
        model.data = data;
        model.type = type;
        postBlePublish(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeWriteValue, model);
    }

    @Override
    public void onEvent(SequenceCounter event) {
        if (event instanceof ICBleUploadEvent) {
            ICBleUploadEvent uploadEvent = (ICBleUploadEvent) event;
            onBleUploadEvent(uploadEvent);
        } else if (event instanceof ICSettingPublishEvent) {
            ICSettingPublishEvent settingEvent = (ICSettingPublishEvent) event;
            onSettingEvent(settingEvent);
        } else if (event instanceof ICGPublishEvent) {
            ICGPublishEvent globalEvent = (ICGPublishEvent) event;
            onGlobalEvent(globalEvent);
        }
    }

    /**
     * Same request as disconnectByUser, but it leaves the disconnecting flag unchanged.
     */
    public void disconnect() {
        postBlePublish(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeDisconnect, null);
    }

    public void connect() {
        postBlePublish(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeConnect, null);
    }

    /**
     * Subclasses override this to release their own resources and must still call super so the
     * EventBus registration is removed.
     */
    public void unregister() {
        EventBus.unregister(this);
    }

    /**
     * The model maps the service UUID to an empty characteristic list.
     */
    public void discoverCharacteristics(String serviceUUID) {
        ICBlePScanModel model = new ICBlePScanModel();
        model.putCharacteristics(serviceUUID, new ArrayList<>());
        postBlePublish(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeDiscoverCharacteristic, model);
    }

    public void discoverServices() {
        ICBlePScanModel model = new ICBlePScanModel();
        postBlePublish(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeDiscoverService, model);
    }

    /**
     * Logging uses the macAddress parameter because deviceContext is not yet set at that point.
     * Fields are filled and the three event classes registered before onStart runs, so subclass
     * hooks start with complete state.
     */
    public void initWorker(String deviceId, MacAddress macAddress, DeviceInfoModel deviceInfo, UserInfo userInfo) {
        AppLogger.logInfo(macAddress.getAddress(), "create %s worker, userInfo:%s", getClass().getSimpleName(), userInfo);
        this.currentWorker = this;
        this.scanFilterEnabled = true;
        this.deviceId = deviceId;
        this.deviceContext = macAddress;
        this.userInfo = userInfo;
        this.deviceInfo = deviceInfo;
        this.disconnecting = false;
        this.bleState = ICConstant.ICBleState.ICBleStatePoweredOn;
        EventBus.register(ICBleUploadEvent.class, this);
        EventBus.register(ICSettingPublishEvent.class, this);
        EventBus.register(ICGPublishEvent.class, this);
        this.onStart();
    }

    /**
     * Answers a setting request. The command value travels as value3 with a result code, tagged
     * with this worker's MAC so the receiver can identify the device.
     */
    public void sendSettingCallback(Integer value3, ICConstant.ICSettingCallBackCode code) {
        SettingCallBackEvent event = new SettingCallBackEvent();
        event.value3 = value3;
        event.code = code;
        event.device = deviceContext;
        EventBus.post(event);
    }

    /**
     * Builds a worker-level upload event that carries both the MAC and the deviceId plus the given
     * data; the last argument is always null here.
     */
    public void postWorkerEvent(ICWUploadEvent.ICWUploadEventType type, final Object data) {
        EventBus.post(ICWUploadEvent.create(type, deviceContext, deviceId, data, null));
    }

    // memory warning
    public void onMemoryWarning() {
    }

    /**
     * Called last in initWorker, after registration; a subclass starts its work here, for example
     * by calling connect.
     */
    public void onStart() {
    }

    // ble state changed
    public void onBleStateChanged(ICConstant.ICBleState state) {
    }

    // connect state changed
    public void onConnectChanged(ICConstant.ICDeviceConnectState state, Exception exception) {
    }

    // characteristics discovered
    public void onCharacteristicsDiscovered(String serviceUUID, List<UploadInfoModel> characteristics, Exception ex) {

    }

    // services discovered
    public void onServicesDiscovered(List<String> serviceList, Exception ex) {

    }

    /**
     * Called only for matching devices while scan filtering is on, and for every scanned device
     * otherwise.
     */
    public void onScanDevice(DeviceInfoModel deviceInfo) {

    }

    // setting
    public void onSettingPublish(Integer command, ICSettingPublishEvent.ICSettingPublishCode code, Object data) {

    }

    // receiving data for device
    public void onReadData(byte[] data, String serviceUUID, UploadInfoModel info, Exception ex) {
    }

    // receiving read rssi for device
    public void onReadRssi(Integer rssi, Exception ex) {
    }

    /**
     * uuid and info come from the write result's model, and both are null when the event has no
     * model.
     */
    public void onWriteData(String uuid, UploadInfoModel info, Exception ex) {

    }

    // notify state set
    public void onNotifyChanged(String uuid, UploadInfoModel info, Exception ex) {
    }

    // user change
    public void onUserInfoUpdated(UserInfo newUser, UserInfo oldUser) {

    }
}
