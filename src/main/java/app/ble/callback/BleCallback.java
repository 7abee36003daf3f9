package app.ble.callback;

import com.inuker.bluetooth.library.j.k.BleWriteResponse;

/**
 * Alias of BleWriteResponse, so callers can depend on an app-level name.
 */
public interface BleCallback extends BleWriteResponse {

}
