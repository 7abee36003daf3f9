/*
 * One page of HeartBean records with page number, page size, total and total page count. It is the
 * type MiaoQueryApiHeartDataListener receives.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Public view of HeartListBean (see HeartListBeanImpl in cn.jalvovio.core.lib.model).
 */
public interface HeartListBean extends Parcelable {

    ArrayList<HeartBean> getData();

    int getPage_no();

    int getPage_size();

    int getTotal();

    int getTotal_page();

    /**
     * Raw ArrayList. Pass only HeartBean items, as getData declares.
     */
    void setData(ArrayList data);

    void setPage_no(int page_no);

    void setPage_size(int page_size);

    void setTotal(int total);

    void setTotal_page(int total_page);
}
