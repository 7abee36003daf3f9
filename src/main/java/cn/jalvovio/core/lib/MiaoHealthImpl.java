/*
 * Connects a host app to Bluetooth health devices, a phone step counter and a remote health data
 * service. Reading calls go to MiaoBleManager through a wrapper listener: it first hands each
 * device reading to the caller, then turns it into a NetPostParameter for NetRequestManager. Every
 * network call passes this object as its response listener, and its integer tag decides how
 * onHttpResponseSuccess or onHttpResponseFail parses and routes the reply. Some reply listeners
 * are kept in fields and others come back as the obj argument. Shared state includes the
 * singleton's context and preferences, a temperature upload throttle, and a heart sample buffer
 * that UploadHeart drains on the main looper. initStepManager must run before getCurrentSteps,
 * because that method reads the counter or the step service handle it installs.
 */
package cn.jalvovio.core.lib;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.commons.Constants;
import cn.jalvovio.core.lib.model.AllDeviceDataBeanImpl;
import cn.jalvovio.core.lib.model.BTBeanImpl;
import cn.jalvovio.core.lib.model.BindDeviceListBeanImpl;
import cn.jalvovio.core.lib.model.BloodGlucoseBeanImpl;
import cn.jalvovio.core.lib.model.BloodPressureBeanImpl;
import cn.jalvovio.core.lib.model.DeviceDetailBeanImpl;
import cn.jalvovio.core.lib.model.DeviceListBeanImpl;
import cn.jalvovio.core.lib.model.DeviceTypeBeanImpl;
import cn.jalvovio.core.lib.model.ECGBeanImpl;
import cn.jalvovio.core.lib.model.FetalBeanImpl;
import cn.jalvovio.core.lib.model.HeartBeanImpl;
import cn.jalvovio.core.lib.model.HeartListBeanImpl;
import cn.jalvovio.core.lib.model.NetParameter;
import cn.jalvovio.core.lib.model.NetPostParameter;
import cn.jalvovio.core.lib.model.SPO2BeanImpl;
import cn.jalvovio.core.lib.model.SleepBeanImpl;
import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.core.lib.model.SlimmingBeanImpl;
import cn.jalvovio.core.lib.model.SportBeanImpl;
import cn.jalvovio.core.lib.model.TemperatureBeanImpl;
import cn.jalvovio.core.lib.model.UrinalysisBeanImpl;
import cn.jalvovio.core.lib.model.UserTokenBeanImpl;
import cn.jalvovio.core.lib.net.NetRequestManager;
import cn.jalvovio.core.lib.net.Urls;
import cn.jalvovio.core.lib.net.core.OnHttpResponseListener;
import cn.jalvovio.core.lib.utils.DeviceType;
import cn.jalvovio.core.lib.utils.HiPeeUtil;
import cn.jalvovio.core.lib.utils.QXSleppUtil;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoCheckBindListener;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoConnectPortListener;
import cn.jalvovio.lib.listeners.MiaoDeviceDetailListener;
import cn.jalvovio.lib.listeners.MiaoDeviceListListener;
import cn.jalvovio.lib.listeners.MiaoDeviceTypeListener;
import cn.jalvovio.lib.listeners.MiaoInitListener;
import cn.jalvovio.lib.listeners.MiaoLocalDataListener;
import cn.jalvovio.lib.listeners.MiaoQueryApiDataListener;
import cn.jalvovio.lib.listeners.MiaoQueryApiHeartDataListener;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;
import cn.jalvovio.lib.listeners.MiaoScanBleListener;
import cn.jalvovio.lib.listeners.MiaoSetDataSourceListener;
import cn.jalvovio.lib.listeners.MiaoUnBindAllListener;
import cn.jalvovio.lib.listeners.MiaoUnBindListener;
import cn.jalvovio.lib.listeners.MiaoUserDeviceListListener;
import cn.jalvovio.lib.listeners.ScanDeviceNoListener;
import cn.jalvovio.lib.model.BTBean;
import cn.jalvovio.lib.model.BindDeviceListBean;
import cn.jalvovio.lib.model.BloodGlucoseBean;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.DataBean;
import cn.jalvovio.lib.model.ECGBean;
import cn.jalvovio.lib.model.FetalHeartBean;
import cn.jalvovio.lib.model.HeartBean;
import cn.jalvovio.lib.model.SleepBean;
import cn.jalvovio.lib.model.SleepProBean;
import cn.jalvovio.lib.model.SlimmingBean;
import cn.jalvovio.lib.model.Spo2Bean;
import cn.jalvovio.lib.model.SportBean;
import cn.jalvovio.lib.model.TemperatureBean;
import cn.jalvovio.lib.model.UrinalysisBean;
import cn.jalvovio.lib.model.UserTokenBean;
import cn.brisavan.stepcounter.lib.TodayStepService;
import cn.brisavan.stepcounter.lib.DateUtils;
import cn.brisavan.stepcounter.lib.FrameUtil;
import cn.brisavan.stepcounter.lib.StepCounter;
import cn.brisavan.stepcounter.lib.StepManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared object that is both the public MiaoHealth facade and the one
 * OnHttpResponseListener for every request it starts. Each reply therefore comes back to
 * onHttpResponseSuccess or onHttpResponseFail here, and is told apart only by the tag set on its
 * request.
 */
public class MiaoHealthImpl implements MiaoHealth, OnHttpResponseListener {
    public final String TAG = this.getClass().getSimpleName();
    public List<MiaoQueryApiDataListener> mapiListeners = new ArrayList<>();
    /**
     * Set only on the first getInstance call; later calls return it unchanged and ignore their
     * context argument.
     */
    private static MiaoHealthImpl miaoHealthManager;
    /**
     * Callers of initWithAppid, registerUserIdentity, bindDevice, unBindDevice,
     * fetchUserDeviceList and setDeviceDataSource store their listener in these fields. A reply
     * goes to whichever listener is stored when it arrives, so a second call made before the first
     * reply replaces the first caller's listener for both replies.
     */
    private MiaoInitListener miaoInitListener;
    private MiaoRegisterListener miaoRegisterListener;
    private MiaoUserDeviceListListener miaoUserDeviceListListener;
    private MiaoBindListener miaoBindListener;
    private MiaoUnBindListener miaoUnBindListener;
    private MiaoSetDataSourceListener miaoSetDataSourceListener;
    /**
     * SDK preferences. They are reassigned in initWithAppid and registerUserIdentity, and rebuilt
     * from MiaoCoreApplication in the config reply if still null, which happens when getInstance
     * got a null context.
     */
    private SharedPreferences sharedPreferences;
    private Context context;
    /**
     * Holds, per data type, the time in milliseconds of the last upload that was sent; only
     * DATA_TEMPERATURE entries are ever written.
     */
    private Map<DataTypeEnum, Long> cacheTimeMap = new HashMap<>();
    /**
     * Minimum gap in milliseconds between two temperature uploads; a reading is uploaded only when
     * strictly more than this has passed since the last one that was sent.
     */
    private int timeSpan = 10000;//记录上传有效时长
    private int timeSpanHeart = 60000;//记录上传有效时长
    /**
     * Heart samples waiting for upload, each an object with value, breath_times and time. The BLE
     * callbacks append to it, and UploadHeart sends the whole array and then replaces it with a
     * fresh one.
     */
    JSONArray heartData = new JSONArray();
    /**
     * Bound to the main looper, so UploadHeart and UploadSport always run on the main thread
     * whatever thread delivered the reading.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Upload path handed to requestUploadData for non-temperature readings; it is reset to "" at
     * the start of fetchBLEConnect and fetchHeartRate.
     */
    private String uloadPath = "";
    /**
     * Sensor listener used on API levels above O; it stays null until initStepManager registers
     * it, and getCurrentSteps reports error -2 while it is null.
     */
    private StepCounter stepCounter;
    /**
     * Binder handle to TodayStepService used on API levels 20 through 26; it is assigned
     * asynchronously in onServiceConnected, so it can still be null right after initStepManager
     * returns.
     */
    private FrameUtil iSportStepInterface;

    /**
     * Protected so that outside code goes through getInstance, which fills in the context and
     * preferences.
     */
    protected MiaoHealthImpl() {
    }

    /**
     * Holder idiom: the instance is built when this nested class is first loaded, which happens on
     * the first getInstance call.
     */
    private static class MiaoHealthHolder {
        private static MiaoHealthImpl instance = new MiaoHealthImpl();
    }

    /**
     * Returns the single instance. Only the first call wires in a context and, if that context is
     * non-null, the SDK preferences; later calls with a different context change nothing.
     */
    protected static MiaoHealthImpl getInstance(Context context) {
        if (miaoHealthManager == null) {
            miaoHealthManager = MiaoHealthHolder.instance;
            miaoHealthManager.context = context;
            if (context != null) {
                miaoHealthManager.sharedPreferences = context.getSharedPreferences(Constants.sharedPreferencesName, Context.MODE_PRIVATE);
            }
        }
        return miaoHealthManager;
    }

    /**
     * Reads the SDK preferences and logs the open_key that the config reply (tag
     * Constants.Constant_10001) stored there.
     */
    private void initCountly(String appKey) {
        context.getSharedPreferences(Constants.sharedPreferencesName, Context.MODE_PRIVATE).getString("miao_open_app_id", "");
        context.getSharedPreferences(Constants.sharedPreferencesName, Context.MODE_PRIVATE).getString("miao_open_secret", "");
        String open_key = context.getSharedPreferences(Constants.sharedPreferencesName, Context.MODE_PRIVATE).getString("open_key", "");
        BleLog.i(TAG, "open_key===========" + open_key);
        TextUtils.isEmpty(open_key);
    }

    @Override
    public void bindDevice(String deviceSn, String deviceNo, MiaoBindListener miaoBindListener) {
        // Stored in a field rather than passed to the request. The reply with tag
        // Constants.Constant_10007 calls onBindDeviceSuccess when the data object holds device_no,
        // and onError(40120, …) when it does not.
        this.miaoBindListener = miaoBindListener;
        NetRequestManager.getInstance().requestBindDevice(deviceSn, deviceNo, this);
    }

    @Override
    public void checkDevice(String deviceSn, String deviceNo, MiaoCheckBindListener miaoCheckBindListener) {
        // The listener travels with the request and returns as obj; the reply's data.status
        // integer is passed straight to onCheckBindRespone.
        NetRequestManager.getInstance().requestCheckDeviceBind(deviceSn, deviceNo, this, miaoCheckBindListener);
    }

    @Override
    public int checkDeviceConnect(String deviceTypeNew) {
        // Converts the device type string through DeviceType.getDeviceConnectType and returns
        // whatever connection state MiaoBleManager reports for that type.
        return MiaoBleManager.getInstance(context).checkDeviceConnect(DeviceType.getDeviceConnectType(deviceTypeNew));
    }

    @Override
    public void disConnectAll() {
        // Disconnects through MiaoBleManager; stopPortMeasure also reaches this method for any
        // port type other than 90.
        MiaoBleManager.getInstance(context).disConnected();
    }

    @Override
    public void fetchApiDeviceData(String deviceSn, String deviceNO, long startTime, long endTime, DataTypeEnum dataType, MiaoQueryApiDataListener miaoQueryApiDataListener) {
        // Builds one query covering a device and a time range. The tag chosen below is the key
        // onHttpResponseSuccess switches on to pick the bean class and the DataTypeEnum passed
        // back to the listener.
        NetParameter netParameter = new NetParameter();
        netParameter.setDevice_no(deviceNO);
        netParameter.setDevice_sn(deviceSn);
        netParameter.setStart_time(startTime);
        netParameter.setEnd_time(endTime);
        netParameter.setOnHttpResponseListener(this);
        // The query listener rides on the parameter so that the reply handlers can get it back as
        // obj and call onApiDataResponse or onError.
        netParameter.setDataLuistener(miaoQueryApiDataListener);
        // Each branch sets a tag and URL pair. DATA_HEART returns a nested data.data array, while
        // DATA_ALL returns one aggregate bean built from every device's records.
        if (dataType == DataTypeEnum.DATA_BLOOD_GLUCOSE) {
            netParameter.setTag(Constants.Constant_10010);
            netParameter.setUrl(Urls.GET_BG_DATE);
        }
        else if (dataType == DataTypeEnum.DATA_BLOOD_PRESSURE) {
            netParameter.setTag(Constants.Constant_10011);
            netParameter.setUrl(Urls.GET_BP_DATE);
        }
        else if (dataType == DataTypeEnum.DATA_TEMPERATURE) {
            netParameter.setTag(Constants.Constant_10015);
            netParameter.setUrl(Urls.GET_TP_DATE);
        }
        else if (dataType == DataTypeEnum.DATA_SLIMMING) {
            netParameter.setTag(Constants.Constant_10013);
            netParameter.setUrl(Urls.GET_SM_DATE);

        }
        else if (dataType == DataTypeEnum.DATA_SPORT) {
            netParameter.setTag(Constants.Constant_10017);
            netParameter.setUrl(Urls.GET_SP_DATE);
        }
        else if (dataType == DataTypeEnum.DATA_SLEEP) {
            netParameter.setTag(Constants.Constant_10019);
            netParameter.setUrl(Urls.GET_SL_DATE);
        }
        else if (dataType == DataTypeEnum.DATA_HEART) {
            netParameter.setTag(Constants.Constant_10021);
            netParameter.setUrl(Urls.GET_H_DATE);
        }
        else if (dataType == DataTypeEnum.DATA_SPO2) {
            netParameter.setTag(Constants.Constant_10024);
            netParameter.setUrl(Urls.GET_SP02_DATA);
        }//采尿
        else if (dataType == DataTypeEnum.DATA_URINALYSIS) {
            netParameter.setTag(Constants.Constant_10044);
            netParameter.setUrl(Urls.ACTION_GET_URINALYSIS);
        }
        //睡眠pro
        else if (dataType == DataTypeEnum.DATA_SLEEP_PRO) {
            netParameter.setTag(Constants.Constant_10042);
            netParameter.setUrl(Urls.ACTION_GET_SLEEP_PRO);
        }
        //胎心
        else if (dataType == DataTypeEnum.DATA_FETAL_HR) {
            netParameter.setTag(Constants.Constant_10046);
            netParameter.setUrl(Urls.ACTION_GET_FETAL_HR);
        }
        //心电
        else if (dataType == DataTypeEnum.DATA_ECG_DATA) {
            netParameter.setTag(Constants.Constant_10049);
            netParameter.setUrl(Urls.ACTION_GET_ECGDATA);
        }
        //血脂血糖
        else if (dataType == DataTypeEnum.DATA_BT_DATA) {
            netParameter.setTag(Constants.Constant_10051);
            netParameter.setUrl(Urls.ACTION_GET_BT);
        }
        //一次性查询所有类型
        else if (dataType == DataTypeEnum.DATA_ALL) {
            netParameter.setTag(Constants.Constant_10025);
            netParameter.setUrl(Urls.GET_DATE_ALL);
        }
        // Sent whatever the branch chosen; a data type matched by no branch goes out with neither
        // a tag nor a URL set.
        NetRequestManager.getInstance().requestDate(netParameter);
    }

    @Override
    public void fetchApiDeviceHeartData(String deviceSn, String deviceNO, long startTime, long endTime, int page_No, int page_Size, MiaoQueryApiHeartDataListener miaoQueryApiHeartDataListener) {
        // Paged heart history uses tag Constants.Constant_10039 on the same URL as the plain heart
        // query; its reply is parsed as one HeartListBeanImpl rather than as a sorted list.
        NetParameter netParameter = new NetParameter();
        netParameter.setDevice_no(deviceNO);
        netParameter.setDevice_sn(deviceSn);
        netParameter.setStart_time(startTime);
        netParameter.setEnd_time(endTime);
        netParameter.setPageNo(page_No);
        netParameter.setPageSize(page_Size);
        netParameter.setOnHttpResponseListener(this);
        netParameter.setTag(Constants.Constant_10039);
        netParameter.setUrl(Urls.GET_H_DATE);
        // This listener is passed separately. The reply handler answers it only when the
        // response's data object contains a nested data key; otherwise it gets no callback at all.
        NetRequestManager.getInstance().requestDate(netParameter, miaoQueryApiHeartDataListener);
    }

    @Override
    public void fetchBLEConnect(String deviceTypeNew, String deviceSn, String deviceNo, HashMap hashMap, int mode, Activity activity, View bgView, MiaoConnectBleListener miaoConnectBleListener) {
        // Code 0 means a missing serial or device number; no connection is attempted.
        if (TextUtils.isEmpty(deviceSn) || TextUtils.isEmpty(deviceNo)) {
            miaoConnectBleListener.onError(0, "参数不能为空");
            return;
        }

        // Accepts exactly six two-digit hex groups joined by colons, in either letter case. For
        // example AA:bb:0C:11:22:33 passes, while AABBCC112233 or AA-BB-CC-11-22-33 fail.
        String pattern = "^[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}$";
        Pattern r = Pattern.compile(pattern);

        // 现在创建 matcher 对象
        Matcher m = r.matcher(deviceNo);
        // The pattern is anchored with ^ and $, so find() succeeds only on a whole-string match; a
        // failure reports code 2 before any permission check.
        if (!m.find()) {
            miaoConnectBleListener.onError(2, "非安卓手机绑定的设备，请检查后再试");
            return;
        }

        //安卓6.0动态权限判断
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissions[i]);
                }
            }
            // Code 1 carries the list of missing permissions as text, for example
            // "[android.permission.ACCESS_COARSE_LOCATION]", so the caller can request them and
            // retry.
            if (permissionList.size() > 0) {
                miaoConnectBleListener.onError(1, permissionList.toString());
                return;
            }
        }
        // Reset before each connection, so later non-temperature uploads from this session use the
        // empty path.
        uloadPath = "";
        // The wrapper listener passed here forwards every callback to the caller. For readings it
        // also builds and sends an upload that uses the deviceSn and deviceNo captured from this
        // call.
        MiaoBleManager.getInstance(context).connectDevice(DeviceType.getDeviceConnectType(deviceTypeNew), deviceNo, hashMap, mode, activity, bgView, new MiaoConnectBleListener() {
            @Override
            public <T extends DataBean> void onBleDataResponse(DataTypeEnum dataTypeEnum, T dataBean) {
                String msgOK = "dataOk:" + dataBean.toString();
                miaoConnectBleListener.onBleDataResponse(dataTypeEnum, dataBean);

                // A fresh parameter and map are built per reading, so uploads from back-to-back
                // readings never share state.
                NetPostParameter netPostParameter = new NetPostParameter();
                HashMap params = new HashMap();
                netPostParameter.setOnHttpResponseListener(MiaoHealthImpl.this);

                // The serial is sent as given, while the device number is URL-encoded below.
                params.put("device_sn", deviceSn);

                try {
                    // UTF-8 encoding turns each colon into %3A, so AA:BB:CC:11:22:33 is sent as
                    // AA%3ABB%3ACC%3A11%3A22%3A33.
                    params.put("device_no", URLEncoder.encode(deviceNo, "UTF-8"));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    // The fallback uses the platform default charset if the UTF-8 call throws.
                    params.put("device_no", URLEncoder.encode(deviceNo));
                }

                // Glucose is the one reading whose measure_time is optional; a zero time is left
                // out of the map rather than sent as 0.
                if (dataTypeEnum == DataTypeEnum.DATA_BLOOD_GLUCOSE) {
                    BloodGlucoseBean sportBean = (BloodGlucoseBean) dataBean;
                    params.put("glucose_value", sportBean.getGlucose_value());
                    long measure_time = sportBean.getMeasure_time();
                    if (measure_time != 0) {
                        params.put("measure_time", measure_time);
                    }

                    netPostParameter.setParams(params);
                    netPostParameter.setTag(Constants.Constant_10009);
                    netPostParameter.setUrl(Urls.ACTION_GETBGLUCOSE_UPLOAD);
                } else if (dataTypeEnum == DataTypeEnum.DATA_BLOOD_PRESSURE) {
                    // Blood pressure readings upload heart rate, both pressures and the measure
                    // time under tag Constants.Constant_10012.
                    BloodPressureBeanImpl sportBean = (BloodPressureBeanImpl) dataBean;
                    params.put("heart_rate", sportBean.getHeart_rate());
                    params.put("high_press", sportBean.getHigh_press());
                    params.put("low_press", sportBean.getLow_press());
                    params.put("measure_time", sportBean.getMeasure_time());

                    netPostParameter.setParams(params);
                    netPostParameter.setTag(Constants.Constant_10012);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_BP);
                } else if (dataTypeEnum == DataTypeEnum.DATA_TEMPERATURE) {
                    TemperatureBeanImpl sportBean = (TemperatureBeanImpl) dataBean;
                    params.put("temperature", sportBean.getTemperature());
                    params.put("measure_time", sportBean.getMeasure_time());

                    netPostParameter.setParams(params);
                    netPostParameter.setTag(Constants.Constant_10016);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_TP);
                } else if (dataTypeEnum == DataTypeEnum.DATA_SLIMMING) {
                    // Body composition readings fill the map and tag every time. The upload URL,
                    // however, is set only when getOperationType() is nonzero.
                    SlimmingBeanImpl sportBean = (SlimmingBeanImpl) dataBean;
                    params.put("weight", sportBean.getWeight());
                    params.put("fat_ratio", sportBean.getFat_ratio());
                    params.put("muscle", sportBean.getMuscle());
                    params.put("bone_mass", sportBean.getBone_mass());
                    params.put("metabolism", sportBean.getMetabolism());
                    params.put("moisture", sportBean.getMoisture());
                    params.put("fat_scale", sportBean.getFat_scale());
                    params.put("measure_time", sportBean.getMeasure_time());
                    params.put("bmi", sportBean.getBmi());

                    netPostParameter.setParams(params);
                    netPostParameter.setTag(Constants.Constant_10014);
                    if (sportBean.getOperationType() != 0) {
                        netPostParameter.setUrl(Urls.ACTION_UPLOAD_SM);
                    }
                } else if (dataTypeEnum == DataTypeEnum.DATA_SPORT) {
                    SportBeanImpl sportBean = (SportBeanImpl) dataBean;
                    params.put("steps", sportBean.getSteps());
                    params.put("distance", sportBean.getDistance());
                    params.put("calories", sportBean.getCalories());
                    params.put("date_time", sportBean.getDate_time());

                    netPostParameter.setParams(params);
                    netPostParameter.setTag(Constants.Constant_10018);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_SP);
                } else if (dataTypeEnum == DataTypeEnum.DATA_SLEEP) {
                    SleepBeanImpl sportBean = (SleepBeanImpl) dataBean;
                    // A sleep reading with zero duration returns here, after the caller has
                    // already received it, and nothing is uploaded.
                    if (sportBean.getDuration() == 0) {
                        return;
                    }
                    params.put("duration", sportBean.getDuration());
                    params.put("effect_duration", sportBean.getEffect_duration());
                    params.put("date_time", sportBean.getDate_time());
                    params.put("deep_time", sportBean.getDeep_time());
                    params.put("start_at", sportBean.getStart_at());
                    params.put("end_at", sportBean.getEnd_at());
                    params.put("light_time", sportBean.getLight_time());

                    netPostParameter.setParams(params);
                    netPostParameter.setTag(Constants.Constant_10020);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_SL);
                } else if (dataTypeEnum == DataTypeEnum.DATA_HEART) {
                    // Heart readings are not uploaded one by one. Each becomes a JSON sample
                    // appended to the shared heartData buffer, and an UploadHeart task is posted
                    // to send the batch.
                    HeartBeanImpl heartBean = (HeartBeanImpl) dataBean;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("value", heartBean.getHeart_rate());
                        jsonObject.put("breath_times", heartBean.getBreath_times());
                        jsonObject.put("time", heartBean.getMeasure_time());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    heartData.put(jsonObject);
                    // Several readings arriving before the main looper runs produce several tasks.
                    // The first task sends everything gathered so far, and the later ones find an
                    // empty buffer and return.
                    handler.post(new UploadHeart(netPostParameter, params));
                } else if (dataTypeEnum == DataTypeEnum.DATA_SPO2) {

                } else if (dataTypeEnum == DataTypeEnum.SEND_DATA_SPO2) {
                    SPO2BeanImpl sportBean = (SPO2BeanImpl) dataBean;
                    params.put("blood_oxygen", sportBean.getBlood_oxygen());
                    params.put("heart_rate", sportBean.getHeart_rate());
                    // The SpO2 upload stamps the phone's current time instead of a time taken from
                    // the bean.
                    params.put("measure_time", System.currentTimeMillis());
                    netPostParameter.setParams(params);
                    netPostParameter.setTag(Constants.Constant_10023);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_SP02);
                }
                //睡眠pro
                else if (dataTypeEnum == DataTypeEnum.DATA_SLEEP_PRO) {
                    SleepBeanProImpl sportBean = (SleepBeanProImpl) dataBean;
                    // A sleep-pro reading with zero duration is skipped the same way as plain
                    // sleep; every other field is sent under tag Constants.Constant_10041.
                    if (sportBean.getDuration() == 0) {
                        return;
                    }
                    params.put("deep_duration", sportBean.getDeep_duration());
                    params.put("deep_percent", sportBean.getDeep_percent());
                    params.put("light_duration", sportBean.getLight_duration());
                    params.put("light_percent", sportBean.getLight_percent());
                    params.put("effect_duration", sportBean.getEffect_duration());
                    params.put("duration", sportBean.getDuration());
                    params.put("start_at", sportBean.getStart_at());
                    params.put("end_at", sportBean.getEnd_at());
                    params.put("awake_percent", sportBean.getAwake_percent());
                    params.put("awake_duration", sportBean.getAwake_duration());
                    params.put("moderate_duration", sportBean.getModerate_duration());
                    params.put("moderate_percent", sportBean.getModerate_percent());
                    params.put("avg_heart_rate", sportBean.getAvg_heart_rate());
                    params.put("avg_breath", sportBean.getAvg_breath());
                    params.put("apnea_times", sportBean.getApnea_times());
                    params.put("apnea_duration", sportBean.getApnea_duration());
                    params.put("movement_times", sportBean.getMovement_times());
                    params.put("date_time", sportBean.getDate_time());

                    netPostParameter.setParams(params);
                    netPostParameter.setTag(Constants.Constant_10041);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_SLEEP_PRO);
                }
                //胎心
                else if (dataTypeEnum == DataTypeEnum.DATA_FETAL_HR) {
                    FetalBeanImpl sportBean = (FetalBeanImpl) dataBean;
                    // A fetal reading with zero heart rate is skipped for upload but has already
                    // been passed to the caller.
                    if (sportBean.getHeart_rate() == 0) {
                        return;
                    }
                    params.put("heart_rate", sportBean.getHeart_rate());
                    params.put("measure_time", sportBean.getMeasure_time());

                    netPostParameter.setParams(params);
                    netPostParameter.setTag(Constants.Constant_10045);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_FETAL_HR);
                }
                //尿检
                else if (dataTypeEnum == DataTypeEnum.DATA_URINALYSIS) {
                    UrinalysisBeanImpl sportBean = (UrinalysisBeanImpl) dataBean;
                    // The urinalysis upload carries only device identifiers and the phone's
                    // current time; no values are read from the bean.
                    params.put("measure_time", System.currentTimeMillis());

                    netPostParameter.setParams(params);
                    netPostParameter.setTag(Constants.Constant_10043);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_URINALYSIS);
                }
                //心电
                else if (dataTypeEnum == DataTypeEnum.DATA_ECG_DATA) {
                    ECGBeanImpl sportBean = (ECGBeanImpl) dataBean;
                    params.put("age", sportBean.getAge());
                    params.put("gender", sportBean.getGender());
                    params.put("height", sportBean.getHeight());
                    params.put("weight", sportBean.getWeight());
                    params.put("begin_time", sportBean.getBegin_time());
                    params.put("end_time", sportBean.getEnd_time());
                    params.put("avg_hr", sportBean.getAvg_hr());

                    // The ECG image is sent inline rather than as a file. When the path is empty,
                    // missing or unreadable, ecg_img is sent as an empty string.
                    String ecg_img_url = sportBean.getEcg_img_url();
                    String boundary = "";
                    if (!TextUtils.isEmpty(ecg_img_url)) {
                        File file = new File(ecg_img_url);
                        if (file.exists()) {
                            try {
                                FileInputStream fis = new FileInputStream(file);
                                // The buffer is sized from the file length and filled with a
                                // single read call.
                                byte[] bytes = new byte[(int) file.length()];
                                fis.read(bytes);
                                fis.close();
                                // URL_SAFE swaps + and / for - and _. Since neither NO_PADDING nor
                                // NO_WRAP is set, the text keeps = padding and line breaks.
                                boundary = Base64.encodeToString(bytes, Base64.URL_SAFE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                        BleLog.i("test", "boundary===" + boundary);
                    }
                    params.put("ecg_img", boundary);
                    netPostParameter.setParams(params);
                    netPostParameter.setTag(Constants.Constant_10048);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_ECGDATA);
                }
                //血脂
                else if (dataTypeEnum == DataTypeEnum.DATA_BT_DATA) {
                    // Blood lipid readings send the three cholesterol values, the triglyceride
                    // value, their symbol fields and the measure time.
                    BTBeanImpl sportBean = (BTBeanImpl) dataBean;
                    params.put("tc", sportBean.getTc());
                    params.put("hdl_c", sportBean.getHdl_c());
                    params.put("ldl_c", sportBean.getLdl_c());
                    params.put("tg", sportBean.getTg());
                    params.put("tc_symbol", sportBean.getTc_symbol());
                    params.put("tg_symbol", sportBean.getTg_symbol());
                    params.put("hdlc_symbol", sportBean.getHdlc_symbol());
                    params.put("measure_time", sportBean.getMeasure_time());

                    netPostParameter.setParams(params);
                    netPostParameter.setTag(Constants.Constant_10050);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_BT);
                }

                // Temperature is throttled by timeSpan. With readings at 0, 4,000 and 12,000 ms,
                // the first is sent, the second is dropped because 4,000 is not over 10,000, and
                // the third is sent. Only sent readings update the stored time, and this path
                // uploads with a null path instead of uloadPath.
                if (DataTypeEnum.DATA_TEMPERATURE == dataTypeEnum) {
                    if (cacheTimeMap.get(dataTypeEnum) == null || (System.currentTimeMillis() - cacheTimeMap.get(dataTypeEnum)) > timeSpan) {
                        cacheTimeMap.put(dataTypeEnum, System.currentTimeMillis());
                        NetRequestManager.getInstance().requestUploadData(netPostParameter, null);
                    }
                } else {
                    // Heart uploads go through UploadHeart and DATA_SPO2 is never uploaded. Every
                    // other type is sent at once with the session's uloadPath.
                    if (dataTypeEnum != DataTypeEnum.DATA_HEART && dataTypeEnum != DataTypeEnum.DATA_SPO2)
                        NetRequestManager.getInstance().requestUploadData(netPostParameter, uloadPath);
                }

            }

            @Override
            public void onError(int errCode, String errMsg) {
                miaoConnectBleListener.onError(errCode, errMsg);

            }

            @Override
            public void onBleStatusChange(int currentStatus, String msg) {
                miaoConnectBleListener.onBleStatusChange(currentStatus, msg);
            }

            @Override
            public void onBleDeviceMsg(int msgType, Object device) {
                miaoConnectBleListener.onBleDeviceMsg(msgType, device);
            }
        });
    }

    @Override
    public void fetchDeviceDetail(String deviceSn, MiaoDeviceDetailListener miaoDeviceDetailListener) {
        // Device detail, device lists, device types and search all pass their listener with the
        // request. The reply handlers get it back as obj, so concurrent calls of these kinds each
        // reach their own listener.
        NetRequestManager.getInstance().getDeviceDetail(deviceSn, this, miaoDeviceDetailListener);
    }

    @Override
    public void fetchDeviceList(long updateTime, int page, MiaoDeviceListListener miaoDeviceListListener) {
        // Reply tag Constants.Constant_10004 parses data as one DeviceListBeanImpl page.
        NetRequestManager.getInstance().requestDeviceList(updateTime, page, this, miaoDeviceListListener);
    }

    @Override
    public void fetchDeviceListByFunction(DataTypeEnum dataTypeEnum, int page, MiaoDeviceListListener miaoDeviceListListener) {
        // Reply tag Constants.Constant_10026 gets a bare array. The success handler wraps it in a
        // one-page object so it parses into the same DeviceListBeanImpl shape.
        NetRequestManager.getInstance().requestDeviceListByFunction(dataTypeEnum, page, this, miaoDeviceListListener);
    }

    @Override
    public void fetchDeviceTypeList(MiaoDeviceTypeListener miaoDeviceTypeListener) {
        // Reply tag Constants.Constant_10003 parses data as a list of DeviceTypeBeanImpl.
        NetRequestManager.getInstance().requestDeviceTypeList(this, miaoDeviceTypeListener);
    }

    @Override
    public void fetchHeartRate(String deviceTypeNew, String deviceSn, String deviceNo, HashMap measuerHashMap, MiaoConnectBleListener miaoConnectBleListener) {
        // Same input rules as fetchBLEConnect: code 0 for empty identifiers and code 2 for a
        // device number that is not six colon-separated hex pairs. This path has no permission
        // check.
        if (TextUtils.isEmpty(deviceSn) || TextUtils.isEmpty(deviceNo)) {
            miaoConnectBleListener.onError(0, "参数不能为空");
            return;
        }

        String pattern = "^[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}$";
        Pattern r = Pattern.compile(pattern);

        // 现在创建 matcher 对象
        Matcher m = r.matcher(deviceNo);
        if (!m.find()) {
            miaoConnectBleListener.onError(2, "非安卓手机绑定的设备，请检查后再试");
            return;
        }
        uloadPath = "";
        // The wrapper handles only heart, fetal heart, urinalysis and ECG readings. Each of those
        // builds the same upload as in fetchBLEConnect.
        MiaoBleManager.getInstance(context).getHeartRate(DeviceType.getDeviceConnectType(deviceTypeNew), deviceNo, measuerHashMap, new MiaoConnectBleListener() {
            @Override
            public <T extends DataBean> void onBleDataResponse(DataTypeEnum dataTypeEnum, T dataBean) {
                String msgOK = "dataOk:" + dataBean.toString();
                miaoConnectBleListener.onBleDataResponse(dataTypeEnum, dataBean);
                NetPostParameter netPostParameter = new NetPostParameter();
                HashMap params = new HashMap();
                netPostParameter.setOnHttpResponseListener(MiaoHealthImpl.this);

                params.put("device_sn", deviceSn);

                try {
                    params.put("device_no", URLEncoder.encode(deviceNo, "UTF-8"));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    params.put("device_no", URLEncoder.encode(deviceNo));
                }
                if (dataTypeEnum == DataTypeEnum.DATA_HEART) {
                    // Heart samples join the same shared heartData buffer used by fetchBLEConnect
                    // and startPortMeasure. One UploadHeart run can therefore send samples from
                    // more than one session together.
                    HeartBeanImpl heartBean = (HeartBeanImpl) dataBean;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("value", heartBean.getHeart_rate());
                        jsonObject.put("breath_times", heartBean.getBreath_times());
                        jsonObject.put("time", heartBean.getMeasure_time());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    heartData.put(jsonObject);
                    handler.post(new UploadHeart(netPostParameter, params));
                }
                //胎心
                else if (dataTypeEnum == DataTypeEnum.DATA_FETAL_HR) {
                    FetalBeanImpl sportBean = (FetalBeanImpl) dataBean;
                    if (sportBean.getHeart_rate() == 0) {
                        return;
                    }
                    params.put("heart_rate", sportBean.getHeart_rate());
                    params.put("measure_time", sportBean.getMeasure_time());

                    netPostParameter.setParams(params);
                    netPostParameter.setTag(Constants.Constant_10045);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_FETAL_HR);
                }
                //尿检
                else if (dataTypeEnum == DataTypeEnum.DATA_URINALYSIS) {
                    UrinalysisBeanImpl sportBean = (UrinalysisBeanImpl) dataBean;
                    params.put("measure_time", System.currentTimeMillis());

                    netPostParameter.setParams(params);
                    netPostParameter.setTag(Constants.Constant_10043);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_URINALYSIS);
                }
                //心电
                else if (dataTypeEnum == DataTypeEnum.DATA_ECG_DATA) {
                    ECGBeanImpl sportBean = (ECGBeanImpl) dataBean;
                    params.put("age", sportBean.getAge());
                    params.put("gender", sportBean.getGender());
                    params.put("height", sportBean.getHeight());
                    params.put("weight", sportBean.getWeight());
                    params.put("begin_time", sportBean.getBegin_time());
                    params.put("end_time", sportBean.getEnd_time());
                    params.put("avg_hr", sportBean.getAvg_hr());

                    String ecg_img_url = sportBean.getEcg_img_url();
                    String boundary = "";
                    if (!TextUtils.isEmpty(ecg_img_url)) {
                        File file = new File(ecg_img_url);
                        if (file.exists()) {
                            try {
                                FileInputStream fis = new FileInputStream(file);
                                byte[] bytes = new byte[(int) file.length()];
                                fis.read(bytes);
                                fis.close();
                                boundary = Base64.encodeToString(bytes, Base64.URL_SAFE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                        BleLog.i("test", "boundary===" + boundary);
                    }
                    params.put("ecg_img", boundary);
                    netPostParameter.setParams(params);
                    netPostParameter.setTag(Constants.Constant_10048);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_ECGDATA);
                }

                // Same final dispatch as fetchBLEConnect: temperature is throttled, heart and
                // DATA_SPO2 are not sent here, and every other type is uploaded with uloadPath.
                if (DataTypeEnum.DATA_TEMPERATURE == dataTypeEnum) {
                    if (cacheTimeMap.get(dataTypeEnum) == null || (System.currentTimeMillis() - cacheTimeMap.get(dataTypeEnum)) > timeSpan) {
                        cacheTimeMap.put(dataTypeEnum, System.currentTimeMillis());
                        NetRequestManager.getInstance().requestUploadData(netPostParameter, null);
                    }
                } else {
                    if (dataTypeEnum != DataTypeEnum.DATA_HEART && dataTypeEnum != DataTypeEnum.DATA_SPO2)
                        NetRequestManager.getInstance().requestUploadData(netPostParameter, uloadPath);
                }

            }

            @Override
            public void onError(int errCode, String errMsg) {
                miaoConnectBleListener.onError(errCode, errMsg);

            }

            @Override
            public void onBleStatusChange(int currentStatus, String msg) {
                miaoConnectBleListener.onBleStatusChange(currentStatus, msg);
            }

            @Override
            public void onBleDeviceMsg(int msgType, Object device) {
                miaoConnectBleListener.onBleDeviceMsg(msgType, device);
            }
        });
    }

    @Override
    public void fetchSearchDevice(long updateTime, String keyWord, MiaoDeviceListListener miaoDeviceListListener) {
        // The keyword search replies under tag Constants.Constant_10004, like the plain device
        // list, so both parse into DeviceListBeanImpl.
        NetRequestManager.getInstance().requestSearchDevice(updateTime, keyWord, this, miaoDeviceListListener);
    }

    @Override
    public void fetchUserDeviceList(DataTypeEnum dataTypeEnum, int page, MiaoUserDeviceListListener miaoUserDeviceListListener) {
        // This listener is kept in a field, unlike the other list calls. The reply with tag
        // Constants.Constant_10006 parses data as a BindDeviceListBeanImpl and delivers it there.
        this.miaoUserDeviceListListener = miaoUserDeviceListListener;
        NetRequestManager.getInstance().requestBindListByFunction(dataTypeEnum, page, this);
    }

    @Override
    public void getCurrentSteps(MiaoLocalDataListener miaoLocalDataListener) {
        // With no listener the method does nothing at all, not even the uploads made by the other
        // branches.
        if (miaoLocalDataListener == null) {
            return;
        }
        int version = Build.VERSION.SDK_INT;
        // Strictly greater than O means API 27 and up take the sensor path; API 26 itself uses the
        // step service branch below.
        if (version > Build.VERSION_CODES.O) {//8.0之后的sdk
            // stepCounter is set only by initStepManager on a device that has a step sensor;
            // without it the caller gets error -2.
            if (stepCounter == null) {
                miaoLocalDataListener.onError(-2, "获取本机运动数据失败");
                return;
            }

            String currentStep = "获取本机运动数据成功 === " + stepCounter.getCurrentStep();
            SportBeanImpl currentData = new SportBeanImpl();
            currentData.setDate_time(DateUtils.getCurrentDate());
            currentData.setSteps(stepCounter.getCurrentStep());
            // Distance is estimated as 0.6 per step, so 1,000 steps gives 600.0.
            currentData.setDistance((stepCounter.getCurrentStep() * 0.6));
            currentData.setData_source("本机");
            miaoLocalDataListener.onLocalDataResponse(currentData);

            //上传当前步数
            if (currentData.getSteps() != 0) {
                NetPostParameter netPostParameter = new NetPostParameter();
                HashMap params = new HashMap();
                netPostParameter.setOnHttpResponseListener(MiaoHealthImpl.this);

                params.put("device_sn", -1);
                params.put("device_no", -1);
                params.put("steps", currentData.getSteps());
                params.put("distance", currentData.getDistance());
                params.put("date_time", currentData.getDate_time());


                netPostParameter.setParams(params);
                netPostParameter.setTag(Constants.Constant_10018);
                netPostParameter.setUrl(Urls.ACTION_UPLOAD_SP);
                NetRequestManager.getInstance().requestUploadData(netPostParameter, null);
            }
        }
        else if (version <= Build.VERSION_CODES.O && version > Build.VERSION_CODES.KITKAT) {

            try {
                // A null service handle, because the service has not connected yet, or a malformed
                // JSON string ends up in the catch below as error -2.
                String stepData = iSportStepInterface.getStepData();
                JSONArray jsonArray = new JSONArray(stepData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String dateTime = jsonObject.optString("date_str");
                    String currentDate = DateUtils.getCurrentDate();
                    BleLog.i("TAG", "getCurrentSteps dateTime===" + dateTime);
                    BleLog.i("TAG", "getCurrentSteps currentDate===" + currentDate);
                    // Only the entry whose date_str equals today's date produces a callback:
                    // success for non-zero steps, error -1 for zero. With no entry for today the
                    // caller hears nothing.
                    if (currentDate.equals(dateTime)) {
                        int stepNum = jsonObject.optInt("stepNum");
                        if (stepNum != 0) {
                            SportBeanImpl currentData = new SportBeanImpl();
                            currentData.setDate_time(dateTime);
                            currentData.setSteps(stepNum);
                            currentData.setDistance(jsonObject.optDouble("distance"));
                            currentData.setData_source("本机");

                            miaoLocalDataListener.onLocalDataResponse(currentData);
                        }
                        else {
                            miaoLocalDataListener.onError(-1, "当前无运动数据");
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                miaoLocalDataListener.onError(-2, "获取本机运动数据失败");
            }
            // Posted whatever happened above. UploadSport then re-reads the service data, uploads
            // every entry with steps and deletes records from earlier days.
            handler.postDelayed(new UploadSport(), 500);
        }
    }

    @Override
    public String getSign(JSONObject jsonObject) {
        // Signature computation is delegated entirely to NetRequestManager.
        return NetRequestManager.getInstance().getSign(jsonObject);
    }

    /***
     * 获取wifi列表
     */
    @Override
    public List<HashMap<String, String>> getWifiList() {
        // Each result map has two keys, apSSid and apBSSid. The list is empty when Wi-Fi is off,
        // in which case the user also sees a toast.
        List<HashMap<String, String>> mWifiList = new ArrayList<>();
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (!mWifiManager.isWifiEnabled()) {
            Toast.makeText(context, "请先打开系统WiFi", Toast.LENGTH_SHORT).show();
            return mWifiList;
        }
        List<ScanResult> mTmpWifiList;
        if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            // getScanResults returns the results of the last system scan; this method does not
            // start a new scan.
            mTmpWifiList = mWifiManager.getScanResults();
            mWifiList.clear();
            for (ScanResult mScanResult : mTmpWifiList) {
                HashMap<String, String> mHashMap = new HashMap<>();
                mHashMap.put("apSSid", mScanResult.SSID);
                mHashMap.put("apBSSid", mScanResult.BSSID);
                mWifiList.add(mHashMap);
            }
        }

        return mWifiList;
    }

    @Override
    public void initRuiKangEcgDevice(String deviceType, Activity activity, View bgView) {
        // Hands the type, host activity and background view to MiaoBleManager.initRuikangDevice.
        MiaoBleManager.getInstance(context).initRuikangDevice(DeviceType.getDeviceConnectType(deviceType), activity, bgView);
    }

    @Override
    public void initStepManager(Context context) {
        // Chooses between the hardware step sensor on API 27+ and TodayStepService on API 20
        // through 26. After either path, and also on older versions, the step_flag preference is
        // written.
        int version = Build.VERSION.SDK_INT;
        if (version > Build.VERSION_CODES.O) {//8.0之后的sdk
            // A second call on the sensor path returns here, so the listener is never registered
            // twice. It also skips the step_flag write.
            if (stepCounter != null) {
                return;
            }

            SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            //获取计步传感器
            Sensor countSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            // Without a step counter sensor, stepCounter stays null, step_flag is not written, and
            // getCurrentSteps later reports error -2.
            if (countSensor == null) {
                return;
            }

            if (stepCounter == null) {
                stepCounter = new StepCounter(context, null, false, false);
            }
            //获取计算出来的步数
            boolean isSuccess = mSensorManager.registerListener(stepCounter, countSensor, SensorManager.SENSOR_DELAY_FASTEST);
            String msg = "registerListener ===== " + isSuccess;
        }
        else if (version <= Build.VERSION_CODES.O && version > Build.VERSION_CODES.KITKAT) {
            StepManager.init((Application) context.getApplicationContext());
            // The service is both started and bound, so it keeps running after the binding goes
            // away.
            Intent intent = new Intent(context, TodayStepService.class);
            context.startService(intent);
            context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // Step reads need this handle, and it arrives only after the bind completes.
                    // getCurrentSteps called before then hits the null check path and reports
                    // error -2.
                    iSportStepInterface = FrameUtil.Stub.asInterface(service);
                    try {
                        BleLog.i("", "onServiceConnected iSportStepInterface===" + iSportStepInterface.getStepData());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);

        }
        //标记已开启计步
        context.getSharedPreferences("step", Context.MODE_PRIVATE).edit().putBoolean("step_flag", true).commit();
    }

    /**
     * 初始化接口
     *
     * @param appid
     * @param secret
     */
    protected void initWithAppid(Context context, String appid, String secret, MiaoInitListener miaoInitListener) {
        // Stores the context and init listener, saves the app id and secret into the SDK
        // preferences, then requests the remote config. The config reply under tag
        // Constants.Constant_10001 stores open_key and then calls onSuccess or onError on this
        // listener.
        this.context = context;
        this.miaoInitListener = miaoInitListener;

        sharedPreferences = context.getSharedPreferences(Constants.sharedPreferencesName, Context.MODE_PRIVATE);

        // Saved before the config request is sent, so that request can already read the
        // credentials from the preferences.
        Constants.saveOpenAppID(sharedPreferences, appid, secret);

        NetRequestManager.getInstance().requestConfig(this);

    }

    @Override
    public void onHttpResponseFail(int tag, int url_type, int error_code, String error_msg, Object obj) {
        // Routes a failure to the listener for the request's tag. Depending on the tag, that
        // listener comes from a field set by the starting call or from obj carried with the
        // request.
        switch (tag) {
            //初始化
            case Constants.Constant_10001: {
                // The init listener is called without a null check; it is set only by
                // initWithAppid.
                miaoInitListener.onError(error_code, error_msg);
                break;
            }
            //注册用户
            case Constants.Constant_10002: {
                if (miaoRegisterListener != null)
                    miaoRegisterListener.onError(error_code, error_msg);
                break;
            }
            //拉取设备类型列表
            case Constants.Constant_10003: {
                // Device type, device list and bind-check failures use the listener carried as obj
                // and are skipped when obj is null.
                if (obj != null) {
                    MiaoDeviceTypeListener miaoDeviceTypeListener = (MiaoDeviceTypeListener) obj;
                    miaoDeviceTypeListener.onError(error_code, error_msg);
                }
            }
            break;
            //拉取设备列表
            case Constants.Constant_10004: {
                if (obj != null) {
                    MiaoDeviceListListener miaoDeviceListListener = (MiaoDeviceListListener) obj;
                    miaoDeviceListListener.onError(error_code, error_msg);
                }
            }
            break;
            //检查是否可绑定
            case Constants.Constant_10005: {
                if (obj != null) {
                    MiaoCheckBindListener miaoCheckBindListener = (MiaoCheckBindListener) obj;
                    miaoCheckBindListener.onError(error_code, error_msg);
                }
            }
            break;
            //我的设备列表
            case Constants.Constant_10006: {
                // My-device list, bind and unbind failures go to the listeners held in fields.
                if (miaoUserDeviceListListener != null)
                    miaoUserDeviceListListener.onError(error_code, error_msg);
            }
            break;
            //绑定设备
            case Constants.Constant_10007: {
                if (miaoBindListener != null)
                    miaoBindListener.onError(error_code, error_msg);
            }
            break;
            //解绑设备
            case Constants.Constant_10008: {
                if (miaoUnBindListener != null)
                    miaoUnBindListener.onError(error_code, error_msg);
            }
            break;
            //上传血糖数据
            case Constants.Constant_10009: {

                // A glucose upload failure is dropped; other upload tags have no case here and
                // fall to the default branch.
                break;
            }
            //获取血糖数据
            case Constants.Constant_10010:
            //获取血压数据
            case Constants.Constant_10011:
            //获取身体数据
            case Constants.Constant_10013:
            //获取体温数据
            case Constants.Constant_10015:
            //获取运动数据
            case Constants.Constant_10017:
            //获取睡眠数据
            case Constants.Constant_10019:
            //获取心率数据
            case Constants.Constant_10021:
            //获取血氧数据监测
            case Constants.Constant_10024:
            //获取睡眠pro
            case Constants.Constant_10042:
            //获取采尿
            case Constants.Constant_10044:
            //获取血脂
            case Constants.Constant_10051: {
                // All the per-type data queries share one failure path that casts obj to the query
                // listener given to fetchApiDeviceData.
                MiaoQueryApiDataListener miaoQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                if (miaoQueryApiDataListener != null)
                    miaoQueryApiDataListener.onError(error_code, error_msg);
            }
            break;
            //设备历史心率数据
            case Constants.Constant_10039: {
                MiaoQueryApiHeartDataListener miaoQueryApiHeartDataListener = (MiaoQueryApiHeartDataListener) obj;
                if (miaoQueryApiHeartDataListener != null)
                    miaoQueryApiHeartDataListener.onError(error_code, error_msg);
            }
            break;
            //解绑所有设备
            case Constants.Constant_10038: {
                MiaoUnBindAllListener miaoUnBindAllListener = (MiaoUnBindAllListener) obj;
                if (miaoUnBindAllListener != null) {
                    miaoUnBindAllListener.onError(error_code, error_msg);
                }
            }
            break;
            //根据功能拉取设备列表
            case Constants.Constant_10026: {
                MiaoDeviceListListener miaoDeviceListListener = (MiaoDeviceListListener) obj;
                if (miaoDeviceListListener != null) {
                    miaoDeviceListListener.onError(error_code, error_msg);
                }
            }
            break;
            //获取设备详情
            case Constants.Constant_10040: {
                MiaoDeviceDetailListener miaoDeviceDetailListener = (MiaoDeviceDetailListener) obj;
                if (miaoDeviceDetailListener != null) {
                    miaoDeviceDetailListener.onError(error_code, error_msg);
                }
            }
            break;
            //数据来源
            case Constants.Constant_10047: {
                if (obj != null) {
                    // On failure the data source listener comes from obj, but on success it comes
                    // from the field set by setDeviceDataSource.
                    MiaoSetDataSourceListener miaoSetDataSourceListener = (MiaoSetDataSourceListener) obj;
                    miaoSetDataSourceListener.onError(error_code, error_msg);
                }
            }
            break;
            default: {
                // Any other tag, including the DATA_ALL query, fetal and ECG queries, and most
                // uploads, is treated as a data query whose obj is a MiaoQueryApiDataListener.
                MiaoQueryApiDataListener miaoQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                if (miaoQueryApiDataListener != null)
                    miaoQueryApiDataListener.onError(error_code, error_msg);
                break;
            }
        }
    }

    @Override
    public void onHttpResponseReTry(int tag, int url_type, int retry_code, int retry_num) {

    }

    @Override
    public void onHttpResponseSuccess(int tag, int url_type, Object result, Object obj) {
        Gson gson;
        try {
            // The payload is a JSON string under the response key of the result object. A result
            // that is not a JSONObject, or one without that key, ends in the catch at the bottom.
            JSONObject jsonObject = new JSONObject(((JSONObject) result).getString("response"));
            int status = jsonObject.getInt("status");
            // Only status 200 is parsed. Any other status goes to onHttpResponseFail with the
            // status as the error code and the server's msg as the text.
            if (status == 200) {
                gson = new Gson();
                switch (tag) {
                    case Constants.Constant_10001: {
                        JSONObject object = jsonObject.getJSONObject("data");
                        // open_key is read with optString, so a missing key stores an empty
                        // string. onSuccess is still called.
                        String openKey = object.optString("open_key");
                        if (sharedPreferences == null) {
                            sharedPreferences = MiaoCoreApplication.getMiaoContext().getSharedPreferences(Constants.sharedPreferencesName, Context.MODE_PRIVATE);
                        }
                        if (sharedPreferences != null) {
                            sharedPreferences.edit().putString("open_key", openKey).commit();
                        }
                        miaoInitListener.onSuccess();
                    }
                    break;
                    //注册用户
                    case Constants.Constant_10002: {
                        // The user token from registration is saved through Constants.saveOpenID
                        // as the open id and access token pair.
                        UserTokenBean userTokenBean = gson.fromJson(String.valueOf(jsonObject.getJSONObject("data")), UserTokenBeanImpl.class);
                        Constants.saveOpenID(sharedPreferences, userTokenBean.getOpen_id(), userTokenBean.getAccess_token());
                        if (miaoRegisterListener != null)
                            miaoRegisterListener.onSuccess();
                        break;
                    }
                    //拉取设备类型列表
                    case Constants.Constant_10003: {
                        if (obj != null) {
                            MiaoDeviceTypeListener miaoDeviceTypeListener = (MiaoDeviceTypeListener) obj;
                            ArrayList list = (ArrayList) gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<DeviceTypeBeanImpl>>() {
                            }.getType());
                            miaoDeviceTypeListener.onDeviceTyapeResponse(list);
                        }
                    }
                    break;
                    //拉取设备列表
                    case Constants.Constant_10004: {
                        if (obj != null) {
                            MiaoDeviceListListener miaoDeviceListListener = (MiaoDeviceListListener) obj;
                            miaoDeviceListListener.onDeviceLisResponse(gson.fromJson(String.valueOf(jsonObject.getJSONObject("data")), DeviceListBeanImpl.class));
                        }
                    }
                    break;
                    //检查是否可绑定
                    case Constants.Constant_10005: {
                        // data.status is passed through as the bind check result.
                        int isCanBind = jsonObject.getJSONObject("data").getInt("status");
                        if (obj != null) {
                            MiaoCheckBindListener miaoCheckBindListener = (MiaoCheckBindListener) obj;
                            miaoCheckBindListener.onCheckBindRespone(isCanBind);
                        }
                    }
                    break;
                    //我的设备列表
                    case Constants.Constant_10006: {
                        if (miaoUserDeviceListListener != null) {
                            BindDeviceListBean bindDeviceListBean = gson.fromJson(jsonObject.getJSONObject("data").toString(), BindDeviceListBeanImpl.class);
                            miaoUserDeviceListListener.onUserDeviceListResponse(bindDeviceListBean);
                        }
                    }
                    break;
                    //绑定设备
                    case Constants.Constant_10007: {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // A successful reply still counts as a failure when it carries no
                        // device_no; the bind listener then gets onError with 40120.
                        if (dataObject.has("device_no")) {
                            String device_no = dataObject.getString("device_no");
                            if (miaoBindListener != null)
                                miaoBindListener.onBindDeviceSuccess(device_no);
                        } else {
                            if (miaoBindListener != null)
                                miaoBindListener.onError(40120, "设备已经被其他用户绑定");
                        }

                    }
                    break;
                    //解绑设备
                    case Constants.Constant_10008: {
                        // The raw data.status integer is handed to the unbind listener as its
                        // result.
                        int isSuccess = jsonObject.getJSONObject("data").getInt("status");
                        if (miaoUnBindListener != null)
                            miaoUnBindListener.onUnBindResponse(isSuccess);
                    }
                    break;
                    //上传血糖数据
                    case Constants.Constant_10009: {
                        break;
                    }
                    //获取血糖数据
                    case Constants.Constant_10010: {
                        MiaoQueryApiDataListener miaoQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                        if (miaoQueryApiDataListener != null) {
                            ArrayList bloodGlucoseBeans = (ArrayList) gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<BloodGlucoseBeanImpl>>() {
                            }.getType());
                            // The beans are ordered by comparing the string forms of their measure
                            // times.
                            Collections.sort(bloodGlucoseBeans, new Comparator<BloodGlucoseBean>() {
                                @Override
                                public int compare(BloodGlucoseBean o1, BloodGlucoseBean o2) {
                                    String n1 = o1.getMeasure_time() + "";
                                    String n2 = o2.getMeasure_time() + "";
                                    return n1.compareTo(n2);
                                }
                            });

                            miaoQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_BLOOD_GLUCOSE, bloodGlucoseBeans);
                        }
                    }
                    break;
                    //上传血压数据
                    case Constants.Constant_10012:
                        break;
                    //获取血压数据
                    case Constants.Constant_10011: {
                        MiaoQueryApiDataListener miaoQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                        if (miaoQueryApiDataListener != null) {
                            ArrayList bloodPressureBeans = (ArrayList) gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<BloodPressureBeanImpl>>() {
                            }.getType());
                            Collections.sort(bloodPressureBeans, new Comparator<BloodPressureBean>() {
                                @Override
                                public int compare(BloodPressureBean o1, BloodPressureBean o2) {
                                    String n1 = o1.getMeasure_time() + "";
                                    String n2 = o2.getMeasure_time() + "";
                                    return n1.compareTo(n2);
                                }
                            });
                            miaoQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_BLOOD_PRESSURE, bloodPressureBeans);
                        }
                    }
                    break;
                    //上传体温数据
                    case Constants.Constant_10016:
                        break;
                    //获取体温数据
                    case Constants.Constant_10015: {
                        MiaoQueryApiDataListener miaoQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                        if (miaoQueryApiDataListener != null) {
                            ArrayList temperatureBeans = (ArrayList) gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<TemperatureBeanImpl>>() {
                            }.getType());
                            Collections.sort(temperatureBeans, new Comparator<TemperatureBean>() {
                                @Override
                                public int compare(TemperatureBean o1, TemperatureBean o2) {
                                    String n1 = o1.getMeasure_time() + "";
                                    String n2 = o2.getMeasure_time() + "";
                                    return n1.compareTo(n2);
                                }
                            });
                            miaoQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_TEMPERATURE, temperatureBeans);
                        }
                        break;
                    }
                    //上传身体数据
                    case Constants.Constant_10014:
                        break;
                    //获取身体数据
                    case Constants.Constant_10013: {
                        MiaoQueryApiDataListener miaoQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                        if (miaoQueryApiDataListener != null) {
                            ArrayList slimmingBeans = (ArrayList) gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<SlimmingBeanImpl>>() {
                            }.getType());
                            Collections.sort(slimmingBeans, new Comparator<SlimmingBean>() {
                                @Override
                                public int compare(SlimmingBean o1, SlimmingBean o2) {
                                    String n1 = o1.getMeasure_time() + "";
                                    String n2 = o2.getMeasure_time() + "";
                                    return n1.compareTo(n2);
                                }
                            });
                            miaoQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_SLIMMING, slimmingBeans);
                        }
                        break;
                    }
                    //上传运动数据
                    case Constants.Constant_10018:
                        break;
                    //获取运动数据
                    case Constants.Constant_10017: {
                        MiaoQueryApiDataListener miaoQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                        if (miaoQueryApiDataListener != null) {
                            ArrayList sportBeans = (ArrayList) gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<SportBeanImpl>>() {
                            }.getType());
                            Collections.sort(sportBeans, new Comparator<SportBean>() {
                                @Override
                                public int compare(SportBean o1, SportBean o2) {
                                    // Sport records have no measure_time and are ordered by their
                                    // date_time strings instead.
                                    return o1.getDate_time().compareTo(o2.getDate_time());
                                }
                            });
                            miaoQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_SPORT, sportBeans);
                        }
                    }
                    break;
                    //上传睡眠数据
                    case Constants.Constant_10020:
                        break;
                    //获取睡眠数据
                    case Constants.Constant_10019: {
                        MiaoQueryApiDataListener miaoQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                        if (miaoQueryApiDataListener != null) {
                            ArrayList sleepBeans = (ArrayList) gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<SleepBeanImpl>>() {
                            }.getType());
                            Collections.sort(sleepBeans, new Comparator<SleepBean>() {
                                @Override
                                public int compare(SleepBean o1, SleepBean o2) {
                                    String n1 = o1.getMeasure_time() + "";
                                    String n2 = o2.getMeasure_time() + "";
                                    return n1.compareTo(n2);
                                }
                            });
                            miaoQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_SLEEP, sleepBeans);
                        }
                    }
                    break;
                    //上传心率数据
                    case Constants.Constant_10022:
                        break;
                    //获取心率数据
                    case Constants.Constant_10021: {
                        MiaoQueryApiDataListener miaoQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                        if (miaoQueryApiDataListener != null) {
                            // Heart data sits one level deeper, under data.data. When it is absent
                            // the listener gets an empty list instead of an error.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            if (jsonObject1.has("data")) {
                                ArrayList heartBeans = (ArrayList) gson.fromJson(jsonObject1.getJSONArray("data").toString(), new TypeToken<List<HeartBeanImpl>>() {
                                }.getType());
                                Collections.sort(heartBeans, new Comparator<HeartBean>() {
                                    @Override
                                    public int compare(HeartBean o1, HeartBean o2) {
                                        String n1 = o1.getMeasure_time() + "";
                                        String n2 = o2.getMeasure_time() + "";
                                        return n1.compareTo(n2);
                                    }
                                });
                                miaoQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_HEART, heartBeans);
                            }
                            else {
                                ArrayList heartBeans = new ArrayList<>();
                                miaoQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_HEART, heartBeans);
                            }
                        }
                        break;
                    }
                    //数据来源
                    case Constants.Constant_10047: {
                        // optInt yields 0 when status is missing.
                        int isSuccess = jsonObject.getJSONObject("data").optInt("status");
                        if (miaoSetDataSourceListener != null) {
                            miaoSetDataSourceListener.onSetDataSourceResult(isSuccess);
                        }
                    }
                    break;
                    //设备详情
                    case Constants.Constant_10040: {
                        if (obj != null) {
                            MiaoDeviceDetailListener miaoDeviceDetailListener = (MiaoDeviceDetailListener) obj;
                            miaoDeviceDetailListener.onDeviceDelResponse(gson.fromJson(String.valueOf(jsonObject.getJSONObject("data")), DeviceDetailBeanImpl.class));
                        }
                        break;
                    }
                    //设备历史心率数据
                    case Constants.Constant_10039: {
                        MiaoQueryApiHeartDataListener miaoQueryApiHeartDatalistener = (MiaoQueryApiHeartDataListener) obj;
                        if (miaoQueryApiHeartDatalistener != null) {
                            // Paged heart history is parsed whole into HeartListBeanImpl. Without
                            // a nested data key the listener gets no callback.
                            JSONObject JsonData_DATA = jsonObject.getJSONObject("data");
                            if (JsonData_DATA.has("data")) {
                                miaoQueryApiHeartDatalistener.onApiDataResponse(gson.fromJson(String.valueOf(JsonData_DATA), HeartListBeanImpl.class));
                            }
                        }
                        break;
                    }
                    //解绑所有设备
                    case Constants.Constant_10038: {
                        // Unbind-all reports the summary_rst integer rather than a status field.
                        int isSuccess = jsonObject.getJSONObject("data").getInt("summary_rst");
                        if (obj != null) {
                            MiaoUnBindAllListener miaoUnBindAllListener = (MiaoUnBindAllListener) obj;
                            miaoUnBindAllListener.onUnBindResponse(isSuccess);
                        }
                        break;
                    }
                    //根据功能拉取设备列表
                    case Constants.Constant_10026: {
                        if (obj != null) {
                            MiaoDeviceListListener miaoDeviceListListener = (MiaoDeviceListListener) obj;
                            // The server sends a bare array here. It is wrapped with fixed paging
                            // values of 1 so it fits the same DeviceListBeanImpl shape as the
                            // paged device list.
                            JSONObject data = new JSONObject();
                            data.put("data", jsonObject.getJSONArray("data"));
                            data.put("page_no", 1);
                            data.put("page_size", 1);
                            data.put("total", 1);
                            data.put("total_page", 1);
                            miaoDeviceListListener.onDeviceLisResponse(gson.fromJson(String.valueOf(data), DeviceListBeanImpl.class));
                        }
                    }
                    break;
                    //获取睡眠pro
                    case Constants.Constant_10042: {
                        MiaoQueryApiDataListener miaoQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                        if (miaoQueryApiDataListener != null) {
                            ArrayList sleepBeans = (ArrayList) gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<SleepBeanProImpl>>() {
                            }.getType());
                            Collections.sort(sleepBeans, new Comparator<SleepProBean>() {
                                @Override
                                public int compare(SleepProBean o1, SleepProBean o2) {
                                    // Sleep-pro records are ordered by date_time, not measure
                                    // time.
                                    String n1 = o1.getDate_time() + "";
                                    String n2 = o2.getDate_time() + "";
                                    return n1.compareTo(n2);
                                }
                            });
                            miaoQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_SLEEP_PRO, sleepBeans);
                        }
                    }
                    break;
                    //获取胎心
                    case Constants.Constant_10046: {
                        MiaoQueryApiDataListener miaoQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                        if (miaoQueryApiDataListener != null) {
                            // Fetal data is nested under data.data like heart data; when it is
                            // missing the listener gets an empty list.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            if (jsonObject1.has("data")) {
                                ArrayList fetalBeans = (ArrayList) gson.fromJson(jsonObject1.getJSONArray("data").toString(), new TypeToken<List<FetalBeanImpl>>() {
                                }.getType());
                                Collections.sort(fetalBeans, new Comparator<FetalHeartBean>() {
                                    @Override
                                    public int compare(FetalHeartBean o1, FetalHeartBean o2) {
                                        String n1 = o1.getMeasure_time() + "";
                                        String n2 = o2.getMeasure_time() + "";
                                        return n1.compareTo(n2);
                                    }
                                });
                                miaoQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_FETAL_HR, fetalBeans);
                            }
                            else {
                                ArrayList fetalBeans = new ArrayList<>();
                                miaoQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_FETAL_HR, fetalBeans);
                            }
                        }
                    }
                    break;
                    //上传胎心
                    case Constants.Constant_10045:
                        break;
                    //获取采尿
                    case Constants.Constant_10044: {
                        MiaoQueryApiDataListener miaoQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                        if (miaoQueryApiDataListener != null) {
                            ArrayList urinalysisBeans = (ArrayList) gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<UrinalysisBeanImpl>>() {
                            }.getType());
                            Collections.sort(urinalysisBeans, new Comparator<UrinalysisBean>() {
                                @Override
                                public int compare(UrinalysisBean o1, UrinalysisBean o2) {
                                    String n1 = o1.getMeasure_time() + "";
                                    String n2 = o2.getMeasure_time() + "";
                                    return n1.compareTo(n2);
                                }
                            });
                            miaoQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_URINALYSIS, urinalysisBeans);
                        }
                    }
                    break;
                    //心电
                    case Constants.Constant_10049: {
                        MiaoQueryApiDataListener miaoQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                        if (miaoQueryApiDataListener != null) {
                            ArrayList ecgBeans = (ArrayList) gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<ECGBeanImpl>>() {
                            }.getType());
                            Collections.sort(ecgBeans, new Comparator<ECGBean>() {
                                @Override
                                public int compare(ECGBean o1, ECGBean o2) {
                                    // ECG records are ordered by begin_time.
                                    String n1 = o1.getBegin_time() + "";
                                    String n2 = o2.getBegin_time() + "";
                                    return n1.compareTo(n2);
                                }
                            });
                            miaoQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_ECG_DATA, ecgBeans);
                        }
                    }
                    break;
                    //获取血脂
                    case Constants.Constant_10051: {
                        MiaoQueryApiDataListener miaoQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                        if (miaoQueryApiDataListener != null) {
                            // Blood lipid data is read from data.data, while most other query
                            // replies keep their list directly under data.
                            ArrayList btBeans = (ArrayList) gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("data").toString(), new TypeToken<List<BTBeanImpl>>() {
                            }.getType());
                            Collections.sort(btBeans, new Comparator<BTBean>() {
                                @Override
                                public int compare(BTBean o1, BTBean o2) {
                                    String n1 = o1.getMeasure_time() + "";
                                    String n2 = o2.getMeasure_time() + "";
                                    return n1.compareTo(n2);
                                }
                            });
                            miaoQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_BT_DATA, btBeans);
                        }
                    }
                    break;
                    //获取血氧数据监测
                    case Constants.Constant_10024: {
                        MiaoQueryApiDataListener miaoQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                        if (miaoQueryApiDataListener != null) {
                            ArrayList spo2Beans = (ArrayList) gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<SPO2BeanImpl>>() {
                            }.getType());
                            Collections.sort(spo2Beans, new Comparator<Spo2Bean>() {
                                @Override
                                public int compare(Spo2Bean o1, Spo2Bean o2) {
                                    String n1 = o1.getMeasure_time() + "";
                                    String n2 = o2.getMeasure_time() + "";
                                    return n1.compareTo(n2);
                                }
                            });
                            miaoQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_SPO2, spo2Beans);
                        }
                    }
                    break;
                    //api拉取一次性所有数据
                    case Constants.Constant_10025: {
                        // The reply is an array of devices, each with its own record list. Every
                        // record is copied into typed beans tagged with the device's serial,
                        // number and data source, and all of them go into one aggregate bean.
                        JSONArray jsonArrayre = jsonObject.getJSONArray("data");
                        AllDeviceDataBeanImpl allDeviceDataBean = new AllDeviceDataBeanImpl();
                        // init prepares the aggregate's lists before the add calls below.
                        allDeviceDataBean.init();
                        for (int i = 0; i < jsonArrayre.length(); i++) {//设备列表
                            JSONObject jsonObjectdata = jsonArrayre.optJSONObject(i);
                            JSONArray jsonArray = jsonObjectdata.optJSONArray("data");
                            String device_sn = jsonObjectdata.optString("device_sn");
                            String device_no = jsonObjectdata.optString("device_no");
                            String data_source = jsonObjectdata.optString("data_source");

                            for (int j = 0; j < jsonArray.length(); j++) {//每个设备下的数据列表
                                JSONObject jsonObject1 = jsonArray.optJSONObject(j);
                                // Array entries that are not JSON objects are skipped.
                                if (jsonObject1 == null) {
                                    continue;
                                }
                                int functional_id = jsonObject1.optInt("functional_id");
                                // functional_id picks the bean type. Ids 3 and 9 also add a heart
                                // bean built from the same record, and ids with no case, such as
                                // 6, are ignored.
                                switch (functional_id) {
                                    case 1: {//运动
                                        SportBeanImpl sportBean = new SportBeanImpl();
                                        sportBean.setCalories(jsonObject1.optDouble("calories"));
                                        sportBean.setDistance(jsonObject1.optDouble("distance"));
                                        sportBean.setDate_time(jsonObject1.optString("date_time"));
                                        sportBean.setSteps(jsonObject1.optInt("steps"));

                                        sportBean.setData_source(data_source);
                                        sportBean.setDevice_sn(device_sn);
                                        sportBean.setDevice_no(device_no);
                                        allDeviceDataBean.addSport(sportBean);
                                        break;
                                    }
                                    case 2: {//睡眠
                                        SleepBeanImpl sleepBean = new SleepBeanImpl();
                                        sleepBean.setData_source(data_source);
                                        sleepBean.setDate_time(jsonObject1.optString("date_time"));
                                        sleepBean.setDuration(jsonObject1.optInt("duration"));
                                        sleepBean.setEffect_duration(jsonObject1.optInt("effect_duration"));
                                        sleepBean.setMeasure_time(jsonObject1.optLong("measure_time"));

                                        sleepBean.setDevice_sn(device_sn);
                                        sleepBean.setDevice_no(device_no);
                                        allDeviceDataBean.addSleep(sleepBean);
                                        break;
                                    }
                                    case 3: {//血压
                                        BloodPressureBeanImpl bloodPressureBean = new BloodPressureBeanImpl();
                                        bloodPressureBean.setData_source(data_source);
                                        bloodPressureBean.setMeasure_time(jsonObject1.optLong("measure_time"));
                                        bloodPressureBean.setHigh_press(jsonObject1.optInt("high_press"));
                                        bloodPressureBean.setLow_press(jsonObject1.optInt("low_press"));
                                        bloodPressureBean.setHeart_rate(jsonObject1.optInt("heart_rate"));

                                        bloodPressureBean.setDevice_sn(device_sn);
                                        bloodPressureBean.setDevice_no(device_no);
                                        // Each blood pressure record also adds a heart entry. The
                                        // same heart_rate and measure time appear in both lists.
                                        allDeviceDataBean.addBlood_press(bloodPressureBean);

                                        HeartBeanImpl heartBean = new HeartBeanImpl();
                                        heartBean.setData_source(data_source);
                                        heartBean.setMeasure_time(jsonObject1.optLong("measure_time"));
                                        heartBean.setHeart_rate(jsonObject1.optInt("heart_rate"));
                                        heartBean.setDevice_sn(device_sn);
                                        heartBean.setDevice_no(device_no);
                                        allDeviceDataBean.addHeart(heartBean);
                                        break;
                                    }
                                    case 4: {//血糖
                                        BloodGlucoseBeanImpl bloodGlucoseBean = new BloodGlucoseBeanImpl();
                                        bloodGlucoseBean.setData_source(data_source);
                                        bloodGlucoseBean.setMeasure_time(jsonObject1.optLong("measure_time"));
                                        try {
                                            // optString returns "" for a missing key, so
                                            // parseFloat throws. The catch keeps the bean's
                                            // default value and the record is still added.
                                            bloodGlucoseBean.setGlucose_value(Float.parseFloat(jsonObject1.optString("glucose_value")));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        bloodGlucoseBean.setLevel(jsonObject1.optInt("level"));

                                        bloodGlucoseBean.setDevice_sn(device_sn);
                                        bloodGlucoseBean.setDevice_no(device_no);
                                        allDeviceDataBean.addBlood_glcose(bloodGlucoseBean);
                                        break;
                                    }
                                    case 5: {//体温
                                        TemperatureBeanImpl temperatureBean = new TemperatureBeanImpl();
                                        temperatureBean.setData_source(data_source);
                                        temperatureBean.setMeasure_time(jsonObject1.optLong("measure_time"));
                                        try {
                                            temperatureBean.setTemperature(Float.parseFloat(jsonObject1.optString("temperature")));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        temperatureBean.setLevel(jsonObject1.optInt("level"));

                                        temperatureBean.setDevice_sn(device_sn);
                                        temperatureBean.setDevice_no(device_no);
                                        allDeviceDataBean.addTtemperatureBean(temperatureBean);
                                        break;
                                    }

                                    case 7: {//身体数据
                                        SlimmingBeanImpl weightBean = new SlimmingBeanImpl();
                                        weightBean.setData_source(data_source);
                                        weightBean.setMeasure_time(jsonObject1.optLong("measure_time"));
                                        // All six values share one try. If one of them fails to
                                        // parse, the values after it in this block stay at their
                                        // defaults; for example, a bad bone_mass leaves fat_ratio,
                                        // muscle, moisture and metabolism unset.
                                        try {
                                            weightBean.setBmi(Float.parseFloat(jsonObject1.optString("bmi")));
                                            weightBean.setBone_mass(Float.parseFloat(jsonObject1.optString("bone_mass")));
                                            weightBean.setFat_ratio(Float.parseFloat(jsonObject1.optString("fat_ratio")));
                                            weightBean.setMuscle(Float.parseFloat(jsonObject1.optString("muscle")));
                                            weightBean.setMoisture(Float.parseFloat(jsonObject1.optString("moisture")));
                                            weightBean.setMetabolism(Float.parseFloat(jsonObject1.optString("metabolism")));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        weightBean.setFat_scale(jsonObject1.optInt("fat_scale"));
                                        weightBean.setWeight(jsonObject1.optDouble("weight"));

                                        weightBean.setDevice_sn(device_sn);
                                        weightBean.setDevice_no(device_no);
                                        allDeviceDataBean.addSlimming(weightBean);
                                        break;
                                    }
                                    case 8: {//心率
                                        HeartBeanImpl heartBean = new HeartBeanImpl();
                                        heartBean.setData_source(data_source);
                                        heartBean.setMeasure_time(jsonObject1.optLong("measure_time"));
                                        // Standalone heart records use the heart key, whereas
                                        // heart values from blood pressure and SpO2 records use
                                        // heart_rate.
                                        heartBean.setHeart_rate(jsonObject1.optInt("heart"));

                                        heartBean.setDevice_sn(device_sn);
                                        heartBean.setDevice_no(device_no);
                                        allDeviceDataBean.addHeart(heartBean);
                                        break;
                                    }
                                    case 9: {//血氧
                                        SPO2BeanImpl sportBean = new SPO2BeanImpl();
                                        sportBean.setData_source(data_source);
                                        sportBean.setMeasure_time(jsonObject1.optLong("measure_time"));
                                        sportBean.setHeart_rate(jsonObject1.optInt("heart_rate"));
                                        sportBean.setBlood_oxygen(jsonObject1.optInt("blood_oxygen"));

                                        sportBean.setDevice_sn(device_sn);
                                        sportBean.setDevice_no(device_no);
                                        allDeviceDataBean.addSpo2(sportBean);

                                        HeartBeanImpl heartBean = new HeartBeanImpl();
                                        heartBean.setData_source(data_source);
                                        heartBean.setMeasure_time(jsonObject1.optLong("measure_time"));
                                        heartBean.setHeart_rate(jsonObject1.optInt("heart_rate"));
                                        heartBean.setDevice_sn(device_sn);
                                        heartBean.setDevice_no(device_no);
                                        allDeviceDataBean.addHeart(heartBean);
                                        break;
                                    }
                                }
                            }
                        }

                        // The listener gets a one-element list holding the aggregate under
                        // DATA_ALL.
                        MiaoQueryApiDataListener miaoQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                        if (miaoQueryApiDataListener != null) {
                            ArrayList list = new ArrayList<>();
                            list.add(allDeviceDataBean);
                            miaoQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_ALL, list);
                        }
                        break;
                    }
                    default:
                        break;
                }

            } else {
                String msg = jsonObject.getString("msg");
                onHttpResponseFail(tag, url_type, status, msg, obj);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any throwable in parsing or in a listener callback is reported as error code 2 for
            // the same tag, so a listener whose success callback throws also receives onError. The
            // message holds http:, the stack location of a Throwable created in this catch block
            // rather than the failing statement, and the exception text.
            String msg = "http:" + (new Throwable()).getStackTrace()[0].getLineNumber() + ":" + e.toString();
            onHttpResponseFail(tag, url_type, 2, msg, obj);
        }
    }

    /**
     * 注册用户身份标识
     *
     * @param userId
     */
    @Override
    public void registerUserIdentity(String userId, MiaoRegisterListener miaoRegisterListener) {
        // The listener is kept in a field. The reply under tag Constants.Constant_10002 saves the
        // returned open id and access token, then calls onSuccess.
        this.miaoRegisterListener = miaoRegisterListener;
        NetRequestManager.getInstance().requestCreateUser(userId, this);

        // The user id is written to the preferences right away, before the server reply and
        // whatever its outcome.
        sharedPreferences = context.getSharedPreferences(Constants.sharedPreferencesName, Context.MODE_PRIVATE);

        if (sharedPreferences != null) {
            sharedPreferences.edit().putString("miao_plus_user_id", userId).commit();
        }
    }

    /**
     * 扫描设备
     * 参数：
     *
     * @param deviceType     设备类型
     * @param deviceId       设备ID
     * @param timeOut        扫描超时时间
     * @param iMiaoScanBleLisener 扫描回调
     */
    @Override
    public void scanBLEDevice(String deviceType, String deviceId, long timeOut, MiaoScanBleListener iMiaoScanBleLisener) {
        // deviceId is not used; the scan is selected only by the converted device type and the
        // timeout.
        MiaoBleManager.getInstance(context).scanBluetooth(DeviceType.getDeviceConnectType(deviceType), timeOut, iMiaoScanBleLisener);
    }

    /**
     * 扫描设备编号
     * 参数：
     *
     * @param device_type_new
     * @param deviceSn            设备deviceSn
     * @param device_no           设备deviceNo
     * @param scanDeviceNoListener 扫描回调
     */
    @Override
    public void scanDevice_no(String device_type_new, String deviceSn, String device_no, ScanDeviceNoListener scanDeviceNoListener) {
        // Delegates entirely to HiPeeUtil with the stored context.
        HiPeeUtil.getInstance().scanDevice(context, device_type_new, deviceSn, device_no, scanDeviceNoListener);
    }

    /***
     * 上传睡眠pro
     */
    @Override
    public void sendSleepProData(String deviceSn, String deviceNO, SleepBeanProImpl sleepData) {

        // Uploads a sleep-pro summary given by the caller rather than read from a device.
        NetPostParameter netPostParameter = new NetPostParameter();
        HashMap params = new HashMap();
        netPostParameter.setOnHttpResponseListener(MiaoHealthImpl.this);

        params.put("device_sn", deviceSn);

        try {
            params.put("device_no", URLEncoder.encode(deviceNO, "UTF-8"));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            params.put("device_no", URLEncoder.encode(deviceNO));
        }
        // date_time is today's date from DateUtils, not a date taken from the bean. Unlike the BLE
        // sleep-pro path, this upload adds breath_times and data_source and omits apnea_duration.
        params.put("date_time", DateUtils.getCurrentDate());
        params.put("awake_percent", sleepData.getAwake_percent());
        params.put("moderate_duration", sleepData.getModerate_duration());
        //呼吸次数
        params.put("breath_times", sleepData.getBreath_times());
        //睡眠结束时间
        params.put("end_at", sleepData.getEnd_at());
        params.put("light_percent", sleepData.getLight_percent());
        //睡眠开始时间
        params.put("start_at", sleepData.getStart_at());
        params.put("deep_duration", sleepData.getDeep_duration());
        //数据来源
        params.put("data_source", sleepData.getData_source());
        //睡眠时长
        params.put("duration", sleepData.getDuration());
        //体动次数
        params.put("movement_times", sleepData.getMovement_times());
        //心率均值
        params.put("avg_heart_rate", sleepData.getAvg_heart_rate());
        //深睡占比
        params.put("deep_percent", sleepData.getDeep_percent());
        //清醒时长
        params.put("awake_duration", sleepData.getAwake_duration());
        //呼吸均值
        params.put("avg_breath", sleepData.getAvg_breath());
        //呼吸暂停次数
        params.put("apnea_times", sleepData.getApnea_times());
        //中度占比
        params.put("moderate_percent", sleepData.getModerate_percent());
        //浅睡时长
        params.put("light_duration", sleepData.getLight_duration());
        //有效睡眠时长
        params.put("effect_duration", sleepData.getEffect_duration());

        BleLog.i("test", "effect_duration====" + sleepData.getEffect_duration() + "");

        netPostParameter.setParams(params);
        netPostParameter.setTag(Constants.Constant_10041);
        netPostParameter.setUrl(Urls.ACTION_UPLOAD_SLEEP_PRO);
        // Sent with a null upload path and no zero-duration check.
        NetRequestManager.getInstance().requestUploadData(netPostParameter, null);

    }

    /**
     * 设置数据来源
     * 参数：
     *
     * @param deviceSn
     * @param deviceNO
     * @param dataTypeEnum
     * @param sourceType
     * @param miaoSetDataSourceListener
     */
    @Override
    public void setDeviceDataSource(String deviceSn, String deviceNO, DataTypeEnum dataTypeEnum, int sourceType, MiaoSetDataSourceListener miaoSetDataSourceListener) {
        // The listener is both stored and passed along. Success reads the field and failure reads
        // obj, so each outcome can reach a different listener if calls overlap.
        this.miaoSetDataSourceListener = miaoSetDataSourceListener;
        NetRequestManager.getInstance().setDeviceDataSource(deviceSn, deviceNO, dataTypeEnum, sourceType, this, miaoSetDataSourceListener);
    }

    /***
     * 开启测量
     */
    @Override
    public void startPortMeasure(Context context, String deviceType, String device_no, String device_sn, HashMap measuerHashMap, MiaoConnectPortListener miaoConnectPortListener) {
        // The context parameter hides the field, so the BLE manager lookup below uses the caller's
        // context.
        int deviceConnectType = DeviceType.getDeviceConnectType(deviceType);
        BleLog.i(TAG, "type====" + deviceConnectType);
        // Connect type 90 is handled by QXSleppUtil; stopPortMeasure uses the same number to
        // choose how to stop.
        if (deviceConnectType == 90) {
            QXSleppUtil.getInstance().startMeasure(context, device_no, device_sn, miaoConnectPortListener);
        }
        else {
            // Connection mode 0 with no activity or background view. Readings are forwarded to
            // onPortDataResponse, then uploaded with the same type mapping as fetchBLEConnect,
            // minus the blood lipid branch.
            MiaoBleManager.getInstance(context).connectDevice(DeviceType.getDeviceConnectType(deviceType), device_no, measuerHashMap, 0, null, null, new MiaoConnectBleListener() {
                @Override
                public <T extends DataBean> void onBleDataResponse(DataTypeEnum dataTypeEnum, T dataBean) {

                    String msgOK = "dataOk:" + dataBean.toString();
                    miaoConnectPortListener.onPortDataResponse(dataTypeEnum, dataBean);
                    NetPostParameter netPostParameter = new NetPostParameter();
                    HashMap params = new HashMap();
                    netPostParameter.setOnHttpResponseListener(MiaoHealthImpl.this);

                    params.put("device_sn", device_sn);

                    try {
                        params.put("device_no", URLEncoder.encode(device_no, "UTF-8"));
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        params.put("device_no", URLEncoder.encode(device_no));
                    }

                    if (dataTypeEnum == DataTypeEnum.DATA_BLOOD_GLUCOSE) {
                        BloodGlucoseBean sportBean = (BloodGlucoseBean) dataBean;
                        params.put("glucose_value", sportBean.getGlucose_value());
                        long measure_time = sportBean.getMeasure_time();
                        if (measure_time != 0) {
                            params.put("measure_time", measure_time);
                        }

                        netPostParameter.setParams(params);
                        netPostParameter.setTag(Constants.Constant_10009);
                        netPostParameter.setUrl(Urls.ACTION_GETBGLUCOSE_UPLOAD);
                    }
                    else if (dataTypeEnum == DataTypeEnum.DATA_BLOOD_PRESSURE) {
                        BloodPressureBeanImpl sportBean = (BloodPressureBeanImpl) dataBean;
                        params.put("heart_rate", sportBean.getHeart_rate());
                        params.put("high_press", sportBean.getHigh_press());
                        params.put("low_press", sportBean.getLow_press());
                        params.put("measure_time", sportBean.getMeasure_time());

                        netPostParameter.setParams(params);
                        netPostParameter.setTag(Constants.Constant_10012);
                        netPostParameter.setUrl(Urls.ACTION_UPLOAD_BP);
                    }
                    else if (dataTypeEnum == DataTypeEnum.DATA_TEMPERATURE) {
                        TemperatureBeanImpl sportBean = (TemperatureBeanImpl) dataBean;
                        params.put("temperature", sportBean.getTemperature());
                        params.put("measure_time", sportBean.getMeasure_time());

                        netPostParameter.setParams(params);
                        netPostParameter.setTag(Constants.Constant_10016);
                        netPostParameter.setUrl(Urls.ACTION_UPLOAD_TP);
                    }
                    else if (dataTypeEnum == DataTypeEnum.DATA_SLIMMING) {
                        SlimmingBeanImpl sportBean = (SlimmingBeanImpl) dataBean;
                        params.put("weight", sportBean.getWeight());
                        params.put("fat_ratio", sportBean.getFat_ratio());
                        params.put("muscle", sportBean.getMuscle());
                        params.put("bone_mass", sportBean.getBone_mass());
                        params.put("metabolism", sportBean.getMetabolism());
                        params.put("moisture", sportBean.getMoisture());
                        params.put("fat_scale", sportBean.getFat_scale());
                        params.put("measure_time", sportBean.getMeasure_time());
                        params.put("bmi", sportBean.getBmi());

                        netPostParameter.setParams(params);
                        netPostParameter.setTag(Constants.Constant_10014);
                        if (sportBean.getOperationType() != 0) {
                            netPostParameter.setUrl(Urls.ACTION_UPLOAD_SM);
                        }
                    }
                    else if (dataTypeEnum == DataTypeEnum.DATA_SPORT) {
                        SportBeanImpl sportBean = (SportBeanImpl) dataBean;
                        params.put("steps", sportBean.getSteps());
                        params.put("distance", sportBean.getDistance());
                        params.put("calories", sportBean.getCalories());
                        params.put("date_time", sportBean.getDate_time());

                        netPostParameter.setParams(params);
                        netPostParameter.setTag(Constants.Constant_10018);
                        netPostParameter.setUrl(Urls.ACTION_UPLOAD_SP);
                    }
                    else if (dataTypeEnum == DataTypeEnum.DATA_SLEEP) {
                        SleepBeanImpl sportBean = (SleepBeanImpl) dataBean;
                        if (sportBean.getDuration() == 0) {
                            return;
                        }
                        params.put("duration", sportBean.getDuration());
                        params.put("effect_duration", sportBean.getEffect_duration());
                        params.put("date_time", sportBean.getDate_time());

                        params.put("deep_time", sportBean.getDeep_time());
                        params.put("start_at", sportBean.getStart_at());
                        params.put("end_at", sportBean.getEnd_at());
                        params.put("light_time", sportBean.getLight_time());

                        netPostParameter.setParams(params);
                        netPostParameter.setTag(Constants.Constant_10020);
                        netPostParameter.setUrl(Urls.ACTION_UPLOAD_SL);
                    }
                    else if (dataTypeEnum == DataTypeEnum.DATA_HEART) {
                        HeartBeanImpl heartBean = (HeartBeanImpl) dataBean;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("value", heartBean.getHeart_rate());
                            jsonObject.put("breath_times", heartBean.getBreath_times());
                            jsonObject.put("time", heartBean.getMeasure_time());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        heartData.put(jsonObject);
                        // Heart samples from port measurement join the shared heartData buffer and
                        // are sent by UploadHeart.
                        handler.post(new UploadHeart(netPostParameter, params));
                    }
                    else if (dataTypeEnum == DataTypeEnum.DATA_SPO2) {
                    }
                    else if (dataTypeEnum == DataTypeEnum.SEND_DATA_SPO2) {
                        SPO2BeanImpl sportBean = (SPO2BeanImpl) dataBean;
                        params.put("blood_oxygen", sportBean.getBlood_oxygen());
                        params.put("heart_rate", sportBean.getHeart_rate());
                        params.put("measure_time", System.currentTimeMillis());
                        netPostParameter.setParams(params);
                        netPostParameter.setTag(Constants.Constant_10023);
                        netPostParameter.setUrl(Urls.ACTION_UPLOAD_SP02);
                    }
                    //睡眠pro
                    else if (dataTypeEnum == DataTypeEnum.DATA_SLEEP_PRO) {
                        SleepBeanProImpl sportBean = (SleepBeanProImpl) dataBean;
                        if (sportBean.getDuration() == 0) {
                            return;
                        }
                        params.put("deep_duration", sportBean.getDeep_duration());
                        params.put("deep_percent", sportBean.getDeep_percent());
                        params.put("light_duration", sportBean.getLight_duration());
                        params.put("light_percent", sportBean.getLight_percent());
                        params.put("effect_duration", sportBean.getEffect_duration());
                        params.put("duration", sportBean.getDuration());
                        params.put("start_at", sportBean.getStart_at());
                        params.put("end_at", sportBean.getEnd_at());
                        params.put("awake_percent", sportBean.getAwake_percent());
                        params.put("awake_duration", sportBean.getAwake_duration());
                        params.put("moderate_duration", sportBean.getModerate_duration());
                        params.put("moderate_percent", sportBean.getModerate_percent());
                        params.put("avg_heart_rate", sportBean.getAvg_heart_rate());
                        params.put("avg_breath", sportBean.getAvg_breath());
                        params.put("apnea_times", sportBean.getApnea_times());
                        params.put("apnea_duration", sportBean.getApnea_duration());
                        params.put("movement_times", sportBean.getMovement_times());
                        params.put("date_time", sportBean.getDate_time());

                        netPostParameter.setParams(params);
                        netPostParameter.setTag(Constants.Constant_10041);
                        netPostParameter.setUrl(Urls.ACTION_UPLOAD_SLEEP_PRO);
                    }
                    //胎心
                    else if (dataTypeEnum == DataTypeEnum.DATA_FETAL_HR) {
                        FetalBeanImpl sportBean = (FetalBeanImpl) dataBean;
                        if (sportBean.getHeart_rate() == 0) {
                            return;
                        }
                        params.put("heart_rate", sportBean.getHeart_rate());
                        params.put("measure_time", sportBean.getMeasure_time());

                        netPostParameter.setParams(params);
                        netPostParameter.setTag(Constants.Constant_10045);
                        netPostParameter.setUrl(Urls.ACTION_UPLOAD_FETAL_HR);
                    }
                    //尿检
                    else if (dataTypeEnum == DataTypeEnum.DATA_URINALYSIS) {
                        UrinalysisBeanImpl sportBean = (UrinalysisBeanImpl) dataBean;
                        params.put("measure_time", System.currentTimeMillis());

                        netPostParameter.setParams(params);
                        netPostParameter.setTag(Constants.Constant_10043);
                        netPostParameter.setUrl(Urls.ACTION_UPLOAD_URINALYSIS);
                    }
                    //心电
                    else if (dataTypeEnum == DataTypeEnum.DATA_ECG_DATA) {
                        ECGBeanImpl sportBean = (ECGBeanImpl) dataBean;
                        params.put("age", sportBean.getAge());
                        params.put("gender", sportBean.getGender());
                        params.put("height", sportBean.getHeight());
                        params.put("weight", sportBean.getWeight());
                        params.put("begin_time", sportBean.getBegin_time());
                        params.put("end_time", sportBean.getEnd_time());
                        params.put("avg_hr", sportBean.getAvg_hr());

                        String ecg_img_url = sportBean.getEcg_img_url();
                        String boundary = "";
                        if (!TextUtils.isEmpty(ecg_img_url)) {
                            File file = new File(ecg_img_url);
                            if (file.exists()) {
                                try {
                                    FileInputStream fis = new FileInputStream(file);
                                    byte[] bytes = new byte[(int) file.length()];
                                    fis.read(bytes);
                                    fis.close();
                                    boundary = Base64.encodeToString(bytes, Base64.URL_SAFE);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                            BleLog.i("test", "boundary===" + boundary);
                        }
                        params.put("ecg_img", boundary);
                        netPostParameter.setParams(params);
                        netPostParameter.setTag(Constants.Constant_10048);
                        netPostParameter.setUrl(Urls.ACTION_UPLOAD_ECGDATA);
                    }

                    // Same dispatch as the BLE paths: temperature is throttled with a null path,
                    // heart and DATA_SPO2 are skipped, and the rest are uploaded with uloadPath.
                    if (DataTypeEnum.DATA_TEMPERATURE == dataTypeEnum) {
                        if (cacheTimeMap.get(dataTypeEnum) == null || (System.currentTimeMillis() - cacheTimeMap.get(dataTypeEnum)) > timeSpan) {
                            cacheTimeMap.put(dataTypeEnum, System.currentTimeMillis());
                            NetRequestManager.getInstance().requestUploadData(netPostParameter, null);
                        }
                    }
                    else {
                        if (dataTypeEnum != DataTypeEnum.DATA_HEART && dataTypeEnum != DataTypeEnum.DATA_SPO2)
                            NetRequestManager.getInstance().requestUploadData(netPostParameter, uloadPath);
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    // The error code and message are dropped; the port listener only learns that
                    // an error happened.
                    miaoConnectPortListener.onPortDataErr();
                }

                @Override
                public void onBleStatusChange(int currentStatus, String msg) {

                }

                @Override
                public void onBleDeviceMsg(int msgType, Object device) {

                }
            });
        }

    }

    @Override
    public void stopPortMeasure(int type) {
        // Uses the same connect type number that startPortMeasure checked, so only 90 stops the
        // QXSleppUtil measurement.
        if (type == 90) {
            QXSleppUtil.getInstance().stopMeasure();
        }
        else {
            // Every other type disconnects all BLE devices through the manager that
            // MiaoApplication returns.
            MiaoApplication.getMiaoHealthManager().disConnectAll();
        }
    }

    /**
     * 停止扫描
     */
    @Override
    public void stopScanBLEDevice() {
        // Ends any scan started by scanBLEDevice.
        MiaoBleManager.getInstance(context).stopScan();
    }

    /**
     * 解绑所有设备
     */
    @Override
    public void unbindAllDevice(MiaoUnBindAllListener miaoUnBindAllListener) {
        // Unbind-all passes its listener with the request; success reports summary_rst and failure
        // calls onError on the same listener.
        NetRequestManager.getInstance().requestUnBindAllDevice(this, miaoUnBindAllListener);
    }

    /**
     * 根据设备device_sn解绑设备
     *
     * @param deviceSn
     * @param deviceNo
     */
    @Override
    public void unbindDevice(String deviceSn, String deviceNo, MiaoUnBindListener miaoUnBindListener) {
        this.miaoUnBindListener = miaoUnBindListener;
        // Stored in a field; the reply under tag Constants.Constant_10008 passes data.status to
        // onUnBindResponse.
        NetRequestManager.getInstance().requestUnBindDevice(deviceSn, deviceNo, this);
    }


    /***
     * 上传心率任务
     */
    public class UploadHeart implements Runnable {
        /**
         * Main-looper task that uploads the whole heartData buffer. The parameter and map come
         * from the reading that posted it, but its tag, URL and heart list are set only when the
         * task runs.
         */
        NetPostParameter postParameter;
        HashMap<String, Object> params;

        public UploadHeart(NetPostParameter netPostParameter, HashMap<String, Object> hashMap) {
            postParameter = netPostParameter;
            params = hashMap;
        }

        @Override
        public void run() {
            postParameter.setTag(Constants.Constant_10022);
            postParameter.setUrl(Urls.ACTION_UPLOAD_H);
            // The buffer is placed in the map before the empty check. A task that finds the buffer
            // empty, because an earlier task already sent it, changes the map but sends nothing.
            params.put("heart", heartData);
            postParameter.setParams(params);

            if (heartData.length() == 0) {
                return;
            }
            NetRequestManager.getInstance().requestUploadData(postParameter, null);
            // The sent array object stays in the request map, and later samples go into this new
            // array, so they are not mixed into a request already handed over.
            heartData = new JSONArray();
        }
    }

    /**
     * Main-looper task that re-reads the step service's records, deletes those from before today
     * and uploads every record with a non-zero step count. Like getCurrentSteps, it uses -1 as
     * serial and device number.
     */
    public class UploadSport implements Runnable {

        @Override
        public void run() {
            BleLog.i("run===");
            try {
                // A null service handle or malformed JSON goes to the catch below, where it is
                // only printed; no listener is told.
                String stepData = iSportStepInterface.getStepData();
                JSONArray jsonArray = new JSONArray(stepData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    long dateTime = jsonObject.optLong("sportDate");
                    BleLog.i("data dateTime===" + dateTime);
                    long currentTime = System.currentTimeMillis() / 1000;
                    // Computes the start of the current day in seconds for a clock eight hours
                    // ahead of UTC, by shifting 28,800 seconds before taking the remainder modulo
                    // 86,400. For example, 90,000 s gives (90,000 + 28,800) mod 86,400 = 32,400,
                    // so the day starts at 57,600.
                    long currentDayTime = currentTime - (currentTime + 28800) % (86400);
                    BleLog.i(TAG, "currentDayTime====" + currentDayTime);
                    // sportDate is in milliseconds and is divided by 1,000 before comparing with
                    // the day start in seconds; older records are deleted from the service.
                    if ((dateTime / 1000) < currentDayTime) {
                        BleLog.i(TAG, "删除记录====");
                        iSportStepInterface.deleteStepData(dateTime);
                    }
                    int stepNum = jsonObject.optInt("stepNum");
                    // A record with steps is uploaded even when it was deleted just above, so each
                    // past day's count is sent once before its record disappears.
                    if (stepNum != 0) {
                        NetPostParameter netPostParameter = new NetPostParameter();
                        HashMap params = new HashMap();
                        netPostParameter.setOnHttpResponseListener(MiaoHealthImpl.this);

                        params.put("device_sn", -1);
                        params.put("device_no", -1);
                        params.put("steps", stepNum);
                        // Distance is sent as the record's string value here, while
                        // getCurrentSteps sends a number.
                        params.put("distance", jsonObject.optString("distance"));
                        params.put("date_time", jsonObject.optString("date_str"));

                        netPostParameter.setParams(params);
                        netPostParameter.setTag(Constants.Constant_10018);
                        netPostParameter.setUrl(Urls.ACTION_UPLOAD_SP);
                        NetRequestManager.getInstance().requestUploadData(netPostParameter, null);
                        BleLog.i(TAG, "requestUploadData====" + jsonObject.optString("date_str"));
                    }
                }
            } catch (Exception e) {
                // The loop shares one try, so an exception on one record stops the records after
                // it as well.
                e.printStackTrace();
            }

        }
    }

}
