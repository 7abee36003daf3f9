package app.ble.device2;

import android.content.Context;

import com.android.mltcode.blecorelib.manager.DeviceManager2;

import app.ble.prefs.SettingsStore;

/**
 * Process-wide connection flags of the wristband core, and its one-time set-up: the settings
 * store and the device manager's GATT controller are created on initialize.
 */
public class ConnectionFlags {
    /** Set while the user asked for the disconnect, so the loss is not treated as unexpected. */
    public static volatile boolean manualDisconnect = false;
    /** When set, an unexpected loss is not announced (no callback, no notification sound). */
    public static volatile boolean skipNotification = false;

    public void initialize(Context context) {
        // The application context is kept when there is one, so the long-lived store and manager
        // do not hold the caller's context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A repeated initialize keeps the existing SettingsStore.
        if (SettingsStore.getInstance() == null) {
            new SettingsStore(app);
        }
        DeviceManager2.getInstance().initialize(app);
    }
}
