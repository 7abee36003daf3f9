package app.ble.callback;

import com.inuker.bluetooth.library.j.k.BleNotifyResponse;

import java.util.UUID;

/**
 * An implementation of BleNotifyResponse with empty bodies; subclasses override only the events they need.
 */
public class DefaultBleCallback implements BleNotifyResponse {



    /**
     * Does nothing with the received service, characteristic or light bytes.
     */
    public void onSetBloodOxiLightDataReceive(UUID service, UUID character, byte[] light) {

    }

    /**
     * Does nothing when this event arrives.
     */
    @Override
    public void onProtected() {

    }
}
