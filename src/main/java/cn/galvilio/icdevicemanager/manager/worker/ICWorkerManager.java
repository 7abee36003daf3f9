/*
 * Keeps one shared registry that ties tracked device addresses (flows) to the worker objects that
 * drive them, and reacts to events arriving through EventBus. Devices are added or removed through
 * worker publish events; while Bluetooth is powered on, refreshFlows picks flows that are neither
 * searching nor pending removal and publishes a search request for each. A search result for a
 * tracked address picks a worker class from the device's type, communication type, version and
 * capability, then creates and registers that worker. When a worker reports it is over or must
 * reconnect, it is dropped, its flow is reset or removed, and the flows are refreshed again.
 */
package cn.galvilio.icdevicemanager.manager.worker;

import cn.galvilio.icdevicemanager.util.DataUtil;
import cn.galvilio.icdevicemanager.entity.device.DeviceInfo2;
import cn.galvilio.icdevicemanager.entity.device.MacAddress;
import cn.galvilio.icdevicemanager.entity.device.UserInfo;
import cn.galvilio.icdevicemanager.event.EventBus;
import cn.galvilio.icdevicemanager.event.SequenceCounter;
import cn.galvilio.icdevicemanager.manager.worker.base.BaseWorker;
import cn.galvilio.icdevicemanager.manager.worker.ruler.RulerGeneralWorker;
import cn.galvilio.icdevicemanager.manager.worker.ruler.RulerWorker;
import cn.galvilio.icdevicemanager.manager.worker.ruler.RulerWorker2;
import cn.galvilio.icdevicemanager.manager.worker.scale.BalanceWorker;
import cn.galvilio.icdevicemanager.manager.worker.scale.BodyfatScaleWorker;
import cn.galvilio.icdevicemanager.manager.worker.scale.BroadcastScaleWorker;
import cn.galvilio.icdevicemanager.manager.worker.scale.KitchenScaleWorker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ScaleDataWorker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ScaleWorker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ScaleWorker2;
import cn.galvilio.icdevicemanager.manager.worker.scale.WeightScaleWorker;
import cn.galvilio.icdevicemanager.model.other.AddDeviceCallBack;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.model.other.RemoveDeviceCallBack;
import cn.galvilio.icdevicemanager.notify.ble.ICBlePublishEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.ICBleUploadEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.BasePublishModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ValuePublishModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.BleStateModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.DeviceInfoModel;
import cn.galvilio.icdevicemanager.notify.global.ICGPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;
import cn.galvilio.icdevicemanager.notify.worker.base.WorkerRecord;
import cn.galvilio.icdevicemanager.notify.worker.device.DeviceCallbackEvent;

import java.util.ArrayList;
import java.util.List;

public class ICWorkerManager {
    /**
     * Created lazily by getInstance; every field below is set in init, so nothing else may
     * construct this class.
     */
    private static ICWorkerManager instance;
    /**
     * Boxed constant used only as the monitor that makes creation and init happen once even under
     * concurrent first calls.
     */
    private static final Integer lock = 1;
    /**
     * Returns the single manager, running init only on the call that creates it, so the EventBus
     * listeners are registered exactly once.
     */
    public static ICWorkerManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ICWorkerManager();
                instance.init();
            }
            return instance;
        }
    }
    /**
     * Latest adapter state from a state-changed upload event; searching and worker creation happen
     * only while it is powered on.
     */
    private ICConstant.ICBleState bleState;
    /**
     * Toggled by the global enter-background and enter-foreground events.
     */
    private boolean inBackground;
    /**
     * Tracked devices in insertion order; refreshFlows relies on that order when dropping
     * duplicates.
     */
    ArrayList<DeviceFlow> deviceFlows;
    /**
     * Live workers, at most one per address for a normal flow, because createWorker first checks
     * for an existing one.
     */
    ArrayList<BaseWorker> workers;
    private UserInfo userInfo;
    String infoKey;

    /**
     * Assigned an empty list in init.
     */
    ArrayList<DeviceInfo2> listeners;

    //**************************************Flow*************************************//

    enum ICDeviceFlowType {
        /**
         * Declaration order matters: refreshFlows compares ordinals, so for the same device a
         * Normal flow (1) outranks an Unknown flow (0).
         */
        ICDeviceFlowTypeUnknown,
        ICDeviceFlowTypeNormal
    }

    /**
     * Per-device tracking record; searching and pendingRemove keep refreshFlows from issuing a
     * second search while one is running or a removal is waiting.
     */
    class DeviceFlow {
        private MacAddress device;
        private boolean searching;
        private boolean pendingRemove;
        /**
         * Set by removeDevices when a live worker must disconnect first; the success result is
         * sent once that worker reports it is over.
         */
        private RemoveDeviceCallBack removeCallback;
        private ICDeviceFlowType flowType;
        private DeviceInfoModel searchResult;
        /**
         * Cleared on the first refresh that starts a search for this flow; both branches in
         * refreshFlows start a search either way.
         */
        private boolean firstAdd;
        public DeviceFlow() {
            this.searching = false;
            this.pendingRemove = false;
            this.firstAdd = true;
            this.flowType = ICDeviceFlowType.ICDeviceFlowTypeUnknown;
        }
    }

    //***************************************init*************************************//

    private void init() {

        // Each listener casts the message to the event class it was registered for, so the
        // handlers below receive typed events.
        EventBus.register(ICBleUploadEvent.class, new EventBus.EventListener() {
            @Override
            public void onEvent(SequenceCounter msg) {
                onBleUploadEvent((ICBleUploadEvent) msg);
            }
        });

        EventBus.register(ICWUploadEvent.class, new EventBus.EventListener() {
            @Override
            public void onEvent(SequenceCounter msg) {
                onWorkerUploadEvent((ICWUploadEvent) msg);
            }
        });

        EventBus.register(ICWPublishEvent.class, new EventBus.EventListener() {
            @Override
            public void onEvent(SequenceCounter msg) {
                onWorkerPublishEvent((ICWPublishEvent) msg);
            }
        });

        EventBus.register(ICGPublishEvent.class, new EventBus.EventListener() {
            @Override
            public void onEvent(SequenceCounter msg) {
                onGlobalPublishEvent((ICGPublishEvent) msg);
            }
        });

        // Unknown until the first state-changed event, so refreshFlows and createWorker do nothing
        // before the adapter reports powered on.
        this.bleState = ICConstant.ICBleState.ICBleStateUnknown;

        this.inBackground = false;

        this.infoKey = "ICBLEINFO";
        this.userInfo = new UserInfo();
        this.workers = new ArrayList<>();
        this.deviceFlows = new ArrayList<>();
        this.listeners = new ArrayList<>();
    }

    //**************************************refresh*********************************//

    private void publishBleEvent(ICBlePublishEvent.ICBlePublishEventType type, String deviceId, BasePublishModel model) {
        // Search and stop-search requests leave through EventBus; this class never touches
        // Bluetooth directly.
        EventBus.post(ICBlePublishEvent.create(type, deviceId, model));
    }

    /**
     * Starts a search for each eligible flow; it is called after every add, remove, worker-over,
     * reconnect and power-on event.
     */
    private void refreshFlows() {

        // Searching only makes sense with a powered-on adapter; flows stay as they are and are
        // picked up when power-on triggers a refresh.
        if (this.bleState != ICConstant.ICBleState.ICBleStatePoweredOn) return;
        ArrayList<DeviceFlow> flowsAfterFilter = new ArrayList<>();

        // Deduplicates by device, keeping one flow per device: e.g. Unknown then Normal for one
        // address leaves Normal, while Normal then Unknown leaves Normal too, since the later one
        // is skipped when its ordinal is not higher.
        for (DeviceFlow flow : deviceFlows) {
            boolean isOk = true;
            for (DeviceFlow filterFlow : flowsAfterFilter) {
                if (flow.device.equals(filterFlow.device)) {
                    // Removing from the list being scanned is followed directly by break, so
                    // iteration does not continue over the changed list.
                    if (flow.flowType.ordinal() > filterFlow.flowType.ordinal()) {
                        flowsAfterFilter.remove(filterFlow);
                    } else {
                        isOk = false;
                    }
                    break;
                }
            }
            if (isOk) {
                flowsAfterFilter.add(flow);
            }
        }

        ArrayList<DeviceFlow> removeFlows = new ArrayList<>();

        // Flows already searching or waiting to be removed are left out so no duplicate search is
        // sent for them.
        for (DeviceFlow flow : flowsAfterFilter) {
            if (flow.searching || flow.pendingRemove) {
                removeFlows.add(flow);
            }
        }
        if (removeFlows.size() > 0) {
            flowsAfterFilter.removeAll(removeFlows);
        }

        // Only Normal flows are searched; searching is set before publishing so a refresh that
        // happens meanwhile skips this flow.
        for (DeviceFlow flow : flowsAfterFilter) {
            if (flow.flowType == ICDeviceFlowType.ICDeviceFlowTypeNormal) {
                flow.searching = true;
                if (flow.firstAdd) {
                    flow.firstAdd = false;
                    startSearch(flow.device);
                } else {
                    startSearch(flow.device);
                }
            }
        }
    }

    //**********************************worker class********************************//
    private String getWorkerClassName(DeviceInfoModel info) {
        // Maps a search result to a worker class name; e.g. a fat scale over broadcast with
        // capability 2 and version 2 yields ScaleWorker, and over connect with version 4 yields
        // WeightScaleWorker whatever the capability.
        ICConstant.ICDeviceType type = info.type;
        if (type == ICConstant.ICDeviceType.ICDeviceTypeFatScale || type == ICConstant.ICDeviceType.ICDeviceTypeFatScaleWithTemperature) {
            ICConstant.ICDeviceCommunicationType communicationType = info.communicationType;
            if (communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
                // Capability 3 to 6 selects the body-fat worker for broadcast scales before the
                // version is looked at.
                if (info.capability == 3 || info.capability == 4 || info.capability == 5 || info.capability == 6) {
                    return BodyfatScaleWorker.class.getName();
                }
                if (info.version == 1) {
                    return BroadcastScaleWorker.class.getName();
                } else if (info.version == 2) {
                    return ScaleWorker.class.getName();
                } else {
                    return ScaleDataWorker.class.getName();
                }
            } else if (communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
                // Versions 0 and anything other than 4 pick the same way: capability 3 to 6 gives
                // the body-fat worker, otherwise ScaleWorker2.
                if (info.version == 0) {
                    if (info.capability == 3 || info.capability == 4 || info.capability == 5 || info.capability == 6) {
                        return BodyfatScaleWorker.class.getName();
                    } else {
                        return ScaleWorker2.class.getName();
                    }
                } else if (info.version == 4) {
                    return WeightScaleWorker.class.getName();
                } else {
                    if (info.capability == 3 || info.capability == 4 || info.capability == 5 || info.capability == 6) {
                        return BodyfatScaleWorker.class.getName();
                    } else {
                        return ScaleWorker2.class.getName();
                    }
                }
            }

        } else if (type == ICConstant.ICDeviceType.ICDeviceTypeRuler) {
            // Rulers are chosen only by capability: 1, 2, or anything else.
            if (info.capability == 1) {
                return RulerWorker.class.getName();
            } else if (info.capability == 2) {
                return RulerGeneralWorker.class.getName();
            } else {
                return RulerWorker2.class.getName();
            }
        } else if (type == ICConstant.ICDeviceType.ICDeviceTypeBalance) {
            // Balances share the scale data worker when broadcasting and use their own worker
            // otherwise.
            if (info.communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
                return ScaleDataWorker.class.getName();
            } else {
                return BalanceWorker.class.getName();
            }
        } else if (type ==ICConstant.ICDeviceType.ICDeviceTypeKitchenScale) {
            return KitchenScaleWorker.class.getName();
        }

        // Reached for unhandled device types and for a fat scale whose communication type is
        // neither broadcast nor connect; createWorker then creates nothing.
        return null;
    }

    /**
     * Returns the first worker whose deviceId matches case-insensitively, but only when the
     * requested type is Normal; any other type always yields null.
     */
    private BaseWorker findWorker(String deviceId, ICDeviceFlowType type) {
        BaseWorker worker = null;
        for (BaseWorker t : this.workers) {        //find device address
            if (!t.deviceId.equalsIgnoreCase(deviceId)) {
                continue;
            }
            if (type == ICDeviceFlowType.ICDeviceFlowTypeNormal) {
                worker = t;
            }
            if (worker != null) {
                break;
            }
        }
        return worker;
    }

    /**
     * Builds a worker by reflection from the class name getWorkerClassName picks and registers it;
     * called from onSearchResult for each flow whose address matches the result.
     */
    private void createWorker(DeviceInfoModel info) {
        // A result that arrives after power is lost is ignored; a later power-on refresh searches
        // again.
        if (this.bleState != ICConstant.ICBleState.ICBleStatePoweredOn) {
            return;
        }
        // The existing-worker check keys on the result's name, while the flow lookups below key on
        // its uuid.
        BaseWorker worker = findWorker(info.name, ICDeviceFlowType.ICDeviceFlowTypeNormal);
        if (worker != null) {
            return;
        }

        String className = getWorkerClassName(info);
        if (className == null) return;

        Class clz = null;
        try {
            clz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Stores the search result on the matching Normal flow before the worker is built, so the
        // flow keeps the latest result.
        setWorkerInfo(info.uuid, info, ICDeviceFlowType.ICDeviceFlowTypeNormal);

        // The tracked MacAddress object, not the raw uuid string, is handed to the worker as its
        // device.
        MacAddress device = findDevice(info.uuid, ICDeviceFlowType.ICDeviceFlowTypeNormal);

        BaseWorker c = null;
        try {
            c = (BaseWorker) clz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Only a worker that was created is initialised and added; failures above leave the
        // workers list as it was.
        if (c != null) {
            c.initWorker(info.name, device, info, this.userInfo);
            this.workers.add(c);
        }
    }

    /**
     * Matches by the worker's device context address through DataUtil.macEquals, not by deviceId
     * as findWorker does; a non-Normal type removes nothing.
     */
    private void removeWorker(String deviceId, ICDeviceFlowType type) {

        BaseWorker worker = null;
        for (BaseWorker t : this.workers) {        //find device address
            if (!DataUtil.macEquals(t.deviceContext.getAddress(), deviceId)) {
                continue;
            }
            if (type == ICDeviceFlowType.ICDeviceFlowTypeNormal) {
                worker = t;
            }
            if (worker != null) {
                break;
            }
        }
        if (worker != null) {
            this.workers.remove(worker);
        }
    }

    /**
     * Publishes a search request whose value is the device address; the device id argument is left
     * null.
     */
    private void startSearch(MacAddress device) {
        ValuePublishModel model = new ValuePublishModel();
        model.value = device.getAddress();
        publishBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeSearch, null, model);
    }

    //************************************api***************************************//
    public void setSearching(MacAddress device, ICDeviceFlowType type, boolean searching) {
        // No-op when no flow of that type exists for the device, e.g. a reconnect event with
        // Unknown type.
        DeviceFlow flow = findFlow(device, type);
        if (flow != null) {
            flow.searching = searching;
        }
    }

    /**
     * Appends without checking for duplicates; callers check hasFlow first, and refreshFlows
     * collapses any duplicates left.
     */
    public void addFlow(MacAddress device, ICDeviceFlowType type) {
        DeviceFlow flow = new DeviceFlow();
        flow.flowType = type;
        flow.device = device;
        this.deviceFlows.add(flow);
    }

    /**
     * A null list is ignored with no callback; each entry gets its own add result, and a single
     * refresh runs after the whole batch.
     */
    public void addDevices(List<MacAddress> devices, AddDeviceCallBack callback) {
        if (devices == null) {
            return;
        }
        for (MacAddress d : devices) {
            // A null entry is reported with the same failed-and-exists code as an address already
            // tracked as Normal.
            if (d == null || hasFlow(d, ICDeviceFlowType.ICDeviceFlowTypeNormal)) {
                notifyAddResult(d, callback, ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeFailedAndExist);
            } else {
                addFlow(d, ICDeviceFlowType.ICDeviceFlowTypeNormal);
                notifyAddResult(d, callback, ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeSuccess);
            }
        }
        refreshFlows();
    }

    /**
     * Matches the address string with DataUtil.macEquals and also requires the exact flow type;
     * returns the first match or null.
     */
    public MacAddress findDevice(String deviceId, ICDeviceFlowType type) {
        for (DeviceFlow flow : this.deviceFlows) {
            if (!DataUtil.macEquals(deviceId, flow.device.getAddress()) || type != flow.flowType) {
                continue;
            }
            return flow.device;
        }
        return null;
    }

    public DeviceFlow findFlowByMac(String deviceId, ICDeviceFlowType type) {
        for (DeviceFlow flow : deviceFlows) {
            if (!DataUtil.macEquals(deviceId, flow.device.getAddress()) || type != flow.flowType) {
                continue;
            }
            return flow;
        }
        return null;
    }

    /**
     * Matches by MacAddress equality instead of address string; findFlow, hasFlow and setSearching
     * all depend on this equality.
     */
    public DeviceFlow findFlow(MacAddress device, ICDeviceFlowType type) {
        for (DeviceFlow flow : deviceFlows) {
            if (!flow.device.equals(device)  || type != flow.flowType) {
                continue;
            }
            return flow;
        }
        return null;
    }

    /**
     * Requires a flow of the given type before looking at workers, then returns the first worker
     * whose address matches, whatever that worker's own type.
     */
    public BaseWorker findWorkerOf(MacAddress device, ICDeviceFlowType type) {
        DeviceFlow flow = findFlow(device, type);
        if (flow == null) {
            return null;
        }
        for (BaseWorker worker : workers) {
            if (DataUtil.macEquals(worker.deviceContext.getAddress(), device.getAddress())) {
                return worker;
            }
        }
        return null;
    }

    public boolean hasFlow(MacAddress device, ICDeviceFlowType type) {
        if (findFlow(device, type) != null) {
            return true;
        }
        return false;
    }

    //**********************************on ble upload*******************************//
    void onBleUploadEvent(ICBleUploadEvent msg) {
        // State changes refresh or pause flows; search results may create workers; other upload
        // types are ignored here.
        switch (msg.type) {
            case ICBleUploadEventTypeStateChanged:
            {
                BleStateModel newValue = (BleStateModel) msg.model;

                // The new state is stored before branching, so refreshFlows sees it as powered on
                // and passes its guard.
                this.bleState = newValue.state;

                if (bleState == ICConstant.ICBleState.ICBleStatePoweredOn) {
                    refreshFlows();
                } else {
                    // On any non-powered-on state, searching is cleared on Normal flows so the
                    // next power-on refresh searches them again; flows and workers are kept.
                    ArrayList<DeviceFlow> removeFlows = new ArrayList<>();
                    for (DeviceFlow flow : deviceFlows) {
                        if (flow.flowType == ICDeviceFlowType.ICDeviceFlowTypeNormal) {
                            flow.searching = false;
                        }
                    }
                    if (removeFlows.size() > 0) {
                        deviceFlows.remove(removeFlows);
                    }
                }
            }
            break;
            case ICBleUploadEventTypeSearch:
            {
                DeviceInfoModel info = (DeviceInfoModel) msg.model;
                // The event's device id is passed along, but onSearchResult matches flows only by
                // the result's uuid.
                onSearchResult(msg.deviceId, info);
            }
            break;
            default:
                break;
        }
    }

    /**
     * User info is replaced by a clone of the posted object, so later changes to the posted object
     * do not reach workers created afterwards.
     */
    public void onGlobalPublishEvent(ICGPublishEvent publishEvent) {
        switch (publishEvent.type) {
            case ICGPublishEventTypeUpdateUserInfo: {
                this.userInfo = ((UserInfo) publishEvent.data).clone();
            }
            break;
            case ICGPublishEventTypeEnterBackground: {
                this.inBackground = true;
            }
            break;
            case ICGPublishEventTypeEnterForeground: {
                this.inBackground = false;
            }
            break;
            default:
                break;
        }
    }

    /**
     * Add and delete requests carry a WorkerRecord; add uses its info as the add callback, delete
     * uses its detail as the remove callback.
     */
    public void onWorkerPublishEvent(ICWPublishEvent msg) {
        switch (msg.type) {
            case ICWPublishEventTypeAddDevices: {
                WorkerRecord record = (WorkerRecord) msg.model;
                addDevices(record.items, record.info);
            }
            break;
            case ICWPublishEventTypeDeleteDevices: {
                WorkerRecord record = (WorkerRecord) msg.model;
                removeDevices(record.items, record.detail);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Handles a worker finishing or asking to reconnect; both paths end by dropping the worker and
     * refreshing, which can start a new search at once.
     */
    public void onWorkerUploadEvent(ICWUploadEvent msg) {
        MacAddress device = msg.device;
        Object info = msg.data;
        switch (msg.type) {
            case ICWUploadEventTypeWorkerOver: {
                ICDeviceFlowType type = ICDeviceFlowType.ICDeviceFlowTypeUnknown;
                // Only a BaseWorker payload makes the type Normal; otherwise the type stays
                // Unknown and the worker removal below finds nothing.
                if (info instanceof BaseWorker) {
                    type = ICDeviceFlowType.ICDeviceFlowTypeNormal;
                    DeviceFlow flow = findFlow(device, type);
                    // A flow marked by removeDevices is removed now, since its worker has
                    // finished; the callback is cleared after use so it fires only once.
                    if (flow.pendingRemove) {
                        removeFlow(device, type);
                        if (flow.removeCallback != null) {
                            notifyRemoveResult(device, flow.removeCallback, ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeSuccess);
                            flow.removeCallback = null;
                        }
                    } else {
                        // A flow not being removed gets searching cleared so the refresh below
                        // searches its device again.
                        setSearching(device,type, false);
                    }
                }
                removeWorkerOf(device, type);
                refreshFlows();
            }
            break;
            // Unlike worker-over, the flow is always kept; clearing searching and dropping the
            // worker lets refreshFlows start a new search for the same device.
            case ICWUploadEventTypeReConnect: {
                ICDeviceFlowType type = ICDeviceFlowType.ICDeviceFlowTypeUnknown;
                if (info instanceof BaseWorker) {
                    type = ICDeviceFlowType.ICDeviceFlowTypeNormal;
                }
                setSearching(device,type, false);
                removeWorkerOf(device, type);
                refreshFlows();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Creates a worker once for each flow whose address matches; duplicate flows for one address
     * lead to further createWorker calls, which return early once a worker is found.
     */
    public void onSearchResult(String deviceId, DeviceInfoModel info) {
        for (DeviceFlow flow : deviceFlows) {
            if (DataUtil.macEquals(flow.device.getAddress(), info.uuid)) {
                createWorker(info);
            }
        }
    }

    /**
     * The add result is posted back as a device-operate upload event carrying the callback, not by
     * invoking the callback directly.
     */
    public void notifyAddResult(MacAddress device, AddDeviceCallBack callback, ICConstant.ICAddDeviceCallBackCode code) {
        DeviceCallbackEvent event = new DeviceCallbackEvent();
        event.info = callback;
        event.device = device;
        event.addCode = code;
        EventBus.post(ICWUploadEvent.create(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDeviceOperate, device, null, event, null));
    }

    /**
     * Same as notifyAddResult, but the remove callback travels in the event's extra field and the
     * code in removeCode.
     */
    public void notifyRemoveResult(MacAddress device, RemoveDeviceCallBack callback, ICConstant.ICRemoveDeviceCallBackCode code) {
        DeviceCallbackEvent event = new DeviceCallbackEvent();
        event.extra = callback;
        event.device = device;
        event.removeCode = code;
        EventBus.post(ICWUploadEvent.create(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDeviceOperate, device, null, event, null));
    }

    /**
     * Removes only the first flow that matches device and type.
     */
    public void removeFlow(MacAddress device, ICDeviceFlowType type) {
        DeviceFlow targetFlow = findFlow(device, type);
        if (targetFlow != null) {
            this.deviceFlows.remove(targetFlow);
        }
    }

    /**
     * For each device, the result is either deferred until its worker is over, sent at once as
     * success, or sent at once as not-exist.
     */
    public void removeDevices(List<MacAddress> devices, RemoveDeviceCallBack callback) {
        for (MacAddress device : devices) {
            ICDeviceFlowType type = ICDeviceFlowType.ICDeviceFlowTypeNormal;
            BaseWorker worker = findWorkerOf(device, type);
            DeviceFlow flow = findFlow(device, type);

            MacAddress d = null;
            if (flow != null) {
                d = flow.device;
            }

            if (d != null) {
                // A live worker is told to disconnect; the flow stays with pendingRemove set until
                // the worker reports it is over, and refreshFlows skips it meanwhile.
                if (worker != null) {
                    flow.pendingRemove = true;
                    flow.removeCallback = callback;
                    worker.disconnectByUser();
                } else {
                    // With no worker, the device may still be searching, so the flow is dropped
                    // and a stop-search request is published for its address.
                    removeFlow(d, type);
                    ValuePublishModel valuePublishModel = new ValuePublishModel();
                    valuePublishModel.value = (device.getAddress());
                    publishBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeStopSearch, null, valuePublishModel);
                    notifyRemoveResult(device, callback, ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeSuccess);
                }
            } else {
                // Any device without a Normal flow is reported as not existing.
                notifyRemoveResult(device, callback, ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeFailedAndNotExist);
            }
        }
        // One refresh after the whole batch lets remaining flows resume searching.
        refreshFlows();
    }

    /**
     * Looks up the worker by the device's address string.
     */
    public void removeWorkerOf(MacAddress device, ICDeviceFlowType type) {
        removeWorker(device.getAddress(), type);
    }

    /**
     * Silently ignores a result for an address that has no flow of the given type.
     */
    public void setWorkerInfo(String deviceId, DeviceInfoModel info, ICDeviceFlowType type) {
        DeviceFlow flow = findFlowByMac(deviceId, type);
        if (flow == null) return;
        flow.searchResult = info;
    }
}
