/*
 * Turns scale BLE broadcasts into DeviceConnectListener callbacks for the device given to
 * setDevice, and records a numeric state that getState returns. Each broadcast first resets state
 * to 0. The action, and for connection broadcasts the EXTRA_CONNECTION_STATE integer, then pick
 * the new state and the callback. On a successful connection a send to the MeasureEventBus sender
 * is posted with a delay on the main-thread handler. Broadcasts are ignored until a device is set,
 * while the listener is optional.
 */
package com.yolanda.health.qnblesdk.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.yolanda.health.qnblesdk.constant.CheckStatus;

import app.callback.DeviceConnectListener;
import app.model.ScaleDevice;
import app.scale.Logger;
import event.bus.MeasureEventBus;
import event.bus.MeasureEventSender;

/**
 * 蓝牙秤状态回调类
 */
public class BleEventReceiver extends BroadcastReceiver {
    /**
     * 延时发送蓝牙连接的间隔
     */
    private final long delayMillis = 2000l;
    /**
     * Bound to the main looper, so the delayed send always runs on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    private ScaleDevice device;
    private DeviceConnectListener connectListener;

    /**
     * Values assigned below are 0, 1, 2, 3, 10, 11 and 12. Because of the reset in onReceive, it
     * only reflects the latest broadcast.
     */
    private int state;

    public int getState() {
        return state;
    }

    /**
     * 设置设备连接状态变化的监听
     *
     * @param connectListener
     */
    public void setConnectListener(DeviceConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    /**
     * 设置绑定的设备
     * @param device
     */
    public void setDevice(ScaleDevice device) {
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (device == null) {
            Logger.logAndSave("BleEventReceiver", "当前绑定的设备为null");
            return;
        }
        // Actions without a case, the adapter on/off change and the connect timeout all leave
        // state at this 0.
        state = 0;
        switch (intent.getAction()) {
            // Only logged; listeners are not told about the system Bluetooth switch.
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // 系统蓝牙开关状态改变
                Logger.logDebug("BleEventReceiver", "蓝牙开关状态发生变化");
                break;
            case "com.dravanex.ble.DEVICE_READY":
                // Device ready marks the state as connected without calling any listener method.
                state = 1;
                break;
            case "com.dravanex.ble.BROADCAST_CONNECTION_STATE":
                // A missing extra reads as 0 and is handled as a disconnect.
                int status = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 0);
                switch (status) {
                    // State becomes 3 only when a listener is set; without one it stays at the
                    // reset value 0.
                    case 3:
                        if (connectListener != null) {
                            state = 3;
                            connectListener.onDisconnecting(device);
                        }
                        Logger.logDebug("BleEventReceiver", "蓝牙秤正在断开连接");
                        break;
                    case 0:
                        if (connectListener != null) {
                            state = 0;
                            connectListener.onDisconnected(device);
                        }
                        Logger.logDebug("BleEventReceiver", "蓝牙秤已断开连接");
                        break;
                    case 1:
                        // Unlike the disconnect branches, state is set to 1 whether or not a
                        // listener exists.
                        state = 1;
                        if (connectListener != null) {
                            connectListener.onConnected(device);
                        }
                        MeasureEventSender sender = MeasureEventBus.getInstance().getSender();
                        // The device and sender are captured now, so a setDevice call during the
                        // delay does not change which scale's name and MAC address are sent.
                        ScaleDevice scale = device;

                        if (sender != null) {
                            // Runs once after delayMillis, 2000 ms, and only if the bus already
                            // has a sender at connect time.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sender.send(scale.getName(),scale.getMacAddress(),3,4);
                                }
                            }, delayMillis);
                        }
                        Logger.logDebug("BleEventReceiver", "蓝牙秤已连接");
                        break;
                    case 2:
                        state = 2;
                        if (connectListener != null) {
                            connectListener.onConnecting(device);
                        }
                        Logger.logDebug("BleEventReceiver", "蓝牙秤正在连接");
                        break;
                    case -1:
                        // Reported through onDisconnecting like status 3, but state is left at 0.
                        state = 0;
                        if (connectListener != null) {
                            connectListener.onDisconnecting(device);
                        }
                        break;

                    /**
                     * 开始测量
                     */
                    case 5:
                        // Statuses 5 to 9 all set state 1 and pass the same number to
                        // onScaleStateChange, e.g. status 9 gives onScaleStateChange(device, 9).
                        state = 1;
                        if (connectListener != null) {
                            connectListener.onScaleStateChange(device, 5);
                        }
                        Logger.logDebug("BleEventReceiver", "蓝牙秤开始测量数据");
                        break;

                    /**
                     * 实时体重
                     */
                    case 6:
                        state = 1;
                        if (connectListener != null) {
                            connectListener.onScaleStateChange(device, 6);
                        }
                        Logger.logDebug("BleEventReceiver", "蓝牙秤正在测试实时体重");
                        break;

                    /**
                     * 生物阻抗
                     */
                    case 7:
                        state = 1;
                        if (connectListener != null) {
                            connectListener.onScaleStateChange(device, 7);
                        }
                        Logger.logDebug("BleEventReceiver", "蓝牙秤正在测试生物阻抗");
                        break;

                    /**
                     * 心率
                     */
                    case 8:
                        state = 1;
                        if (connectListener != null) {
                            connectListener.onScaleStateChange(device, 8);
                        }
                        Logger.logDebug("BleEventReceiver", "蓝牙秤正在测试心率");
                        break;

                    /**
                     * 测量完成
                     */
                    case 9:
                        state = 1;
                        if (connectListener != null) {
                            connectListener.onScaleStateChange(device, 9);
                        }
                        Logger.logDebug("BleEventReceiver", "蓝牙秤测量完成");
                        break;

                    /**
                     * 去设置配网
                     */
                    case 20:
                        // The Wi-Fi statuses are renumbered: 20 becomes 10, 21 becomes 12 and 22
                        // becomes 11. Both state and the callback get the new value.
                        state = 10;
                        if (connectListener != null) {
                            connectListener.onScaleStateChange(device, 10);
                        }
                        Logger.logDebug("BleEventReceiver", "蓝牙秤正在设置WIFI");
                        break;

                    /**
                     * 配网失败
                     */
                    case 21:
                        state = 12;
                        if (connectListener != null) {
                            connectListener.onScaleStateChange(device, 12);
                        }
                        Logger.logDebug("BleEventReceiver", "蓝牙秤设置WIFI失败");
                        break;

                    /**
                     * 配网成功
                     */
                    case 22:
                        state = 11;
                        if (connectListener != null) {
                            connectListener.onScaleStateChange(device, 11);
                        }
                        Logger.logDebug("BleEventReceiver", "蓝牙秤设置WIFI成功");
                        break;
                }
                break;
            // Service discovery sets state 2, the same value as status 2 (connecting).
            case "com.dravanex.ble.BROADCAST_SERVICES_DISCOVERED":
                //服务发现
                state = 2;
                if (connectListener != null) {
                    connectListener.onServiceSearchComplete(device);
                }
                Logger.logDebug("BleEventReceiver", "启动扫描服务搜索完成");
                break;
            case "com.dravanex.ble.BROADCAST_CONNECT_OUTTIME":
                Logger.logDebug("BleEventReceiver", "出现连接超时错误");
                if (connectListener != null) {
                    // State stays at the reset 0 here; the error code comes from CheckStatus and
                    // not from the intent.
                    connectListener.onConnectError(device, CheckStatus.ERROR_BLE_CONNECT_OVERTIME.getCode());
                }
                break;
            case "com.dravanex.ble.BROADCAST_ERROR":
                state = 3;
                // A missing extra reads as error code 0, which is still forwarded to
                // onConnectError.
                int errorCode = intent.getIntExtra("com.dravanex.ble.EXTRA_ERROR_CODE", 0);
                Logger.logDebug("BleEventReceiver", "出现蓝牙错误: " + errorCode + ";msg:" + intent.getStringExtra("com.dravanex.ble.EXTRA_ERROR_MESSAGE"));
                if (connectListener != null) {
                    connectListener.onConnectError(device, errorCode);
                }
                break;
        }
    }

}
