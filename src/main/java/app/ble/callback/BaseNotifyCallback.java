package app.ble.callback;

import com.inuker.bluetooth.library.j.h.BluetoothStateListener;

/**
 * Base type for notification callbacks; it adds nothing to BluetoothStateListener.
 */
public abstract class BaseNotifyCallback extends BluetoothStateListener {

    /**
     * Takes no arguments, so subclasses can be created without any setup.
     */
    public BaseNotifyCallback() {
    }


}
