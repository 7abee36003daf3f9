/*
 * Turns Bluetooth Low Energy requests into scans and GATT operations and reports every outcome
 * back on the EventBus. Requests reach onEvent, and onPublishEvent dispatches them only while the
 * adapter is powered on. Scan results go to handleScanResult on a worker thread. There they are
 * filtered and classified, and recognised devices are stored in the identifier-keyed devices map,
 * which is persisted to the preference cache. Connect, discovery, read, write and notify requests
 * find a device by identifier and use its BluetoothGatt. Asynchronous results come back through
 * gattCallback, which posts upload events. Shared state includes the scan reference counters, one
 * operation timer per identifier, and a repeating interval timer that toggles an extra scan; after
 * an adapter state change, reset and then initBluetooth rebuild the scanner and GATT callbacks.
 */
package cn.galvilio.icdevicemanager.manager.ble;

import cn.galvilio.icdevicemanager.model.other.ICConstant;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.ParcelUuid;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.util.AdvertisementParser;
import cn.galvilio.icdevicemanager.util.AppContext;
import cn.galvilio.icdevicemanager.util.AppLogger;
import cn.galvilio.icdevicemanager.util.ByteBuf;
import cn.galvilio.icdevicemanager.util.DataUtil;
import cn.galvilio.icdevicemanager.util.DelayedTask;
import cn.galvilio.icdevicemanager.util.PreferenceCache;
import cn.galvilio.icdevicemanager.util.WorkThreads;
import cn.galvilio.icdevicemanager.event.EventBus;
import cn.galvilio.icdevicemanager.event.SequenceCounter;
import cn.galvilio.icdevicemanager.manager.err.ErrorFactory;
import cn.galvilio.icdevicemanager.manager.err.ICErrorCode;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICBleState;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceCommunicationType;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceConnectState;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceType;
import cn.galvilio.icdevicemanager.notify.ble.ICBlePublishEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.ICBleUploadEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePScanModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.BasePublishModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.StringPairPublishModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ValuePublishModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.FlagPublishModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.BleStateModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.CharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ConnectStateModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.DeviceInfoModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUBaseModel.ICBleCharacteristicProperty;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.NotifyModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ReadDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.RssiModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ServiceUuidsModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ServicesModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.UploadInfoModel;
import cn.galvilio.icdevicemanager.notify.global.ICGPublishEvent;
import cn.galvilio.icdevicemanager.notify.global.ICGPublishEvent.ICGPublishEventType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICBleState.*;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceCommunicationType.*;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceConnectState.*;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceType.*;
import static cn.galvilio.icdevicemanager.notify.ble.model.ICBleUploadEvent.ICBleUploadEventType.*;
import static cn.galvilio.icdevicemanager.notify.global.ICGPublishEvent.ICGPublishEventType.*;

/**
 * One instance receives both device-level publish events and global events through onEvent; it
 * registers itself once, in registerReceivers.
 */
public class BleHandler implements EventBus.EventListener{

    /**
     * Deadline for a per-device operation armed through startTimeout; connect, disconnect, service
     * and characteristic discovery, and notify setup all use it, and a throttled connect retries
     * after it.
     */
    private final static Integer OPERATION_TIMEOUT_MS = 3000;
    /**
     * Period of the scan-interval timer, and also the minimum gap onScanIntervalTimeout requires
     * since lastScanTime before it toggles the scan.
     */
    private final static Integer SCAN_INTERVAL_MS = 4000;
    private final String TAG = "BleHanlder";

    /**
     * MACs from startSearch that were not yet in devices; each entry holds one unfiltered scan
     * reference until handleScanResult sees a matching device or stopSearch removes it.
     */
    private ArrayList<String> pendingSearchMacs;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Every known device keyed by its identifier, which is either a random UUID string from
     * addDevice or one restored from the cache; MAC lookups walk the values linearly.
     */
    private HashMap<String /* uuid */,BleConnectInfo> devices;
    /**
     * Number of startScan calls not yet matched by stopScan; the system scan stops only when this
     * count drops to zero.
     */
    private Integer scanRefCount;
    /**
     * How many of those references asked for an unfiltered scan through a null or empty list;
     * while it is above zero, buildSearchUuids returns null and every restart scans without
     * filters.
     */
    private Integer searchRefCount;
    /**
     * One UUID list per filtered startScan call; equal lists are kept as separate entries, so each
     * stopScan with the same set removes one of them.
     */
    private ArrayList<List<String>> searchFilters;
    private BluetoothLeScanner leScanner;
    /**
     * Last mapped adapter state; onPublishEvent drops every request unless this is powered on.
     */
    private ICConstant.ICBleState bleState;
    /**
     * At most one pending operation timer per identifier, so arming a timer for a device cancels
     * whatever timer that device had.
     */
    private HashMap<String /* uuid */,DelayedTask> timeoutTimers;
    /**
     * Decoder for manufacturer data that starts with 0xBC; handleScanResult feeds it through
     * addData and decodes only when the returned packet status is perfect.
     */
    private ICBleProtocol protocol;
    private String cacheKey = "ICBLE";
    private String cacheVersionKey = "ICBLE_VER";
    /**
     * Written beside the device list; restoreDevicesFromCache ignores the list when the stored
     * number differs, so changing this value discards older cache entries.
     */
    private Integer cacheVersion = 5;
    /**
     * Single repeating timer whose tick reschedules itself before it toggles the scan.
     */
    private DelayedTask scanIntervalTimer;
    /**
     * A value of 0 means the next interval tick starts an unfiltered scan; SCAN_PHASE_ON means it
     * stops one.
     */
    private int scanPhase = 0;
    /**
     * Wall-clock milliseconds of the last scanner start or full stop, read by
     * onScanIntervalTimeout.
     */
    private long lastScanTime = 0;


    /**
     * True from a startScan until the stopScan that brings the count to zero; startScan uses it to
     * stop the running scan before restarting with the new filter set.
     */
    private boolean scanning;
    private static final Integer ZERO = 0;
    private static final Integer ONE = 1;
    private static final Integer SCAN_PHASE_ON = ONE;
    private BluetoothGattCallback gattCallback;
    private ScanCallback scanCallback;
    private BluetoothStateBroadcastReceiver stateReceiver;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private BluetoothManager bluetoothManager;

    public BleHandler() {}

    private static BleHandler instance;

    /**
     * Creates the single instance on the first call and runs init under the lock, so receiver
     * registration and cache restore happen once; the public constructor alone does no setup.
     */
    public static BleHandler getInstance() {
        synchronized (ONE) {
            if (instance == null) {
                instance = new BleHandler();
                instance.init();
            }
            return instance;
        }
    }

    /**
     * Looks up by identifier and refreshes the stored BluetoothDevice from the adapter on every
     * call, so restored entries gain a device here. A null identifier or an unknown key gives
     * null. This relies on bluetoothAdapter, which init sets only when a BluetoothManager exists.
     */
    private BleConnectInfo findDeviceByIdentifier(String identifier) {
        if (identifier == null) {
            return null;
        }
        BleConnectInfo device = devices.get(identifier);
        if (device != null) {
            BluetoothDevice cachedDevice = bluetoothAdapter.getRemoteDevice(DataUtil.formatMac(device.macAddress));
            if (cachedDevice != null) {
                device.device = cachedDevice;
                return device;
            }
        }
        return null;
    }

    /**
     * Walks devices comparing with DataUtil.macEquals. The variable is reset to null after each
     * miss, so a loop that ends without a match yields null rather than the last entry visited.
     */
    private BleConnectInfo findDeviceByMac(String mac) {
        if (mac == null) {
            return null;
        }
        BleConnectInfo device = null;
        Iterator iter = devices.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String)iter.next();
            device = devices.get(key);
            if (DataUtil.macEquals(device.macAddress, mac)) {
                break;
            }
            device = null;
        }
        if (device == null) {
            return null;
        }
        BluetoothDevice cachedDevice = bluetoothAdapter.getRemoteDevice(DataUtil.formatMac(mac));
        if (cachedDevice != null) {
            device.device = cachedDevice;
            return device;
        }
        return null;
    }

    /**
     * Maps a GATT callback's device back to its identifier; the device must already be in devices,
     * because the lookup result is dereferenced without a check.
     */
    private String identifierOf(BluetoothDevice device) {
        BleConnectInfo info = findDeviceByMac(device.getAddress());
        return info.uuid;
    }

    // Returns null while an unfiltered scan is requested
    private UUID[] buildSearchUuids(){
        // Unfiltered requests win: one pending unfiltered reference makes the whole scan
        // unfiltered. Otherwise all registered lists are merged through a set, so [[A,B],[B,C]]
        // yields three UUIDs in set order; a malformed string makes UUID.fromString throw.
        if (searchRefCount > 0) {
            return null;
        }
        HashSet<String> set = new HashSet<>();
        for (List<String> strings : searchFilters) {
            set.addAll(strings);
        }
        UUID[] uuids = new UUID[set.size()];
        int idx = 0;
        for (Object s : set) {
            UUID uuid = UUID.fromString(s.toString());
            if (uuid != null) {
                uuids[idx] = uuid;
                idx++;
            }
        }
        return uuids;
    }

    /**
     * Null when the device is unknown or has no gatt yet; otherwise the gatt's getService answers,
     * which gives null for a UUID it has not discovered.
     */
    private BluetoothGattService findService(String identifier, String serviceUUID) {
        BleConnectInfo info = findDeviceByIdentifier(identifier);
        if (info == null) {
            return null;
        }
        if (info.gatt == null) {
            return null;
        }
        return info.gatt.getService(UUID.fromString(serviceUUID));
    }

    /**
     * Registration runs before init checks for a BluetoothManager, so events and adapter
     * broadcasts are received even when BLE is unsupported.
     */
    private void registerReceivers() {
        EventBus.register(ICBlePublishEvent.class, this);
        EventBus.register(ICGPublishEvent.class, this);
        stateReceiver = new BluetoothStateBroadcastReceiver();
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        AppContext.getInstance().getContext().registerReceiver(stateReceiver, stateFilter);
    }

    /**
     * Counters and collections are created before the BluetoothManager check, so they exist on the
     * unsupported path too; there bluetoothAdapter stays null and no callbacks are built. On the
     * normal path the callbacks exist before the state is published, and cached devices are loaded
     * last.
     */
    private void init () {
        registerReceivers();
        scanning = false;
        scanRefCount = ZERO;
        searchRefCount = ZERO;
        pendingSearchMacs = new ArrayList<>();
        searchFilters = new ArrayList<>();
        devices = new HashMap<>();
        timeoutTimers = new HashMap<>();
        protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerBroadcastScaleBM15);

        bluetoothManager = (BluetoothManager) AppContext.getInstance().getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            AppLogger.logWarn(TAG, "ble not support");
            bleState = ICBleStateUnsupported;
            uploadBleState(bleState);
            return;
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        initBluetooth();

        bleState = toBleState( bluetoothAdapter.getState());
        uploadBleState(bleState);
        AppLogger.logInfo(TAG, "BleHandler Init");
        restoreDevicesFromCache();
    }

    public void onMemoryWarning() {}

    /**
     * Any state other than on stops the interval timer, even when the mapped state is unchanged. A
     * real change clears scan bookkeeping and operation timers, rebuilds the scanner and GATT
     * callbacks, and publishes the new state. Example: STATE_TURNING_OFF and then STATE_OFF both
     * map to powered off, so the second call returns early after stopping the timer.
     */
    public void onAdapterStateChanged(int state) {
        ICConstant.ICBleState newBleState = toBleState(state);
        AppLogger.logInfo(TAG, "ble state changed: old %s, new %d", bleState,state);
        if (newBleState != ICBleStatePoweredOn) {
            stopScanIntervalTimer();
        }
        if (newBleState == bleState) return;
        bleState = newBleState;
        reset();
        initBluetooth();
        uploadBleState(newBleState);
    }

    private boolean hasTimeout(String identifier) {
        DelayedTask timer = timeoutTimers.get(identifier);
        return timer != null;
    }

    /**
     * Moves all work to a worker thread, so classification and every change to devices happen off
     * the scanner callback thread. A result is kept if a service UUID matches a configured filter,
     * or, when it has no UUIDs, if manufacturer data starting with 0xBC decodes to a perfect
     * protocol packet; anything else is dropped without an event.
     */
    private void handleScanResult(final BluetoothDevice device,
                                  final String deviceName,
                                  final List<String> serviceUuids,
                                  final Integer rssi,
                                  final byte[]data) {

        WorkThreads.getInstance().postToWork(new WorkThreads.Task() {
            @Override
            public void execute() {

                String name = deviceName;
                List<String> uuids = serviceUuids;
                if (name == null) name = device.getName();
                if (name == null || name.length() == 0) {
                    name = "galvilio";
                }
                String mac = device.getAddress();

                boolean filterResult = false;
                boolean hasTemperature = true;
                boolean isBm15 = false;
                AdvertisementParser advert = AdvertisementParser.fromBytes(data);
                // Legacy scans pass null UUIDs, so the list is taken from the parsed raw
                // advertisement instead.
                if (uuids == null) uuids = advert.serviceUuids;

                // Filters match case-insensitively, and the labelled break leaves both loops at
                // the first hit.
                if (uuids != null && uuids.size() > 0) {
                    List<String> filters = AppContext.getInstance().getFilters();
                    filterLoop:
                    for (String filter : filters) {
                        for (String uuid : uuids) {
                            if (filter.equalsIgnoreCase(uuid)) {
                                filterResult = true;
                                break filterLoop;
                            }
                        }
                    }
                }
                // Broadcast scale packet without service UUIDs
                else if (	advert.manufacturerData != null &&
                        advert.manufacturerData.length > 5 &&
                        advert.manufacturerData[0] == (byte)0xBC &&
                        (uuids == null || uuids.size() == 0)) {
                    // Only a perfect packet is decoded; the temp entry of the first decoded map
                    // decides between the two fat scale types, where zero means without
                    // temperature.
                    ICBleProtocolPacketData btPacket = protocol.addData(advert.manufacturerData);
                    if (btPacket.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
                        List<Map<String,Object>> packet = protocol.decodeData(btPacket.data, 0);
                        if (packet != null && packet.size() > 0) {
                            Map<String,Object> map = packet.get(0);
                            hasTemperature = (Integer)map.get("temp") != 0;
                            filterResult = true;
                            isBm15 = true;
                        }
                    }
                }

                if (!filterResult) {
                    return;
                }

                // The model's mac field receives the display name and battery receives the RSSI;
                // the real MAC is written into uuid further down once the device is classified.
                DeviceInfoModel info = new DeviceInfoModel();
                info.mac = name;
                info.battery = rssi;
                byte[] extra = advert.manufacturerData;
                info.services = uuids;
                info.extraData = extra;
                // BM15 broadcast packets get version 1 and the broadcast type. Every other result
                // must carry manufacturer data whose first byte is 0xAC, or it is dropped here.
                if (isBm15) {
                    info.version = 1;
                    info.communicationType = ICDeviceCommunicationTypeBroadcast;
                    if (hasTemperature) {
                        info.type = ICDeviceTypeFatScaleWithTemperature;
                    } else {
                        info.type = ICDeviceTypeFatScale;
                    }
                } else {
                    if (extra == null || extra.length == 0) {
                        return;
                    }

                    ByteBuf buf = ByteBuf.wrap(extra);
                    //first byte 0xAC
                    Integer head = buf.readUnsignedByte();
                    if (head != 0xAC) return;

                    Integer headInfo = buf.readUnsignedByte() & 0xFF;

                    // bit 7: communication type, bits 4-6: device sub type, bits 0-3: capability
                    Integer connectType = DataUtil.bitAt(headInfo, 7);
                    // Example: 0xA1 gives bit 7 = 1 (broadcast), sub type (0xA1 & 0x70) >> 4 = 2
                    // and capability 1, so a fat scale with temperature. 0x20 gives connectable,
                    // sub type 2 and capability 0, which also sets version 4.
                    Integer deviceSubType = (headInfo & 0x70) >> 4;
                    Integer typeCapability = headInfo & 0x0F;
                    // Sub type 0 treats the whole byte as a code: 0x00 and 0x01 are broadcast fat
                    // scales with version 2, 0x02 and 0x03 connectable fat scales, 4 a kitchen
                    // scale and 10 a ruler. Any other byte with sub type 0, such as 0x80, becomes
                    // connectable and unknown, so it is logged and not registered.
                    if (deviceSubType == 0) {
                        info.version = 0;
                        if (headInfo == 10) {
                            // For the ruler code the reader steps over three bytes.
                            buf.skip(3);
                        }
                        if (headInfo == 0x00 || headInfo == 0x01) {
                            info.communicationType = ICDeviceCommunicationTypeBroadcast;
                            info.version = 2;
                        }
                        else if (headInfo == 0x02 || headInfo == 0x03) {
                            info.communicationType = ICDeviceCommunicationTypeConnect;
                        }
                        else {
                            info.communicationType = ICDeviceCommunicationTypeConnect;
                        }

                        if (headInfo == 0x00 || headInfo == 0x02) {
                            info.type = ICDeviceTypeFatScale;
                        } else if (headInfo == 0x01 || headInfo == 0x03) {
                            info.type = ICDeviceTypeFatScaleWithTemperature;
                        } else if (headInfo == 10) {
                            info.type = ICDeviceTypeRuler;
                        }
                        else if (headInfo == 4) {
                            info.type = ICDeviceTypeKitchenScale;
                        }
                        else {
                            info.type = ICDeviceTypeUnKnown;
                        }

                    } else {
                        // Bit 7 clear means connectable, and set means broadcast-only.
                        if (connectType == 0) {
                            info.communicationType = ICDeviceCommunicationTypeConnect;
                        } else {
                            info.communicationType = ICDeviceCommunicationTypeBroadcast;
                        }
                        info.capability = typeCapability;

                        // Version 4 is assigned only for a fat scale sub type with capability 0;
                        // other combinations leave version unassigned in this branch.
                        if (typeCapability == 0) {
                            if (deviceSubType == 2) {
                                info.version = 4;
                            }
                        }

                        switch (deviceSubType) {
                            case 2:
                                info.type = ICDeviceTypeFatScale;
                                if (typeCapability == 1) {
                                    info.type = ICDeviceTypeFatScaleWithTemperature;
                                }
                                break;
                            case 1:
                                info.type = ICDeviceTypeWeightScale;
                                break;
                            case 3:
                                info.type = ICDeviceTypeBalance;
                                break;
                            case 4:
                                info.type = ICDeviceTypeKitchenScale;
                                break;
                            case 5:
                                info.type = ICDeviceTypeRuler;
                                break;
                            default:
                                info.type = ICDeviceTypeUnKnown;
                                break;
                        }
                    }


                }

                // These two devices are always treated as connectable fat scales with temperature
                if (DataUtil.macEquals("02:B3:EC:4D:11:1F", mac) ||
                        DataUtil.macEquals("00:B3:EC:CC:44:F5", mac)) {
                    info.communicationType = ICDeviceCommunicationTypeConnect;
                    info.type = ICDeviceTypeFatScaleWithTemperature;
                    info.capability = 0;
                    info.version = 4;
                }

                // Only classified devices are registered. addDevice returns the existing or new
                // identifier, which is stored in name. The version and capability passed to
                // addDevice land in the device's scanRssi and mtu fields, which startSearch reads
                // back the same way.
                if (info.type != null && info.type != ICDeviceTypeUnKnown) {
                    info.uuid = mac.toUpperCase();
                    AppLogger.logInfo(TAG, "scan result, name=%s,mac=%s,type=%s,com_type=%s,rssi=%d, manfacture=%s, services=%s, bm15=%d",
                            name, mac, info.type, info.communicationType, info.battery, DataUtil.bytesToHex(data), DataUtil.listToJson(uuids), info.version);
                    String identifier = addDevice(device, uuids, mac, name, info.type, info.communicationType, info.version, info.capability);
                    info.name = identifier;

                    boolean hasSearchMac = false;
                    // A pending search for this MAC is answered here: its entry is removed, the
                    // unfiltered scan reference that startSearch took is released, and a search
                    // event is posted. The break right after the remove stops the for-each on the
                    // modified list, which would otherwise throw ConcurrentModificationException.
                    for (Object macObj : pendingSearchMacs) {
                        final String searchMac = macObj.toString();
                        if(DataUtil.macEquals(info.uuid, searchMac)) {
                            hasSearchMac = true;
                        }
                        if (!hasSearchMac) {
                            continue;
                        }
                        pendingSearchMacs.remove(searchMac);
                        AppLogger.logInfo(TAG, "already search device:%s", mac);
                        stopScan(new ArrayList<String>());
                        EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeSearch, info.name, info, null));
                        break;
                    }
                    // A scan event follows for every classified result, including one that has
                    // just answered a search.
                    EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeScanDevice, identifier, info, null));
                } else {
                    AppLogger.logWarn(TAG, "scan result[unknown], name=%s, manfacture=%s, services=%s", name, DataUtil.bytesToHex(data), DataUtil.listToJson(uuids));
                }
            }
        });

    }

    /**
     * Dispatches requests by type; each handler reports its outcome through an upload event tagged
     * with the same device identifier. While the adapter is not powered on, requests are dropped
     * without any reply.
     */
    private void onPublishEvent(ICBlePublishEvent event) {
        if (bleState != ICBleStatePoweredOn) {
            return;
        }
        BasePublishModel value = event.model;
        String identifier = event.deviceId;
        switch (event.type) {
            case ICBlePublishEventTypeStartScan: {
                ICBlePScanModel model = (ICBlePScanModel)value;
                // A null model takes an unfiltered scan reference, and the stop request must also
                // carry a null model to release it.
                if (model == null) {
                    startScan(new ArrayList<String>());
                }
                else {
                    startScan(model.getDeviceIds());
                }
            }
            break;
            case ICBlePublishEventTypeStopScan: {
                ICBlePScanModel model = (ICBlePScanModel)value;
                if (model == null) {
                    stopScan(new ArrayList<String>());
                }
                else {
                    stopScan(model.getDeviceIds());
                }
            }
            break;
            case ICBlePublishEventTypeSearch: {
                ValuePublishModel model = (ValuePublishModel)value;
                // The MAC is normalised with DataUtil.formatMac so that startSearch and stopSearch
                // compare the same form.
                String mac = DataUtil.formatMac(model.value);
                startSearch(mac);
            }
            break;
            case ICBlePublishEventTypeStopSearch: {
                ValuePublishModel model = (ValuePublishModel)value;
                String mac = DataUtil.formatMac(model.value);
                stopSearch(mac);
            }
            break;

            case ICBlePublishEventTypeConnect: {
                connect(identifier);
            }
            break;
            case ICBlePublishEventTypeDisconnect: {
                disconnect(identifier);
            }
            break;
            case ICBlePublishEventTypeDiscoverService: {
                ICBlePScanModel model = (ICBlePScanModel)value;
                if (model == null) {
                    discoverServices(identifier);
                } else {
                    discoverServices(identifier);
                }
            }
            break;
            case ICBlePublishEventTypeDiscoverCharacteristic: {
                ICBlePScanModel model = (ICBlePScanModel)value;
                String uuid = null;
                List<String> devices = null;
                // The service chosen is the first key whose list is non-null, in the map's
                // iteration order; the lists themselves only serve that test.
                Map<String,List<String>> serviceMap = model.getDevices();
                Iterator iter = serviceMap.keySet().iterator();
                while (iter.hasNext()) {
                    uuid = (String)iter.next();
                    devices = serviceMap.get(uuid);
                    if (devices != null) {
                        break;
                    }
                }
                if (devices != null) {
                    devices.size();
                }
                discoverCharacteristics(identifier, uuid);
            }
            break;
            case ICBlePublishEventTypeReadValue: {
                // A null pair model is answered with an error event, and no GATT read is made.
                StringPairPublishModel p = (StringPairPublishModel)value;
                if (p == null) {
                    Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_READDATA_MODEL_NIL);
                    EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeReadData, identifier, null, error));
                } else {
                    readValue(identifier, p.first, p.second);
                }
            }
            break;
            case ICBlePublishEventTypeWriteValue: {
                ICBlePWriteDataModel p = (ICBlePWriteDataModel)value;
                if (p == null) {
                    Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_READDATA_MODEL_NIL);
                    EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeWriteData, identifier, null, error));
                } else {
                    writeValue(p.data, identifier, p.serviceUuid, p.characteristicUuid, p.type);
                }
            }
            break;
            case ICBlePublishEventTypeSetNotify: {
                FlagPublishModel p = (FlagPublishModel)value;
                // A null flag model is answered with an error event, and no GATT call is made.
                if (p == null) {
                    Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_WRITEDATA_MODEL_NIL);
                    EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeWriteData, identifier, null, error));
                } else {
                    setNotify(p.enabled, identifier, p.first, p.second);
                }
            }
            break;
            case ICBlePublishEventTypeReadRSSI: {
                readRssi(identifier);
            }
            break;
            default:
            break;
        }

    }

    /**
     * Only the memory warning leads to a call, and onMemoryWarning has an empty body; the enable
     * and disable branches do nothing.
     */
    private void onGlobalEvent(ICGPublishEvent event) {
        ICGPublishEventType type = event.type;
        if (type == ICGPublishEventTypeMemoryWaring) {
            onMemoryWarning();
        }
        else if (type == ICGPublishEventTypeEnableBle) {

        }
        else if (type == ICGPublishEventTypeDisableBle) {

        }
    }

    /**
     * Reads the list that saveDevicesToCache wrote. A stored version that differs, or an absent
     * list, leaves devices empty. Enums are rebuilt from stored ordinals, so reordering
     * ICDeviceType or ICDeviceCommunicationType constants also needs a cacheVersion change.
     * Restored entries have no gatt and gain a BluetoothDevice only in findDeviceByIdentifier or
     * findDeviceByMac.
     */
    private void restoreDevicesFromCache() {

        Integer newVersion = PreferenceCache.getInstance().getInt(cacheVersionKey);
        if (newVersion.intValue() != cacheVersion.intValue()) {
            AppLogger.logInfo(TAG, "refresh ble cache");
            return;
        }
        List<Object> dataContainer = PreferenceCache.getInstance().getList(cacheKey);
        if (dataContainer == null) {
            return;
        }
        for (Object object : dataContainer) {
            Map<String,Object> map = (Map)object;
            int communicationType = Integer.parseInt(map.get("communicationType").toString());
            ICConstant.ICDeviceCommunicationType com_type = ICConstant.ICDeviceCommunicationType.values()[communicationType];
            int deviceType = Integer.parseInt(map.get("deviceType").toString());

            BleConnectInfo info = new BleConnectInfo();
            info.deviceName = map.get("name").toString();
            info.macAddress = map.get("macAddr").toString();
            info.uuid = map.get("identifier").toString();
            info.deviceType = ICConstant.ICDeviceType.values()[deviceType];
            info.communicationType = com_type;
            info.serviceUuids = (List<String>)map.get("services");
            // subType holds scanRssi and deviceSubType holds mtu, mirroring the keys in
            // saveDevicesToCache.
            info.scanRssi = Integer.parseInt(map.get("subType").toString());
            info.mtu = Integer.parseInt(map.get("deviceSubType").toString());

            devices.put(info.uuid, info);
        }
    }

    /**
     * Only starts the read; the value or error later arrives through onReadRemoteRssi. A known
     * device without a gatt gets a not-connected error, and an unknown identifier gets an
     * identifier error.
     */
    private void readRssi(String identifier) {
        BleConnectInfo info = findDeviceByIdentifier(identifier);
        if (info != null) {
            AppLogger.logInfo(info.macAddress,"read rssi");
            if (info.gatt != null) {
                info.gatt.readRemoteRssi();
            }
            else {
                AppLogger.logInfo(info.macAddress,"read rssi error");
                Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_NO_CONNECT);
                EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeReadRSSI, identifier, null, error));
            }
        }
        else {
            AppLogger.logWarn(TAG, "read rssi failed, mac=%s not found", identifier);
            Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeReadRSSI, identifier, null, error));
        }
    }

    /**
     * The characteristic must be reachable through the device's gatt and carry the read property.
     * When readCharacteristic accepts the request, the result arrives later in
     * onCharacteristicRead; a refused request is reported at once.
     */
    private void readValue(String identifier, String service, String characteristic) {
        BleConnectInfo info = findDeviceByIdentifier(identifier);
        if (info != null) {
            AppLogger.logInfo(info.macAddress,"read value ,service=%s, characteristic=%s", service, characteristic);
            BluetoothGattCharacteristic chara = findCharacteristic(identifier, service, characteristic);
            if (chara != null) {
                if ((chara.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                    boolean success = info.gatt.readCharacteristic(chara);
                    if (!success) {
                        AppLogger.logWarn(info.macAddress,"read value error");
                        String uuid = uuidToString(chara.getUuid());

                        ReadDataModel p = new ReadDataModel();
                        UploadInfoModel cInfo = new UploadInfoModel();
                        cInfo.uuid = uuid;
                        cInfo.properties = toUploadProperties(chara.getProperties());
                        p.info = cInfo;
                        p.uuid = service;
                        p.data = null;
                        // When the read cannot be queued, the event carries the characteristic
                        // with null data and the error built on this line.
                        Exception error = ErrorFactory.newMessageException(-15663102, "Read Exception:-15663102");
                        EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeReadData, identifier, p, error));
                    }
                } else {
                    AppLogger.logWarn(info.macAddress,"read value error, not support read");
                    Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_READDATA_CHARACTERISTIC_NOT_READ);
                    EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeReadData, identifier, null, error));
                }
            } else {
                AppLogger.logWarn(info.macAddress,"read value error, not found");
                Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_NOT_FOUND_CHARACTERISTIC);
                EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeReadData, identifier, null, error));
            }
        }
        else {
            AppLogger.logWarn(TAG, "read value, mac=%s not found", identifier);
            Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeReadData, identifier, null, error));
        }
    }

    /**
     * Rewrites the whole list from devices each time and stamps cacheVersion, so
     * restoreDevicesFromCache accepts the list. Entries missing an identifier, name, MAC or
     * service list are skipped, so a device registered with a null service list is not persisted.
     */
    private void saveDevicesToCache() {
        ArrayList<Object> result = new ArrayList<>();
        BleConnectInfo info;
        Iterator iter = devices.values().iterator();
        while (iter.hasNext()) {
            info = (BleConnectInfo)iter.next();
            if (info.uuid == null || info.deviceName == null || info.macAddress == null || info.serviceUuids == null)  {
                continue;
            }


            HashMap<String,Object> map = new HashMap<>();
            map.put("identifier",info.uuid);
            map.put("deviceType",info.deviceType.ordinal());
            map.put("name",info.deviceName);
            map.put("macAddr",info.macAddress);
            map.put("subType",info.scanRssi);
            map.put("deviceSubType",info.mtu);
            map.put("communicationType",info.communicationType.ordinal());
            map.put("services",info.serviceUuids);

            result.add(map);
        }
        PreferenceCache.getInstance().putList(cacheKey, result);
        PreferenceCache.getInstance().putInt(cacheVersionKey, cacheVersion);
    }

    /**
     * Builds fresh callback objects and is called again after reset whenever the adapter state
     * changes. API 21 and later use BluetoothLeScanner with a ScanCallback, and older versions use
     * the adapter's LeScanCallback; both forward into handleScanResult. A new gattCallback serves
     * only connections opened after this call.
     */
    private void initBluetooth() {
        AppLogger.logInfo(TAG, "refresh bluetooth");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
            scanCallback = new ScanCallback() {
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);

                }

                @Override
                public void onScanFailed(int errorCode) {
                    AppLogger.logDebug(TAG,"scan device failed " + errorCode);
                    super.onScanFailed(errorCode);

                }

                // Name, service UUIDs and raw bytes come from the scan record when it exists; an
                // empty UUID list becomes null, so handleScanResult parses the raw bytes instead.
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    BluetoothDevice device = result.getDevice();
                    String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
                    List<ParcelUuid> uuids = result.getScanRecord() != null ? result.getScanRecord().getServiceUuids() : null;
                    List<String> uuid_strs = toUuidStrings(uuids);
                    byte[] data = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
                    handleScanResult(device, name, uuid_strs, result.getRssi(), data);
                }

            };
        }
        else {
            leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                    handleScanResult(device, null, null, rssi, scanRecord);
                }
            };
        }
        gattCallback = new BluetoothGattCallback() {
            // Notifications and indications arrive here and are posted as read-data events with no
            // error, the same event type a read result uses; in the model, info.uuid holds the
            // characteristic UUID and uuid holds the service UUID.
            @Override
            public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
                WorkThreads.getInstance().postToWork(new WorkThreads.Task() {
                    @Override
                    public void execute() {
                        byte[] data = characteristic.getValue();
                        // The copy gives the event its own array, separate from the
                        // characteristic's value, which later updates can replace.
                        data = Arrays.copyOf(data, data.length);

                        String identifier = identifierOf(gatt.getDevice());
                        String serviceUuid = uuidToString(characteristic.getService().getUuid());
                        String uuid = uuidToString(characteristic.getUuid());

                        ReadDataModel p = new ReadDataModel();
                        UploadInfoModel cInfo = new UploadInfoModel();
                        cInfo.uuid = uuid;
                        cInfo.properties = toUploadProperties(characteristic.getProperties());
                        p.info = cInfo;
                        p.uuid = serviceUuid;
                        p.data = data;
                        BleConnectInfo info = findDeviceByIdentifier(identifier);
                        AppLogger.logInfo(info.macAddress, "upload data2: %s", DataUtil.bytesToHex(data));
                        EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeReadData, identifier, p, null));
                    }
                });
            }

            @Override
            public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
                WorkThreads.getInstance().postToWork(new WorkThreads.Task() {
                    @Override
                    public void execute() {
                        byte[] data = characteristic.getValue();
                        data = Arrays.copyOf(data, data.length);

                        String identifier = identifierOf(gatt.getDevice());
                        BleConnectInfo info = findDeviceByIdentifier(identifier);
                        String serviceUuid = uuidToString(characteristic.getService().getUuid());
                        String uuid = uuidToString(characteristic.getUuid());

                        ReadDataModel p = new ReadDataModel();
                        UploadInfoModel cInfo = new UploadInfoModel();
                        cInfo.uuid = uuid;
                        cInfo.properties = toUploadProperties(characteristic.getProperties());
                        p.info = cInfo;
                        p.uuid = serviceUuid;
                        Exception error = null;
                        if (status == 0) {
                            p.data = data;
                            AppLogger.logInfo(info.macAddress, "upload data: %s", DataUtil.bytesToHex(data));
                        } else {
                            AppLogger.logWarn(info.macAddress, "upload data error: %d", status);
                            error = ErrorFactory.newCodedException(status, "GATT Exception:" + status);
                        }
                        EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeReadData, identifier, p, error));
                    }
                });
            }

            // Runs directly on the callback thread, unlike the other handlers, which post to the
            // worker thread. On failure, BluetoothGatt's non-public refresh method is invoked
            // through reflection before the error event is posted, and exceptions from that call
            // are only printed.
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                String serviceUuid = uuidToString(characteristic.getService().getUuid());
                CharacteristicModel model = new CharacteristicModel();
                UploadInfoModel info = new UploadInfoModel();
                info.uuid = uuidToString(characteristic.getUuid());
                info.properties = toUploadProperties(characteristic.getProperties());
                model.info = info;
                model.uuid = serviceUuid;
                Exception error = null;
                String identifier = identifierOf(gatt.getDevice());
                BleConnectInfo bleInfo = findDeviceByIdentifier(identifier);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    AppLogger.logWarn(bleInfo.macAddress, "write data error:%d", status);
                    try {
                        Method localMethod = gatt.getClass().getMethod("refresh");
                        ((Boolean) localMethod.invoke(gatt)).booleanValue();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    error = ErrorFactory.newCodedException(status, "GATT Exception:" + status);
                } else {
                    AppLogger.logInfo(bleInfo.macAddress, "write data success");
                }
                EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeWriteData, identifierOf(gatt.getDevice()), model, error));
            }

            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
                WorkThreads.getInstance().postToWork(new WorkThreads.Task() {
                    @Override
                    public void execute() {
                        String identifier = identifierOf(gatt.getDevice());
                        BleConnectInfo info = findDeviceByIdentifier(identifier);
                        ICConstant.ICDeviceConnectState lastState = info.connectState;
                        // For status 133, the refresh method is invoked through reflection and any
                        // exception is printed, after which handling continues normally.
                        if (status == 133) {
                            try {
                                Method localMethod = gatt.getClass().getMethod("refresh");
                                ((Boolean) localMethod.invoke(gatt)).booleanValue();
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        }
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            AppLogger.logInfo(info.macAddress, "connected, gatt=%d, lastState=%s", status, lastState);
                        } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                            AppLogger.logInfo(info.macAddress, "connecting, gatt=%d, lastState=%s", status, lastState);
                            return;
                        }
                        else if(newState == BluetoothProfile.STATE_DISCONNECTED) {
                            AppLogger.logInfo(info.macAddress, "disconnected, gatt=%d, lastState=%s", status, lastState);
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                            AppLogger.logInfo(info.macAddress, "disconnecting, gatt=%d, lastState=%s", status, lastState);
                            return;
                        }
                        cancelTimeout(identifier);
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            if (newState == BluetoothProfile.STATE_CONNECTED) {
                                info.connectState = ICDeviceConnectStateConnected;
                                info.gatt = gatt;
                            } else {
                                // A device already marked disconnected is not disconnected or
                                // closed again.
                                if (lastState != ICDeviceConnectStateDisconnected) {
                                    gatt.disconnect();
                                    gatt.close();
                                    info.gatt = null;
                                    AppLogger.logInfo(info.macAddress, "close gatt");
                                }
                                info.connectState = ICDeviceConnectStateDisconnected;
                            }
                        } else {
                            gatt.disconnect();
                            gatt.close();
                            info.gatt = null;
                            AppLogger.logInfo(info.macAddress, "close gatt");
                            info.connectState = ICDeviceConnectStateDisconnected;
                        }

                        ConnectStateModel p = new ConnectStateModel();
                        p.state = info.connectState;
                        ICBleUploadEvent uploE = ICBleUploadEvent.create(ICBleUploadEventTypeConnectChanged, identifier, p, null);
                        EventBus.post(uploE);
                    }
                });
            }

            // On failure the RSSI model is posted without a value and the error carries the GATT
            // status.
            @Override
            public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
                WorkThreads.getInstance().postToWork(new WorkThreads.Task() {
                    @Override
                    public void execute() {
                        String identifier = identifierOf(gatt.getDevice());
                        RssiModel p = new RssiModel();
                        BleConnectInfo info = findDeviceByIdentifier(identifier);
                        Exception error = null;
                        if (status != BluetoothGatt.GATT_SUCCESS) {
                            AppLogger.logWarn(info.macAddress, "upload rssi error: %d", status);
                            error = ErrorFactory.newCodedException(status, "GATT Exception:" + status);
                        } else {
                            p.rssi = rssi;
                            AppLogger.logInfo(info.macAddress, "upload rssi: %d", rssi);
                        }
                        EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeReadRSSI, identifier, p, error));
                    }
                });
            }

            // Ends the discoverServices timeout and posts the list of service UUIDs;
            // discoverCharacteristics later reads characteristics from the same gatt.
            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
                WorkThreads.getInstance().postToWork(new WorkThreads.Task() {
                    @Override
                    public void execute() {
                        ICBleUploadEvent uploE = null;
                        String identifier = identifierOf(gatt.getDevice());
                        cancelTimeout(identifier);
                        BleConnectInfo info = findDeviceByIdentifier(identifier);
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            ArrayList<String> uuids = new ArrayList<>();
                            List<BluetoothGattService> services = gatt.getServices();
                            for (BluetoothGattService service : services) {
                                UUID uuid = service.getUuid();
                                uuids.add(uuidToString(uuid));
                            }
                            AppLogger.logInfo(info.macAddress, "upload discover services, %s", DataUtil.listToJson(uuids));
                            ServiceUuidsModel p = new ServiceUuidsModel();
                            p.uuids = uuids;
                            uploE = ICBleUploadEvent.create(ICBleUploadEventTypeDiscoverService, identifier, p, null);
                        } else {
                            AppLogger.logWarn(info.macAddress, "upload discover services err=%d", status);
                            Exception error = ErrorFactory.newCodedException(status, "GATT Exception:" + status);
                            uploE = ICBleUploadEvent.create(ICBleUploadEventTypeDiscoverService, identifier, null, error);
                        }
                        EventBus.post(uploE);
                    }
                });
            }
        };

    }

    /**
     * Keeps the scan cycling. The timer is rescheduled first, so ticks keep coming every
     * SCAN_INTERVAL_MS; the scan is then toggled unless the last start or stop was under 4000 ms
     * ago. Example: stopScan at t=0 sets lastScanTime, a tick at 3990 ms returns and a tick at
     * 4000 ms toggles. A start passes null, taking an unfiltered reference, which the next
     * stop(null) releases.
     */
    private void onScanIntervalTimeout() {
        AppLogger.logInfo(TAG, "scan interval timeout");
        startScanIntervalTimer();
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastScanTime < SCAN_INTERVAL_MS) {
            AppLogger.logInfo(TAG, "last scan interval is too short");
            return;
        }
        if (scanPhase == 0) {
            scanPhase = SCAN_PHASE_ON;
            startScan(null);
        }
        else {
            scanPhase = 0;
            stopScan(null);
        }
    }

    /**
     * A MAC that is already pending is ignored. A known device is answered at once from devices,
     * with the stored scanRssi and mtu going back into version and capability and battery set to
     * 0. An unknown MAC is queued, an unfiltered scan reference is taken, and handleScanResult
     * answers later.
     */
    private void startSearch(final String uuid) {
        AppLogger.logInfo(TAG,"start search %s", uuid);
        for (Object s : pendingSearchMacs) {
            String searchMac = s.toString();
            if (DataUtil.macEquals(uuid, searchMac)) {
                AppLogger.logWarn(TAG,"%s already in cache", uuid);
                return;
            }
        }

        BleConnectInfo info = findDeviceByMac(uuid);

        if (info != null) {
            AppLogger.logInfo(TAG, "already search device:%s", uuid);
            ICBleUploadEvent uploEvent;
            DeviceInfoModel searchInfo = new DeviceInfoModel();
            searchInfo.name = info.uuid;
            searchInfo.services = info.serviceUuids;
            searchInfo.mac = info.deviceName;
            searchInfo.uuid = info.macAddress;
            searchInfo.type = info.deviceType;
            searchInfo.communicationType = info.communicationType;
            searchInfo.battery = 0;
            searchInfo.version = info.scanRssi;
            searchInfo.capability = info.mtu;
            searchInfo.extraData = null;
            uploEvent = ICBleUploadEvent.create(ICBleUploadEventTypeSearch, info.uuid, searchInfo, null);
            EventBus.post(uploEvent);
        }
        else {
            AppLogger.logInfo(TAG, "cache no device:%s, start scan", uuid);
            pendingSearchMacs.add(uuid);
            startScan(new ArrayList<String>());
        }

    }

    /**
     * Requires the notify or indicate property. The outcome is judged from the return values of
     * the two GATT calls within this method, and the event is posted here; gattCallback has no
     * descriptor-write handler.
     */
    private void setNotify(boolean enabled, String identifier, String serviceUuid , final String characteristicUuid) {
        BleConnectInfo info = findDeviceByIdentifier(identifier);

        if (info != null) {
            AppLogger.logInfo(info.macAddress,"set notify, characteristic:%s", characteristicUuid);
            final BluetoothGattCharacteristic characteristic = findCharacteristic(identifier, serviceUuid, characteristicUuid);
            if (characteristic != null) {
                ICBleUploadEvent upload;
                final NotifyModel p = new NotifyModel();
                UploadInfoModel cInfo = new UploadInfoModel();
                p.info = cInfo;
                cInfo.uuid = characteristicUuid;
                cInfo.properties = toUploadProperties(characteristic.getProperties());
                p.uuid = serviceUuid;
                p.enabled = enabled;

                boolean support = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0;
                support = support || ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0);
                if (!support) {
                    AppLogger.logWarn(info.macAddress,"set notify error, not support");
                    Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_SETNOTIFY_CHARACTERISTIC_NOT_SUPPORT);
                    EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeSetNotify, identifier, p, error));
                    return;
                }

                // The timeout spans only the synchronous calls below and is cancelled right after
                // them. Because timers are per identifier, arming this one cancels any other
                // pending timer for the device, such as a connect timeout.
                startTimeout(identifier, new DelayedTask.TimeoutCallback() {
                    @Override
                    public void onTimeout() {
                        AppLogger.logInfo(info.macAddress,"set notify timeout, characteristic:%s", characteristicUuid);
                        Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_SETNOTIFY_TIMEOUT);
                        EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeSetNotify, identifier, p, error));
                    }
                });
                // This changes local notification routing in the stack and writes the client
                // configuration descriptor. info.gatt is non-null because the characteristic was
                // found through it.
                boolean success = info.gatt.setCharacteristicNotification(characteristic, enabled);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                // Without the client configuration descriptor, only the result of
                // setCharacteristicNotification decides success.
                if (success && descriptor != null) {
                    // Notify wins when both properties exist: properties 0x30 (notify 0x10 and
                    // indicate 0x20) write ENABLE_NOTIFICATION_VALUE, while 0x20 alone writes
                    // ENABLE_INDICATION_VALUE.
                    if (!enabled) {
                        descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    } else {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    }
                    success = info.gatt.writeDescriptor(descriptor);
                }
                cancelTimeout(identifier);

                p.enabled = enabled;
                Exception error = null;
                // On failure the event carries only the error, not the model.
                if (!success) {
                    AppLogger.logWarn(info.macAddress,"set notify error");
                    error = ErrorFactory.newCodedException(-15663104, "GATT Exception:-15663104");
                    upload = ICBleUploadEvent.create(ICBleUploadEventTypeSetNotify, identifier, null, error);
                } else {
                    upload = ICBleUploadEvent.create(ICBleUploadEventTypeSetNotify, identifier, p, null);
                }

                EventBus.post(upload);
            } else {
                AppLogger.logWarn(info.macAddress,"set notify error, not found");
                Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_SETNOTIFY_CHARACTERISTIC_NIL);
                EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeSetNotify, identifier, null, error));
            }
        } else {
            AppLogger.logWarn(TAG,"set notify failed, mac=%@ not found", identifier);
            Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeSetNotify, identifier, null, error));
        }
    }

    /**
     * Each call adds one reference. Example: startScan(empty) gives searchRefCount 1 and
     * scanRefCount 1; a following startScan([X]) stores [X] and raises scanRefCount to 2, yet
     * buildSearchUuids returns null because searchRefCount is 1, so the restarted scan is
     * unfiltered. A running scan is stopped first so the new filter set takes effect, and
     * exceptions from that stop and from the API 21 start are only logged.
     */
    private void startScan(List<String> uuids) {
        if (scanRefCount < 0) {
            scanRefCount = 0;
        }
        if (searchRefCount < 0) {
            searchRefCount = 0;
        }
        if (uuids != null && uuids.size() > 0) {
            searchFilters.add(uuids);
        }
        else {
            searchRefCount += 1;
        }
        UUID[] uuids_s = buildSearchUuids();
        if (scanning) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    leScanner.stopScan(scanCallback);
                }
                else {
                    bluetoothAdapter.stopLeScan(leScanCallback);
                }
            }
            catch (Exception e) {
                AppLogger.logInfo(TAG, "stop scan exception: " + e.getLocalizedMessage());
            }
        }

        scanRefCount += 1;
        scanning = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The argument decides the mode: an empty or null list, or a held unfiltered
            // reference, scans without filters. Otherwise a non-empty list scans with one
            // ScanFilter per UUID in the union of all registered filter lists.
            if (null == uuids || uuids.size() == 0 || uuids_s == null) {
                AppLogger.logInfo(TAG, "start scan1, refCount=%d", scanRefCount);
                List<ScanFilter> filters = new ArrayList<ScanFilter>();
                ScanSettings setting = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build();
                AppLogger.logInfo(TAG, "start scan2, refCount=%d", scanRefCount);
                lastScanTime = System.currentTimeMillis();
                startScanIntervalTimer();
                try {
                    leScanner.startScan(filters, setting, scanCallback);
                }
                catch (Exception e) {
                    AppLogger.logInfo(TAG, "start scan exception: " + e.getLocalizedMessage());
                }
            }
            else {
                // One ScanFilter per UUID; the scanner reports a device that matches any of them.
                List<ScanFilter> filters = new ArrayList<ScanFilter>();
                for (UUID uuid : uuids_s) {
                    ParcelUuid pUuid = ParcelUuid.fromString(uuid.toString());
                    ScanFilter fl = new ScanFilter.Builder().setServiceUuid(pUuid).build();
                    filters.add(fl);
                }

                ScanSettings setting = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build();
                AppLogger.logInfo(TAG, "start scan2, refCount=%d", scanRefCount);
                lastScanTime = System.currentTimeMillis();
                startScanIntervalTimer();
                try {

                    leScanner.startScan(filters, setting, scanCallback);
                }
                catch (Exception e) {
                    AppLogger.logInfo(TAG, "start scan exception: " + e.getLocalizedMessage());
                }

            }
        }
        else {
            AppLogger.logInfo(TAG, "start scan3, refCount=%d", scanRefCount);
            lastScanTime = System.currentTimeMillis();
            startScanIntervalTimer();
            // A null array from buildSearchUuids makes the legacy scan report every device.
            bluetoothAdapter.startLeScan(uuids_s, leScanCallback);

        }
    }

    /**
     * Cancels any pending tick first, so only one interval timer is scheduled at a time; called on
     * each scan start and on each tick.
     */
    private void startScanIntervalTimer() {
        if (scanIntervalTimer != null) {
            scanIntervalTimer.cancel();
            scanIntervalTimer = null;
        }
        scanIntervalTimer = DelayedTask.create(SCAN_INTERVAL_MS, new DelayedTask.TimeoutCallback() {
            @Override
            public void onTimeout() {
                BleHandler.this.onScanIntervalTimeout();
            }
        });
        scanIntervalTimer.schedule2();
        AppLogger.logInfo(TAG, "start scan interval timer");
    }

    /**
     * Called when scanning stops entirely, when the adapter leaves the on state, and from reset.
     */
    private void stopScanIntervalTimer() {
        if (scanIntervalTimer != null) {
            AppLogger.logInfo(TAG, "stop scan interval timer");
            scanIntervalTimer.cancel();
            scanIntervalTimer = null;
        }
    }

    /**
     * Only a MAC that is still pending releases a scan reference; a search that was already
     * answered or never started does nothing. The break after the remove ends the for-each on the
     * modified list.
     */
    private void stopSearch(final String uuid) {
        AppLogger.logInfo(TAG,"stop search %s", uuid);
        for (Object s : pendingSearchMacs) {
            String searchMac = s.toString();
            if (DataUtil.macEquals(uuid, searchMac)) {
                pendingSearchMacs.remove(searchMac);
                AppLogger.logInfo(TAG,"remove search %s", uuid);
                stopScan(new ArrayList<String>());
                break;
            }
        }
    }


    private UUID parseUuid(String s) {
        return UUID.fromString(s);
    }
    private String parcelUuidToString(ParcelUuid uuid) {
        return uuid.toString();
    }

    private String uuidToString(UUID uuid) {
        return uuid.toString();
    }

    /**
     * Null or empty data fails before any lookup. The characteristic needs the write or
     * write-without-response property. When writeCharacteristic accepts the write, the outcome
     * comes from onCharacteristicWrite; a refused write is reported at once with the
     * characteristic's UUIDs.
     */
    private void writeValue(byte[] data, String identifier, String serviceUUID, final String characteristicUUID, ICBlePWriteDataModel.ICBlePWriteDataType writeType) {
        if (data == null || data.length == 0) {
            Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_WRITEDATA_DATA_NIL);
            EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeWriteData, identifier, null, error));
            return;
        }

        BleConnectInfo info = findDeviceByIdentifier(identifier);

        if (info != null) {
            AppLogger.logInfo(info.macAddress,"write value ,service=%s, characteristic=%s", serviceUUID, characteristicUUID);
            BluetoothGattCharacteristic chara = findCharacteristic(identifier, serviceUUID, characteristicUUID);
            if (chara != null) {
                boolean canWrite = (chara.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
                canWrite = canWrite || (chara.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0;
                if (!canWrite) {
                    AppLogger.logWarn(info.macAddress,"write value error, not support write");
                    Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_WRITEDATA_CHARACTERISTIC_NOT_WRITE);
                    EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeWriteData, identifier, null, error));
                } else {
                    BluetoothGatt gatt = info.gatt;
                    chara.setValue(data);
                    boolean success = gatt.writeCharacteristic(chara);
                    if (!success) {
                        AppLogger.logWarn(info.macAddress,"write value error");
                        CharacteristicModel p = new CharacteristicModel();
                        UploadInfoModel cInfo = new UploadInfoModel();
                        cInfo.uuid = uuidToString(chara.getUuid());
                        cInfo.properties = toUploadProperties(chara.getProperties());
                        p.info = cInfo;
                        p.uuid = serviceUUID;

                        Exception error = ErrorFactory.newMessageException(-15663103, "Write Exception:-15663103");
                        EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeWriteData, identifierOf(gatt.getDevice()), p, error));
                    }
                }
            } else {
                AppLogger.logWarn(info.macAddress,"write value error, not found");
                Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_NOT_FOUND_CHARACTERISTIC);
                EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeWriteData, identifier, null, error));
            }

        }
        else {
            AppLogger.logWarn(TAG, "write value, mac=%s not found", identifier);
            Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeWriteData, identifier, null, error));
        }

    }

    /**
     * Deduplicates by MAC: for a known device the existing identifier is returned and its stored
     * fields stay unchanged. A new device gets a random identifier and starts disconnected, and
     * the whole cache is rewritten. scanRssi and mtu receive the version and capability parsed in
     * handleScanResult.
     */
    private String addDevice(BluetoothDevice device, final List<String> uuids, final String mac, String name, final ICConstant.ICDeviceType type, final ICConstant.ICDeviceCommunicationType com_type, final int scanRssi, final int mtu) {
        Iterator iter = null;
        BleConnectInfo info = null;
        String uuid = null;
        iter = devices.keySet().iterator();
        while (iter.hasNext()) {
            uuid = (String)iter.next();
            info = devices.get(uuid);
            if (DataUtil.macEquals(info.macAddress,mac)) {
                break;
            }
            info = null;
        }
        if (info != null) {
            return uuid;
        }

        uuid = DataUtil.randomUuid();

        if (name == null) {
            name = device.getName();
        }
        info = new BleConnectInfo();
        info.deviceName = name;
        info.macAddress = mac;
        info.uuid = uuid;
        info.serviceUuids = uuids;
        info.deviceType = type;
        info.scanRssi = scanRssi;
        info.communicationType = com_type;
        info.device = device;
        info.mtu = mtu;

        info.connectState = ICDeviceConnectStateDisconnected;
        devices.put(uuid, info);
        saveDevicesToCache();
        return uuid;
    }

    /**
     * Keeps one timer per identifier. When the timer fires, it removes its own entry before
     * running block, so block can arm a new timer for the same device, as the deferred connect
     * retry does, without that timer being removed.
     */
    private void startTimeout(final String identifier, final DelayedTask.TimeoutCallback block) {
        if (hasTimeout(identifier)) {
            cancelTimeout(identifier);
        }
        DelayedTask timer = DelayedTask.create(OPERATION_TIMEOUT_MS, new DelayedTask.TimeoutCallback() {
            @Override
            public void onTimeout() {
                DelayedTask timer = timeoutTimers.get(identifier);
                timer.cancel();
                timeoutTimers.remove(identifier);
                if (block != null) {
                    block.onTimeout();
                }
            }
        });
        timeoutTimers.put(identifier, timer);
        timer.schedule2();
    }


    /**
     * Throttles attempts with reconnectCount, which holds the epoch second of the last attempt.
     * Example: an attempt at 100 s and a request at 103 s give 3, which is not above 5, so connect
     * runs again after OPERATION_TIMEOUT_MS; at 106 s it proceeds. Proceeding arms a timeout,
     * closes any old gatt, waits 500 ms on the calling thread and opens the connection on the main
     * thread with autoConnect false. onConnectionStateChange cancels the timeout.
     */
    private void connect(final String identifier) {
        final BleConnectInfo info = findDeviceByIdentifier(identifier);

        if (info != null) {
            AppLogger.logInfo(info.macAddress,"start connect...");
            int now = (int)(System.currentTimeMillis() / 1000);
            if (now - info.reconnectCount > 5) {
                startTimeout(identifier, new DelayedTask.TimeoutCallback() {
                    @Override
                    public void onTimeout() {
                        if (info.gatt != null) {
                            AppLogger.logInfo(info.macAddress,"close gatt");
                            info.gatt.disconnect();
                        }

                        AppLogger.logWarn(info.macAddress,"connect timeout...");
                        Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_CONNECT_TIMEOUT);
                        EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeConnectChanged, identifier, null, error));
                    }
                });

                final BluetoothDevice device = info.device;
                info.reconnectCount = (int)(System.currentTimeMillis() / 1000);
                if(null != info.gatt) {
                    // The old gatt is closed but stays in info.gatt until the main-thread task
                    // stores the new one.
                    info.gatt.close();
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                WorkThreads.getInstance().postToMain(new WorkThreads.Task() {
                    @Override
                    public void execute() {
                        BluetoothGatt gatt = device.connectGatt(AppContext.getInstance().getContext(), false, gattCallback);
                        info.gatt = gatt;
                    }
                });

            }
            else{
                AppLogger.logInfo(info.macAddress,"connect speed too fast, wait connect...");
                startTimeout(identifier, new DelayedTask.TimeoutCallback() {
                    @Override
                    public void onTimeout() {
                        connect(identifier);
                    }
                });
            }
        } else {
            AppLogger.logWarn(TAG, "connect mac=%@ not found", identifier);
            Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeConnectChanged, identifier, null, error));
        }
    }

    /**
     * Returns null rather than an empty list, which is the signal that makes handleScanResult
     * parse the raw advertisement.
     */
    private List<String> toUuidStrings(List<ParcelUuid> uuids) {
        if (uuids == null || uuids.size() == 0) {
            return null;
        }
        ArrayList<String> result = new ArrayList<String>();
        for (ParcelUuid s : uuids) {
            result.add(parcelUuidToString(s));
        }
        return result;
    }

    /**
     * Does nothing when no timer is pending for the identifier.
     */
    private void cancelTimeout(final String identifier) {
        DelayedTask timer = timeoutTimers.get(identifier);
        if (timer != null) {
            timer.cancel();
            timeoutTimers.remove(identifier);
        }
    }

    /**
     * A connected device only gets gatt.disconnect here, and its state event comes from
     * onConnectionStateChange. For a device that is not in the connected state, a disconnected
     * state event is posted immediately. Without a gatt, a not-connected error is posted.
     */
    private void disconnect(final String identifier) {
        BleConnectInfo info = findDeviceByIdentifier(identifier);
        if (info != null) {
            startTimeout(identifier, new DelayedTask.TimeoutCallback() {
                @Override
                public void onTimeout() {
                    AppLogger.logWarn(info.macAddress,"disconnect timeout");
                    Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_DISCONNECT_TIMEOUT);
                    EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeConnectChanged, identifier, null, error));
                }
            });
            if (info.gatt == null) {
                AppLogger.logWarn(info.macAddress, "gatt is null");
                Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_NO_CONNECT);
                EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeDiscoverService, identifier, null, error));
            }
            else {
                AppLogger.logInfo(info.macAddress,"disconnect...");
                BluetoothGatt gatt = info.gatt;
                ICConstant.ICDeviceConnectState lastState = info.connectState;
                gatt.disconnect();
                if (lastState != ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
                    ConnectStateModel p = new ConnectStateModel();
                    p.state = ICDeviceConnectStateDisconnected;
                    EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeConnectChanged, identifier, p, null));
                }
            }
        } else {
            AppLogger.logWarn(TAG, " disconnect mac=%s not found", identifier);
            Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeConnectChanged, identifier, null, error));
        }
    }


    /**
     * Lists the characteristics of one already discovered service through findService; an unknown
     * service UUID, a missing gatt or undiscovered services all lead to the not-found-service
     * error. Each entry carries its UUID and its mapped property flags.
     */
    private void discoverCharacteristics(final String identifier, String service) {
        final BleConnectInfo info = findDeviceByIdentifier(identifier);

        if (info != null) {
            startTimeout(identifier, new DelayedTask.TimeoutCallback() {
                @Override
                public void onTimeout() {
                    AppLogger.logWarn(info.macAddress,"discover services timeout");
                    Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_DISCOVER_CHARACTERISTIC_TIMEOUT);
                    EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeDiscoverCharacteristic, identifier, null, error));
                }
            });
            // Characteristics come from the already discovered service, so the result is posted
            // synchronously within this call and the timeout is cancelled here.
            BluetoothGattService service_ = findService(identifier, service);
            cancelTimeout(identifier);
            if (service_ == null) {
                AppLogger.logWarn(info.macAddress,"gatt is null");
                Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_NOT_FOUND_SERVICE);
                EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeDiscoverCharacteristic, identifier, null, error));
            } else {
                AppLogger.logInfo(info.macAddress,"discover characteristics");
                List<BluetoothGattCharacteristic> characteristics = service_.getCharacteristics();
                ArrayList<UploadInfoModel> infos = new ArrayList<UploadInfoModel>();
                StringBuffer sb = new StringBuffer();
                for (BluetoothGattCharacteristic c : characteristics) {
                    UploadInfoModel cInfo = new UploadInfoModel();
                    cInfo.uuid = uuidToString(c.getUuid());
                    cInfo.properties = toUploadProperties(c.getProperties());
                    infos.add(cInfo);
                    sb.append(cInfo.uuid + ",");
                }
                AppLogger.logInfo(info.macAddress,"upload characteristics:%s", sb.toString());
                ServicesModel p = new ServicesModel();
                p.uuid = uuidToString(service_.getUuid());
                p.characteristics = infos;
                EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeDiscoverCharacteristic, identifier, p, null));
            }
        } else {
            AppLogger.logWarn(TAG, "discover characteristics, mac=%s not found", identifier);
            Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeDiscoverCharacteristic, identifier, null, error));
        }

    }

    /**
     * Starts discovery after a 500 ms pause on the calling thread; the result or error comes
     * through onServicesDiscovered, which cancels this timeout. Without a gatt, a not-connected
     * error is posted at once.
     */
    private void discoverServices(final String identifier) {
        final BleConnectInfo info = findDeviceByIdentifier(identifier);

        if (info != null) {
            startTimeout(identifier, new DelayedTask.TimeoutCallback() {
                @Override
                public void onTimeout() {
                    AppLogger.logWarn(info.macAddress,"discover services timeout");
                    Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_DISCOVER_SERVICE_TIMEOUT);
                    EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeDiscoverService, identifier, null, error));
                }
            });

            if (info.gatt == null) {
                AppLogger.logWarn(info.macAddress, "gatt is null");
                Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_NO_CONNECT);
                EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeDiscoverService, identifier, null, error));
            }
            else {
                AppLogger.logInfo(info.macAddress,"discover services");
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                info.gatt.discoverServices();
            }
        } else {
            AppLogger.logWarn(TAG, "discover services, mac=%s not found", identifier);
            Exception error = ErrorFactory.newErrorCodeException(ICErrorCode.BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            EventBus.post(ICBleUploadEvent.create(ICBleUploadEventTypeDiscoverService, identifier, null, error));
        }

    }

    /**
     * Only STATE_ON maps to powered on; STATE_TURNING_ON, STATE_TURNING_OFF and STATE_OFF all map
     * to powered off.
     */
    private ICConstant.ICBleState toBleState(int state) {
        ICConstant.ICBleState ic_state = ICConstant.ICBleState.ICBleStatePoweredOff;
        if (BluetoothAdapter.STATE_ON == state) {
            ic_state = ICBleStatePoweredOn;
        }
        return ic_state;
    }

    /**
     * Null when the service is not found; a malformed characteristic UUID string makes
     * UUID.fromString throw.
     */
    private BluetoothGattCharacteristic findCharacteristic(String identifier, String service, String characteristic) {
        BluetoothGattService service_ = findService(identifier,service);
        if (service_ == null) {
            return null;
        }
        return service_.getCharacteristic(UUID.fromString(characteristic));
    }

    /**
     * Maps Android property bits to the upload flags, starting from the unsupported value, and
     * folds notify and indicate into the single notify flag. Example: READ 0x02 with INDICATE 0x20
     * gives unsupported | read | notify.
     */
    private int toUploadProperties(int c_properties) {
        int properties = ICBleCharacteristicProperty.ICBleCharacteristicPropertyUnSupport.getValue();
        if ((c_properties & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
            properties |= ICBleCharacteristicProperty.ICBleCharacteristicPropertyRead.getValue();
        }
        if ((c_properties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
            properties |= ICBleCharacteristicProperty.ICBleCharacteristicPropertyWrite.getValue();
        }
        if ((c_properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
            properties |= ICBleCharacteristicProperty.ICBleCharacteristicPropertyWriteWithoutResponse.getValue();
        }
        boolean result = false;
        result = result || ((c_properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
        result = result || ((c_properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0);
        if (result) {
            properties |= ICBleCharacteristicProperty.ICBleCharacteristicPropertyNotify.getValue();
        }
        return properties;
    }

    /**
     * Routes by runtime type; events of any other type are ignored.
     */
    @Override
    public void onEvent(SequenceCounter event) {
        if (event instanceof ICBlePublishEvent) {
            onPublishEvent((ICBlePublishEvent) event);
        }
        else if (event instanceof ICGPublishEvent) {
            onGlobalEvent((ICGPublishEvent) event);
        }
    }

    /**
     * Mirrors startScan. A non-empty list removes one matching filter list, and an empty or null
     * list releases an unfiltered reference. The system scan stops only when scanRefCount reaches
     * zero, which also clears searchRefCount and stops the interval timer. With no references
     * held, the call only clamps the count and stops the timer.
     */
    public void stopScan(List<String> uuids) {
        if (scanRefCount <= 0) {
            AppLogger.logInfo(TAG, "no start scan, so no stop scan");
            scanRefCount = 0;
            stopScanIntervalTimer();
            return;
        }
        if (uuids != null && uuids.size() != 0) {
            // Search filters.
            int index = -1;
            // Lists of a different size are skipped; otherwise every requested UUID must appear in
            // the list, ignoring case and order. Example: with [[A],[b,c]] registered,
            // stopScan([C,B]) skips index 0, matches at index 1 and removes it.
            for (List<String> uuids2 : searchFilters) {
                index++;
                if (uuids.size() != uuids2.size()) {
                    continue;
                }
                boolean notSame = false;
                for (String uuid : uuids) {
                    notSame = true;
                    for (String uuid2 : uuids2) {
                        if (uuid.equalsIgnoreCase(uuid2.toString())) {
                            notSame = false;
                            break;
                        }
                    }
                    if (notSame) {
                        break;
                    }
                }
                if (!notSame) {
                    break;
                }
            }
            if (index >= 0) {
                searchFilters.remove(index);
            }
        } else {
            searchRefCount -= 1;
        }

        scanRefCount -= 1;
        AppLogger.logInfo(TAG, "stop scan, ref count = %d", scanRefCount);
        if (searchRefCount <= 0) {
            searchRefCount = 0;
        }
        if (scanRefCount <= 0) {
            stopScanIntervalTimer();
            scanRefCount = 0;
            searchRefCount = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                lastScanTime = System.currentTimeMillis();
                leScanner.stopScan(scanCallback);
            }
            else {
                lastScanTime = System.currentTimeMillis();
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
            scanning = false;
            AppLogger.logInfo(TAG,"no scan ref count , so stop scan");
        }
    }

    /**
     * Posted without a device identifier because the state covers the whole adapter; init sends it
     * on the unsupported path as well.
     */
    public void uploadBleState(ICConstant.ICBleState state) {
        BleStateModel p = new BleStateModel();
        p.state = state;
        ICBleUploadEvent evt = new ICBleUploadEvent();
        evt.type = ICBleUploadEventTypeStateChanged;
        evt.model = p;
        EventBus.post(evt);
    }

    /**
     * Clears scan bookkeeping, pending searches, filters and all operation timers without running
     * their callbacks; known devices and their gatt objects are kept.
     */
    public void reset() {
        AppLogger.logInfo(TAG,"re-init");
        scanRefCount = 0;
        searchRefCount = 0;
        scanning = false;
        stopScanIntervalTimer();
        pendingSearchMacs = new ArrayList<String>();
        searchFilters = new ArrayList<List<String>>();
        Iterator iter = timeoutTimers.values().iterator();
        while (iter.hasNext()) {
            DelayedTask timer = (DelayedTask) iter.next();
            timer.cancel();
        }

        timeoutTimers.clear();

    }
}
