/*
 * Runs the handshake that follows a band connection and reports the outcome to one
 * ConnectionListener. connect and bindDevice store the user data and open the link. An isBusy call
 * while state is 0 starts a thread that sends user id, profile, notify setting, version, settings,
 * language and time in order. After each request the thread waits on lock for the step that
 * onStatusPacket or onPacket resolves. State 10 means connected, and onSwitch resets it to 0.
 */
package com.garmetor.wristband;

import android.bluetooth.BluetoothDevice;

import cn.lorrovel.bluetoothle.connector.TryTimeStrategy;

import com.garmetor.wristband.ble.protocol.CommandHandler;
import com.garmetor.wristband.ble.protocol.Packet;
import com.garmetor.wristband.ble.protocol.PacketItem;
import com.garmetor.wristband.ble.protocol.WristbandManager;
import com.garmetor.wristband.model.BandDevice;
import com.garmetor.wristband.model.BandInfo;
import com.garmetor.wristband.model.config.DeviceSettings;
import com.garmetor.wristband.connection.ConnectionListener;
import com.garmetor.wristband.connection.WristbandHandler;

import java.util.Objects;

class WristbandConnector implements CommandHandler, WristbandHandler {

    private WristbandManager connector;
    private ConnectionListener connectionListener;
    /**
     * 0 means idle, 1 to 9 is the step being awaited, and 10 or more means fully connected; it is
     * read and written under lock.
     */
    private int state = 0;
    /**
     * Outcome of the current request or step; waitForStep resets it to false, so a timeout reads
     * as failure.
     */
    private boolean lastResult = false;
    private final Object lock = new Object();
    /**
     * True for bindDevice and false for connect; it chooses setUserId over verifyUserId and
     * failure code 4 over 5.
     */
    private boolean useSecondaryChannel = false;
    private DeviceInfo2 userInfo;
    /**
     * Band description from the 0x1F reply. It is cleared before the version request, so an
     * earlier value cannot pass the non-null check after step 6.
     */
    private BandDevice wristbandInfo;

    public WristbandConnector(WristbandManager connector) {
        super();
        this.connector = connector;
        this.connector.addHandler(this);
        userInfo = new DeviceInfo2();
    }

    /**
     * Called from packet callbacks. A result is kept only if the connect thread is waiting on that
     * exact step, so late or unrelated answers are dropped.
     */
    private void onStepResult(int step, boolean result) {
        synchronized (lock) {
            if (state == step) {
                lastResult = result;
                lock.notify();
            }
        }
    }

    /**
     * True when no link is up or the link is to another address, so a repeated connect to the same
     * band does not reconnect.
     */
    private boolean isOtherDevice(String macAddress) {
        return !connector.isConnected() || !macAddress.equals(connector.getAddress());
    }

    /**
     * Must be called while holding lock. wait releases the lock for up to 2500 ms so onStepResult
     * can run; if nothing arrives, lastResult stays false.
     */
    private void waitForStep(int step) {
        state = step;
        lastResult = false;
        try {
            lock.wait(2500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole sequence holds lock except inside wait. A reply that comes back before waitForStep
     * starts therefore blocks in the packet callback until the step is set, and cannot be lost.
     */
    private void startConnectThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (useSecondaryChannel) {
                        lastResult = connector.setUserId(userInfo.getName());
                    } else {
                        lastResult = connector.verifyUserId(userInfo.getName());
                    }

                    // Step 1 is the acknowledgement of the user-id command, and step 2 is the
                    // band's answer, which succeeds only when its first byte is 0.
                    if (lastResult) {
                        waitForStep(1);
                        if (lastResult) {
                            waitForStep(2);
                        }
                    }

                    if (!lastResult) {
                        connectionListener.onConnectFailed(useSecondaryChannel ? 4 : 5);
                        close();
                        return;
                    }

                    // Steps 3 and 4 cannot abort the handshake: a timeout leaves lastResult false,
                    // but the next request overwrites it.
                    lastResult = connector.setUserProfile(userInfo);
                    if (lastResult) {
                        waitForStep(3);
                    }

                    lastResult = connector.setNotifyEnabled(userInfo.isActive());
                    if (lastResult) {
                        waitForStep(4);
                    }

                    wristbandInfo = null;
                    // Step 5 is the acknowledgement and step 6 is the 0x1F reply parsed into
                    // wristbandInfo; both must succeed and the parse must be non-null.
                    lastResult = connector.requestFirmwareVersion();
                    if (lastResult) {
                        waitForStep(5);
                        if (lastResult) {
                            waitForStep(6);
                        }
                    }

                    if (lastResult && wristbandInfo != null) {
                        //设置配置信息
                        if (wristbandInfo.getFeatures().isSettingsSupported()) {
                            DeviceSettings settings = new DeviceSettings();
                            settings.setGoal(userInfo.getGoal());
                            settings.setThreshold(userInfo.getThreshold());
                            lastResult = connector.setDeviceSettings(settings);
                            if (lastResult) {
                                waitForStep(7);
                            }
                        }

                        //设置语言
                        if (wristbandInfo.getFeatures().isLanguageSupported()) {
                            lastResult = connector.setLanguageFromLocale();
                            if (lastResult) {
                                waitForStep(8);
                            }
                        }

                        //设置时间
                        lastResult = connector.setTime();
                        if (lastResult) {
                            waitForStep(9);
                        }

                        // Set regardless of the settings, language and time results, so once the
                        // version is known the handshake always ends connected.
                        state = 10;
                        BandDevice bandDevice = BandDevice.parse(wristbandInfo.getRawData());
                        connectionListener.onConnect(bandDevice);
                    } else {
                        connectionListener.onConnectFailed(6);
                        close();
                    }
                }
            }
        }).start();
    }

    @Override
    public void addConnectionListener(ConnectionListener listener) {
    }

    @Override
    public void removeConnectionListener(ConnectionListener listener) {
    }

    @Override
    public boolean onValue(int value) {
        connectionListener.onConnectFailed(value);
        return false;
    }

    @Override
    public boolean onSwitch(boolean open, boolean connected) {
        synchronized (lock) {
            state = 0;
        }
        connectionListener.onDisconnect(open, connected);
        return false;
    }

    /**
     * Starts the handshake thread only while state is 0, and returns false either way.
     */
    @Override
    public boolean isBusy() {
        synchronized (lock) {
            if (state != 0) {
                return false;
            }
        }
        startConnectThread();
        return false;
    }

    /**
     * Maps acknowledgements to steps: under command 2, keys 0x10, 0x22, 0x1E, 0x26, 0x32 and 0x01
     * resolve steps 3, 4, 5, 7, 8 and 9. Under command 3, keys 0x01 or 0x03 resolve step 1.
     * Returns true until connected.
     */
    @Override
    public boolean onStatusPacket(boolean success, Packet request, PacketItem item) {
        if (isConnected()) {
            return false;
        }
        byte cmd = request.getCmdId();
        byte key = item.getKey();
        switch (cmd) {
            case 2:
                switch (key) {
                    case 0x01:
                        onStepResult(9, success);
                        break;
                    case 0x1E:
                        onStepResult(5, success);
                        break;
                    case 0x32:
                        onStepResult(8, success);
                        break;
                    case 0x26:
                        onStepResult(7, success);
                        break;
                    case 0x10:
                        onStepResult(3, success);
                        break;
                    case 0x22:
                        onStepResult(4, success);
                        break;
                }
                break;
            case 3:
                if (key == (byte) 0x01 || key == (byte) 0x03) {
                    onStepResult(1, success);
                }
                break;
        }
        return true;
    }

    @Override
    public void setTryTimeStrategy(TryTimeStrategy tryTimeStrategy) {
    }

    @Override
    public void close() {
        connector.disconnect();
    }

    /**
     * Maps replies to steps: command 2 key 0x1F resolves step 6 with a parsed BandDevice, and
     * command 3 key 0x02 or 0x04 resolves step 2.
     */
    @Override
    public boolean onPacket(Packet request, PacketItem item) {
        if (isConnected()) {
            return false;
        }
        byte cmd = request.getCmdId();
        byte key = item.getKey();
        byte[] payload = item.getPayload();
        switch (cmd) {
            case 2:
                switch (key) {
                    case 0x1F:
                        BandDevice bandDevice = BandDevice.parse(payload);
                        boolean result;
                        synchronized (lock) {
                            wristbandInfo = bandDevice;
                            result = (bandDevice != null);
                        }
                        onStepResult(6, result);
                        break;
                }
                break;
            case 3:
                if (key == (byte) 0x02 || key == (byte) 0x04) {
                    onStepResult(2, payload != null && payload.length >= 1 && payload[0] == 0);
                }
                break;
        }
        return true;
    }

    @Override
    public void connect(BluetoothDevice device, BandInfo user) {
        setUserInfo(user);
        useSecondaryChannel = false;
        // state is reset only when a new link is opened; for the same connected band, nothing
        // happens beyond storing the user data.
        if (isOtherDevice(device.getAddress())) {
            connector.connect(device);
            synchronized (lock) {
                state = 0;
            }
        }
    }

    @Override
    public void bindDevice(BluetoothDevice device, BandInfo user) {
        setUserInfo(user);
        useSecondaryChannel = true;
        if (isOtherDevice(device.getAddress())) {
            connector.connect(device);
            synchronized (lock) {
                state = 0;
            }
        }
    }

    @Override
    public boolean isFullyConnected() {
        return connector.isConnected() && isConnected();
    }

    /**
     * Copies each field into the reused DeviceInfo2, so getUserInfo always returns the same
     * object; a null argument throws NullPointerException.
     */
    public void setUserInfo(BandInfo iWristbandUser) {
        Objects.requireNonNull(iWristbandUser, "IWristbandUser is null");
        userInfo.name = iWristbandUser.getName();
        userInfo.level = iWristbandUser.getLevel();
        userInfo.count = iWristbandUser.getCount();
        userInfo.date = iWristbandUser.getDate();
        userInfo.enabled = iWristbandUser.isEnabled();
        userInfo.active = iWristbandUser.isActive();
        userInfo.goal = iWristbandUser.getGoal();
        userInfo.threshold = iWristbandUser.getThreshold();
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    boolean isConnected() {
        synchronized (lock) {
            return state >= 10;
        }
    }

    DeviceInfo2 getUserInfo() {
        return userInfo;
    }
}
