/*
 * Singleton client for the SDK gateway: every public method turns its arguments into a JSON body,
 * targets one endpoint path under the gateway base, wraps both in a GsonRequest typed to the
 * expected response class and enqueues it on the shared queue from BaseClientApi. Results arrive
 * asynchronously through the RequestCallback set on each request. authenticateClient sends no
 * token, while every other method takes a clientToken and sends it as a bearer Authorization
 * header.
 */
package com.zalsarel.android.api.net;

import com.zalsarel.android.api.net.dto.BaseObject;
import com.zalsarel.android.api.net.dto.ClientInfo;
import com.zalsarel.android.api.net.dto.DTODevice;
import com.zalsarel.android.api.net.dto.DTODeviceConfig;
import com.zalsarel.android.api.net.dto.DTOGuestInfo;
import com.zalsarel.android.api.net.dto.DTOPersonalAnalyticsData;
import com.zalsarel.android.api.net.dto.Entity;
import com.zalsarel.android.api.net.dto.MeasurementRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public class RestApi extends BaseClientApi {

    /**
     * Created lazily by get() and then reused, so all callers share one queue and one socket
     * factory.
     */
    private static RestApi instance;
    private static final String PROTOCAL_HEADER_TYPE = "application/json";

    /**
     * Callers implement this to receive either an error code and message or the decoded response,
     * typed by each method's callback argument.
     */
    public static interface RequestCallback<T> {
        void onResponseError(int errorCode, String errorMsg);
        void onSuccess(Object requestCode, T response);
    }

    private RestApi() {
        super();
    }

    public static RestApi get() {
        // The first call runs the base constructor, which needs MoSDK.getContext() to return a
        // context because it opens the certificate asset and builds the queue from it.
        if (instance == null) {
            instance = new RestApi();
        }
        return instance;
    }

    /**
     * Sends clientId and clientSecret with no Authorization header; the response is decoded into
     * ClientInfo.
     */
    public <T> void authenticateClient(String clientId, String clientSecret,
            RequestCallback<ClientInfo> requestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("clientId", clientId);
        params.put("clientSecret", clientSecret);
        String requestBody = parserRequestBodyFromMap(params);
        final String rawUrl = obtainUrl("/sdk/authenticateClient");
        GsonRequest<ClientInfo> request = new GsonRequest<ClientInfo>(
                rawUrl, requestBody, ClientInfo.class);
        // Unlike the other calls, authentication gets its own retry policy with a ten second
        // initial timeout and three retries; the rest keep GsonRequest's default.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 3, 1.0f));
        request.setRequestCallback(requestCallback);
        submitRequest(request);
    }

    /**
     * The only method here that returns the queued request, giving the caller a handle it can
     * later cancel through Volley; the MeasurementRequest object is serialized whole as the body.
     */
    public <T> Request<?> measurement(String clientToken, MeasurementRequest analyticsRequest,
            RequestCallback<DTOPersonalAnalyticsData> requestCallback) {
        String requestBody = parserRequestBodyFromObject(analyticsRequest);
        final String rawUrl = obtainUrl("/sdk/measurement");
        GsonRequest<DTOPersonalAnalyticsData> request = new GsonRequest<DTOPersonalAnalyticsData>(
                rawUrl, requestBody, DTOPersonalAnalyticsData.class);
        appendClientTokenAuthorizationHeader(request, clientToken);
        request.setRequestCallback(requestCallback);
        submitRequest(request);
        return request;
    }

    /**
     * Posts scaleMac, externalUserId and guest to the sdk endpoint; a null guest or id is dropped
     * from the body by Gson.
     */
    public <T> void prepareMeasurement(String clientToken,
            String scaleMac, String externalUserId,
            DTOGuestInfo guest, RequestCallback<Object> requestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("scaleMac", scaleMac);
        params.put("externalUserId", externalUserId);
        params.put("guest", guest);
        String requestBody = parserRequestBodyFromMap(params);
        final String rawUrl = obtainUrl("/sdk/prepareMeasurement");
        // The response is requested as plain Object, so no specific DTO is mapped.
        GsonRequest<Object> request = new GsonRequest<Object>(rawUrl, requestBody, Object.class);
        appendClientTokenAuthorizationHeader(request, clientToken);
        request.setRequestCallback(requestCallback);
        submitRequest(request);
    }

    /**
     * The body is a single macAddress field, and the answer is decoded into DTODeviceConfig.
     */
    public <T> void retrieveConfigurations(String clientToken,
            String macAddress, RequestCallback<DTODeviceConfig> requestCallback) {
        final String rawUrl = obtainUrl("/sdk/retrieveConfigurations");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("macAddress", macAddress);
        final String requestBody = parserRequestBodyFromMap(params);
        GsonRequest<DTODeviceConfig> request = new GsonRequest<DTODeviceConfig>(rawUrl, requestBody,
                DTODeviceConfig.class);
        appendClientTokenAuthorizationHeader(request, clientToken);
        request.setRequestCallback(requestCallback);
        submitRequest(request);
    }

    /**
     * 通过设备的MAC地址，查询设备资料
     * @param clientToken 客户端令牌
     * @param macAddress 设备的MAC地址
     * @param requestCallback 回调
     */
    public <T> void retrieveDeviceByMacAddress(String clientToken,
            String macAddress, RequestCallback<DTODevice> requestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("macAddress", macAddress);
        final String requestBody = parserRequestBodyFromMap(params);
        final String rawUrl = obtainUrl("/sdk/retrieveDeviceByMacAddress");
        GsonRequest<DTODevice> request = new GsonRequest<DTODevice>(
                rawUrl, requestBody, DTODevice.class);
        appendClientTokenAuthorizationHeader(request, clientToken);
        // The only request here that calls setHeaderType, passing application/json.
        request.setHeaderType(PROTOCAL_HEADER_TYPE);
        request.setRequestCallback(requestCallback);
        submitRequest(request);
    }

    /**
     * Nests the whole config object under a deviceConfig key and expects a Long back.
     */
    public <T> void updateConfigurations(String clientToken,
            DTODeviceConfig deviceConfig, RequestCallback<Long> requestCallback) {
        final String rawUrl = obtainUrl("/sdk/updateConfigurations");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceConfig", deviceConfig);
        String requestBody = parserRequestBodyFromMap(params);
        GsonRequest<Long> request = new GsonRequest<Long>(rawUrl,
                requestBody, Long.class);
        appendClientTokenAuthorizationHeader(request, clientToken);
        request.setRequestCallback(requestCallback);
        submitRequest(request);
    }

    public <T> void updateScaleBattery(String clientToken,
            String macAddress, float voltage, RequestCallback<BaseObject> requestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("macAddress", macAddress);
        // voltage is boxed to Float and written as a JSON number, e.g. 3.1f as 3.1.
        params.put("voltage", voltage);
        String requestBody = parserRequestBodyFromMap(params);
        final String rawUrl = obtainUrl("/sdk/updateScaleBattery");
        GsonRequest<BaseObject> request = new GsonRequest<BaseObject>(
                rawUrl, requestBody, BaseObject.class);
        appendClientTokenAuthorizationHeader(request, clientToken);
        request.setRequestCallback(requestCallback);
        submitRequest(request);
    }

    /**
     * Overload with a different endpoint and body: it posts to /analytics/prepareMeasurement and
     * sends the Entity under target and isGuest under specified, instead of an externalUserId
     * string.
     */
    public <T> void prepareMeasurement(String clientToken,
            String scaleMac, Entity externalUserId, boolean isGuest,
            DTOGuestInfo guest,RequestCallback<Object> requestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("scaleMac", scaleMac);
        params.put("target", externalUserId);
        // isGuest is a primitive, so specified is always present in the body, unlike the nullable
        // guest and target.
        params.put("specified", isGuest);
        params.put("guest", guest);
        String requestBody = parserRequestBodyFromMap(params);
        final String rawUrl = obtainUrl("/analytics/prepareMeasurement");
        GsonRequest<Object> request = new GsonRequest<Object>(rawUrl, requestBody, Object.class);
        appendClientTokenAuthorizationHeader(request, clientToken);
        request.setRequestCallback(requestCallback);
        submitRequest(request);
    }
}
