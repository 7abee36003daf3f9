package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import com.zalsarel.android.api.DeviceInitListener;
import com.zalsarel.android.api.MoSDK;
import com.zalsarel.android.api.WeightStateListener;
import com.zalsarel.android.api.net.ClientTokenManager;
import com.zalsarel.android.api.net.dto.DTOGuestInfo;
import com.zalsarel.android.api.net.dto.DTOPersonalAnalyticsData;
import com.zalsarel.lib.core.BleScannerJB;

import org.json.JSONObject;

/**
 * 拇欧 sdk
 */
public class   MOSdkInfo extends DeviceInfo {
    private Context mContext;
    /**
     * The client id and secret passed to MoSDK.initializeClient are settings (system properties
     * nmg.moClientId / nmg.moClientSecret); these placeholders stand while they are unset.
     */
    private static final String clientId="YOUR_CLIENT_ID";
    private static final String clientSecret="YOUR_CLIENT_SECRET";
    private String deviceName = "M1";
    private String deviceMac;
    private boolean isInit=false;


    public MOSdkInfo(Context context) {
        this(context,null);
    }

    public MOSdkInfo(Context context, MMBluetooth bg) {
        super(context, bg);
        this.mContext = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);


    }

    /**
     * Runs the scale flow once onServicesDiscovered supplies a callback: client init, device init,
     * then weighing.
     */
    private void connectMODevice(){
        String Deviceid=getDeviceMac();
        MoSDK sdk=MoSDK.getInstance((Application) mContext.getApplicationContext());
        // isInit is changed only inside these listeners, so the checks below see whatever state
        // they have set by the time they run. A saved token is given at once; otherwise the
        // cloud's answer comes later on the main thread, after this method has returned.
        final boolean[] waiting = {false};
        sdk.initializeClient(System.getProperty("nmg.moClientId", clientId),
                System.getProperty("nmg.moClientSecret", clientSecret), new ClientTokenManager.OnClientTokenExpirationListener() {
            @Override
            public void onTokenInvalid(int reason, String message) {
                super.onTokenInvalid(reason, message);
                isInit=false;
                if(mIDeviceCallback!=null){
                    mIDeviceCallback.connectStateCallback(false);
                }

            }

            @Override
            public void onTokenAvailable() {
                isInit=true;
                // A token that came after the wait began is saved now, so the flow runs again
                // and gets it at once.
                if(waiting[0]){
                    connectMODevice();
                }
            }

        });

        // If the client token is not ready yet, the flow waits for the listener: a refused token
        // is reported as a failed connection, a token given later starts the flow again.
        if(!isInit){
            waiting[0]=true;
            return;
        }
        // The MAC without colons, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"; a null MAC
        // throws here.
        String key = Deviceid.replaceAll(":", "");
        String initKey = "initKey=" + key;
        // The double negation leaves the test as isEmpty, so device init runs only when the key is
        // empty.
        if(!!TextUtils.isEmpty(key)){
            sdk.initializeDevice(Deviceid,new DeviceInitListener() {

                @Override
                public void onDeviceInitSuccess() {
                    isInit=true;

                }

                @Override
                public void onDeviceInitFailure() {
                    isInit=false;
                }
            });

        }
        if(!isInit){
            if(mIDeviceCallback!=null){
                mIDeviceCallback.connectStateCallback(false);

            }
            return;
        }

        // Weighing uses fixed guest data: male, age 25, and 0.0 for the last argument.
        sdk.startWeight(Deviceid,System.currentTimeMillis()+"", DTOGuestInfo.Gender.MALE, 25, 0.0, new WeightStateListener() {

            @Override
            public void onWeighting(double weight) {
                // Live readings go out as operationType 0, and the weight is sent without unit
                // conversion.
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("deviceType",7);
                    jsonObject.put("operationType",0);
                    jsonObject.put("weight",""+weight);
                    jsonObject.put("unit","kg");

                } catch (Exception e) {
                }
                if(mIDeviceCallback!=null){
                    mIDeviceCallback.onParseCallback(0,jsonObject.toString(),true);
                }

            }


            @Override
            public void onWeightCompleted(int errorCode, DTOPersonalAnalyticsData personalAnalyticsData) {
                // A failed cloud request gives no analytics data, and so no stored reading.
                if(personalAnalyticsData==null){
                    return;
                }
                String data = "称重完成：" + "\n" +
                        "errorCode=" + errorCode + "\n" +
                        "Weight:" + personalAnalyticsData.getWeight() + "\n" +
                        "BasalMetabolism:" + personalAnalyticsData.getBasalMetabolism() + "\n" +
                        "Bfp:" + personalAnalyticsData.getBfp() + "\n" +
                        "Bmi:" + personalAnalyticsData.getBmi() + "\n" +
                        "BodyBone:" + personalAnalyticsData.getBodyBone() + "\n" +
                        "BodyMuscle:" + personalAnalyticsData.getBodyMuscle() + "\n" +
                        "BodyWater:" + personalAnalyticsData.getBodyWater() + "\n";

                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("deviceType",7);
                    jsonObject.put("operationType",1);
                    // The final weight is divided by 1000 before being labelled kg, e.g. 65000
                    // becomes "65.0".
                    jsonObject.put("weight",String.valueOf(personalAnalyticsData.getWeight()/1000.00));
                    jsonObject.put("unit","kg");
                    // bodyFat 1 marks a reading with body composition; inFat is the body fat
                    // ratio and bmr the basal metabolism of the SDK result.
                    jsonObject.put("bodyFat",1);
                    jsonObject.put("bone",personalAnalyticsData.getBodyBone());
                    jsonObject.put("inFat",personalAnalyticsData.getBfp());
                    jsonObject.put("water",personalAnalyticsData.getBodyWater());
                    jsonObject.put("muscle",personalAnalyticsData.getBodyMuscle());
                    jsonObject.put("bmr",personalAnalyticsData.getBasalMetabolism());
                    jsonObject.put("bmi",personalAnalyticsData.getBmi());
                } catch (Exception e) {
                }
                if(mIDeviceCallback!=null){
                    mIDeviceCallback.onParseCallback(0,jsonObject.toString(),true);
                }

            }


            @Override
            public void onIdle(BleScannerJB.ScaleMode type) {

            }
        });

    }





    @Override
    public void onServicesDiscovered(IDeviceCallback deviceCallback) {
        this.mIDeviceCallback=deviceCallback;
        connectMODevice();

    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback deviceCallback) {
        this.mIDeviceCallback=deviceCallback;

    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback deviceCallback, byte[] bytes) {
        this.mIDeviceCallback=deviceCallback;

    }


    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback deviceCallback) {
        this.mIDeviceCallback=deviceCallback;

    }


    @Override
    public void readDataFromDescriptor(IDeviceCallback deviceCallback) {
        this.mIDeviceCallback=deviceCallback;

    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback deviceCallback, byte[] bytes) {
        this.mIDeviceCallback=deviceCallback;

    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback deviceCallback) {
        this.mIDeviceCallback=deviceCallback;

    }

    /**
     * 解析
     */
    @Override
    public String parse(int type, String str) {

        return null;
    }

}
