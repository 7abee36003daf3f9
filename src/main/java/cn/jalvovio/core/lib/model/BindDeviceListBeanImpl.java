/*
 * A Parcelable page of device records: the page number, page size, total, total pages and the
 * BindDeviceBeanImpl items on the page. getData never returns null, because it creates and keeps
 * an empty list on first access. The list is parcelled after the four counters, using
 * BindDeviceBeanImpl.CREATOR.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.BindDeviceListBean;

import java.util.ArrayList;

public class BindDeviceListBeanImpl implements BindDeviceListBean {

    public BindDeviceListBeanImpl() {
    }

    private int page_no;
    private int page_size;
    private int total;
    private int total_page;
    private ArrayList<BindDeviceBeanImpl> data;

    /**
     * Creates the list lazily and stores it, so items a caller adds to the returned list stay in
     * this bean. This also replaces a null that came from setData or from a parcel.
     */
    @Override
    public ArrayList getData() {
        if(null==data){
            data=new ArrayList<>();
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

    /**
     * Raw-typed, so any list is accepted. writeToParcel needs Parcelable elements, and the reader
     * rebuilds them as BindDeviceBeanImpl.
     */
    @Override
    public void setData(ArrayList data) {
        this.data=data;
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
        dest.writeInt(this.page_no);
        dest.writeInt(this.page_size);
        dest.writeInt(this.total);
        dest.writeInt(this.total_page);
        // Written after the counters, and the constructor must read in this same order. A null
        // list goes out as -1 and is read back as null, which getData then replaces.
        dest.writeTypedList(this.data);
    }

    protected BindDeviceListBeanImpl(Parcel in) {
        this.page_no = in.readInt();
        this.page_size = in.readInt();
        this.total = in.readInt();
        this.total_page = in.readInt();
        this.data = in.createTypedArrayList(BindDeviceBeanImpl.CREATOR);
    }

    public static final Parcelable.Creator<BindDeviceListBeanImpl> CREATOR = new Parcelable.Creator<BindDeviceListBeanImpl>() {
        @Override
        public BindDeviceListBeanImpl createFromParcel(Parcel source) {
            return new BindDeviceListBeanImpl(source);
        }

        @Override
        public BindDeviceListBeanImpl[] newArray(int size) {
            return new BindDeviceListBeanImpl[size];
        }
    };
}
