/*
 * Serves as the single entry point for connecting to BLE measuring devices. Public calls check
 * their arguments and hand the work to a background worker thread, which publishes requests on an
 * EventBus. Results come back as upload events, which two EventBus listeners registered in init
 * translate and post to the main thread as listener callbacks. The init flag, the last Bluetooth
 * state, the connected address set, the cached user info and the listener are shared between those
 * threads. Set the listener before initSdk, because init captures it when it starts. Until the
 * first Bluetooth state change has been reported, add and remove requests fail with an
 * SDK-not-init code.
 */
package cn.galvilio.icdevicemanager;

import cn.galvilio.icdevicemanager.model.other.ICConstant;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import cn.galvilio.icdevicemanager.callback.DeviceCallback;
import cn.galvilio.icdevicemanager.util.AppContext;
import cn.galvilio.icdevicemanager.util.AppLogger;
import cn.galvilio.icdevicemanager.util.WorkThreads;
import cn.galvilio.icdevicemanager.logic.setting.SettingManager;
import cn.galvilio.icdevicemanager.entity.data.BodyFatData;
import cn.galvilio.icdevicemanager.entity.data.DataRecord;
import cn.galvilio.icdevicemanager.entity.data.KitchenScaleData;
import cn.galvilio.icdevicemanager.entity.data.RulerData;
import cn.galvilio.icdevicemanager.entity.data.WeightCenterData;
import cn.galvilio.icdevicemanager.entity.data.WeightHistoryData;
import cn.galvilio.icdevicemanager.entity.device.DeviceInfo2;
import cn.galvilio.icdevicemanager.entity.device.MacAddress;
import cn.galvilio.icdevicemanager.entity.device.UserInfo;
import cn.galvilio.icdevicemanager.event.EventBus;
import cn.galvilio.icdevicemanager.event.SequenceCounter;
import cn.galvilio.icdevicemanager.manager.ble.BleHandler;
import cn.galvilio.icdevicemanager.manager.worker.ICWorkerManager;
import cn.galvilio.icdevicemanager.model.other.AddDeviceCallBack;
import cn.galvilio.icdevicemanager.model.other.ContextConfig;
import cn.galvilio.icdevicemanager.model.other.RemoveDeviceCallBack;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICAddDeviceCallBackCode;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICBleState;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceConnectState;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICKitchenScaleUnit;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICMeasureStep;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICRemoveDeviceCallBackCode;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICRulerMeasureMode;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICRulerUnit;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICWeightUnit;
import cn.galvilio.icdevicemanager.notify.ble.model.ICBleUploadEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.BleStateModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.DeviceInfoModel;
import cn.galvilio.icdevicemanager.notify.global.ICGPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;
import cn.galvilio.icdevicemanager.notify.worker.base.WorkerBase;
import cn.galvilio.icdevicemanager.notify.worker.base.WorkerRecord;
import cn.galvilio.icdevicemanager.notify.worker.device.DeviceCallbackEvent;
import cn.galvilio.icdevicemanager.notify.worker.device.MeasureStepEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Singleton reached through getInstance. The protected constructor limits direct construction to
 * the package and subclasses.
 */
public class ICDeviceManagerCore {
    private final String logTag = "ICDMGR";
    protected ICDeviceManagerCore() {}
    /**
     * Receives scan results in handleBleUpload; while it is null, scanned devices are dropped
     * before any DeviceInfo2 is built.
     */
    private DeviceCallback scanCallback;
    /**
     * Addresses already reported as connected to the listener, used to suppress repeated connect
     * or disconnect callbacks for the same address. It is created in init, after the permission
     * checks.
     */
    private HashSet<String> connectedMacs;
    /**
     * Shared monitor for singleton creation and for the public request methods. Those methods hold
     * it only while validating and posting, since the real work runs later on the worker thread.
     * addDevice and removeDevice call their list versions while holding it, which works because
     * Java monitors are reentrant.
     */
    private static final Integer LOCK = 1;
    private static ICDeviceManagerCore instance;
    /**
     * Creates the instance lazily under LOCK, so threads calling at the same moment all get the
     * same object.
     */
    public static ICDeviceManagerCore getInstance(){
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ICDeviceManagerCore();
            }
            return instance;
        }
    }

    /**
     * 初始化SDK
     * 主要是检查权限、以及加载一些必要的参数
     */
    private void init(ContextConfig config) {
        // A repeated initSdk after a successful start only logs a warning and returns; no
        // onInitFinish is posted for it.
        if (sdkInited) {
            AppLogger.logWarn(logTag, "SDK already Init Finish!");
            return;
        }
        // Captures the listener once, so a setCallback after this point does not change who
        // receives onInitFinish from this run.
        DeviceEventListener listener = callback;
        // Must run before checkBleFeature below, which reads the context back from AppContext
        // rather than from config.
        this.applyConfig(config);
        AppLogger.initLogger(config.context);
        // checkBleFeature also stores its result in bleSupported.
        bleSupported = this.checkBleFeature(AppContext.getInstance().getContext());
        // Without BLE the run posts onInitFinish(false) and returns with sdkInited still false.
        // Later add and remove requests then answer with the SDK-not-init code.
        if(!bleSupported) {
            AppLogger.logError(logTag,"don't support ble");
            WorkThreads.getInstance().postToMain(new WorkThreads.Task() {
                @Override
                public void execute() {
                    listener.onInitFinish(false);
                }
            });
            return;
        }
        // 检查权限
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The check only runs on API 23 and later, matching checkBlePermission, which returns
            // true on older versions. A missing permission ends init the same way as missing BLE
            // support.
            boolean check = this.checkBlePermission(config.context);
            if(!check) {
                AppLogger.logError(logTag,"no ble permission");

                WorkThreads.getInstance().postToMain(new WorkThreads.Task() {
                    @Override
                    public void execute() {
                        listener.onInitFinish(false);
                    }
                });

                return;
            }
        }
        // The two UUID strings are stored in AppContext as the filter list before any listener is
        // registered.
        ArrayList<String> filters = new ArrayList<>();

        filters.add("0000FFB0-0000-1000-8000-00805F9B34FB");
        filters.add("0000FEB0-0000-1000-8000-00805F9B34FB");
        AppContext.getInstance().setFilters(filters);

        // 初始化
        connectedMacs = new HashSet<>();

        // Keeps user info already set through updateUserInfo; a default is created only when none
        // exists.
        if (this.userInfo == null) {
            this.userInfo = new UserInfo();
        }
        // From here on, BLE upload events (state changes and scan results) go to handleBleUpload
        // and worker upload events go to handleWorkerUpload.
        EventBus.register(ICBleUploadEvent.class, new EventBus.EventListener() {
            @Override
            public void onEvent(SequenceCounter event) {
                ICDeviceManagerCore.this.handleBleUpload((ICBleUploadEvent) event);
            }
        });
        EventBus.register(ICWUploadEvent.class, new EventBus.EventListener() {
            @Override
            public void onEvent(SequenceCounter event) {
                ICDeviceManagerCore.this.handleWorkerUpload((ICWUploadEvent) event);
            }
        });

        release();
        // With the state reset to unknown, any later report of a different state counts as a
        // change. The first such report sets sdkInited and posts onInitFinish(true), so success is
        // signalled only from handleBleUpload.
        this.bleState = ICConstant.ICBleState.ICBleStateUnknown;
        sdkInited = false;
        EventBus.reset();

        // Obtains the setting, worker and BLE handler singletons in this order, then publishes the
        // current user info as a global event.
        SettingManager.getInstance();
        ICWorkerManager.getInstance();
        BleHandler.getInstance();
        this.publishGlobalEvent(ICGPublishEvent.ICGPublishEventType.ICGPublishEventTypeUpdateUserInfo, userInfo);

        AppLogger.logInfo(logTag,"SDK Init Finish!");
    }

    /**
     * 需要在callback线程执行的回调方法
     */
    private void runOnCallback(WorkThreads.Task task) {
        // Tasks are dropped when no listener is set, so worker results that arrive before
        // setCallback are lost. Add and remove results do not go through this check.
        if (callback != null  && task != null) {
            this.postToMain(task);
        }
    }

    private void release() {

    }

    /**
     * Receives init, Bluetooth state, connection and measurement callbacks. setCallback replaces
     * it without locking, so each handler copies it to a local before posting.
     */
    private DeviceEventListener callback = null;
    private boolean bleSupported = false;
    /**
     * Becomes true only in handleBleUpload, on the first Bluetooth state change after init. Add
     * and remove requests check it on the worker thread.
     */
    private boolean sdkInited = false;
    /**
     * Last Bluetooth state reported to the listener. Each incoming state is compared with it, so
     * repeated reports of the same state produce no callback.
     */
    private ICConstant.ICBleState bleState = ICConstant.ICBleState.ICBleStatePoweredOff;

    /**
     * Returns true below API 23 without checking anything. From API 23 the result depends only on
     * ACCESS_COARSE_LOCATION being granted.
     */
    public static boolean checkBlePermission(Context context) {
        boolean check = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            check = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if(check) {
                // 存储权限只做检查，不影响结果
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        return check;
    }

    /**
     * Copies the application context and the enabled flag from the config into AppContext.
     */
    private void applyConfig(ContextConfig config) {
        AppContext.getInstance().setContext(config.context);
        AppContext.getInstance().ready = config.enabled;
    }
    /**
     * Handles BLE-layer events. Bluetooth state changes are reported and also complete
     * initialization; scan results go to scanCallback; every other type is ignored.
     */
    private void handleBleUpload(final ICBleUploadEvent event) {
        DeviceEventListener listener = callback;
        switch (event.type){
            case ICBleUploadEventTypeStateChanged:{
                final BleStateModel state = (BleStateModel) event.model;
                ICConstant.ICBleState bleState = state.state;

                // Only real changes are reported. For example, PoweredOn followed by PoweredOn
                // gives one onBleState, while PoweredOn followed by PoweredOff gives two and
                // clears connectedMacs.
                if (this.bleState != bleState) {
                    this.bleState = bleState;
                    // Any state other than PoweredOn empties connectedMacs without posting
                    // disconnect callbacks. A later disconnect event for those addresses is then
                    // not reported either, and a reconnect is reported as new.
                    if (this.bleState != ICConstant.ICBleState.ICBleStatePoweredOn) {
                        connectedMacs.clear();
                    }
                    // The first change after init is the signal that the SDK is ready.
                    // onInitFinish(true) is posted ahead of the onBleState for the same change.
                    if (sdkInited == false) {
                        AppLogger.logInfo(logTag,"callback sdk init state=1");

                        sdkInited = true;
                        WorkThreads.getInstance().postToMain(new WorkThreads.Task() {
                            @Override
                            public void execute() {
                                listener.onInitFinish(true);
                            }
                        });
                    }
                    AppLogger.logInfo(logTag,"callback ble state=%s", this.bleState);

                    // Every change is reported, including transitions away from PoweredOn.
                    WorkThreads.getInstance().postToMain(new WorkThreads.Task() {
                        @Override
                        public void execute() {
                            listener.onBleState(ICDeviceManagerCore.this.bleState);
                        }
                    });
                }

            }break;
            case ICBleUploadEventTypeScanDevice: {
                final DeviceInfoModel model = (DeviceInfoModel) event.model;
                // A scan event without a model is dropped, as is any scan event while no scan
                // callback is set.
                if (model == null){
                    break;
                }
                if (scanCallback == null) {
                    break;
                }
                final DeviceInfo2 deviceInfo = new DeviceInfo2();
                deviceInfo.setName(model.mac);
                deviceInfo.setDeviceType(model.type);
                deviceInfo.setMacAddr(model.uuid);
                deviceInfo.setSubType(model.version);
                deviceInfo.setRssi(model.battery);
                deviceInfo.setCommunicationType(model.communicationType);

                // Copies scanCallback to a local so the posted task uses the callback that was set
                // when the result arrived.
                final DeviceCallback scan = scanCallback;
                WorkThreads.getInstance().postToMain(new WorkThreads.Task() {
                    @Override
                    public void execute() {
                        if (scan != null) {
                            scan.onDevice(deviceInfo);
                        }
                    }
                });

            }break;
            default:break;
        }
    }

    /**
     * Translates worker events for one device address into listener calls: connection changes,
     * measurement steps, measurement results, and unit or mode changes. It also delivers the
     * results of add and remove requests.
     */
    private void handleWorkerUpload(final ICWUploadEvent event){
        final MacAddress mac = event.device;
        final DeviceEventListener listener = this.callback;
        switch (event.type){
            case ICWUploadEventTypeConnected:{
                // A connect event for an address already in connectedMacs is ignored, so the
                // listener sees one connected callback per connection.
                if (connectedMacs.contains(mac.getAddress()) == false) {
                    AppLogger.logInfo(logTag,"callback %s connected", mac.getAddress());
                    connectedMacs.add(mac.getAddress());
                    this.runOnCallback(new WorkThreads.Task() {
                        @Override
                        public void execute() {
                            listener.onDeviceConnectionChanged(mac, ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected);
                        }
                    });
                }
            }break;
            // A disconnect is reported only for an address previously reported as connected.
            // Removing the address lets its next connect be reported again.
            case ICWUploadEventTypeDisConnected:{
                if (connectedMacs.contains(mac.getAddress())) {
                    connectedMacs.remove(mac.getAddress());
                    AppLogger.logInfo(logTag,"callback %s disconnected", mac.getAddress());

                    this.runOnCallback(new WorkThreads.Task() {
                        @Override
                        public void execute() {
                            listener.onDeviceConnectionChanged(mac, ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected);
                        }
                    });
                }
            }break;
            // Passes the step and value of a MeasureStepEvent through unchanged; a null payload is
            // skipped.
            case ICWUploadEventTypeUploadDataEx:{
                if (event.data == null) {
                    break;
                }
                final MeasureStepEvent data = (MeasureStepEvent) event.data;
                final ICConstant.ICMeasureStep step = data.step;
                final Object value = data.value;
                this.runOnCallback(new WorkThreads.Task() {
                    @Override
                    public void execute() {
                        listener.onReceiveMeasureStepData(mac, step, value);
                    }
                });
            }break;
            // Dispatches on the runtime type of event.data. The first matching branch wins, and
            // data of any other type produces no callback.
            case ICWUploadEventTypeUploadData:{
                if (event.data == null) {
                    break;
                }
                if (event.data instanceof BodyFatData){
                    this.runOnCallback(new WorkThreads.Task() {
                        @Override
                        public void execute() {
                            listener.onReceiveWeightData(mac, (BodyFatData) event.data);
                        }
                    });
                }else if (event.data instanceof RulerData) {
                    this.runOnCallback(new WorkThreads.Task() {
                        @Override
                        public void execute() {
                            listener.onReceiveRulerData(mac, (RulerData) event.data);
                        }
                    });
                }else if (event.data instanceof DataRecord) {
                    this.runOnCallback(new WorkThreads.Task() {
                        @Override
                        public void execute() {
                            listener.onReceiveCoordData(mac, (DataRecord) event.data);
                        }
                    });

                } else if (event.data instanceof KitchenScaleData) {
                    this.runOnCallback(new WorkThreads.Task() {
                        @Override
                        public void execute() {
                            listener.onReceiveKitchenScaleData(mac, (KitchenScaleData) event.data);
                        }
                    });
                } else if (event.data instanceof Integer) {
                    // A bare Integer is read as a kitchen scale unit code and converted with
                    // fromValue before posting.
                    final ICConstant.ICKitchenScaleUnit kitchenUnit = ICConstant.ICKitchenScaleUnit.fromValue((Integer) event.data);
                    this.runOnCallback(new WorkThreads.Task() {
                        @Override
                        public void execute() {
                            listener.onReceiveKitchenScaleUnitChanged(mac, kitchenUnit);
                        }
                    });
                } else if (event.data instanceof Map) {
                    // Maps carry a "type" key: 1 is a weight unit given as an integer code, 2 a
                    // ruler unit enum, and 3 a ruler measure mode enum. Each case also updates the
                    // matching userInfo field so the cache follows the device, and any other type
                    // value does nothing.
                    Map map = (Map) event.data;
                    Integer type = (Integer) map.get("type");
                    if (type == 1) {
                        // For example, a map with type 1 and an integer unit is converted through
                        // ICWeightUnit.fromValue, stored in userInfo.weightUnit and reported with
                        // onReceiveWeightUnitChanged.
                        ICConstant.ICWeightUnit weightUnit = ICConstant.ICWeightUnit.fromValue((Integer) map.get("unit"));
                        userInfo.weightUnit = weightUnit;
                        this.runOnCallback(new WorkThreads.Task() {
                            @Override
                            public void execute() {
                                listener.onReceiveWeightUnitChanged(mac, weightUnit);
                            }
                        });
                    }else if (type == 2) {
                        // Unlike type 1, the map holds the enum itself here, so it is cast rather
                        // than converted.
                        final ICConstant.ICRulerUnit rullerUnit = (ICConstant.ICRulerUnit) map.get("unit");
                        userInfo.rulerUnit = rullerUnit;
                        this.runOnCallback(new WorkThreads.Task() {
                            @Override
                            public void execute() {
                                listener.onReceiveRulerUnitChanged(mac, rullerUnit);
                            }
                        });
                    }else if (type == 3) {
                        final ICConstant.ICRulerMeasureMode mode = (ICConstant.ICRulerMeasureMode) map.get("mode");
                        userInfo.rulerMode = mode;
                        this.runOnCallback(new WorkThreads.Task() {
                            @Override
                            public void execute() {
                                listener.onReceiveRulerMeasureModeChanged(mac, mode);
                            }
                        });
                    }
                } else if (event.data instanceof WeightCenterData) {

                    final WeightCenterData data = (WeightCenterData) event.data;
                    this.runOnCallback(new WorkThreads.Task() {
                        @Override
                        public void execute() {
                            listener.onReceiveWeightCenterData(mac, data);
                        }
                    });
                } else if (event.data instanceof WeightHistoryData) {
                    final WeightHistoryData data = (WeightHistoryData) event.data;
                    this.runOnCallback(new WorkThreads.Task() {
                        @Override
                        public void execute() {
                            listener.onReceiveWeightHistoryData(mac, data);
                        }
                    });
                }

            }break;
            // Results of addDevices and removeDevices arrive here with the request's callback
            // attached. They go through postToMain directly, so they are delivered even when no
            // listener is set.
            case ICWUploadEventTypeDeviceOperate:{

                // Within this case the local name hides the callback field.
                final DeviceCallbackEvent callback = (DeviceCallbackEvent)event.data;
                // A non-null info marks an add result, posted with addCode. Otherwise a non-null
                // extra marks a remove result, posted with removeCode. If both are null, nothing
                // is posted.
                if (callback.info != null) {
                    AppLogger.logInfo(logTag,"add device result, mac=%s, state=%s", mac.getAddress(), callback.addCode);

                    this.postToMain(new WorkThreads.Task() {
                        @Override
                        public void execute() {
                            callback.info.onCallBack(mac, callback.addCode);
                        }
                    });
                } else if (callback.extra != null) {
                    AppLogger.logInfo(logTag,"remove device result, mac=%s, state=%s", mac.getAddress(), callback.removeCode);

                    this.postToMain(new WorkThreads.Task() {
                        @Override
                        public void execute() {
                            callback.extra.onCallBack(mac, callback.removeCode);
                        }
                    });
                }

            }return;
            default:break;
        }
    }

    /**
     * Wraps the data in a global event and posts it on the EventBus; in this class it carries only
     * user info updates.
     */
    private void publishGlobalEvent(ICGPublishEvent.ICGPublishEventType type, Object data) {
        ICGPublishEvent event = ICGPublishEvent.create(type, data);
        event.data = data;
        EventBus.post(event);
    }
    /**
     * Posts a worker request event. Add and remove pass a null device and carry the addresses and
     * callback in the WorkerRecord instead.
     */
    private void publishWorkerEvent(ICWPublishEvent.ICWPublishEventType type, MacAddress device, WorkerBase model) {
        EventBus.post(ICWPublishEvent.create(type, device, model));
    }
    /**
     * All listener and request callbacks reach the main thread through this method.
     */
    private void postToMain(WorkThreads.Task task) {
        WorkThreads.getInstance().postToMain(task);
    }
    /**
     * Cached user info. updateUserInfo replaces it with a clone, and unit and mode changes
     * reported by devices overwrite single fields.
     */
    private UserInfo userInfo;

    /**
     * 设置代理方法的回调对象
     */
    public void setCallback(final DeviceEventListener listener) {
        // Applies to events handled after this call; an init run that has already started keeps
        // the listener it captured.
        this.callback = listener;
    }

    /**
     * The lock is held only while the task is posted; the clone and the publish run later on the
     * worker thread.
     */
    public void updateUserInfo(final UserInfo info) {
        synchronized (LOCK) {
            final ICDeviceManagerCore me = this;
            WorkThreads.getInstance().postToWork(new WorkThreads.Task() {
                @Override
                public void execute() {
                    // Logs only once a context has been set, that is, after initSdk has applied
                    // its config.
                    if (AppContext.getInstance().getContext() != null) {
                        AppLogger.logInfo(logTag, "update user info : " + info);
                    }
                    // Stores info.clone() rather than the caller's object, then publishes the
                    // stored value.
                    me.userInfo = info.clone();
                    me.publishGlobalEvent(ICGPublishEvent.ICGPublishEventType.ICGPublishEventTypeUpdateUserInfo, me.userInfo);

                }
            });
        }
    }

    /**
     * Checks the single address, then delegates to addDevices under the same lock.
     */
    public void addDevice(final MacAddress mac, final AddDeviceCallBack callback) {
        synchronized (LOCK) {
            // A null address is treated as an empty string, which then fails the length check.
            String macStr = mac.getAddress() != null ? mac.getAddress() : "";
            // Colons are removed before counting. "AA:BB:CC:DD:EE:FF" and "AABBCCDDEEFF" both give
            // 12 and pass, while "AA:BB" gives 4 and gets a parameter error on the callback.
            if (macStr.replace(":", "").length() != 12) {
                AppLogger.logWarn(logTag,"add device failed, no mac");
                ICDeviceManagerCore me = this;
                me.postToMain(new WorkThreads.Task() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            callback.onCallBack(mac, ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeFailedAndDeviceParamError);
                        }
                    }
                });
                return;
            }
            final ArrayList<MacAddress> devices = new ArrayList<>();
            devices.add(mac);
            this.addDevices(devices, callback);
        }
    }

    /**
     * 添加设备方法
     */
    public void addDevices(final List<MacAddress> devices, final AddDeviceCallBack callback) {
        // The list is validated here, and init state is checked later on the worker thread. Every
        // outcome, including failures, reaches the callback on the main thread.
        synchronized (LOCK) {
            // A null or empty list gets a single parameter error with a null address.
            if (devices == null || devices.size() == 0) {
                AppLogger.logWarn(logTag,"add device failed, no device");

                ICDeviceManagerCore me = this;
                me.postToMain(new WorkThreads.Task() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            callback.onCallBack(null, ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeFailedAndDeviceParamError);
                        }
                    }
                });
                return;
            }
            // Each invalid entry gets its own parameter error with a null address and is skipped.
            // For example, three addresses with one invalid give one error callback and a request
            // for the other two. Duplicate addresses are kept.
            ArrayList<MacAddress> validDevices = new ArrayList<>();
            for (MacAddress device: devices) {
                String macStr = device.getAddress() != null ? device.getAddress() : "";
                if (macStr.replace(":", "").length() != 12) {
                    AppLogger.logWarn(logTag,"add device failed, no mac");
                    ICDeviceManagerCore me = this;
                    me.postToMain(new WorkThreads.Task() {
                        @Override
                        public void execute() {
                            if (callback != null) {
                                callback.onCallBack(null, ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeFailedAndDeviceParamError);
                            }
                        }
                    });
                    continue;
                }
                validDevices.add(device);
            }
            // When every entry was invalid, the per-entry errors above are the only callbacks.
            if (validDevices.size() == 0) {
                return;
            }
            final ICDeviceManagerCore me = this;
            WorkThreads.getInstance().postToWork(new WorkThreads.Task() {
                @Override
                public void execute() {
                    // sdkInited is read when the task runs. A request made before the first
                    // Bluetooth state report therefore gets one SDKNotInit callback per valid
                    // address, and none at all when callback is null.
                    if (me.sdkInited == false) {
                        AppLogger.logWarn(logTag,"add device failed, sdk not init");
                        for (final MacAddress device: validDevices) {
                            if (callback != null) {
                                me.postToMain(new WorkThreads.Task() {
                                    @Override
                                    public void execute() {
                                        callback.onCallBack(device, ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeFailedAndSDKNotInit);
                                    }
                                });
                            }
                        }
                        return;
                    }
                    AppLogger.logInfo(logTag,"add devices: %s", validDevices);
                    // Hands the addresses and callback to the worker layer in a WorkerRecord. The
                    // outcome returns as a DeviceOperate upload event handled in
                    // handleWorkerUpload.
                    WorkerRecord record = new WorkerRecord();
                    record.items = validDevices;
                    record.info = callback;
                    me.publishWorkerEvent(ICWPublishEvent.ICWPublishEventType.ICWPublishEventTypeAddDevices, null, record);
                }
            });
        }
    }


    /**
     * SDK初始化方法
     *
     */
    public void initSdk(final ContextConfig config) {
        // Queues init on the worker thread and returns at once; the result arrives later through
        // onInitFinish.
        synchronized (LOCK) {
            final ICDeviceManagerCore me = this;
            WorkThreads.getInstance().postToWork(new WorkThreads.Task() {
                @Override
                public void execute() {
                    me.init(config);
                }
            });
        }
    }

    /**
     *检查是否支持蓝牙功能
     */
    public boolean checkBleFeature(Context context) {
        // Also updates bleSupported as a side effect.
        boolean isBLESupport = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        bleSupported = isBLESupport;
        return isBLESupport;
    }


    /**
     * Applies the same address check as addDevice, reports with remove codes, then delegates to
     * removeDevices.
     */
    public void removeDevice(final MacAddress mac, final RemoveDeviceCallBack callback) {
        synchronized (LOCK) {
            String macStr = mac.getAddress() != null ? mac.getAddress() : "";
            if (macStr.replace(":", "").length() != 12) {
                AppLogger.logWarn(logTag,"remove device failed, no mac");
                ICDeviceManagerCore me = this;
                me.postToMain(new WorkThreads.Task() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            callback.onCallBack(mac, ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeFailedAndDeviceParamError);
                        }
                    }
                });
                return;
            }
            final ArrayList<MacAddress> devices = new ArrayList<>();
            devices.add(mac);
            this.removeDevices(devices, callback);
        }
    }

    /**
     * Mirrors addDevices with remove codes, but puts the callback in the record's detail field
     * instead of info.
     */
    public void removeDevices(final List<MacAddress> devices, final RemoveDeviceCallBack callback) {
        synchronized (LOCK) {
            if (devices == null || devices.size() == 0) {
                AppLogger.logWarn(logTag,"add device failed, no devices");
                ICDeviceManagerCore me = this;
                me.postToMain(new WorkThreads.Task() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            callback.onCallBack(null, ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeFailedAndDeviceParamError);
                        }
                    }
                });
                return;
            }
            final ArrayList<MacAddress> validDevices = new ArrayList<>();
            for (MacAddress device: devices) {
                String macStr = device.getAddress() != null ? device.getAddress() : "";
                if (macStr.replace(":", "").length() != 12) {
                    AppLogger.logWarn(logTag,"remove device failed, no mac");
                    ICDeviceManagerCore me = this;
                    me.postToMain(new WorkThreads.Task() {
                        @Override
                        public void execute() {
                            if (callback != null) {
                                callback.onCallBack(null, ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeFailedAndDeviceParamError);
                            }
                        }
                    });
                    continue;
                }
                validDevices.add(device);
            }
            if (validDevices.size() == 0) {
                return;
            }
            final ICDeviceManagerCore me = this;
            WorkThreads.getInstance().postToWork(new WorkThreads.Task() {
                @Override
                public void execute() {
                    // Applies the same deferred init check as addDevices, with one SDKNotInit
                    // callback per valid address.
                    if (me.sdkInited == false) {
                        AppLogger.logWarn(logTag,"remove device failed, sdk not init");
                        for (final MacAddress device: validDevices) {
                            if (callback != null) {
                                me.postToMain(new WorkThreads.Task() {
                                    @Override
                                    public void execute() {
                                        callback.onCallBack(device, ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeFailedAndSDKNotInit);
                                    }
                                });
                            }
                        }
                        return;
                    }
                    AppLogger.logInfo(logTag,"remove devices: %s", devices);
                    WorkerRecord record = new WorkerRecord();
                    record.items = validDevices;
                    record.detail = callback;
                    me.publishWorkerEvent(ICWPublishEvent.ICWPublishEventType.ICWPublishEventTypeDeleteDevices, null, record);
                }
            });
        }
    }
}
