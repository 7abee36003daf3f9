/*
 * Collects a text report from a notifying device and turns it into one JSON object of readings.
 * onServicesDiscovered clears the buffer and the done flag, then enables notifications on one
 * characteristic and two of its descriptors through DeviceInfo's overloads. Each parse call with
 * UUID_TYPE 4 converts space-separated hex tokens to characters and appends them to result. Once
 * the buffer first contains "TC/HDL ", quoted segments are pulled out and scanned for labelled
 * values, and that single call returns the filled object.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CardioInfo extends DeviceInfo {
    /**
     * These ids go to DeviceInfo in onServicesDiscovered, and both descriptor ids are enabled on
     * the same characteristic.
     */
    private static final String MI_SERVICE_ID = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID = "0000fff4-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID_1 = "00002901-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID_2 = "00002902-0000-1000-8000-00805f9b34fb";

    private String deviceName = "Cardio";
    /**
     * What parse returns: the report on the call that completes it, "{}" on every other call.
     */
    JSONObject jsonObject = new JSONObject();
    /**
     * Characters decoded from every UUID_TYPE 4 call since the last onServicesDiscovered; it keeps
     * growing until then.
     */
    private String result = "";
    /**
     * Once set, later calls no longer parse the report even though result still contains "TC/HDL
     * ".
     */
    private boolean isFrist = false;

    public CardioInfo(Context context) {
        this(context, null);
    }

    public CardioInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        // The reset comes before notifications are enabled, so a new connection starts with an
        // empty buffer and its report can be parsed again.
        result = "";
        isFrist = false;
        super.enableNotificationOfCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
        super.enableNotificationOfDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID_1);
        super.enableNotificationOfDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID,  MI_SERVICE_CHAR_DES_ID_2);
    }

    @Override
    public String parse(int UUID_TYPE, String data) {
        jsonObject = new JSONObject();
        if (UUID_TYPE == 4) {
            // Each token is read as a base-16 character code, so data "48 44" appends the
            // characters with codes 0x48 and 0x44; a non-hex token, or empty data that splits into
            // one empty token, makes Integer.parseInt throw NumberFormatException out of parse.
            String[] split = data.split(" ");
            for (int i = 0; i < split.length; i++) {
                String prefix = String.valueOf((char) Integer.parseInt(split[i], 16));
                result += prefix;
            }
            // The report is parsed once, the first time the buffer holds "TC/HDL ".
            if (!isFrist && result.contains("TC/HDL ")) {
                isFrist = true;
                // The lazy pattern pairs quotes from left to right, so a "x" b "y" gives the
                // segments x and y; each segment loses its quotes and gains a trailing space.
                final String regEx = "\"(.*?)\"";
                final Pattern pattern = Pattern.compile(regEx);
                final Matcher matcher = pattern.matcher(result);
                String tss = "";
                ArrayList<String> tssList = new ArrayList<>();
                while (matcher.find()) {
                    tss = matcher.group().trim().replace("\"", "") + " ";
                    tssList.add(tss);
                }

                // A label that no segment carries leaves its value at 0; a symbol is -1 when the
                // reading is below range and 1 when above, and the value is then set to a fixed
                // bound.
                float TC = 0;
                int symbol = 0;
                float HDL_C = 0;
                int symbol1 = 0;
                float LDL_C = 0;
                float TG = 0;
                int symbol2 = 0;
                for (String ts : tssList) {
                    System.out.println("tss        " + ts);
                    // The two spaces after the colon select a plain number: "CHOL    :  4.52mmol/L
                    // " is cut from index 11 up to "mmol", giving 4.52; a matching segment without
                    // "mmol" makes substring throw StringIndexOutOfBoundsException.
                    if (ts.contains("CHOL    :  ")) {
                        TC = Float.parseFloat(ts.substring("CHOL    :  ".length(), ts.indexOf("mmol")));
                    } else if (ts.contains("CHOL    : <")) {
                        symbol = -1;
                        TC = 2.59F;
                    } else if (ts.contains("CHOL    : >")) {
                        symbol = 1;
                        TC = 10.36F;
                    }
                    // Each label is tested on its own in every segment, so one segment can set
                    // several values, and a later segment overwrites an earlier one.
                    if (ts.contains("HDL CHOL:  ")) {
                        HDL_C = Float.parseFloat(ts.substring("HDL CHOL:  ".length(), ts.indexOf("mmol")));
                    } else if (ts.contains("HDL CHOL: <")) {
                        symbol1 = -1;
                        HDL_C = 0.39F;
                    } else if (ts.contains("HDL CHOL: >")) {
                        symbol1 = 1;
                        HDL_C = 2.59F;
                    }

                    if (ts.contains("TRIG    :  ")) {
                        TG = Float.parseFloat(ts.substring("TRIG    :  ".length(), ts.indexOf("mmol")));
                    } else if (ts.contains("TRIG    : <")) {
                        symbol2 = -1;
                        TG = 0.57F;
                    } else if (ts.contains("TRIG    : >")) {
                        symbol2 = 1;
                        TG = 5.65F;
                    }
                    // This value has no symbol field, and "----" gives 0.
                    if (ts.contains("CALC LDL:  ")) {
                        LDL_C = Float.parseFloat(ts.substring("CALC LDL:  ".length(), ts.indexOf("mmol")));
                    } else if (ts.contains("CALC LDL: ----")) {
                        LDL_C = 0;
                    }
                }
                try {
                    jsonObject.put("deviceType", 14);
                    jsonObject.put("tc", TC);
                    jsonObject.put("hdl_c", HDL_C);
                    jsonObject.put("ldl_c", LDL_C);
                    jsonObject.put("tg", TG);
                    jsonObject.put("symbol", symbol);
                    jsonObject.put("symbol1", symbol1);
                    jsonObject.put("symbol2", symbol2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject.toString();
    }

    /**
     * The single-callback operations do nothing, so notification setup happens only in
     * onServicesDiscovered through the overloads that take explicit ids.
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {
    }
}
