/*
 * Receives the result code of one settings request through a single method.
 */
package cn.galvilio.icdevicemanager;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

public interface SettingCallback
{
  void onSettingResult(ICConstant.ICSettingCallBackCode code);
}
