/*
 * Manages one GATT client connection to a single Bluetooth LE device, as an abstract GATT callback
 * that subclasses extend. Public requests such as connect, discoverServices and close only post
 * message codes to a handler built on the main looper, while doConnect, doDiscoverServices and
 * closeGatt do the work under a shared lock. GATT callbacks record the new ConnectState under the
 * same lock, cancel the matching timeout and post a result code back to the handler. Subclasses
 * learn outcomes through onConnectFailed, onDiscoverServicesFailed and onConnectStateChanged, and
 * the closeActive flag lets callbacks that arrive after a deliberate close be dropped.
 */
package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.CallSuper;

import cn.lorrovel.bluetoothle.BluetoothLeApp;
import cn.lorrovel.bluetoothle.BluetoothLeUtil;

abstract class GattConnector extends BluetoothGattCallback {
    private static final String TAG = "GattConnector";

    /**
     * Timeout shared by connect and service discovery: 60 * 1000 = 60000 ms, armed as a delayed
     * handler message.
     */
    private static final int TIMEOUT_MS = 60 * 1000;
    /**
     * Minimum gap between connect attempts, measured from connectStartTime; connect() and
     * connectDelayed() hold the connect message back until it has elapsed.
     */
    private static int connectIntervalMs = 1000;

    static {
        String module = Build.MODEL;
        // The interval rises to 2500 ms only when Build.MODEL equals this exact string; every
        // other model keeps 1000 ms.
        if ("Nexus 5".equals(module)) {
            connectIntervalMs = 2500;
        }
        String string = "module:" + module;
    }

    private Context context;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    /**
     * Guarded by lock; starts DISCONNECTED and moves through CONNECTING, CONNECTED and
     * SERVICES_DISCOVERED.
     */
    private ConnectState connectState;

    /**
     * Wall-clock time of the last connectGatt call; any connection callback resets it to 0, so the
     * next connect() sees a huge gap and is posted at once.
     */
    private long connectStartTime;

    ConnectHandler2 handler;

    private final Object lock;
    /**
     * Set when a close was requested on purpose; callbacks test DISCONNECTED together with this
     * flag to drop events that arrive after such a close. Volatile so isCloseActive can read it
     * without taking the lock.
     */
    private volatile boolean closeActive = false;

    public GattConnector(Context context, BluetoothDevice device) {
        BluetoothLeApp.isInited();
        // Only the application context is stored, so a passed Activity context is not retained.
        this.context = context.getApplicationContext();
        this.device = device;
        this.connectState = ConnectState.DISCONNECTED;
        this.handler = new ConnectHandler2(this, Looper.getMainLooper());
        this.lock = new Object();
    }

    /**
     * Cancels pending connect work and closes the GATT connection on the handler thread.
     */
    @CallSuper
    public void close() {
        // Pending connect, timeout and failure messages are dropped first so none of them is
        // handled after the close request.
        this.handler.removeMessages(MSG_CONNECT);
        this.handler.removeMessages(MSG_CONNECT_TIMEOUT);
        this.handler.removeMessages(MSG_DISCOVER_TIMEOUT);
        this.handler.removeMessages(MSG_CONNECT_FAILED);
        this.handler.sendEmptyMessage(MSG_CLOSE);
    }

    @Deprecated
    public final boolean isCloseActive() {
        return closeActive;
    }

    /**
     * Message codes for the handler: 0 to 3 are requests, 10 to 13 are callback results, 20 and 21
     * are timeouts.
     */
    static final int MSG_CONNECT = 0;
    static final int MSG_CLOSE = 1;
    static final int MSG_DISCOVER_SERVICES = MSG_CLOSE + 1;
    static final int MSG_DISCONNECT = MSG_DISCOVER_SERVICES + 1;
    static final int MSG_CONNECTED = 10;
    static final int MSG_CONNECT_FAILED = MSG_CONNECTED + 1;
    static final int MSG_SERVICES_DISCOVERED = MSG_CONNECT_FAILED + 1;
    static final int MSG_DISCOVER_FAILED = MSG_SERVICES_DISCOVERED + 1;
    static final int MSG_CONNECT_TIMEOUT = 20;
    static final int MSG_DISCOVER_TIMEOUT = MSG_CONNECT_TIMEOUT + 1;

    /**
     * A connected client, or one that has been CONNECTING for under 10000 ms, is left alone;
     * otherwise any old client is closed first. On success a fresh connect timeout replaces any
     * earlier one; if connectGatt returns null, Bluetooth is restarted and onConnectFailed is
     * called.
     */
    void doConnect() {
        synchronized (lock) {
            if (BluetoothLeApp.isDebugEnable()) {
                String message = "_connect()---> mConnectState:" + connectState.toString();
            }
            if (gatt != null) {
                if (connectState == ConnectState.CONNECTED || connectState == ConnectState.SERVICES_DISCOVERED) {
                    BluetoothLeApp.isDebugEnable();
                    return;
                } else if (connectState == ConnectState.CONNECTING &&
                        System.currentTimeMillis() - connectStartTime < 10000) {
                    BluetoothLeApp.isDebugEnable();
                    return;
                }
                // A stale client is closed as a deliberate close (closeActive true) and without
                // notifying, before a new one is opened.
                closeGatt(true, false);
            }
            // Reached only when no client was held, since closeGatt(true, false) above always
            // leaves DISCONNECTED; it forces the state back to DISCONNECTED.
            if (connectState != ConnectState.DISCONNECTED) {
                if (BluetoothLeApp.isDebugEnable()) {
                    String message = "_connect()---> Illegal mConnectState:" + connectState.toString();
                }
                closeGatt(true, false);
            }
            // Cleared before the new attempt so callbacks for this connection are no longer
            // dropped.
            closeActive = false;
            connectState = ConnectState.CONNECTING;
            notifyStateChanged(connectState);
            connectStartTime = System.currentTimeMillis();
            // autoConnect is false, so this is a direct attempt, bounded by the timeout armed
            // below.
            gatt = device.connectGatt(context, false, this);
            if (gatt == null) {
                connectState = ConnectState.DISCONNECTED;
                BluetoothLeApp.restartBluetooth();
                onConnectFailed();
                BluetoothLeApp.isDebugEnable();
            } else {
                handler.removeMessages(MSG_CONNECT_TIMEOUT);
                handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, TIMEOUT_MS);
            }
        }
    }

    /**
     * The active-close flag is passed only for DISCONNECTED; every other state reports active as
     * false.
     */
    void notifyStateChanged(ConnectState state) {
        onConnectStateChanged(state, state == ConnectState.DISCONNECTED ? isCloseActive() : false);
    }

    /**
     * Closes the GATT client and marks the connection as disconnected.
     * Returns true if the connection had already been closed actively.
     */
    boolean closeGatt(boolean closeActive, boolean notify) {
        synchronized (lock) {
            if (BluetoothLeApp.isDebugEnable()) {
                String message = "_close()---> mConnectState:" + connectState.toString();
            }

            if (gatt != null) {
                gatt.close();
                gatt = null;
            }

            // True only when an earlier deliberate close already finished; it must be read before
            // closeActive is updated below.
            boolean wasDisconnected = connectState == ConnectState.DISCONNECTED && this.closeActive;
            // The flag is sticky: once true it stays true until doConnect clears it, so passing
            // false here cannot undo a deliberate close.
            this.closeActive = this.closeActive ? this.closeActive : closeActive;
            if (BluetoothLeApp.isDebugEnable()) {
                String message = "_close()---> mCloseActive:" + this.closeActive;
            }

            // Example: closeGatt(true, true) from CONNECTED gives DISCONNECTED, notifies and
            // returns false; a repeat call finds DISCONNECTED with closeActive set, stays silent
            // and returns true.
            if (connectState != ConnectState.DISCONNECTED || closeActive) {
                connectState = ConnectState.DISCONNECTED;
            }
            if (notify && !wasDisconnected) {
                notifyStateChanged(connectState);
            }
            return wasDisconnected;
        }
    }

    /**
     * Only one connect message is kept pending. Example: with a 1000 ms interval and the last
     * attempt 400 ms ago, MSG_CONNECT is posted with a 600 ms delay.
     */
    public final void connect() {
        long relativeTime;
        synchronized (lock) {
            // Read under the lock because doConnect and the GATT callbacks write connectStartTime.
            relativeTime = System.currentTimeMillis() - connectStartTime;
        }
        handler.removeMessages(MSG_CONNECT);
        if (relativeTime >= connectIntervalMs) {
            handler.sendEmptyMessage(MSG_CONNECT);
        } else {
            if (BluetoothLeApp.isDebugEnable()) {
                String message = "connect() delay " + (connectIntervalMs - relativeTime);
            }
            handler.sendEmptyMessageDelayed(MSG_CONNECT, connectIntervalMs - relativeTime);
        }
    }

    /**
     * The requested delay is added on top of any remaining interval. Example: interval 1000 ms,
     * last attempt 300 ms ago, delay 500 ms gives 1000 - 300 + 500 = 1200 ms.
     */
    final void connectDelayed(long delay) {
        long relativeTime;
        synchronized (lock) {
            relativeTime = System.currentTimeMillis() - connectStartTime;
        }

        handler.removeMessages(MSG_CONNECT);
        if (relativeTime >= connectIntervalMs) {
            handler.sendEmptyMessageDelayed(MSG_CONNECT, delay);
        } else {
            if (BluetoothLeApp.isDebugEnable()) {
                String message = "connect(long delay) delay " + (connectIntervalMs - relativeTime + delay);
            }
            handler.sendEmptyMessageDelayed(MSG_CONNECT, connectIntervalMs - relativeTime + delay);
        }
    }

    /**
     * Discovery starts only on a held client in CONNECTED or SERVICES_DISCOVERED; in other states
     * the call does nothing. A started discovery arms the discovery timeout, a refused one posts
     * MSG_DISCOVER_FAILED at once.
     */
    final void doDiscoverServices() {
        synchronized (lock) {
            if (BluetoothLeApp.isDebugEnable()) {
                String message = "_discoverServices()---> mConnectState:" + connectState.toString();
            }
            if (gatt != null) {
                if (connectState == ConnectState.CONNECTED || connectState == ConnectState.SERVICES_DISCOVERED) {
                    if (gatt.discoverServices()) {
                        handler.sendEmptyMessageDelayed(MSG_DISCOVER_TIMEOUT, TIMEOUT_MS);
                    } else {
                        handler.sendEmptyMessage(MSG_DISCOVER_FAILED);
                    }
                }
            }
        }
    }

    /**
     * Any queued discovery request is replaced, so repeated calls yield one discovery message.
     */
    public final void discoverServices() {
        handler.removeMessages(MSG_DISCOVER_SERVICES);
        handler.sendEmptyMessage(MSG_DISCOVER_SERVICES);
    }

    final void discoverServicesDelayed(long delay) {
        handler.removeMessages(MSG_DISCOVER_SERVICES);
        handler.sendEmptyMessageDelayed(MSG_DISCOVER_SERVICES, delay);
    }

    public final BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public final BluetoothGatt getBluetoothGatt() {
        synchronized (lock) {
            return gatt;
        }
    }

    public final ConnectState getConnectState() {
        synchronized (lock) {
            return connectState;
        }
    }

    /**
     * True only after a successful onServicesDiscovered while a client is still held.
     */
    public final boolean isReady() {
        synchronized (lock) {
            return connectState == ConnectState.SERVICES_DISCOVERED && gatt != null;
        }
    }

    protected abstract void onConnectFailed();

    protected abstract void onDiscoverServicesFailed();

    /**
     * active is true only for DISCONNECTED after a deliberate close.
     */
    protected abstract void onConnectStateChanged(ConnectState state, boolean active);

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Any connection callback ends the wait, so the connect timeout is cancelled before the
        // lock is taken.
        handler.removeMessages(MSG_CONNECT_TIMEOUT);

        synchronized (lock) {
            connectStartTime = 0;

            // Events arriving after a deliberate close are ignored, leaving state and listeners
            // untouched.
            if (connectState == ConnectState.DISCONNECTED && closeActive) {
                return;
            }

            // The callback's client replaces the stored one when they differ, so later calls act
            // on the client the stack reported.
            if (this.gatt != gatt) {
                if (BluetoothLeApp.isDebugEnable()) {
                    if (this.gatt != null) {
                        String message = "onConnectionStateChange()---> mBluetoothGatt mClientIf:" +
                                BluetoothLeUtil.getClientIf(this.gatt);
                    }

                    if (gatt != null) {
                        String message = "onConnectionStateChange()---> gatt mClientIf:" +
                                BluetoothLeUtil.getClientIf(gatt);
                    }
                }

                this.gatt = gatt;
            }

            // On success, CONNECTED is recorded and MSG_CONNECTED posted; a disconnect is classed
            // by the prior state: from CONNECTED or SERVICES_DISCOVERED it is a drop
            // (MSG_DISCONNECT), otherwise the attempt never completed (MSG_CONNECT_FAILED).
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connectState = ConnectState.CONNECTED;
                    if (BluetoothLeApp.isDebugEnable()) {
                        String separator = "=============== " + device.getAddress() + " ===============";
                    }
                    handler.sendEmptyMessage(MSG_CONNECTED);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (BluetoothLeApp.isDebugEnable()) {
                        String separator = "=============== " + device.getAddress() + " ===============";
                    }
                    if (connectState == ConnectState.DISCONNECTED && closeActive) {
                        BluetoothLeApp.isDebugEnable();
                        return;
                    }
                    if (connectState == ConnectState.CONNECTED || connectState == ConnectState.SERVICES_DISCOVERED) {
                        handler.sendEmptyMessage(MSG_DISCONNECT);
                    } else {
                        handler.sendEmptyMessage(MSG_CONNECT_FAILED);
                    }
                }
            } else {
                if (BluetoothLeApp.isDebugEnable()) {
                    String message = "onConnectionStateChange()---> Connection state change error: "
                            + status + " newState: " + newState;
                }

                // On an error status the held client is refreshed when getClientIf returns a
                // nonzero value up to 10; 0 or any value above 10 restarts Bluetooth instead.
                if (this.gatt != null) {
                    int clientIf = BluetoothLeUtil.getClientIf(this.gatt);
                    if (BluetoothLeApp.isDebugEnable()) {
                        String message = "onConnectionStateChange()---> mBluetoothGatt mClientIf:" + clientIf;
                    }

                    if (clientIf <= 10 && clientIf != 0) {
                        BluetoothLeUtil.gattRefresh(this.gatt);
                    } else {
                        if (BluetoothLeApp.isDebugEnable()) {
                            String message = "onConnectionStateChange()---> mBluetoothGatt mClientIf:" + clientIf + ", now disable bluetooth!!! ";
                        }

                        BluetoothLeApp.restartBluetooth();
                    }
                }

                if (connectState == ConnectState.DISCONNECTED && closeActive) {
                    BluetoothLeApp.isDebugEnable();
                    return;
                }

                // An error with any newState other than DISCONNECTED is still reported as a failed
                // connect.
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (connectState == ConnectState.CONNECTED || connectState == ConnectState.SERVICES_DISCOVERED) {
                        handler.sendEmptyMessage(MSG_DISCONNECT);
                    } else {
                        handler.sendEmptyMessage(MSG_CONNECT_FAILED);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_CONNECT_FAILED);
                }
            }
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // The discovery timeout is cancelled first, as the connect timeout is in
        // onConnectionStateChange.
        handler.removeMessages(MSG_DISCOVER_TIMEOUT);
        synchronized (lock) {
            if (connectState == ConnectState.DISCONNECTED && closeActive) {
                return;
            }
            if (this.gatt != gatt) {
                if (BluetoothLeApp.isDebugEnable()) {
                    if (this.gatt != null) {
                        String message = "onServicesDiscovered()---> mBluetoothGatt mClientIf:" +
                                BluetoothLeUtil.getClientIf(this.gatt);
                    }

                    if (gatt != null) {
                        String message = "onServicesDiscovered()---> gatt mClientIf:" +
                                BluetoothLeUtil.getClientIf(gatt);
                    }
                }
                this.gatt = gatt;
            }
            // Success moves to SERVICES_DISCOVERED, the state isReady checks; a failure status
            // leaves the state unchanged and posts MSG_DISCOVER_FAILED.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connectState = ConnectState.SERVICES_DISCOVERED;
                if (BluetoothLeApp.isDebugEnable()) {
                    String separator = "=============== " + device.getAddress() + " ===============";
                }

                handler.sendEmptyMessage(MSG_SERVICES_DISCOVERED);
            } else {
                if (BluetoothLeApp.isDebugEnable()) {
                    String message = "onServicesDiscovered()---> ServicesDiscovered  status error: " + status;
                    String separator = "=============== " + device.getAddress() + " ===============";
                }
                handler.sendEmptyMessage(MSG_DISCOVER_FAILED);
            }
        }
    }
}
