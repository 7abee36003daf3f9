/*
 * One page of ElderPositionBean records with page number, page size, total and total page count.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Public view of ElderPositionsListBean (see ElderPositionsListBeanImpl in cn.jalvovio.core.lib.model).
 */
public interface ElderPositionsListBean extends Parcelable {

    ArrayList<ElderPositionBean> getElderPositionBeanArrayList();

    int getPage_no();

    int getPage_size();

    int getTotal();

    int getTotal_page();

    /**
     * Raw ArrayList. Pass only ElderPositionBean items, matching getElderPositionBeanArrayList.
     */
    void setElderPositionBeanArrayList(ArrayList elderPositionBeanArrayList);

    void setPage_no(int page_no);

    void setPage_size(int page_size);

    void setTotal(int total);

    void setTotal_page(int total_page);
}
