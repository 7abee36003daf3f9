/*
 * Reads the first data byte of a FrameData as an unsigned 0–255 value and passes it with code 3 to
 * dispatchDataCallBack.
 */
package ble.frame;

import cc.norvaria.sdk.ble.manger.BleManager2;

final class Command3Task
  implements Runnable
{
  private FrameData packet;
  
  Command3Task(BleDataDispatcher that, FrameData packet)
  {
    this.packet = packet;
  }
  
  public final void run()
  {
    int result = this.packet.data[0] & 0xFF;
    
    BleManager2.getInstance().dispatchDataCallBack(3, result);
  }
}
