/*
 * One page of bound devices: a BindDeviceBean list with page number, page size, total and total
 * page count.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Public view of BindDeviceListBean (see BindDeviceListBeanImpl in cn.jalvovio.core.lib.model).
 */
public interface BindDeviceListBean extends Parcelable {

    ArrayList<BindDeviceBean> getData();

    int getPage_no();

    int getPage_size();

    int getTotal();

    int getTotal_page();

    /**
     * Raw ArrayList parameter. Pass only BindDeviceBean items, as getData declares.
     */
    void setData(ArrayList data);

    void setPage_no(int page_no);

    void setPage_size(int page_size);

    void setTotal(int total);

    void setTotal_page(int total_page);
}
