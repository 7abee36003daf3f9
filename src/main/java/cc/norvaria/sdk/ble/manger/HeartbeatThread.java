package cc.norvaria.sdk.ble.manger;

import android.os.SystemClock;

/**
 * Keeps the link alive by reading the software version (0x42) every five seconds while the
 * GATT is open; the first reply after a reconnect handshake completes the connection.
 */
final class HeartbeatThread extends Thread {
    static final long INTERVAL = 5000;
    private final BleGattManager manager;

    HeartbeatThread(BleGattManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        while (manager.heartbeatStarted) {
            SystemClock.sleep(INTERVAL);
            // Checked again after the sleep, so a stop or release during the five-second wait
            // sends nothing more.
            if (!manager.heartbeatStarted || manager.gatt == null) {
                break;
            }
            manager.requestSwVersion();
        }
    }
}
