package cn.jalvovio.core.lib.bluetooth;

/**
 * What a device handler (DeviceInfo) reports to BleManager.
 */
public interface IDeviceCallback {

    /**
     * A parsed reading; type is the operation code, json the handler's parse result. A failed
     * operation comes with success false and a null json.
     */
    void onParseCallback(int type, String json, boolean success);

    void connectStateCallback(boolean connectState);

    void bluetoothStateCallback(boolean isOpen);

    /**
     * A message of a vendor SDK (device info, progress, ...).
     */
    void deviceMsgCallBack(int types, Object msglist);
}
