/*
 * Drives a BLE meter through one fixed service, characteristic and descriptor UUID triple, which
 * every base-class read, write and notification call here receives. onServicesDiscovered keeps the
 * callback and then enables notification, on the characteristic first and the descriptor second.
 * parse handles only type 4. A 20-token frame whose tokens match set patterns triggers a fixed
 * 20-byte reply, written through the kept callback. Every type 4 frame yields JSON with deviceType
 * 4 and glucoseValue 0.0; other types yield an empty JSON object.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CarenovoGlucoseInfo
  extends DeviceInfo
{
  private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
  private static final String MI_SERVICE_CHAR_ID = "0000ffe1-0000-1000-8000-00805f9b34fb";
  private static final String MI_SERVICE_ID = "0000ffe0-0000-1000-8000-00805f9b34fb";
  /**
   * The two-argument constructor hands this to setDeviceMac; nothing else in this class assigns
   * it.
   */
  private String deviceMac = "";
  private String deviceName = "Carenovo";
  
  public CarenovoGlucoseInfo(Context context)
  {
    // Delegates to the two-argument constructor with a null MMBluetooth.
    this(context, null);
  }
  
  public CarenovoGlucoseInfo(Context context, MMBluetooth bluetooth)
  {
    super(context, bluetooth);
    setDeviceName("Carenovo");
    setDeviceMac(this.deviceMac);
  }
  
  /**
   * Joins token 2 before token 1 of a space-separated hex string and reads the pair as one hex
   * number. It then scales that number by 0.005 and formats it with "###.0". For example, "00 10
   * 27" gives 0x2710 = 10000, and 10000 × 0.005 prints as "50.0". Null input gives "0.0"; fewer
   * than three tokens throws.
   */
  private String displayData(String data)
  {
    if (data != null)
    {
      String[] parts = data.split(" ");
      return new DecimalFormat("###.0").format(Long.parseLong(parts[2] + parts[1], 16) * 0.005F) + "";
    }
    return "0.0";
  }
  
  public void enableNotificationOfCharacteristic(IDeviceCallback callback)
  {
    BleLog.e(this.TAG, "enableNotificationOfCharacteristic ------------- ");
    super.enableNotificationOfCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
  }
  
  public void enableNotificationOfDescriptor(IDeviceCallback callback)
  {
    super.enableNotificationOfDescriptor(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
  }
  
  public void onServicesDiscovered(IDeviceCallback callback)
  {
    // Kept so parse can write its reply later; until this runs, parse passes a null callback to
    // the write.
    this.mIDeviceCallback = callback;
    enableNotificationOfCharacteristic(callback);
    enableNotificationOfDescriptor(callback);
  }
  
  public String parse(int type, String data)
  {
    BleLog.e(this.TAG, "UUID_TYPE==" + type + " 柯诺血糖仪 数据解析 " + data);
    JSONObject json = new JSONObject();
    if (type == 4)
    {
      // The string is split on single spaces, and the reply check runs only when there are exactly
      // 20 tokens.
      String[] parts = data.split(" ");
      if ((parts != null) && (parts.length == 20))
      {
        String field2 = parts[2];
        String field3 = parts[3];
        String field4 = parts[4];
        String field5 = parts[5];
        // A reply goes out when token 2 is "30" or token 3 is "39", and token 4 is "31" or token 5
        // is "30".
        if ((("30".equals(field2)) || ("39".equals(field3))) && (("31".equals(field4)) || ("30".equals(field5))))
        {
          // Reply command sent back to the meter
          byte[] command = new byte[20];
          command[0] = 65;
          command[1] = 65;
          command[2] = 48;
          command[3] = 65;
          command[4] = 49;
          command[5] = 48;
          command[6] = 48;
          command[7] = 67;
          command[8] = 56;
          command[9] = 48;
          command[10] = 48;
          command[11] = 49;
          command[12] = 50;
          command[13] = 68;
          command[14] = 51;
          command[15] = 67;
          command[16] = 52;
          command[17] = 66;
          command[18] = 53;
          command[19] = 65;
          BleLog.e(this.TAG, " 柯诺血糖仪 写入数据 " + resolveData(command));
          writeDataToCharacteristic(this.mIDeviceCallback, command);
        }
      }
      // Reached for every type 4 frame, whether or not a reply was written.
      BleLog.e(this.TAG, " 柯诺血糖仪 血糖值 " + 0.0D);
      try
      {
        json.put("deviceType", 4);
        json.put("glucoseValue", 0.0D);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    // Types other than 4 return "{}".
    return json.toString();
  }
  
  public void readDataFromCharacteristic(IDeviceCallback callback)
  {
    super.readDataFromCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
  }
  
  public void readDataFromDescriptor(IDeviceCallback callback)
  {
    super.readDataFromDescriptor(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
  }
  
  public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data)
  {
    super.writeDataToCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, data);
  }
  
  public void writeDataToDescriptor(IDeviceCallback callback, byte[] data)
  {
    super.writeDataToDescriptor(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID, data);
  }
}
