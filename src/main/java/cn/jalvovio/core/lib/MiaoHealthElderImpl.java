/*
 * Implements the elder-device calls by turning each one into a NetPostParameter and handing it to
 * NetRequestManager; each parameter carries a numeric tag, the URL, this object as the HTTP
 * callback and the caller's listener. When a response arrives, onHttpResponseSuccess unwraps the
 * JSON. On status 200 it picks the parsing and the listener type by tag, converting data with Gson
 * or reading a status integer. Any other status, and any exception while parsing, goes to
 * onHttpResponseFail, which maps the same tags to listener error callbacks. A request's tag should
 * therefore have a case in both switches, and its listener must be of the type that case casts to.
 */
package cn.jalvovio.core.lib;

import android.content.Context;

import cn.jalvovio.core.lib.model.ElderAlertBeanImpl;
import cn.jalvovio.core.lib.model.ElderAlertsListBeanImpl;
import cn.jalvovio.core.lib.model.ElderContactBeanImpl;
import cn.jalvovio.core.lib.model.ElderContactsListBeanImpl;
import cn.jalvovio.core.lib.model.ElderDailyPaperImpl;
import cn.jalvovio.core.lib.model.ElderFamilyImpl;
import cn.jalvovio.core.lib.model.ElderFamilyListImpl;
import cn.jalvovio.core.lib.model.ElderPositionBeanImpl;
import cn.jalvovio.core.lib.model.ElderPositionsListBeanImpl;
import cn.jalvovio.core.lib.model.ElderWearInfoImpl;
import cn.jalvovio.core.lib.model.ElderWearInfoListImpl;
import cn.jalvovio.core.lib.model.NetPostParameter;
import cn.jalvovio.core.lib.net.NetRequestManager;
import cn.jalvovio.core.lib.net.Urls;
import cn.jalvovio.core.lib.net.core.OnHttpResponseListener;
import cn.jalvovio.lib.MiaoHealthElder;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoElderDataLinstener;
import cn.jalvovio.lib.listeners.MiaoElderLinstener;
import cn.jalvovio.lib.listeners.MiaoUnBindListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiaoHealthElderImpl implements MiaoHealthElder, OnHttpResponseListener {

    /**
     * Shared instance, taken from the holder on the first getInstance call.
     */
    private static MiaoHealthElderImpl miaoHealthElderManager = null;
    /**
     * Context from the first getInstance call; later calls do not replace it.
     */
    private Context mContext;

    protected MiaoHealthElderImpl() {
    }

    /**
     * Lazy singleton: the instance is fetched and the context stored only while the field is still
     * null, so the context passed on any later call is ignored. The null check runs without a
     * lock.
     */
    protected static MiaoHealthElderImpl getInstance(Context context) {
        if (miaoHealthElderManager == null) {
            miaoHealthElderManager = MiaoHealthElderHolder.INSTANCE;
            miaoHealthElderManager.mContext = context;

        }
        return miaoHealthElderManager;
    }


    /**
     * Sends name and phone as body params with tag 10031 through uploadElderDate; the result
     * reaches the listener as onStatus(10006, status) or onError(10006, ...).
     */
    @Override
    public void addEdlerContact(String deviceSn, String deviceNo, String name, String mobile, MiaoElderLinstener linstener) {
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDevice_no(deviceNo);
        netPostParameter.setDevice_sn(deviceSn);
        netPostParameter.setTag(10031);
        netPostParameter.setUrl(Urls.ADD_ELDER_CONTACT);
        netPostParameter.setOnHttpResponseListener(this);
        netPostParameter.setDataListener(linstener);

        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("phone", mobile);
        netPostParameter.setParams(params);
        NetRequestManager.getInstance().uploadElderDate(netPostParameter);
    }

    /**
     * Requests the alert list with tag 10037 and an empty param map, so only the device fields
     * identify the request; success delivers an ElderAlertsListBeanImpl under code 10011.
     */
    @Override
    public void getElderAlert(String deviceSn, String deviceNo, MiaoElderDataLinstener linstener) {
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDevice_no(deviceNo);
        netPostParameter.setDevice_sn(deviceSn);
        netPostParameter.setTag(10037);
        netPostParameter.setUrl(Urls.GET_ELDER_ALERT);
        netPostParameter.setOnHttpResponseListener(this);
        netPostParameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<>();
        netPostParameter.setParams(params);
        NetRequestManager.getInstance().requestElderDate(netPostParameter);
    }

    /**
     * Requests the current position with tag 10035; success delivers one ElderPositionBeanImpl
     * under code 10009, and failure also reports 10009.
     */
    @Override
    public void getElderPosition(String deviceSn, String deviceNo, MiaoElderDataLinstener linstener) {
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDevice_no(deviceNo);
        netPostParameter.setDevice_sn(deviceSn);
        netPostParameter.setDevice_sn(deviceSn);
        netPostParameter.setTag(10035);
        netPostParameter.setUrl(Urls.GET_ELDER_POSITION);
        netPostParameter.setOnHttpResponseListener(this);
        netPostParameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<>();
        netPostParameter.setParams(params);
        NetRequestManager.getInstance().requestElderDate(netPostParameter);
    }

    /**
     * Tag 10036. Both the success result and the failure report carry code 100010.
     */
    @Override
    public void getElderPositionList(String deviceSn, String deviceNo, MiaoElderDataLinstener linstener) {
        NetPostParameter netPostParameter = new NetPostParameter();
        netPostParameter.setDevice_no(deviceNo);
        netPostParameter.setDevice_sn(deviceSn);
        netPostParameter.setDevice_sn(deviceSn);
        netPostParameter.setTag(10036);
        netPostParameter.setUrl(Urls.GET_ELDER_POSITION_LIST);
        netPostParameter.setOnHttpResponseListener(this);
        netPostParameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<>();
        netPostParameter.setParams(params);
        NetRequestManager.getInstance().requestElderDate(netPostParameter);
    }

    /**
     * Turns a request tag into the code the listener sees, casting dataListener to the listener
     * type that request was built with. Tags 10029 and 10030 use the two-argument onError of the
     * bind and unbind listeners. Every other case passes the mapped code together with the HTTP or
     * server error code and message. A tag with no case, such as 10024, notifies no one.
     */
    @Override
    public void onHttpResponseFail(int tag, int requestType, int errorCode, String errorMessage, Object dataListener) {
        // Every case accepts a null listener and then skips the callback.
        switch (tag) {
            case 10023: {
                MiaoElderLinstener linstener = (MiaoElderLinstener) dataListener;
                if (linstener != null) {
                    linstener.onError(10001, errorCode, errorMessage);
                }
            }
            break;
            // Failure for tag 10025 reports code 10004, while its success path reports 10002, so
            // the code alone does not match one request across both outcomes.
            case 10025: {
                MiaoElderLinstener linstener = (MiaoElderLinstener) dataListener;
                if (linstener != null) {
                    linstener.onError(10004, errorCode, errorMessage);
                }
            }
            break;
            case 10026: {
                MiaoElderLinstener linstener = (MiaoElderLinstener) dataListener;
                if (linstener != null) {
                    linstener.onError(10003, errorCode, errorMessage);
                }
            }
            break;
            case 10027: {
                MiaoElderDataLinstener linstener = (MiaoElderDataLinstener) dataListener;
                if (linstener != null) {
                    linstener.onError(10004, errorCode, errorMessage);
                }
            }
            break;
            case 10028: {
                MiaoElderDataLinstener linstener = (MiaoElderDataLinstener) dataListener;
                if (linstener != null) {
                    linstener.onError(10006, errorCode, errorMessage);
                }
            }
            break;
            case 10029: {
                MiaoBindListener linstener = (MiaoBindListener) dataListener;
                if (linstener != null) {
                    linstener.onError(errorCode, errorMessage);
                }
            }
            break;
            case 10030: {
                MiaoUnBindListener linstener = (MiaoUnBindListener) dataListener;
                if (linstener != null) {
                    linstener.onError(errorCode, errorMessage);
                }
            }
            break;
            case 10031: {
                MiaoElderLinstener linstener = (MiaoElderLinstener) dataListener;
                if (linstener != null) {
                    linstener.onError(10006, errorCode, errorMessage);
                }
            }
            break;
            case 10032: {
                MiaoElderDataLinstener linstener = (MiaoElderDataLinstener) dataListener;
                if (linstener != null) {
                    linstener.onError(10007, errorCode, errorMessage);
                }
            }
            break;
            case 10033: {
                MiaoElderLinstener linstener = (MiaoElderLinstener) dataListener;
                if (linstener != null) {
                    linstener.onError(10008, errorCode, errorMessage);
                }
            }
            break;
            case 10034: {
                MiaoElderLinstener linstener = (MiaoElderLinstener) dataListener;
                if (linstener != null) {
                    linstener.onError(10013, errorCode, errorMessage);
                }
            }
            break;
            case 10035: {
                MiaoElderDataLinstener linstener = (MiaoElderDataLinstener) dataListener;
                if (linstener != null) {
                    linstener.onError(10009, errorCode, errorMessage);
                }
            }
            break;
            case 10036: {
                MiaoElderDataLinstener linstener = (MiaoElderDataLinstener) dataListener;
                if (linstener != null) {
                    linstener.onError(100010, errorCode, errorMessage);
                }
            }
            break;
            case 10037: {
                MiaoElderDataLinstener linstener = (MiaoElderDataLinstener) dataListener;
                if (linstener != null) {
                    linstener.onError(10011, errorCode, errorMessage);
                }
            }
            break;
            case 10038: {
                MiaoElderLinstener linstener = (MiaoElderLinstener) dataListener;
                if (linstener != null) {
                    linstener.onError(10012, errorCode, errorMessage);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Expects response to be a JSONObject whose "response" field holds a JSON string; that string
     * is parsed again, and its "status" decides which path runs.
     */
    @Override
    public void onHttpResponseSuccess(int tag, int requestType, Object response, Object dataListener) {
        try {
            // If response is not a JSONObject or has no "response" string, the exception is caught
            // below and reported with error code 2.
            String result = ((JSONObject) response).getString("response");
            JSONObject jsonObject = new JSONObject(result);
            int errorCode;
            errorCode = jsonObject.getInt("status");
            // Only 200 counts as success; a status of 401, for example, goes to the else branch,
            // which reads "msg" and reports 401 through the failure mapping for the same tag.
            if (errorCode == 200) {
                // One Gson instance per response, used by whichever case runs.
                Gson gson = new Gson();
                switch (tag) {
                    case 10023: {
                        MiaoElderLinstener linstener = (MiaoElderLinstener) dataListener;
                        if (linstener != null) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            // optInt returns 0 when data has no "status", so the listener sees the
                            // same value for a missing field as for a real 0.
                            int status = json.optInt("status");
                            linstener.onStatus(10001, status);
                        }
                    }
                    break;

                    case 10025: {
                        MiaoElderLinstener linstener = (MiaoElderLinstener) dataListener;
                        if (linstener != null) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            int status = json.optInt("status");
                            linstener.onStatus(10002, status);
                        }
                    }
                    break;

                    case 10026: {
                        MiaoElderLinstener linstener = (MiaoElderLinstener) dataListener;
                        if (linstener != null) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            // getInt, unlike the optInt cases, throws when "status" is missing or
                            // not numeric; that ends in the catch and an error code 2 report.
                            int status = json.getInt("status");
                            linstener.onStatus(10003, status);
                        }
                    }
                    break;

                    ///<--- 老人添加家属

                    case 10031: {
                        MiaoElderLinstener linstener = (MiaoElderLinstener) dataListener;
                        if (linstener != null) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            int status = json.optInt("status");
                            linstener.onStatus(10006, status);
                        }
                    }
                    break;

                    case 10033: {
                        MiaoElderLinstener linstener = (MiaoElderLinstener) dataListener;
                        if (linstener != null) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            int status = json.optInt("status");
                            linstener.onStatus(10008, status);
                        }
                    }
                    break;

                    case 10034: {
                        MiaoElderLinstener linstener = (MiaoElderLinstener) dataListener;
                        if (linstener != null) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            int status = json.optInt("status");
                            linstener.onStatus(10013, status);
                        }
                    }
                    break;

                    ///<--- 老人解绑
                    case 10030: {
                        MiaoUnBindListener linstener = (MiaoUnBindListener) dataListener;
                        if (linstener != null) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            // As with tag 10026, a missing or non-numeric status throws and is
                            // reported with code 2, not passed on as 0.
                            int status = json.getInt("status");
                            linstener.onUnBindResponse(status);
                        }
                    }
                    break;

                    ///<--- 老人绑定

                    case 10029: {
                        MiaoBindListener linstener = (MiaoBindListener) dataListener;
                        if (linstener != null) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            // Bind succeeds only when data has a "status", which is passed on as a
                            // string. Without it, onError gets errorCode, which is always 200 on
                            // this branch, along with a fixed failure message.
                            if (json.has("status")) {
                                String status = json.getString("status");
                                linstener.onBindDeviceSuccess(status);
                            } else {
                                linstener.onError(errorCode, "绑定失败");
                            }
                        }
                    }
                    break;

                    ///<--- 老人获取家人列表
                    case 10024: {
                        MiaoElderDataLinstener linstener = (MiaoElderDataLinstener) dataListener;
                        if (linstener != null) {
                            // Here data must be an array; Gson builds the typed list from a
                            // TypeToken because a plain class literal cannot carry the element
                            // type.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            ArrayList<ElderFamilyImpl> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<ElderFamilyImpl>>() {
                            }.getType());
                            ElderFamilyListImpl elderFamilyList = new ElderFamilyListImpl();
                            elderFamilyList.setData(list);
                            linstener.onElderDataResponse(10004, elderFamilyList);
                        }
                    }
                    break;

                    ///<--- 老人获取日报
                    case 10027: {
                        MiaoElderDataLinstener linstener = (MiaoElderDataLinstener) dataListener;
                        if (linstener != null) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            // The whole data object is mapped onto ElderDailyPaperImpl and
                            // delivered under code 10005.
                            ElderDailyPaperImpl elderList = gson.fromJson(json.toString(), ElderDailyPaperImpl.class);
                            linstener.onElderDataResponse(10005, elderList);
                        }
                    }
                    break;


                    ///<--- 老人获取通讯录
                    case 10032: {
                        MiaoElderDataLinstener linstener = (MiaoElderDataLinstener) dataListener;
                        if (linstener != null) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            ElderContactsListBeanImpl elderContactsListBean = new ElderContactsListBeanImpl();
                            ArrayList<ElderContactBeanImpl> elderContactsList = gson.fromJson(jsonArray.toString(), new TypeToken<List<ElderContactBeanImpl>>() {
                            }.getType());
                            elderContactsListBean.setElderContactsBeen(elderContactsList);
                            linstener.onElderDataResponse(10007, elderContactsListBean);
                        }
                    }
                    break;
                    ///<--- 老人获取健康数据
                    case 10028: {
                        // Health data is delivered through onElderDataResponse under 10006, the
                        // same number that tag 10031 sends through onStatus, so listeners tell
                        // them apart by which callback fires.
                        MiaoElderDataLinstener linstener = (MiaoElderDataLinstener) dataListener;
                        if (linstener != null) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            ArrayList<ElderWearInfoImpl> elderWearProfileList = gson.fromJson(jsonArray.toString(), new TypeToken<List<ElderWearInfoImpl>>() {
                            }.getType());
                            ElderWearInfoListImpl elderWearProfile = new ElderWearInfoListImpl();
                            elderWearProfile.setData(elderWearProfileList);
                            linstener.onElderDataResponse(10006, elderWearProfile);
                        }
                    }
                    break;

                    ///<--- 用户实时位置信息
                    case 10035:
                        // This case has no braces, so linstener stays in scope for the rest of the
                        // switch block; the later cases name their variable linstener2 because
                        // Java forbids redeclaring a local inside a nested block.
                        MiaoElderDataLinstener linstener = (MiaoElderDataLinstener) dataListener;
                        if (linstener != null) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            ElderPositionBeanImpl elderPositionBean = gson.fromJson(json.toString(), ElderPositionBeanImpl.class);
                            linstener.onElderDataResponse(10009, elderPositionBean);
                        }
                        break;
                    ///<--- 老人获取位置信息列表
                    case 10036: {
                        MiaoElderDataLinstener linstener2 = (MiaoElderDataLinstener) dataListener;
                        if (linstener2 != null) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            // Paged results nest the list one level deeper, at data.data;
                            // getJSONArray throws if it is absent, which leads to a code 2 report.
                            JSONArray jsonArray = json.getJSONArray("data");
                            ElderPositionsListBeanImpl elderPositionsListBean = new ElderPositionsListBeanImpl();
                            // Paging counts are read with optInt from the top-level response
                            // object, so any field it lacks becomes 0.
                            elderPositionsListBean.setTotal(jsonObject.optInt("total"));
                            elderPositionsListBean.setPage_no(jsonObject.optInt("page_no"));
                            elderPositionsListBean.setPage_size(jsonObject.optInt("page_size"));
                            elderPositionsListBean.setTotal_page(jsonObject.optInt("total_page"));
                            ArrayList<ElderPositionBeanImpl> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<ElderPositionBeanImpl>>() {
                            }.getType());
                            // Gson fills the list from the same element type as the
                            // single-position case 10035.
                            elderPositionsListBean.setElderPositionBeanArrayList(list);
                            linstener2.onElderDataResponse(100010, elderPositionsListBean);
                        }
                    }
                    break;
                    //<---- 获取报警列表
                    case 10037: {
                        MiaoElderDataLinstener linstener2 = (MiaoElderDataLinstener) dataListener;
                        if (linstener2 != null) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = json.getJSONArray("data");
                            ElderAlertsListBeanImpl elderAlertsListBean = new ElderAlertsListBeanImpl();
                            elderAlertsListBean.setTotal(jsonObject.optInt("total"));
                            elderAlertsListBean.setPage_no(jsonObject.optInt("page_no"));
                            elderAlertsListBean.setPage_size(jsonObject.optInt("page_size"));
                            elderAlertsListBean.setTotal_page(jsonObject.optInt("total_page"));
                            ArrayList<ElderAlertBeanImpl> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<ElderAlertBeanImpl>>() {
                            }.getType());
                            elderAlertsListBean.setElderAlertBeanArrayList(list);
                            linstener2.onElderDataResponse(10011, elderAlertsListBean);
                        }
                    }
                    break;

                    case 10038: {
                        MiaoElderLinstener linstener2 = (MiaoElderLinstener) dataListener;
                        if (linstener2 != null) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            int status = json.optInt("status");
                            linstener2.onStatus(10012, status);
                        }

                    }
                    break;
                    default:
                        break;
                }
            } else {
                // getString throws when "msg" is missing; the catch then reports code 2 instead of
                // the server status.
                String msg = jsonObject.getString("msg");
                onHttpResponseFail(tag, requestType, errorCode, msg, dataListener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Index 0 of a new Throwable's trace is this method, so the message holds the line in
            // this handler where that Throwable is built, then the exception text, e.g.
            // "http:<line>:org.json.JSONException: ...".
            StackTraceElement stackTraceElement = new Throwable().getStackTrace()[0];
            String exceptionStr = "http:" + stackTraceElement.getLineNumber() + ":" + e.toString();
            // Every exception caught here is reported with error code 2.
            onHttpResponseFail(tag, requestType, 2, exceptionStr, dataListener);
        }
    }

    /**
     * Retry notices are ignored; listeners hear nothing until success or failure.
     */
    @Override
    public void onHttpResponseReTry(int tag, int requestType, int retryCount, int retryMaxCount) {

    }

    /**
     * Holder idiom: the instance is created when this class is first initialized on access to
     * INSTANCE, and JVM class initialization runs that creation once.
     */
    private static class MiaoHealthElderHolder {
        private static MiaoHealthElderImpl INSTANCE = new MiaoHealthElderImpl();
    }
}
