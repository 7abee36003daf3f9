/*
 * Declares the callbacks that a receiver of device events implements. Only onBleState and
 * onInitFinish lack a device argument. Each other callback takes the MacAddress of the reporting
 * device first, followed by either a data object or the new value of a unit, mode or connection
 * state.
 */
package cn.galvilio.icdevicemanager;

import cn.galvilio.icdevicemanager.entity.data.BodyFatData;
import cn.galvilio.icdevicemanager.entity.data.DataRecord;
import cn.galvilio.icdevicemanager.entity.data.KitchenScaleData;
import cn.galvilio.icdevicemanager.entity.data.RulerData;
import cn.galvilio.icdevicemanager.entity.data.WeightCenterData;
import cn.galvilio.icdevicemanager.entity.data.WeightHistoryData;
import cn.galvilio.icdevicemanager.entity.device.MacAddress;
import cn.galvilio.icdevicemanager.model.other.ICConstant;

public interface DeviceEventListener
{
  void onBleState(ICConstant.ICBleState state);

  void onDeviceConnectionChanged(MacAddress device, ICConstant.ICDeviceConnectState state);

  void onInitFinish(boolean success);

  void onReceiveCoordData(MacAddress device, DataRecord data);

  void onReceiveKitchenScaleData(MacAddress device, KitchenScaleData data);

  void onReceiveKitchenScaleUnitChanged(MacAddress device, ICConstant.ICKitchenScaleUnit unit);

  /**
   * The payload is typed only as Object, so an implementation has to check step or the runtime
   * type before casting data.
   */
  void onReceiveMeasureStepData(MacAddress device, ICConstant.ICMeasureStep step, Object data);

  void onReceiveRulerData(MacAddress device, RulerData data);

  void onReceiveRulerMeasureModeChanged(MacAddress device, ICConstant.ICRulerMeasureMode mode);

  void onReceiveRulerUnitChanged(MacAddress device, ICConstant.ICRulerUnit unit);

  void onReceiveWeightCenterData(MacAddress device, WeightCenterData data);

  void onReceiveWeightData(MacAddress device, BodyFatData data);

  void onReceiveWeightHistoryData(MacAddress device, WeightHistoryData data);

  void onReceiveWeightUnitChanged(MacAddress device, ICConstant.ICWeightUnit unit);
}
