package app.ble.callback;

import com.inuker.bluetooth.library.j.h.a_2;

/**
 * Base type for connection callbacks in this package; it adds nothing to a_2.
 */
public abstract class BaseConnectCallback extends a_2 {

}
