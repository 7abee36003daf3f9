package app.ble.callback;

import com.inuker.bluetooth.library.j.h.BleConnectStatusListener;

/**
 * Base type for connection callbacks in this package; it adds nothing to BleConnectStatusListener.
 */
public abstract class BaseConnectCallback extends BleConnectStatusListener {

}
