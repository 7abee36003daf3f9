/*
 * Holds one page of heart records plus its paging counters (page_no, page_size, total, total_page)
 * and carries them across Android Parcels. writeToParcel writes the four ints and then the record
 * list. The Parcel constructor, reached through CREATOR, reads them back in that same order and
 * rebuilds each record with HeartBeanImpl.CREATOR. getData never returns null, because it creates
 * and keeps an empty list when none is set.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.HeartListBean;

import java.util.ArrayList;

public class HeartListBeanImpl implements HeartListBean {
    private int page_no;
    private int page_size;
    private int total;
    private int total_page;
    private ArrayList<HeartBeanImpl> data;

    @Override
    public ArrayList getData() {
        // The field is null on a new bean, and also after reading a parcel whose list was written
        // as null, because createTypedArrayList then yields null. The created list is stored, so
        // items added to the returned list stay in this bean and are written later by
        // writeToParcel.
        if(data == null){
            data = new ArrayList<>();
        }
        return data;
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
    public void setData(ArrayList data) {
        this.data = data;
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


    public static final Creator<HeartListBeanImpl> CREATOR = new Creator<HeartListBeanImpl>() {
        @Override
        public HeartListBeanImpl createFromParcel(Parcel in) {
            return new HeartListBeanImpl(in);
        }

        @Override
        public HeartListBeanImpl[] newArray(int size) {
            return new HeartListBeanImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.page_no);
        dest.writeInt(this.page_size);
        dest.writeInt(this.total);
        dest.writeInt(this.total_page);
        // The list comes after the four ints, so the constructor reads it last. Each element is
        // written with its own writeToParcel and rebuilt as a HeartBeanImpl on the way back in.
        dest.writeTypedList(this.data);
    }

    public HeartListBeanImpl() {
    }

    protected HeartListBeanImpl(Parcel in) {
        this.page_no = in.readInt();
        this.page_size = in.readInt();
        this.total = in.readInt();
        this.total_page = in.readInt();
        this.data = in.createTypedArrayList(HeartBeanImpl.CREATOR);
    }
}
