/*
 * Keeps one BLE connection to a chosen device and retries after failures. connect resets state and
 * hands control to ConnectHandler, which connects a known BluetoothDevice through a connector from
 * DeviceConnectorCache or scans for a bare address. The onScan and onStop callbacks here turn a
 * matching scan result into a device to connect. Connect failures reach ConnectListenerForwarder,
 * which schedules a retry delayed by tryTimeStrategy. Commands and GATT lookups go to the current
 * connector, returning null or Integer.MAX_VALUE when there is none. destory unregisters the
 * scanner listener and the receiver.
 */
package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import cn.lorrovel.bluetoothle.BluetoothLeApp;
import cn.lorrovel.bluetoothle.connector.listener.OnConnectListener;
import cn.lorrovel.bluetoothle.connector.listener.OnOperationListener;
import cn.lorrovel.bluetoothle.scanner.DeviceScanner;
import cn.lorrovel.bluetoothle.scanner.ScanDeviceWrapper;
import cn.lorrovel.bluetoothle.scanner.ScannerListener;

import java.util.Objects;
import java.util.UUID;

/**
 * 优先自动连接已知mac的蓝牙,延迟连接未知mac的蓝牙
 */
public class AutoDeviceConnector implements ScannerListener{
    private static final String TAG = "AutoDeviceConnector";

    public static final int GATT_SUCCESS = BluetoothGatt.GATT_SUCCESS;

    /**
     * These codes count down from Integer.MAX_VALUE, far from the small status codes BluetoothGatt
     * uses; the Integer.MAX_VALUE returned below when no connector exists equals GATT_NULL.
     */
    public static final int GATT_NULL = Integer.MAX_VALUE;

    public static final int GATT_TIMEOUT = Integer.MAX_VALUE - 1;

    public static final int GATT_CANCELED = Integer.MAX_VALUE - 2;

    public static final int GATT_DISCONNECT=Integer.MAX_VALUE - 3;


    /**
     * Replaced or cleared both here and by ConnectHandler; volatile so other threads read the
     * current connector.
     */
    volatile DeviceConnector deviceConnector;
    Context context;
    //待连接的地址,蓝牙打开时自动从Scanner中寻找与之匹配的device
    String tryingAddress;

    /**
     * Direct target; when it is set, ConnectHandler connects to it without scanning.
     */
    BluetoothDevice tryingDevice;

    /**
     * Handed to each connector that ConnectHandler attaches, so a change reaches only connectors
     * attached afterwards.
     */
    volatile OnOperationListener operationListener;

    /**
     * The caller's listener; connectors get innerConnectListener instead, which forwards to this
     * one.
     */
    OnConnectListener connectListener;

    DeviceScanner scanner;

    /**
     * One flag for each connect state type 0 to 5, copied into each newly attached connector by
     * ConnectHandler.
     */
    boolean[] callbackEnabled;

    ConnectHandler retryHandler;
    /**
     * 监听蓝牙开关,做重连的工作
     */
    private BroadcastReceiver stateReceiver=new StateReceiver(this);

    /**
     * 转发连接回调,连接失败时安排重连
     */
    OnConnectListener innerConnectListener=new ConnectListenerForwarder(this);

    /**
     * Read by ConnectHandler.scheduleRetry with the current try count; setTryTimeStrategy can
     * replace it.
     */
    TryTimeStrategy tryTimeStrategy=new BackoffTryStrategy(this);
    public AutoDeviceConnector(Context context) {
        // Six entries, so needCallback's range of 0 to 5 indexes it directly.
        callbackEnabled = new boolean[]{true, true, true, true, true, true};
        this.context = context;
        // Null when BLE is unsupported; this call also throws if BluetoothLeApp.init has not run.
        scanner = BluetoothLeApp.getDeviceScanner();
        if (scanner != null) {
            scanner.addScannerListener(this, null);
        }
        // The handler binds to the constructing thread's Looper, so the constructor must run on a
        // thread that has one.
        retryHandler=new ConnectHandler(this);
        this.context.registerReceiver(stateReceiver, new IntentFilter
                (BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * Unlike close, this detaches both listeners before closing, so the dropped connector reports
     * nothing more to this object.
     */
    private void resetConnection() {
        if (deviceConnector != null) {
            deviceConnector.setOnConnectListener(null);
            deviceConnector.setOnOperationListener(null);
            deviceConnector.close();
            deviceConnector = null;
        }
        retryHandler.resetTrying();
        tryingAddress = null;
        tryingDevice = null;
    }

    /**
     * 关闭当前连接,停止寻找新的连接,但是会保留DeviceConnector
     */
    public void close() {
        // Listeners stay attached and the connector stays in DeviceConnectorCache; only this
        // object's reference, the pending messages and the targets are dropped.
        if (deviceConnector != null) {
            deviceConnector.close();
            deviceConnector = null;
        }
        retryHandler.resetTrying();
        tryingAddress = null;
        tryingDevice = null;
    }

    /**
     * 连接指定的设备,如果设备未打开则在设备打开时连接
     */
    public void connect(BluetoothDevice device) {
        Objects.requireNonNull(device,"");
        resetConnection();
        // The cache is shared, so this closes the cached connector for the address even when
        // another AutoDeviceConnector is using it.
        DeviceConnectorCache.closeConnector(device.getAddress());
        tryingDevice = device;
        // startTrying only posts MSG_CONNECT; the attempt itself runs on the handler's thread.
        retryHandler.startTrying();
    }

    /**
     * 连接指定的设备,如果设备未打开则在设备打开时连接
     */
    public void connect(String address) {
        // A null or empty address throws NullPointerException.
        if(TextUtils.isEmpty(address))
            throw new NullPointerException("address不允许为空");
        resetConnection();
        DeviceConnectorCache.closeConnector(address);
        // With only an address, ConnectHandler scans for the device before it connects.
        tryingAddress = address;
        retryHandler.startTrying();
    }

    public void destory() {
        close();
        if (scanner != null) {
            scanner.removeScannerListener(this);
        }
        // Android throws IllegalArgumentException if the receiver is unregistered twice, so call
        // this once.
        this.context.unregisterReceiver(stateReceiver);
    }

    public BluetoothDevice getBluetoothDevice(){
        if(deviceConnector!=null)
            return deviceConnector.getBluetoothDevice();
        return null;
    }

    public final BluetoothGattCharacteristic getGattCharacteristic(UUID serviceUUID, UUID characteristicUUID) {
        if(deviceConnector!=null)
            return deviceConnector.getGattCharacteristic(serviceUUID,characteristicUUID);
        return null;
    }

    public final BluetoothGattService getGattService(UUID serviceUUID){
        if(deviceConnector!=null)
            return deviceConnector.getGattService(serviceUUID);
        return null;
    }

    public String getTryingDeviceAddress(){
        // Reports a target only while trying and not yet ready; the address is preferred over the
        // device when both are set.
        if (!isReady() && isTrying()) {
            if (!TextUtils.isEmpty(tryingAddress))
                return tryingAddress;
            else if (tryingDevice != null)
                return tryingDevice.getAddress();
            else
                return null;
        }
        return null;
    }

    /**
     * 是否可以发送命令
     */
    public boolean isReady() {
        return deviceConnector != null && deviceConnector.isReady();
    }

    public boolean isTrying(){
        return retryHandler.trying;
    }

    /**
     * 修改回调类型,在下次连接后生效
     */
    public void needCallback(int connectStateType, boolean callback) {
        // Out-of-range types are ignored without error; a flag reaches a connector only when
        // ConnectHandler attaches a new one.
        if (connectStateType >= 0 && connectStateType <= 5) {
            callbackEnabled[connectStateType] = callback;
        }
    }

    @Override
    public void onScan(ScanDeviceWrapper device) {
        // Scan results matter only while an address target is pending.
        if (TextUtils.isEmpty(tryingAddress)) {
            return;
        }
        BluetoothDevice bluetoothDevice=device.getDevice();
        // String.equals compares exactly, so the address must match the scanned address's letter
        // case.
        if(bluetoothDevice != null&&bluetoothDevice.getAddress().equals(tryingAddress)){
            // The match is only stored here; onStop turns it into a connect attempt.
            tryingDevice=bluetoothDevice;
            if (scanner != null) {
                scanner.stop();
            }
        }
    }


    @Override
    public void onStop() {
        // Ignored unless an address target is pending.
        if(TextUtils.isEmpty(tryingAddress)) return;
        if(tryingDevice ==null){
            // The scan ended without a match, so the next try waits the strategy's delay for the
            // current try count.
            retryHandler.scheduleRetry();
        }else{
            // Clearing the address sends ConnectHandler down the direct-device path, and
            // startTrying resets the try count to 0.
            tryingAddress=null;
            retryHandler.startTrying();
        }
    }

    @Deprecated
    public final int readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if(deviceConnector!=null)
            return deviceConnector.readCharacteristic(characteristic);
        // Integer.MAX_VALUE here equals GATT_NULL.
        return Integer.MAX_VALUE;
    }

    /**
     * 不必手动操作
     */
    public void resetTryTimes() {
        retryHandler.tryCount = 0;
        // Arms a 15 s timeout; if the connector is not connected by then, ConnectHandler starts
        // trying again from zero.
        retryHandler.scheduleTimeout(15000);
    }
    /**
     * @return 是否发送成功
     */
    public boolean sendCommand(Command command) {
        // False when there is no connector.
        return deviceConnector != null && deviceConnector.sendCommand(command);
    }

    /**
     * @return 发送状态码,BluetoothGatt.GATT_SUCCESS表示成功
     */
    public int sendCommandSync(Command command) {
        if(deviceConnector!=null)
            return deviceConnector.sendCommandSync(command);
        // Integer.MAX_VALUE, the same as GATT_NULL, when there is no connector.
        return Integer.MAX_VALUE;
    }

    public void setOnConnectListener(OnConnectListener connectListener) {
        // The forwarder reads this field on each callback, so a new listener takes effect at once.
        this.connectListener = connectListener;
    }

    public void setOnOperationListener(OnOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setTryTimeStrategy(TryTimeStrategy retryTimeStrategy){
        // Read at each scheduleRetry, so a new strategy applies from the next retry.
        this.tryTimeStrategy=retryTimeStrategy;
    }

    /**
     * 强行终止当前发送
     */
    public void terminateCommandSend() {
        if(deviceConnector!=null)
            deviceConnector.terminateCommandSend();
    }

    /**
     * 是否重连中
     */
    public boolean waitTrying(){
        // ConnectHandler adds one to tryCount for each attempt made while Bluetooth is on, and the
        // resets set it back to 0.
        return retryHandler.tryCount > 0;
    }

    @Deprecated
    public final int writeCharacteristic(BluetoothGattCharacteristic
                                         characteristic, byte[] values) {
        if(deviceConnector!=null)
            return deviceConnector.writeCharacteristic(characteristic, values);
        return Integer.MAX_VALUE;
    }
}
