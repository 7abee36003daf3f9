/*
 * Drives a BLE device through one service UUID; its characteristic and descriptor UUID strings are
 * identical. onServicesDiscovered enables notifications, then builds a six-byte handshake from the
 * last three octets of the inherited deviceMac. It writes that handshake to the characteristic and
 * sets isGetResult afterwards. transByte scrambles each octet, and StringToByteArray turns the
 * space-separated hex command into bytes. parse turns 4-token notification frames into a fetal
 * heart rate in JSON.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ComperFetusInfo
  extends DeviceInfo
{
  private static final String MI_SERVICE_CHAR_DES_ID = "8a848ace-9082-474e-0090-4f1755c695af";
  private static final String MI_SERVICE_CHAR_ID = "8a848ace-9082-474e-0090-4f1755c695af";
  private static final String MI_SERVICE_ID = "DFDD3E89-D394-4023-9D8F-C453B2CFFC22";
  private String deviceName = "DFMX";
  private boolean isGetResult = false;
  
  public ComperFetusInfo(Context context)
  {
    this(context, null);
  }
  
  public ComperFetusInfo(Context context, MMBluetooth bluetooth)
  {
    super(context, bluetooth);
    setDeviceName(this.deviceName);
  }
  
  // Inverts the hex byte and rotates it right by (low nibble % 8) bits
  private String transByte(String hex)
  {
    byte b = (byte)Integer.parseInt(Integer.toHexString(Integer.parseInt("FF", 16) - Integer.parseInt(hex, 16)), 16);
    // Example: "3C" inverts to C3, whose low nibble is 3. Rotating C3 (11000011) right by 3 gives
    // 78 (01111000). Input must be a hex value from 00 to FF, or the parse calls throw.
    int i = b & 0xF;
    int value = b & 0xFF;
    // The result has no leading zero, so 05 comes back as "5"; callers reparse it as hex.
    return Integer.toHexString((byte)(value << 8 - i % 8 | value >>> i % 8) & 0xFF);
  }
  
  public byte[] StringToByteArray(String hex)
  {
    String[] parts = hex.split(" ");
    byte[] bytes = new byte[parts.length];
    int i = 0;
    while (i < parts.length)
    {
      // Each token must be hex; values above 7F wrap to negative bytes, so "AB" becomes -85.
      bytes[i] = ((byte)Integer.parseInt(parts[i], 16));
      BleLog.e(this.TAG, "StringToByteArray　" + i + "  " + bytes[i]);
      i += 1;
    }
    return bytes;
  }
  
  public void enableNotificationOfCharacteristic(IDeviceCallback callback)
  {
    super.enableNotificationOfCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
  }
  
  public void enableNotificationOfDescriptor(IDeviceCallback callback)
  {
    super.enableNotificationOfDescriptor(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
  }
  
  public void onServicesDiscovered(IDeviceCallback callback)
  {
    enableNotificationOfCharacteristic(callback);
    enableNotificationOfDescriptor(callback);
    // deviceMac must hold six colon-separated hex octets; otherwise the parts stay empty and
    // transByte cannot parse them.
    String mac = this.deviceMac;
    String part3 = "";
    String part4 = "";
    String part5 = "";
    if (!TextUtils.isEmpty(mac))
    {
      String[] parts = mac.split(":");
      if ((parts != null) && (parts.length == 6))
      {
        part3 = parts[3];
        part4 = parts[4];
        part5 = parts[5];
      }
    }
    // Handshake bytes derived from the last three octets of the MAC address
    byte b1 = (byte)(((byte)Integer.parseInt(transByte(part3), 16) & 0xFF) + 1);
    byte b2 = (byte)(((byte)Integer.parseInt(transByte(part4), 16) & 0xFF) + 2);
    byte b3 = (byte)(((byte)Integer.parseInt(transByte(part5), 16) & 0xFF) + 3);
    // Each b is a scrambled octet plus 1, 2 or 3, wrapped to a byte. The last three command bytes
    // are b1^b2, b2^b3 and b3^b1, so b1=79 and b2=12 give 6B. The & 0xFF drops the sign extension
    // of negative bytes, so toHexString yields at most two digits.
    byte[] command = StringToByteArray("AB 06 80 " + Integer.toHexString((b1 ^ b2) & 0xFF) + " " + Integer.toHexString((b2 ^ b3) & 0xFF) + " " + Integer.toHexString((b3 ^ b1) & 0xFF));
    writeDataToCharacteristic(callback, command);
    this.isGetResult = true;
  }
  
  public String parse(int type, String data)
  {
    BleLog.e(this.TAG, "UUID_TYPE==" + type + " 康柏胎心仪 数据解析 " + data);
    JSONObject json = new JSONObject();
    if (type == 4)
    {
      String[] parts = data.split(" ");
      // Accepts only frames of exactly four tokens with "A6" first and "96" third; the string
      // compares are exact, so lowercase hex fails.
      if ((parts != null) && (parts.length == 4) && (parts[0].equals("A6")) && (parts[2].equals("96")))
      {
        // Token 3 is the rate in hex, so "8C" gives 140; a zero rate falls through and returns
        // "{}".
        int heartRate = Integer.parseInt(parts[3], 16);
        if (heartRate != 0) {
          try
          {
            json.put("deviceType", 12);
            json.put("fetal_hr", heartRate);
            return json.toString();
          }
          catch (JSONException e)
          {
            e.printStackTrace();
            return json.toString();
          }
        }
      }
    }
    // Any other type or frame shape also returns "{}".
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
