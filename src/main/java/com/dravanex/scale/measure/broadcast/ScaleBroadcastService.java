/*
 * A started Android service that turns the BLE advertisements of one configured scale into
 * measurement broadcasts. start() packs the scale and user into the intent. onStartCommand stores
 * them, asks BleScanService to scan under the "BROADCAST_SCAN_ID" tag, and creates or updates the
 * broadcaster and decoder. The local-broadcast receiver keeps only advertisements whose MAC equals
 * the scale name and feeds their service data to the decoder, which calls back onWeightChange,
 * onMeasureResult and setState, all relayed through MeasureBroadcaster. A 5-second stopRunnable on
 * the main handler stops the service once data stops arriving, and onDestroy undoes everything
 * started along this path.
 */
package com.dravanex.scale.measure.broadcast;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.blemanage.profile.FrameUtil;
import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanResult2;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.DeviceInfo2;
import com.dravanex.scale.model.ScaleMeasuredBean;

import sdk.core.common.util.Logger;
import app.ble.util.ServiceUtils;
import sdk.ble.scale.decoder.MeasureProcessor;
import sdk.ble.scale.decoder.ScaleMeasureListener;
import scale.decoder.broadcast.AdvertiseDecoder;
import scale.decoder.broadcast.BroadcastDataDecoder;

import app.ble.broadcast.MeasureBroadcaster;
import event.bus.MeasureEventBus;

/**
 * @类描述 广播称测量前台服务
 */
public class ScaleBroadcastService extends Service implements ScaleMeasureListener {

    /**
     * Used both to create the notification channel and to build the notification, so the two
     * values must stay in step.
     */
    private String channelId = "channelScaleBroadcastServiceId";
    private String channelName = "channelScaleBroadcastServiceName";

    private MeasureBroadcaster broadcaster;
    private MeasureProcessor processor;

    private Handler handler;

    private String deviceAddress;

    private DeviceInfo2 scaleInfo;
    private BleUser userInfo;

    /**
     * Set on the first matching advertisement and cleared first in onDestroy; until it is set,
     * setState drops every state and a stop-scan event is ignored.
     */
    private boolean measuring;

    // 启动service
    public static boolean start(Context context, DeviceInfo2 scaleInfo, BleUser userInfo) {
        // Both extras are required; onStartCommand stops the service at once if either one is
        // missing.
        Intent intent = new Intent(context, ScaleBroadcastService.class);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_SCALE", scaleInfo);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_USER", userInfo);
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                // On API 26+ the service must call startForeground soon after this, which
                // onStartCommand does. A non-null component name means the start was accepted, and
                // any exception from the start call is logged and reported as false.
                return context.startForegroundService(intent) != null;
            } else {
                return context.startService(intent) != null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("ScaleBroadcastService", e.getLocalizedMessage());
            return false;
        }
    }

    // 停止service
    public static boolean stop(Context context) {
        // Returns whether a running instance was actually stopped.
        return context.stopService(new Intent(context, ScaleBroadcastService.class));
    }

    public ScaleBroadcastService() {
        // Bound to the main looper so the delayed scan start and stopRunnable run on the main
        // thread; it is created in the constructor, so it already exists when the receiver can
        // first fire.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_start_scan");
        intentFilter.addAction("action_stop_scan");
        intentFilter.addAction("action_scan_fail");
        intentFilter.addAction("action_device_appear");
        // Registered here and unregistered in onDestroy, so scan events reach this service only
        // while it is alive.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            String extra_scan_id;
            switch (action) {
                case "action_start_scan":
                    extra_scan_id = intent.getStringExtra("extra_scan_id");
                    // Scan events carry the id of whoever started the scan, and only this
                    // service's id is handled. setState(5) is dropped unless measuring is already
                    // true. The 5-second timer stops the service if no matching service data
                    // arrives after the scan starts.
                    if (extra_scan_id != null && extra_scan_id.equals("BROADCAST_SCAN_ID")) {
                        setState(5);
                        handler.postDelayed(stopRunnable, 1000 * 5);
                    }
                    break;
                case "action_stop_scan":
                    extra_scan_id = intent.getStringExtra("extra_scan_id");
                    if (extra_scan_id != null && extra_scan_id.equals("BROADCAST_SCAN_ID")) {
                        // A stop-scan that comes before any matching advertisement is ignored;
                        // after that, finish cancels the timer and stops the service.
                        if (!measuring) {
                            return;
                        }
                        finish();
                    }
                    break;
                case "action_scan_fail":
                    int scanFailType = intent.getIntExtra("extra_scan_fail_type", 0);
                    // 0 is the default when the extra is absent, and it is treated as no failure.
                    if (scanFailType == 0) {
                        return;
                    }
                    onError("扫描广播秤失败", scanFailType);
                    break;
                case "action_device_appear":
                    ScanResult2 scanResult2 = intent.getParcelableExtra("extra_device_appear");
                    if (scanResult2 == null) {
                        return;
                    }
                    // Without a scale name there is no MAC to match, so error 1212 is reported and
                    // the service stops.
                    if (scaleInfo == null || TextUtils.isEmpty(scaleInfo.getName())) {
                        Logger.log("ScaleBroadcastService", "广播秤中的当前设备信息异常");
                        FrameUtil.reportError(context, 1212);
                        stopSelf();
                        return;
                    }
                    if (!scanResult2.getMac().equals(scaleInfo.getName())) {
                        return;
                    }
                    // Runs for every matching advertisement, but the connection state 1 is
                    // broadcast only the first time.
                    startMeasuring();
                    byte[] serviceData = scanResult2.getScanRecord().getServiceData();
                    if (serviceData != null && serviceData.length > 0) {
                        // Each non-empty payload pushes the deadline back by 5 seconds. For
                        // example, payloads at 0 s, 3 s and 6 s keep the service alive until 11 s.
                        handler.removeCallbacks(stopRunnable);
                        handler.postDelayed(stopRunnable, 1000 * 5);
                        processor.decode(serviceData);
                    }
                    break;
            }
        }
    };

    /**
     * A single shared instance, so removeCallbacks can cancel the pending stop before it is posted
     * again.
     */
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };

    public void startMeasuring() {
        if (!measuring) {
            if (broadcaster != null) {
                broadcaster.broadcastConnectionState(1);
            }
        }
        measuring = true;
        // 开始监听广播称数据
        MeasureEventBus.getInstance().setProcessor(processor);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a started-only service that clients cannot bind to.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
                // 短暂进入前台以满足 startForegroundService 的要求
                startForeground(103, buildNotification());
                // stopForeground(true) removes notification 103 right away, so the service goes on
                // as an ordinary started service.
                stopForeground(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("ScaleBroadcastService", "广播秤前台服务启动失败");
        }
        // The intent can be null when the system restarts the service, and then there is nothing
        // to configure.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        BleUser user = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_USER");
        DeviceInfo2 scale = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_SCALE");
        boolean notCheckGpsPermission = intent.getBooleanExtra("com.dravanex.scale.constant.EXTRA_NOT_CHECK_GPS_PERMISSION", false);
        if (user == null || scale == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        userInfo = user;
        scaleInfo = scale;
        // The scale name doubles as the MAC address that the receiver compares with each
        // advertiser.
        deviceAddress = scale.getName();

        startScan(notCheckGpsPermission);

        // Repeated start commands reuse the existing broadcaster and decoder and only refresh the
        // address, scale and user.
        if (broadcaster == null) {
            broadcaster = new MeasureBroadcaster(deviceAddress, this);
        }else {
            broadcaster.setDeviceAddress(deviceAddress);
        }
        if (processor == null) {
            // The scale code picks the decoder: 120 or 121 gives AdvertiseDecoder, 122 gives
            // BroadcastDataDecoder, and any other code leaves processor null.
            if(scale.getCode() == 121 || scale.getCode() == 120){
                processor = new AdvertiseDecoder(this, scale, user, this);
            }else if(scale.getCode() == 122){
                processor =  new BroadcastDataDecoder(this, scale, user, this);
            }
        }else {
            processor.updateScale(scale);
            processor.updateUser(user);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @TargetApi(26)
    private Notification buildNotification() {
        return new Notification.Builder(this, channelId)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle("Service")
                .setContentText("Service")
                .setTicker("Service")
                .build();
    }

    private void startScan(final boolean notCheckGpsPermission) {
        // The delay is 0 when the scan service is already running, and 200 ms after starting it,
        // so the scan request follows its start. In both cases the request runs after
        // onStartCommand returns.
        long d = 0L;

        // 扫描服务未运行时先启动，并延迟开始扫描
        if (!ServiceUtils.isServiceRunning(this, BleScanService.class.getName())) {
            d = 200L;
            BleScanService.startScanService(this);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleScanService.startScan(ScaleBroadcastService.this, "BROADCAST_SCAN_ID",notCheckGpsPermission);
            }
        }, d);
    }

    private void stopScan() {
        // Stops only the scan tagged with this service's id.
        BleScanService.stopScan(this, "BROADCAST_SCAN_ID");
    }

    @Override
    public void onWeightChange(double weightCompute, double weight) {
        if(broadcaster != null){
            broadcaster.broadcastRealTimeWeight(weightCompute,weight);
        }
    }

    @Override
    public void onMeasureResult(ScaleMeasuredBean result) {
        if (broadcaster != null) {
            broadcaster.broadcastRealTimeData(result);
        }
    }

    @Override
    public void setState(int state) {
        // States reported before the first matching advertisement are dropped.
        if (!measuring) {
            return;
        }
        if (broadcaster != null) {
            broadcaster.broadcastConnectionState(state);
        }
    }

    public void onError(String errorMessage, int type) {
        if (broadcaster != null) {
            broadcaster.broadcastError(errorMessage, type);
        }
        // Every reported error also ends the service.
        stopSelf();
    }

    public void finish() {
        // Cancels the pending timeout before stopping, so stopRunnable does not call stopSelf a
        // second time.
        handler.removeCallbacks(stopRunnable);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Cleared first so that setState calls made during teardown are ignored. The final state 0
        // is sent straight through the broadcaster.
        measuring = false;
        stopScan();
        // Drops both the delayed scan start and the timeout.
        handler.removeCallbacksAndMessages(null);
        if (broadcaster != null) {
            broadcaster.broadcastConnectionState(0);
        }
        // 停止监听广播称数据
        MeasureEventBus.getInstance().setProcessor(null);
        if (broadcaster != null) {
            broadcaster = null;
        }
        if (processor != null) {
            // Only AdvertiseDecoder has advertising to stop, and only on Lollipop or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && processor instanceof AdvertiseDecoder) {
                ((AdvertiseDecoder) processor).stopAdvertise();
            }
            processor = null;
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log("ScaleBroadcastService", "广播秤测量服务结束");
        super.onDestroy();
    }
}
