/*
 * Reports scan start and stop, each discovered ScaleDevice or BroadcastDevice, and scan failures
 * by code.
 */
package app.callback;

import app.model.BroadcastDevice;
import app.model.ScaleDevice;

public interface ScanListener {

    void onStartScan();

    void onStopScan();

    void onDeviceDiscover(ScaleDevice device);

    void onBroadcastDeviceDiscover(BroadcastDevice device);

    void onScanFail(int code);

}
