/*
 * Mutable holder for the settings of one network query: a tag, url, device number and serial, page
 * values, a start and end time, and the callbacks to notify. It is filled through setters and read
 * through getters. Nothing is validated or copied, so unset strings and listeners stay null and
 * unset numbers stay 0.
 */
package cn.jalvovio.core.lib.model;

import cn.jalvovio.core.lib.net.core.OnHttpResponseListener;
import cn.jalvovio.lib.listeners.MiaoElderDataLinstener;
import cn.jalvovio.lib.listeners.MiaoElderLinstener;
import cn.jalvovio.lib.listeners.MiaoQueryApiDataListener;

public class NetParameter {

    private int tag;
    private String url;
    private String device_no;
    private String device_sn;
    private int pageNo;
    private int pageSize;
    /**
     * start_time and end_time both default to 0, and nothing checks that start_time is before
     * end_time.
     */
    private long start_time;
    private long end_time;
    /**
     * The three typed listeners and onHttpResponseListener are set independently. Any one left
     * unset is returned as null by its getter.
     */
    private MiaoQueryApiDataListener dataListener;
    private MiaoElderLinstener elderLinstener;
    private MiaoElderDataLinstener elderDataLinstener;

    private OnHttpResponseListener onHttpResponseListener;

    public MiaoQueryApiDataListener getDataListener() {
        return dataListener;
    }

    public String getDevice_no() {
        return device_no;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public MiaoElderDataLinstener getElderDataLinstener() {
        return elderDataLinstener;
    }

    public MiaoElderLinstener getElderLinstener() {
        return elderLinstener;
    }

    public long getEnd_time() {
        return end_time;
    }

    public OnHttpResponseListener getOnHttpResponseListener() {
        return onHttpResponseListener;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getStart_time() {
        return start_time;
    }

    public int getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    /**
     * This is the only setter for dataListener and is paired with getDataListener, so callers must
     * use this spelling to store it.
     */
    public void setDataLuistener(MiaoQueryApiDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public void setElderDataLinstener(MiaoElderDataLinstener elderDataLinstener) {
        this.elderDataLinstener = elderDataLinstener;
    }

    public void setElderLinstener(MiaoElderLinstener elderLinstener) {
        this.elderLinstener = elderLinstener;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setOnHttpResponseListener(OnHttpResponseListener onHttpResponseListener) {
        this.onHttpResponseListener = onHttpResponseListener;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
