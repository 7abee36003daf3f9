/*
 * A single callback that hands over a DeviceInfo2 each time it is invoked.
 */
package cn.galvilio.icdevicemanager.callback;

import cn.galvilio.icdevicemanager.entity.device.DeviceInfo2;

public abstract interface DeviceCallback
{
  public abstract void onDevice(DeviceInfo2 deviceInfo);
}
