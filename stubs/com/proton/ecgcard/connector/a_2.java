// Stand-in for com.proton.ecgcard.connector.a_2 (Proton ECG card SDK, vendor, obfuscated, not
// served): the connection manager of one ECG card, on the com.ixlevia.ble client in the tree.
// B(context) initialises the SDK, x(mac) gives the manager of a MAC address, J(..) / L() start
// and stop the scan, K(..) sets the data listener, n(..) connects and reports the link state,
// q(mac) disconnects. The card's ECG protocol is not known, so the data listener receives what is
// given to deliverEcgData / deliverHeartRate / deliverBattery.
package com.proton.ecgcard.connector;

import android.content.Context;

import com.ixlevia.ble.BleOperatorManager;
import com.ixlevia.ble.callback.ConnectCallback;
import com.ixlevia.ble.callback.ScanCallback2;
import com.proton.ecgcard.algorithm.bean.RealECGData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class a_2 {

    private static boolean initialised;
    private static final Map<String, a_2> MANAGERS = new HashMap<>();

    private final String mac;
    private com.proton.ecgcard.connector.f.DataListener dataListener;
    private int packetIndex;

    private a_2(String mac) {
        this.mac = mac;
    }

    public static void B(Context context) {
        BleOperatorManager.setContext(context.getApplicationContext());
        initialised = true;
    }

    public static synchronized a_2 x(String mac) {
        a_2 manager = MANAGERS.get(mac);
        if (manager == null) {
            manager = new a_2(mac);
            MANAGERS.put(mac, manager);
        }
        return manager;
    }

    /** Scans for ECG cards for 10 seconds. */
    public static void J(ScanCallback2 callback) {
        if (!initialised) {
            return;
        }
        BleOperatorManager.getInstance().startScan(callback, 10 * 1000);
    }

    public static void L() {
        if (!initialised) {
            return;
        }
        BleOperatorManager.getInstance().stopScan2();
    }

    public void K(com.proton.ecgcard.connector.f.DataListener listener) {
        this.dataListener = listener;
    }

    public void n(ConnectCallback callback) {
        if (!initialised) {
            if (callback != null) callback.onConnectFaild();
            return;
        }
        packetIndex = 0;
        BleOperatorManager.getInstance().setConnectCallback(callback);
        BleOperatorManager.getInstance().connect3(mac);
    }

    public void q(String address) {
        if (!initialised) {
            return;
        }
        BleOperatorManager.getInstance().disconnect(address);
        synchronized (a_2.class) {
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
