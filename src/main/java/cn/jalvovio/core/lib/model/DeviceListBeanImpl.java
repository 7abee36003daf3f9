/*
 * Carries one page of a device list, made of four paging counters plus the page's DeviceBeanImpl
 * items, and makes it parcelable through CREATOR. writeToParcel and the Parcel constructor share
 * one order: page_no, page_size, total and total_page, followed by the typed list.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.DeviceListBean;

import java.util.ArrayList;

public class DeviceListBeanImpl implements DeviceListBean {
    private int page_no;
    private int page_size;
    private int total;
    private int total_page;
    /**
     * Elements must be DeviceBeanImpl, because the Parcel constructor rebuilds them with
     * DeviceBeanImpl.CREATOR.
     */
    private ArrayList<DeviceBeanImpl> data;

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

    /**
     * Creates and keeps an empty list when none is set, so this getter never returns null; after
     * setData(null), the next call replaces the null with a new empty list.
     */
    @Override
    public ArrayList getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    @Override
    public void setData(ArrayList data) {
        this.data = data;
    }


    public static final Creator<DeviceListBeanImpl> CREATOR = new Creator<DeviceListBeanImpl>() {

        @Override
        public DeviceListBeanImpl createFromParcel(Parcel source) {
            return new DeviceListBeanImpl(source);
        }

        @Override
        public DeviceListBeanImpl[] newArray(int size) {
            return new DeviceListBeanImpl[size];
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
        // writeTypedList writes only the element count and each item's own data, with no class
        // names, so the reader has to name the element CREATOR.
        dest.writeTypedList(this.data);
    }

    public DeviceListBeanImpl() {
    }

    protected DeviceListBeanImpl(Parcel in) {
        this.page_no = in.readInt();
        this.page_size = in.readInt();
        this.total = in.readInt();
        this.total_page = in.readInt();
        // A list written as null comes back null here; getData then substitutes an empty list.
        this.data = in.createTypedArrayList(DeviceBeanImpl.CREATOR);
    }
}
