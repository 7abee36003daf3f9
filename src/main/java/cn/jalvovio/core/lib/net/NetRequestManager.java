package cn.jalvovio.core.lib.net;

import android.text.TextUtils;

import cn.jalvovio.core.lib.commons.Constants;
import cn.jalvovio.core.lib.model.NetParameter;
import cn.jalvovio.core.lib.model.NetPostParameter;
import cn.jalvovio.core.lib.net.core.GetUtil;
import cn.jalvovio.core.lib.net.core.HttpUtil;
import cn.jalvovio.core.lib.net.core.OnHttpResponseListener;
import cn.jalvovio.core.lib.net.core.PostUtil;
import cn.jalvovio.core.lib.threadpool.ThreadPoolManager;
import cn.jalvovio.core.lib.threadpool.entity.NetThreadPool;
import cn.jalvovio.core.lib.utils.MiaoLog;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoQueryApiHeartDataListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds and sends the requests of the Miao device platform. Every request carries the headers
 * of NetUtils.makeHeader; GET requests send their parameters as URL-encoded query string, POST
 * requests as a form body with the values as given (see NetUtils.makeParams). The reply (JSON
 * {"status":200,"msg":..,"data":..}) is given to the OnHttpResponseListener with the request's
 * tag (Constants.Constant_100xx) and dataListener.
 * Uploads of measurements are kept on disk when they fail and sent again later
 * (MiaoCoreApplication.sendCacheUrl).
 */
public class NetRequestManager {

    private static final String TAG = "NetRequestManager";
    public static final int PAGE_SIZE = 20;
    /**
     * requestType (mark) of GET and POST requests.
     */
    public static final int REQUEST_GET = 0;
    public static final int REQUEST_POST = 1;

    private static NetRequestManager instance;
    /**
     * This counter feeds the sequence_no header. It starts at 0 in each process and is only
     * touched under nextSequence's lock.
     */
    private long sequenceNo = 0;

    private NetRequestManager() {
    }

    public static synchronized NetRequestManager getInstance() {
        // This is a lazy singleton under the class lock, so all callers share one sequence
        // counter.
        if (instance == null) {
            instance = new NetRequestManager();
        }
        return instance;
    }

    // ---------------------------------------------------------------- sending

    private synchronized long nextSequence() {
        // The increment happens after the read, so the first request gets 0, the next 1, and so
        // on.
        return sequenceNo++;
    }

    private void execute(HttpUtil task) {
        // Requests run on the named network pool. Every request method returns before its reply
        // arrives.
        ThreadPoolManager.getInstance().getThreadPoolEntity(NetThreadPool.THREAD_POOL_NAME).execute(task);
    }

    private void get(int tag, String url, Map<String, Object> params, OnHttpResponseListener listener, Object dataListener) {
        String fullUrl = NetUtils.makeURL(url, params);
        MiaoLog.i(TAG, "GET " + fullUrl);
        GetUtil getUtil = new GetUtil(tag, fullUrl, REQUEST_GET, listener, dataListener, false);
        // Headers are built for each request, so timestamp, sequence_no and sign differ from one
        // request to the next.
        getUtil.addHeaders(new HashMap<>(NetUtils.makeHeader(nextSequence())));
        execute(getUtil);
    }

    private void post(int tag, String url, Map<String, Object> params, OnHttpResponseListener listener, Object dataListener,
                      boolean needCache, String uploadUrl) {
        String fullUrl = NetUtils.fullUrl(url);
        // The form body is not encoded. Callers must encode any value that needs it before putting
        // it in params.
        String body = NetUtils.makeParams(params, false);
        MiaoLog.i(TAG, "POST " + fullUrl + " " + body);
        PostUtil postUtil = new PostUtil(tag, fullUrl, body, REQUEST_POST, listener, dataListener, needCache, uploadUrl);
        postUtil.addHeaders(new HashMap<>(NetUtils.makeHeader(nextSequence())));
        execute(postUtil);
    }

    private HashMap<String, Object> deviceParams(String deviceSn, String deviceNo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_sn", deviceSn);
        params.put("device_no", deviceNo);
        return params;
    }

    private static Integer functionId(DataTypeEnum dataTypeEnum) {
        // A null type gives a null functional_id, which makeParams leaves out, so the request is
        // not limited to one kind of data.
        return dataTypeEnum == null ? null : dataTypeEnum.getCode();
    }

    // ---------------------------------------------------------------- account

    /**
     * Checks the app id and secret (the headers) and gets the app's open_key (tag 10001).
     */
    public void requestConfig(OnHttpResponseListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("open_appid", Constants.getOpenAppId());
        get(Constants.Constant_10001, Urls.ACTION_CONFIG, params, listener, null);
    }

    /**
     * Registers the app's user id; the reply holds open_id and access_token (tag 10002).
     */
    public void requestCreateUser(String userId, OnHttpResponseListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        post(Constants.Constant_10002, Urls.ACTION_CREATE_USER, params, listener, null, false, null);
    }

    /**
     * Signature of an app's own values (see NetUtils.sign).
     */
    public String getSign(JSONObject jsonObject) {
        // The JSON keys are copied into a map. NetUtils.sign sorts them, so the key order of the
        // object does not matter.
        HashMap<String, Object> values = new HashMap<>();
        if (jsonObject != null) {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // opt keeps JSONObject.NULL as a value, and it is signed as its text "null".
                values.put(key, jsonObject.opt(key));
            }
        }
        return NetUtils.sign(values);
    }

    // ---------------------------------------------------------------- device catalogue

    public void requestDeviceTypeList(OnHttpResponseListener listener, Object dataListener) {
        get(Constants.Constant_10003, Urls.ACTION_DEVICE_TYPE_LIST, new HashMap<String, Object>(), listener, dataListener);
    }

    /**
     * One page of the catalogue, devices changed since updateTime (tag 10004).
     */
    public void requestDeviceList(long updateTime, int page, OnHttpResponseListener listener, Object dataListener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("update_time", updateTime);
        params.put("page_no", page);
        // The page size is always PAGE_SIZE (20). The page number is sent as given.
        params.put("page_size", PAGE_SIZE);
        get(Constants.Constant_10004, Urls.ACTION_DEVICE_LIST, params, listener, dataListener);
    }

    /**
     * The catalogue devices that measure one kind of data; the reply's data is a bare array (tag
     * 10026).
     */
    public void requestDeviceListByFunction(DataTypeEnum dataTypeEnum, int page, OnHttpResponseListener listener, Object dataListener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("functional_id", functionId(dataTypeEnum));
        params.put("page_no", page);
        params.put("page_size", PAGE_SIZE);
        get(Constants.Constant_10026, Urls.ACTION_DEVICE_LIST_BY_FUNCTION, params, listener, dataListener);
    }

    /**
     * Catalogue devices whose name matches keyWord, as a page like requestDeviceList (tag 10004).
     */
    public void requestSearchDevice(long updateTime, String keyWord, OnHttpResponseListener listener, Object dataListener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("update_time", updateTime);
        // This shares tag 10004 with requestDeviceList, so a listener cannot tell the two replies
        // apart by tag.
        params.put("key_word", keyWord);
        get(Constants.Constant_10004, Urls.ACTION_SEARCH_DEVICE, params, listener, dataListener);
    }

    public void getDeviceDetail(String deviceSn, OnHttpResponseListener listener, Object dataListener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_sn", deviceSn);
        get(Constants.Constant_10040, Urls.ACTION_DEVICE_DETAIL, params, listener, dataListener);
    }

    // ---------------------------------------------------------------- the user's devices

    /**
     * Whether the device can be bound by this user: data.status (tag 10005).
     */
    public void requestCheckDeviceBind(String deviceSn, String deviceNo, OnHttpResponseListener listener, Object dataListener) {
        get(Constants.Constant_10005, Urls.ACTION_CHECK_BIND, deviceParams(deviceSn, deviceNo), listener, dataListener);
    }

    /**
     * The devices the user has bound, all or those measuring one kind of data (tag 10006).
     */
    public void requestBindListByFunction(DataTypeEnum dataTypeEnum, int page, OnHttpResponseListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("functional_id", functionId(dataTypeEnum));
        params.put("page_no", page);
        params.put("page_size", PAGE_SIZE);
        get(Constants.Constant_10006, Urls.ACTION_USER_DEVICE_LIST, params, listener, null);
    }

    /**
     * Binds the device to the user; the reply holds the device_no (tag 10007).
     */
    public void requestBindDevice(String deviceSn, String deviceNo, OnHttpResponseListener listener) {
        // deviceParams puts both keys even when they are null. makeParams then leaves the null
        // ones out of the form.
        post(Constants.Constant_10007, Urls.ACTION_BIND_DEVICE, deviceParams(deviceSn, deviceNo), listener, null, false, null);
    }

    public void requestUnBindDevice(String deviceSn, String deviceNo, OnHttpResponseListener listener) {
        post(Constants.Constant_10008, Urls.ACTION_UNBIND_DEVICE, deviceParams(deviceSn, deviceNo), listener, null, false, null);
    }

    /**
     * Unbinds every device of the user: data.summary_rst (tag 10038).
     */
    public void requestUnBindAllDevice(OnHttpResponseListener listener, Object dataListener) {
        post(Constants.Constant_10038, Urls.ACTION_UNBIND_ALL_DEVICE, new HashMap<String, Object>(), listener, dataListener, false, null);
    }

    /**
     * Chooses where one kind of data of the device comes from (sourceType): data.status (tag
     * 10047).
     */
    public void setDeviceDataSource(String deviceSn, String deviceNo, DataTypeEnum dataTypeEnum, int sourceType,
                                    OnHttpResponseListener listener, Object dataListener) {
        HashMap<String, Object> params = deviceParams(deviceSn, deviceNo);
        params.put("functional_id", functionId(dataTypeEnum));
        params.put("data_source", sourceType);
        post(Constants.Constant_10047, Urls.ACTION_SET_DATA_SOURCE, params, listener, dataListener, false, null);
    }

    // ---------------------------------------------------------------- measurements

    /**
     * Measurements of a device between start_time and end_time, of the kind the parameter's
     * url/tag name.
     */
    public void requestDate(NetParameter netParameter) {
        // This uses the parameter's own listener. The overload below lets a heart-data listener
        // take its place.
        requestDate(netParameter, netParameter.getDataListener());
    }

    public void requestDate(NetParameter netParameter, MiaoQueryApiHeartDataListener listener) {
        requestDate(netParameter, (Object) listener);
    }

    private void requestDate(NetParameter netParameter, Object dataListener) {
        HashMap<String, Object> params = deviceParams(netParameter.getDevice_sn(), netParameter.getDevice_no());
        params.put("start_time", netParameter.getStart_time());
        params.put("end_time", netParameter.getEnd_time());
        // Paging is sent only when the value is positive. Zero leaves page_no and page_size to the
        // server.
        if (netParameter.getPageNo() > 0) {
            params.put("page_no", netParameter.getPageNo());
        }
        if (netParameter.getPageSize() > 0) {
            params.put("page_size", netParameter.getPageSize());
        }
        get(netParameter.getTag(), netParameter.getUrl(), params, netParameter.getOnHttpResponseListener(), dataListener);
    }

    /**
     * Uploads one measurement (params of the parameter). A failed upload is kept and sent again
     * later. With an uploadPath the same form is also posted there (the app's own server).
     */
    public void requestUploadData(NetPostParameter netPostParameter, String uploadPath) {
        // Without a url nothing is sent, not even to uploadPath.
        if (TextUtils.isEmpty(netPostParameter.getUrl())) {
            MiaoLog.i(TAG, "requestUploadData without url, tag " + netPostParameter.getTag());
            return;
        }
        // params is a copy, so adding device_sn or device_no does not change the caller's map.
        HashMap<String, Object> params = netPostParameter.getParams() == null
                ? new HashMap<String, Object>() : new HashMap<>(netPostParameter.getParams());
        // Values already in params win over the parameter's device fields.
        if (!params.containsKey("device_sn") && netPostParameter.getDevice_sn() != null) {
            params.put("device_sn", netPostParameter.getDevice_sn());
        }
        if (!params.containsKey("device_no") && netPostParameter.getDevice_no() != null) {
            params.put("device_no", netPostParameter.getDevice_no());
        }
        post(netPostParameter.getTag(), netPostParameter.getUrl(), params, netPostParameter.getOnHttpResponseListener(),
                netPostParameter.getDataListener(), true, uploadPath);
        if (!TextUtils.isEmpty(uploadPath)) {
            // The second post has no listener and no cache. Its result is never reported, and a
            // failure there is not retried.
            post(netPostParameter.getTag(), uploadPath, params, null, null, false, null);
        }
    }

    // ---------------------------------------------------------------- elder watch

    public void requestElderDate(NetPostParameter netPostParameter) {
        // Elder reads are sent as GET even though they take a NetPostParameter.
        HashMap<String, Object> params = elderParams(netPostParameter);
        get(netPostParameter.getTag(), netPostParameter.getUrl(), params, netPostParameter.getOnHttpResponseListener(),
                netPostParameter.getDataListener());
    }

    public void uploadElderDate(NetPostParameter netPostParameter) {
        HashMap<String, Object> params = elderParams(netPostParameter);
        post(netPostParameter.getTag(), netPostParameter.getUrl(), params, netPostParameter.getOnHttpResponseListener(),
                netPostParameter.getDataListener(), false, null);
    }

    private HashMap<String, Object> elderParams(NetPostParameter netPostParameter) {
        HashMap<String, Object> params = deviceParams(netPostParameter.getDevice_sn(), netPostParameter.getDevice_no());
        if (netPostParameter.getParams() != null) {
            // putAll runs after deviceParams, so a device_sn or device_no in params replaces the
            // parameter's own.
            params.putAll(netPostParameter.getParams());
        }
        return params;
    }
}
