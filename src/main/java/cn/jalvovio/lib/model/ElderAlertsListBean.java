/*
 * One page of ElderAlertBean records with total, total page count, page number and page size.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Public view of ElderAlertsListBean (see ElderAlertsListBeanImpl in cn.jalvovio.core.lib.model).
 */
public interface ElderAlertsListBean extends Parcelable {

    ArrayList<ElderAlertBean> getElderAlertBeanArrayList();

    /**
     * Raw ArrayList. Pass only ElderAlertBean items, matching getElderAlertBeanArrayList.
     */
    void setElderAlertBeanArrayList(ArrayList elderAlertBeanArrayList);

    int getTotal();

    void setTotal(int total);

    int getTotal_page();

    void setTotal_page(int total_page);

    int getPage_no();

    void setPage_no(int page_no);

    int getPage_size();

    void setPage_size(int page_size);
}
