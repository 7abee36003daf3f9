/*
 * Handler whose handleMessage does nothing; Runnables posted to it still run.
 */
package ble.frame;

import android.os.Handler;
import android.os.Message;

final class DispatchHandler
  extends Handler
{
  DispatchHandler(BleDataDispatcher dispatcher) {}
  
  public final void handleMessage(Message msg) {}
}
