package app.ble.callback;

import com.inuker.bluetooth.library.j.k.f_2;

/**
 * Alias of f_2, so callers can depend on an app-level name.
 */
public interface BleCallback extends f_2 {

}
