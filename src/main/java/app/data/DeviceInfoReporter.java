/*
 * Merges protocol, phone and device fields into one map, renders it as a key=value string, and
 * posts the map to "system/addsdkuserinfo" only when that string differs from oldInfo. The
 * listener receives the HTTP result with the new string, which the caller can pass back as oldInfo
 * next time.
 */
package app.data;

import android.os.Build;

import app.ble.callback.ResultListener;
import app.ble.model.data.PwdData;
import app.net.HttpClient2;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoReporter {

    /**
     * Mac comes from the name argument, not from pwdData; the device number becomes text by string
     * concatenation.
     */
    private Map<String, String> buildDeviceParams(PwdData pwdData, String name) {
        BleLogger.logDebug("" + pwdData.toString());
        Map params = new HashMap();
        params.put("DeviceNumber", "" + pwdData.getDeviceNumber());
        params.put("DeviceTestVersion", pwdData.getDeviceTestVersion());
        params.put("Mac", name);
        return params;
    }

    private Map<String, String> buildPhoneParams() {
        Map params = new HashMap();
        String phoneName = Build.MODEL;
        params.put("PhoneModel", "" + phoneName);
        String android = Build.VERSION.RELEASE;
        params.put("PhoneVersion", "" + android);
        int androidSDK = Build.VERSION.SDK_INT;
        params.put("PhoneGoogleSDK", "" + androidSDK);
        BleLogger.logDebug("phoneModel=" + phoneName + ",phoneVersion=" + android + ",phoneGoogleSDK=" + androidSDK);
        return params;
    }

    public Map<String, String> buildProtocolParams() {
        Map params = new HashMap();
        params.put("VPProtocolVersion", "1.2.2");
        return params;
    }

    public void updateUseSdkInfo(final PwdData pwdData, final String oldInfo, final String name, Map<String, String> otherParams, final ResultListener listener) {
        BleLogger.logDebug("updateUseSDKinfo");
        Map<String, String> protocolParams = buildProtocolParams();
        Map<String, String> phoneParams = buildPhoneParams();
        Map<String, String> deviceParams = buildDeviceParams(pwdData, name);
        // Merge order decides collisions: a key in otherParams replaces the protocol entry, and
        // phone and device entries replace anything from otherParams.
        Map<String, String> params = new HashMap();
        params.putAll(protocolParams);
        params.putAll(otherParams);
        params.putAll(phoneParams);
        params.putAll(deviceParams);
        StringBuffer stringBuffer = new StringBuffer();
        // Each entry is written as key=value followed by "&", so {Mac=AA} becomes "Mac=AA&"; pair
        // order follows HashMap iteration, which HashMap does not define.
        for (Map.Entry<String, String> entity : params.entrySet()) {
            stringBuffer.append(entity.getKey() + "=" + entity.getValue() + "&");
        }
        final String info = stringBuffer.toString();
        // oldInfo must be non-null; when it equals the new string nothing is sent and the listener
        // is never called.
        if (!oldInfo.equals(info)) {
            new HttpClient2().post("system/addsdkuserinfo", params, new HttpClient2.ResultListener() {
                @Override
                public void onResponse(int i) {
                    listener.onResult(i, info);
                }
            });
        }
    }

}
