package app.ble.callback;

import com.inuker.bluetooth.library.j.k.c_2;

import java.util.UUID;

/**
 * An implementation of c_2 with empty bodies; subclasses override only the events they need.
 */
public class DefaultBleCallback implements c_2 {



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
