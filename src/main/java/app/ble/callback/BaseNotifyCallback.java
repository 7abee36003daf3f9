package app.ble.callback;

import com.inuker.bluetooth.library.j.h.b_2;

/**
 * Base type for notification callbacks; it adds nothing to b_2.
 */
public abstract class BaseNotifyCallback extends b_2 {

    /**
     * Takes no arguments, so subclasses can be created without any setup.
     */
    public BaseNotifyCallback() {
    }


}
