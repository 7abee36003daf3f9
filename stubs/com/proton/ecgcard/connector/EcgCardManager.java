// Stand-in for com.proton.ecgcard.connector.EcgCardManager (Proton ECG card SDK, vendor,
// obfuscated, not served): the connection manager of one ECG card, on the com.ixlevia.ble client in
// the tree. init(context) initialises the SDK, getInstance(mac) gives the manager of a MAC address,
// scanDevice(..) / stopScan() start and stop the scan, setDataListener(..) sets the data listener,
// connect(..) connects and reports the link state, disconnect(mac) disconnects. The card's ECG
// protocol is not known, so the data listener receives what is given to deliverEcgData /
// deliverHeartRate / deliverBattery.
package com.proton.ecgcard.connector;

import android.content.Context;

import com.ixlevia.ble.BleOperatorManager;
import com.ixlevia.ble.callback.ConnectCallback;
import com.ixlevia.ble.callback.ScanCallback2;
import com.proton.ecgcard.algorithm.bean.RealECGData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcgCardManager {

    private static boolean initialised;
    private static final Map<String, EcgCardManager> MANAGERS = new HashMap<>();

    private final String mac;
    private com.proton.ecgcard.connector.f.DataListener dataListener;
    private int packetIndex;

    private EcgCardManager(String mac) {
        this.mac = mac;
    }

    public static void init(Context context) {
        BleOperatorManager.setContext(context.getApplicationContext());
        initialised = true;
    }

    public static synchronized EcgCardManager getInstance(String mac) {
        EcgCardManager manager = MANAGERS.get(mac);
        if (manager == null) {
            manager = new EcgCardManager(mac);
            MANAGERS.put(mac, manager);
        }
        return manager;
    }

    /** Scans for ECG cards for 10 seconds. */
    public static void scanDevice(ScanCallback2 callback) {
        if (!initialised) {
            return;
        }
        BleOperatorManager.getInstance().startScan(callback, 10 * 1000);
    }

    public static void stopScan() {
        if (!initialised) {
            return;
        }
        BleOperatorManager.getInstance().stopScan2();
    }

    public void setDataListener(com.proton.ecgcard.connector.f.DataListener listener) {
        this.dataListener = listener;
    }

    public void connect(ConnectCallback callback) {
        if (!initialised) {
            if (callback != null) callback.onConnectFaild();
            return;
        }
        packetIndex = 0;
        BleOperatorManager.getInstance().setConnectCallback(callback);
        BleOperatorManager.getInstance().connect3(mac);
    }

    public void disconnect(String address) {
        if (!initialised) {
            return;
        }
        BleOperatorManager.getInstance().disconnect(address);
        synchronized (EcgCardManager.class) {
            MANAGERS.remove(address);
        }
    }

    /** One packet of filtered ECG samples read from the card. */
    public void deliverEcgData(List<Float> samples) {
        if (dataListener != null) {
            dataListener.receiveEcgSourceData(samples);
            dataListener.receiveEcgFilterData(new RealECGData(samples), packetIndex++);
        }
    }

    public void deliverHeartRate(int heartRate) {
        if (dataListener != null) dataListener.receiverHeartRate(heartRate);
    }

    public void deliverBattery(int battery) {
        if (dataListener != null) dataListener.receiveBattery(battery);
    }
}
