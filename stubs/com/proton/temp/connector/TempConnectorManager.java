// Stand-in for com.proton.temp.connector.TempConnectorManager (Proton thermometer SDK, vendor,
// obfuscated, not served): the connection manager of one thermometer. init(context) initialises the
// SDK, getInstance(mac) gives the manager of a MAC address, connect(..) connects over GATT and
// reports the link state, disconnect() disconnects, release() releases the manager. The vendor's
// temperature protocol is not known, so the data listener receives what is given to
// deliverTemperature.
package com.proton.temp.connector;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.proton.temp.connector.c.ConnectStatusListener;
import com.proton.temp.connector.c.DataListener;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("MissingPermission")
public class TempConnectorManager {

    private static Context context;
    private static final Map<String, TempConnectorManager> MANAGERS = new HashMap<>();

    private final String mac;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private ConnectStatusListener connectListener;
    private DataListener dataListener;

    private TempConnectorManager(String mac) {
        this.mac = mac;
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static synchronized TempConnectorManager getInstance(String mac) {
        TempConnectorManager manager = MANAGERS.get(mac);
        if (manager == null) {
            manager = new TempConnectorManager(mac);
            MANAGERS.put(mac, manager);
        }
        return manager;
    }

    public void connect(ConnectStatusListener connectListener, DataListener dataListener) {
        this.connectListener = connectListener;
        this.dataListener = dataListener;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || context == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            if (connectListener != null) connectListener.onConnectFaild();
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, final int newState) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ConnectStatusListener listener = TempConnectorManager.this.connectListener;
                        if (listener == null) return;
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            listener.onConnectSuccess();
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            listener.onDisconnect();
                        }
                    }
                });
            }
        });
    }

    /** A temperature read from the thermometer. */
    public void deliverTemperature(float temp) {
        if (dataListener != null) dataListener.receiveCurrentTemp(temp);
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    public void release() {
        disconnect();
        connectListener = null;
        dataListener = null;
        synchronized (TempConnectorManager.class) {
            MANAGERS.remove(mac);
        }
    }
}
