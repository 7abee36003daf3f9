/*
 * Tracks the band's firmware version against the update server's. Once registered, a broadcast
 * receiver copies each non-empty reported version into GlobalVariable.bleVersionName and the
 * settings preferences. onServerVersion stores the server's version and notifies the listener.
 * getBLEVersionStatus then compares a given local version with that stored server version by their
 * digits. One shared instance holds the application context, so every caller sees the same
 * registration state and preferences.
 */
package com.yc.pedometer.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;

import com.yc.pedometer.sdk.OnServerCallbackListener;
import com.yc.pedometer.utils.GlobalVariable;

/**
 * Firmware versions of the band: keeps the version the band reports (READ_BLE_VERSION_ACTION,
 * extra "version") as img_local_version_name and compares it with the newest version the update
 * server announced (server_version_name).
 */
public class Updates {

    /* 版本状态 */
    public static final int VERSION_UNKNOWN = 0;
    public static final int VERSION_IS_NEWEST = 1;
    public static final int VERSION_HAS_NEW = 2;

    /**
     * Created lazily by getInstance; later calls ignore their context argument.
     */
    private static Updates instance;

    /**
     * Application context, so the long-lived singleton keeps no reference to an Activity passed to
     * getInstance.
     */
    private final Context context;
    private final SharedPreferences preferences;
    private Handler handler;
    private OnServerCallbackListener serverCallbackListener;
    /**
     * Stops the receiver from being registered twice or unregistered when it never was, which
     * Android rejects with an IllegalArgumentException.
     */
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String version = intent.getStringExtra("version");
            // A missing or empty extra leaves both the stored version and the global unchanged.
            if (version != null && version.length() > 0) {
                GlobalVariable.bleVersionName = version;
                preferences.edit().putString("img_local_version_name", version).commit();
            }
        }
    };

    private Updates(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
    }

    public static synchronized Updates getInstance(Context context) {
        if (instance == null) {
            instance = new Updates(context);
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setOnServerCallbackListener(OnServerCallbackListener listener) {
        this.serverCallbackListener = listener;
    }

    public void registerBroadcastReceiver() {
        if (registered) {
            return;
        }
        context.registerReceiver(receiver, new IntentFilter(GlobalVariable.READ_BLE_VERSION_ACTION));
        registered = true;
    }

    public void unRegisterBroadcastReceiver() {
        if (!registered) {
            return;
        }
        context.unregisterReceiver(receiver);
        registered = false;
    }

    /** Stores the newest version the update server announced and tells the listener (status 1). */
    public void onServerVersion(String serverVersion) {
        // Stored before the callback, so the listener can already read it through
        // getBLEVersionStatus.
        preferences.edit().putString("server_version_name", serverVersion).commit();
        if (serverCallbackListener != null) {
            serverCallbackListener.OnServerCallback(1);
        }
    }

    /**
     * VERSION_HAS_NEW when the server's version is newer than localVersion, VERSION_IS_NEWEST when
     * not, VERSION_UNKNOWN when either is missing or not a number.
     */
    public int getBLEVersionStatus(String localVersion) {
        String serverVersion = preferences.getString("server_version_name", null);
        // A server version exists only after onServerVersion has run at least once.
        if (serverVersion == null || localVersion == null) {
            return VERSION_UNKNOWN;
        }
        try {
            // Only digits are kept, so "V1.5" becomes 15 and "V1.6" becomes 16, which gives
            // VERSION_HAS_NEW. A string without digits becomes empty and throws
            // NumberFormatException, as does one too long for a long.
            long local = Long.parseLong(localVersion.replaceAll("[^0-9]", ""));
            long server = Long.parseLong(serverVersion.replaceAll("[^0-9]", ""));
            return server > local ? VERSION_HAS_NEW : VERSION_IS_NEWEST;
        } catch (NumberFormatException e) {
            return VERSION_UNKNOWN;
        }
    }
}
