/*
 * Carries one request's tag, url, device number and serial, a map of named parameters, an untyped
 * data listener and an HTTP response listener. All of these are set and read through plain
 * accessors, with no checks.
 */
package cn.jalvovio.core.lib.model;

import cn.jalvovio.core.lib.net.core.OnHttpResponseListener;

import java.util.HashMap;

public class NetPostParameter {

    private int tag;
    private String url;
    private String device_no;
    private String device_sn;
    /**
     * Kept by reference: setParams stores the caller's map and getParams returns that same map, so
     * later changes by either side show on both. It is null until set.
     */
    private HashMap<String,Object> params;
    /**
     * Typed as Object, so any listener can be stored here and a reader must cast it back to the
     * expected type.
     */
    private Object dataListener;
    private OnHttpResponseListener onHttpResponseListener;

    public Object getDataListener() {
        return dataListener;
    }

    public String getDevice_no() {
        return device_no;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public OnHttpResponseListener getOnHttpResponseListener() {
        return onHttpResponseListener;
    }


    public int getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setDataListener(Object dataListener) {
        this.dataListener = dataListener;
    }

    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public void setOnHttpResponseListener(OnHttpResponseListener onHttpResponseListener) {
        this.onHttpResponseListener = onHttpResponseListener;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
