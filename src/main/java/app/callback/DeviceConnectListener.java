/*
 * Receives connection events for a scale device: connecting, connected, service search finished,
 * disconnecting, disconnected, state changes and error codes.
 */
package app.callback;

import app.model.ScaleDevice;

public interface DeviceConnectListener {

  void onConnecting(ScaleDevice scaleDevice);

  void onConnected(ScaleDevice scaleDevice);

  void onServiceSearchComplete(ScaleDevice scaleDevice);

  void onDisconnecting(ScaleDevice scaleDevice);

  void onDisconnected(ScaleDevice scaleDevice);

  void onScaleStateChange(ScaleDevice scaleDevice, int state);

  void onConnectError(ScaleDevice scaleDevice, int errorCode);
}
