/*
 * A kitchen-scale variant of the broadcast measurement service, built on BleScanService and fixed
 * to scale code 123 with a ScaleStatusDecoder. Each start command rebuilds the broadcaster and
 * decoder and starts a scan tagged "FOODFIT_BROADCAST_SCAN_ID" after 500 ms. The receiver adopts
 * the MAC of any advertiser named "Foodiet" and decodes service data only from that MAC. Scale
 * status is sent as its own local broadcast, while weight, results and states go through
 * MeasureBroadcaster. Unlike the other service, there is no inactivity timeout.
 */
package com.dravanex.scale.measure.broadcast;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanResult2;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.DeviceInfo2;
import com.dravanex.scale.model.ScaleMeasuredBean;

import sdk.core.common.util.Logger;
import sdk.ble.scale.decoder.FoodMeasureListener;
import sdk.ble.scale.decoder.MeasureProcessor;
import scale.decoder.broadcast.ScaleStatusDecoder;

import app.ble.broadcast.MeasureBroadcaster;

/**
 * @类描述 厨房秤广播测量前台服务
 */
public class ScaleFoodBroadcastService extends BleScanService implements FoodMeasureListener {
    /**
     * Log tag for this service's messages.
     */
    private static final String TAG = ScaleFoodBroadcastService.class.getSimpleName();

    private String channelId = "channelScaleFoodBroadcastServiceId";
    private String channelName = "channelScaleFoodBroadcastServiceName";

    private MeasureBroadcaster broadcaster;
    private MeasureProcessor processor;

    /**
     * The callback handles nothing; the handler is used only to post the delayed scan start and to
     * clear it, on the looper of the thread that constructs the service.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    });

    private String deviceAddress;

    /**
     * Start as empty objects so the decoder always gets a scale and a user; the code and name are
     * filled in later.
     */
    private DeviceInfo2 scaleInfo = new DeviceInfo2();
    private BleUser userInfo = new BleUser();

    @TargetApi(26)
    private Notification buildNotification() {
        return new Notification.Builder(this, channelId)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle("FoodFit Service")
                .setContentText("FoodFit Service")
                .build();
    }

    @Override
    public void onScaleStatus(boolean isNegative, boolean isOverload, double weight) {
        // Status goes out as a direct local broadcast tagged with the current device address, not
        // through MeasureBroadcaster.
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", deviceAddress);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_IS_WEIGHT_NEGATIVE", isNegative);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_IS_WEIGHT_OVERLOAD", isOverload);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", weight);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onWeightChange(double weightCompute, double weight) {
        if(broadcaster != null){
            broadcaster.broadcastRealTimeWeight(weightCompute,weight);
        }
    }

    @Override
    public void onCreate() {
        // Starts the scan service up front; a failure is only logged and does not stop this
        // service.
        if (!BleScanService.startScanService(this)) {
            Logger.log(TAG, "onCreate--启动扫描服务失败");
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_device_appear");
        intentFilter.addAction("action_start_scan");
        intentFilter.addAction("action_stop_scan");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }


    @Override
    public void onDestroy() {
        // Sends the final state 0 before the broadcaster reference is dropped.
        if (broadcaster != null) {
            broadcaster.broadcastConnectionState(0);
        }
        if (broadcaster != null) {
            broadcaster = null;
        }
        if (processor != null) {
            processor = null;
        }
        if (handler != null) {
            // Removes the delayed scan start if it has not run yet.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        BleScanService.stopScan(this, "FOODFIT_BROADCAST_SCAN_ID");
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
                // 短暂进入前台以满足 startForegroundService 的要求
                startForeground(101, buildNotification());
                stopForeground(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "厨房秤服务启动失败");
        }
        // The code is fixed at 123 because this service handles only one scale type.
        scaleInfo.setCode(123);
        // A new broadcaster and decoder replace the old ones on every start command. deviceAddress
        // may still be null here and is set later, when a "Foodiet" advertisement arrives.
        broadcaster = new MeasureBroadcaster(deviceAddress, this);
        processor = new ScaleStatusDecoder(this, scaleInfo, userInfo, this);

        // The 500 ms delay follows the scan-service start in onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleScanService.startScan(ScaleFoodBroadcastService.this, "FOODFIT_BROADCAST_SCAN_ID");
            }
        }, 500);
        // If the process is killed, the service is restarted with the last intent delivered again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onMeasureResult(ScaleMeasuredBean result) {
        // Clearing the address means the next advertisement is accepted only after a device named
        // "Foodiet" is seen again. The broadcaster keeps its old address until then.
        deviceAddress = "";
        if (broadcaster != null) {
            broadcaster.broadcastRealTimeData(result);
        }
    }

    @Override
    public void setState(int state) {
        // Every state is forwarded, without any measuring gate.
        if (broadcaster != null) {
            broadcaster.broadcastConnectionState(state);
        }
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
                    // A scan-start event for this service's id is reported as state 5.
                    if (extra_scan_id != null && extra_scan_id.equals("FOODFIT_BROADCAST_SCAN_ID")) {
                        setState(5);
                    } else {
                        return;
                    }
                    break;
                case "action_stop_scan":
                    extra_scan_id = intent.getStringExtra("extra_scan_id");
                    if (extra_scan_id != null && !extra_scan_id.equals("FOODFIT_BROADCAST_SCAN_ID")) {

                    }
                    break;
                case "action_scan_fail":
                    int scanFailType = intent.getIntExtra("extra_scan_fail_type", 0);
                    if (scanFailType == 0) {
                        return;
                    }

                    break;
                case "action_device_appear":
                    ScanResult2 scanResult2 = intent.getParcelableExtra("extra_device_appear");
                    if (scanResult2 == null) {
                        return;
                    }
                    // Any advertiser with this name takes over as the tracked device, so the most
                    // recently seen "Foodiet" wins.
                    if ("Foodiet".equals(scanResult2.getName())) {
                        deviceAddress = scanResult2.getMac();
                        broadcaster.setDeviceAddress(deviceAddress);
                        scaleInfo.setName(deviceAddress);
                    }

                    // Until a "Foodiet" advertisement has arrived, every advertisement is ignored.
                    if (TextUtils.isEmpty(deviceAddress)) {
                        return;
                    }

                    if (!scanResult2.getMac().equals(deviceAddress)) {
                        return;
                    }
                    // State 5 is broadcast again for every matching advertisement.
                    setState(5);
                    byte[] serviceData = scanResult2.getScanRecord().getServiceData();
                    if (serviceData != null && serviceData.length > 0) {
                        // Decoding results come back through onScaleStatus, onWeightChange,
                        // onMeasureResult and setState.
                        processor.decode(serviceData);
                    }
                    break;
            }
        }
    };
}
