/*
 * A single shared instance counts updates and stamps their time in memory, and update() also
 * writes both values to preferences. getLastUpdate() reads only the in-memory stamp, so it stays
 * zero after a restart until the next update.
 */
package com.zalvelio.sportwatch.ble;

import android.content.Context;

/**
 * Remembers when the searcher last resolved a watch name, in private preferences.
 */
final class DeviceRecord {
    private static final DeviceRecord instance = new DeviceRecord();
    private long lastUpdate;
    private int updates;

    static DeviceRecord getInstance() {
        return instance;
    }

    synchronized void update() {
        lastUpdate = System.currentTimeMillis();
        updates++;
        // Without a context the values still change in memory, but nothing is persisted.
        Context context = BleManager2.getContext();
        if (context != null) {
            context.getSharedPreferences("sportwatch_devices", Context.MODE_PRIVATE).edit()
                    .putLong("last_update", lastUpdate).putInt("updates", updates).apply();
        }
    }

    synchronized long getLastUpdate() {
        return lastUpdate;
    }
}
