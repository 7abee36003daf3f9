/*
 * Keeps one DeviceConnector per device address in a static LRU cache, so AutoDeviceConnector
 * instances share connectors. Going over the size limit evicts the least recently used entry, and
 * entryRemoved closes each connector that leaves the cache.
 */
package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import cn.lorrovel.bluetoothle.BluetoothLeApp;

import java.util.Objects;

class DeviceConnectorCache extends LruCache<String, DeviceConnector> {
    private static final String TAG = "ConnectorCache";
    private static DeviceConnectorCache instance;
    static {
        // The limit is 7 connectors on KitKat and later, 4 before.
        int maxConnector=Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT?7:4;
        instance = new DeviceConnectorCache(maxConnector);
    }

    private DeviceConnectorCache(int maxSize) {
        super(maxSize);
    }

    static DeviceConnector getConnector(Context context, BluetoothDevice
            device){
        Objects.requireNonNull(device,"BluetoothDevice device is null");
        String address=device.getAddress();
        // get also marks the entry as most recently used.
        DeviceConnector connector=instance.get(address);
        if(connector==null) {
            // Built with the application context because the cached connector can outlive the
            // caller's context.
            connector = new DeviceConnector(context.getApplicationContext(), device);
            instance.put(address, connector);
        }
        return connector;
    }

    static void evictAllConnectors(){
        // A target size of -1 is below any real size, so every entry is evicted and closed.
        instance.trimToSize(-1);
    }

    static void closeConnector(String address){
        if(TextUtils.isEmpty(address)) return;
        // The connector is closed but kept in the cache, so a later getConnector returns this same
        // connector.
        DeviceConnector connector=instance.get(address);
        if(connector!=null){
            connector.close();
        }
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, DeviceConnector
            oldValue, DeviceConnector newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        if(BluetoothLeApp.isDebugEnable()){
            String message = "ConnectorCache remove connector:" + oldValue
                    .getBluetoothDevice().getAddress();
        }
        // Called on eviction, on removal and on replacement by put, so a connector is closed
        // whenever it leaves the cache.
        oldValue.close();
    }
}
