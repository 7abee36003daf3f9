/*
 * Receives the outcome of one sent command: success carries a result, error carries a message, and
 * timeout returns a boolean.
 */
package com.android.mltcode.blecorelib.listener;

import app.ble.device2.BaseBleDevice;

import com.android.mltcode.blecorelib.cmd.Command;

public interface CommandListener {

    void success(BaseBleDevice deviceController, Command command, Object result);

    void error(BaseBleDevice deviceController, Command command, String error);

    boolean timeout(BaseBleDevice deviceController, Command command);

}
