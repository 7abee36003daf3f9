package cn.jalvovio.core.lib.bluetooth.device.bluetooth3;

/**
 * A reading decoded from a classic-Bluetooth (SPP) device, as the handlers' JSON
 * ({"deviceType": .., values}).
 */
public interface DataCallBack {

    /**
     * Receives the reading as JSON text rather than as an object, so each handler chooses its own
     * keys after deviceType.
     */
    void getData(String json);
}
