/*
 * Holds one page of position records together with the paging counters that describe that page.
 * writeToParcel sends the records list first through writeTypedList, with each element written by
 * ElderPositionBeanImpl, and then the four counters as ints. The Parcel constructor reads them
 * back in that same order and uses ElderPositionBeanImpl.CREATOR to rebuild each record.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderPositionsListBean;

import java.util.ArrayList;

public class ElderPositionsListBeanImpl implements ElderPositionsListBean {
    /**
     * Stays null until it is set or read through the getter. A null list is parcelled as null and
     * restored as null.
     */
    private ArrayList<ElderPositionBeanImpl> elderPositionBeanArrayList;

    private int total;  //分页：所有数据条数
    private int total_page; //分页：总页面数
    private int page_no;    //分页：当前页数
    private int page_size;  //分页：每页数据个数

    public ElderPositionsListBeanImpl() {
    }

    @Override
    public ArrayList getElderPositionBeanArrayList() {
        // Substitutes an empty list and keeps it, so a page with no records reads as empty rather
        // than null.
        if (null == elderPositionBeanArrayList) {
            elderPositionBeanArrayList = new ArrayList<>();
        }
        return elderPositionBeanArrayList;
    }

    @Override
    public int getPage_no() {
        return page_no;
    }

    @Override
    public int getPage_size() {
        return page_size;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public int getTotal_page() {
        return total_page;
    }

    @Override
    public void setElderPositionBeanArrayList(ArrayList elderPositionBeanArrayList) {
        this.elderPositionBeanArrayList = elderPositionBeanArrayList;
    }

    @Override
    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    @Override
    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    @Override
    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.elderPositionBeanArrayList);
        // The counters come after the list, so the list's variable-length data must be fully
        // consumed before total is read. The constructor ensures this by calling
        // createTypedArrayList first.
        dest.writeInt(this.total);
        dest.writeInt(this.total_page);
        dest.writeInt(this.page_no);
        dest.writeInt(this.page_size);
    }

    protected ElderPositionsListBeanImpl(Parcel in) {
        this.elderPositionBeanArrayList = in.createTypedArrayList(ElderPositionBeanImpl.CREATOR);
        this.total = in.readInt();
        this.total_page = in.readInt();
        this.page_no = in.readInt();
        this.page_size = in.readInt();
    }

    public static final Parcelable.Creator<ElderPositionsListBeanImpl> CREATOR = new Parcelable.Creator<ElderPositionsListBeanImpl>() {
        @Override
        public ElderPositionsListBeanImpl createFromParcel(Parcel source) {
            return new ElderPositionsListBeanImpl(source);
        }

        @Override
        public ElderPositionsListBeanImpl[] newArray(int size) {
            return new ElderPositionsListBeanImpl[size];
        }
    };
}
