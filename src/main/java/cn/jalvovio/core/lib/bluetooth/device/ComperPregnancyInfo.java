/*
 * Drives a BLE device through one service, characteristic and descriptor UUID triple.
 * onServicesDiscovered enables notification on the characteristic and then the descriptor. It then
 * derives a six-byte "AA 06 87" handshake from the last three octets of the inherited deviceMac,
 * writes it and sets isGetResult. transByte, logging its steps, scrambles each octet, and
 * StringToByteArray converts the space-separated hex command to bytes. parse reads 5-token
 * temperature frames and returns the reading as JSON with deviceType 5.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ComperPregnancyInfo
  extends DeviceInfo
{
  private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
  private static final String MI_SERVICE_CHAR_ID = "8a848ace-9082-474e-0090-4f1755c695af";
  private static final String MI_SERVICE_ID = "DFDD3E89-D394-4023-9D8F-C453B2CFFC22";
  private String deviceName = "BBTX";
  private boolean isGetResult = false;
  
  public ComperPregnancyInfo(Context context)
  {
    this(context, null);
  }
  
  public ComperPregnancyInfo(Context context, MMBluetooth bluetooth)
  {
    super(context, bluetooth);
    setDeviceName(this.deviceName);
  }
  
  // Inverts the hex byte and rotates it right by (low nibble % 8) bits
  private String transByte(String hex)
  {
    // The input is subtracted from FF, so "3C" becomes C3, which logs as the signed byte -61.
    // Input must be a hex value from 00 to FF.
    byte b = (byte)Integer.parseInt(Integer.toHexString(Integer.parseInt("FF", 16) - Integer.parseInt(hex, 16)), 16);
    BleLog.i(this.TAG, "c========" + b);
    int i = b & 0xF;
    int value = b & 0xFF;
    // The rotation amount is the low nibble mod 8, so C3 rotates right by 3 to give 78. The byte
    // cast keeps the low eight bits, and & 0xFF maps them back to 0..255.
    int rotated = (byte)(value << 8 - i % 8 | value >>> i % 8) & 0xFF;
    BleLog.i(this.TAG, "r========" + Integer.toHexString(rotated));
    return Integer.toHexString(rotated);
  }
  
  public byte[] StringToByteArray(String hex)
  {
    String[] parts = hex.split(" ");
    byte[] bytes = new byte[parts.length];
    int i = 0;
    while (i < parts.length)
    {
      // Tokens must be hex; values above 7F wrap to negative bytes.
      bytes[i] = ((byte)Integer.parseInt(parts[i], 16));
      BleLog.e(this.TAG, "StringToByteArray　" + i + "  " + bytes[i]);
      i += 1;
    }
    return bytes;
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
    // The octets are offset by 1, 2 and 3 and XORed pairwise. & 0xFF strips the sign extension of
    // negative bytes, so each token has at most two hex digits.
    byte[] command = StringToByteArray("AA 06 87 " + Integer.toHexString((b1 ^ b2) & 0xFF) + " " + Integer.toHexString((b2 ^ b3) & 0xFF) + " " + Integer.toHexString((b3 ^ b1) & 0xFF));
    writeDataToCharacteristic(callback, command);
    this.isGetResult = true;
  }
  
  public String parse(int type, String data)
  {
    BleLog.e(this.TAG, "UUID_TYPE==" + type + " 康柏备孕仪 数据解析 " + data);
    JSONObject json = new JSONObject();
    if (type == 4)
    {
      String[] parts = data.split(" ");
      // Only frames shaped "A5 05 9D hi lo" match, with uppercase tokens and exactly five of them.
      if ((parts != null) && (parts.length == 5) && (parts[0].equals("A5")) && (parts[1].equals("05")) && (parts[2].equals("9D")))
      {
        // Tokens 3 and 4 are joined high byte first, so "0E 42" gives 0x0E42 = 3650.
        int i = Integer.parseInt(parts[3] + parts[4], 16);
        BleLog.d(this.TAG, "temperatureInt: " + i);
        int temperature = i;
        // Readings below 2000 are raised to 2000, so the lowest reported value is "20.0".
        if (i < 2000) {
          temperature = 2000;
        }
        // Locale.US keeps a dot separator whatever the device locale; 3650 / 100 formats as
        // "36.5".
        String formatted = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US)).format(temperature / 100.0F);
        try
        {
          json.put("deviceType", 5);
          // The temperature is stored as a string, not a number.
          json.put("temperature", formatted + "");
          return json.toString();
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          return json.toString();
        }
      }
    }
    // Any other type or frame shape returns "{}".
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
