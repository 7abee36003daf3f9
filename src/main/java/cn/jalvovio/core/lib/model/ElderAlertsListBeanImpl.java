/*
 * Carries one page of alert records with its paging counters and moves the page through an Android
 * Parcel. Unlike DeviceListBeanImpl, it writes the list first and the four counters after it, in
 * the order total, total_page, page_no, page_size. The list getter supplies an empty list when
 * none is set, so readers need no null check.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.ElderAlertsListBean;

import java.util.ArrayList;

public class ElderAlertsListBeanImpl implements ElderAlertsListBean {


   /**
    *   "elderAlertBeanArrayList":   ArrayList<ElderAlertBeanImpl>型
    *   "total":							        int型             总记录数
    *   "total_page":				        int型             总页数
    *   "page_no":							    int型             当前页
    *   "page_size":						    int型             每页记录数
    */

    private ArrayList<ElderAlertBeanImpl> elderAlertBeanArrayList;
    private int total;
    private int total_page;
    private int page_no;
    private int page_size;

    /**
     * Creates the empty list lazily and stores it in the field, so items a caller adds through the
     * returned reference are included by writeToParcel.
     */
    @Override
    public ArrayList getElderAlertBeanArrayList() {
        if (elderAlertBeanArrayList == null) {
            elderAlertBeanArrayList = new ArrayList<>();
        }
        return elderAlertBeanArrayList;
    }

    /**
     * Stores the raw list as given; its elements must be ElderAlertBeanImpl for the typed-list
     * round trip to rebuild them.
     */
    @Override
    public void setElderAlertBeanArrayList(ArrayList elderAlertBeanArrayList) {
        this.elderAlertBeanArrayList = elderAlertBeanArrayList;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int getTotal_page() {
        return total_page;
    }

    @Override
    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    @Override
    public int getPage_no() {
        return page_no;
    }

    @Override
    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    @Override
    public int getPage_size() {
        return page_size;
    }

    @Override
    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public static final Creator<ElderAlertsListBeanImpl> CREATOR = new Creator<ElderAlertsListBeanImpl>() {

        @Override
        public ElderAlertsListBeanImpl createFromParcel(Parcel source) {
            return new ElderAlertsListBeanImpl(source);
        }

        @Override
        public ElderAlertsListBeanImpl[] newArray(int size) {
            return new ElderAlertsListBeanImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes only the count and each element's data, so every element must
        // match ElderAlertBeanImpl.CREATOR, which the constructor uses to rebuild them.
        dest.writeTypedList(this.elderAlertBeanArrayList);
        dest.writeInt(this.total);
        dest.writeInt(this.total_page);
        dest.writeInt(this.page_no);
        dest.writeInt(this.page_size);
    }

    public ElderAlertsListBeanImpl() {
    }

    /**
     * Reads the list first and then the counters, matching writeToParcel; reading the counters
     * first would misplace every value.
     */
    protected ElderAlertsListBeanImpl(Parcel in) {
        // A list written as null is read back as null; the getter then swaps in an empty list.
        this.elderAlertBeanArrayList = in.createTypedArrayList(ElderAlertBeanImpl.CREATOR);
        this.total = in.readInt();
        this.total_page = in.readInt();
        this.page_no = in.readInt();
        this.page_size = in.readInt();
    }
}
