/*
 * One page of devices: a DeviceBean list with page number, page size, total and total page count.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Public view of DeviceListBean (see DeviceListBeanImpl in cn.jalvovio.core.lib.model).
 */
public interface DeviceListBean extends Parcelable {

    int getPage_no();

    void setPage_no(int page_no);

    int getPage_size();

    void setPage_size(int page_size);

    int getTotal();

    void setTotal(int total);

    int getTotal_page();

    void setTotal_page(int total_page);

    ArrayList<DeviceBean> getData();

    /**
     * Raw ArrayList. Pass only DeviceBean items, since getData declares them.
     */
    void setData(ArrayList data);
}
