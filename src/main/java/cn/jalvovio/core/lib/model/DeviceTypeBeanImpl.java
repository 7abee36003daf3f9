/*
 * Stores one device category (numeric id, name, logo, description and sort position) and copies it
 * through an Android Parcel. writeToParcel sends the five fields, and the protected constructor
 * reads them back, in the same order: id, type_name, logo, type_desc, sort_no.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.DeviceTypeBean;

public class DeviceTypeBeanImpl implements DeviceTypeBean{
    private int      id;
    private String   type_name;
    private String   logo;
    private String   type_desc;
    private int      sort_no;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getType_name() {
        return type_name;
    }

    @Override
    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    @Override
    public String getLogo() {
        return logo;
    }

    @Override
    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Override
    public String getType_desc() {
        return type_desc;
    }

    @Override
    public void setType_desc(String type_desc) {
        this.type_desc = type_desc;
    }

    @Override
    public int getSort_no() {
        return sort_no;
    }

    @Override
    public void setSort_no(int sort_no) {
        this.sort_no = sort_no;
    }

    /**
     * Delegates to the Parcel constructor; newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<DeviceTypeBeanImpl> CREATOR = new Parcelable.Creator<DeviceTypeBeanImpl>() {

        @Override
        public DeviceTypeBeanImpl createFromParcel(Parcel source) {
            return new DeviceTypeBeanImpl(source);
        }

        @Override
        public DeviceTypeBeanImpl[] newArray(int size) {
            return new DeviceTypeBeanImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Values are matched by position only, so any change to the order here must also be made in
     * the constructor below. Ints and strings alternate, so a one-sided swap would make reads hit
     * the wrong type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.type_name);
        dest.writeString(this.logo);
        dest.writeString(this.type_desc);
        dest.writeInt(this.sort_no);
    }

    /**
     * Leaves id and sort_no at 0 and the strings null.
     */
    public DeviceTypeBeanImpl() {
    }

    /**
     * Reads back the exact sequence written by writeToParcel.
     */
    protected DeviceTypeBeanImpl(Parcel in) {
        this.id = in.readInt();
        this.type_name = in.readString();
        this.logo = in.readString();
        this.type_desc = in.readString();
        this.sort_no = in.readInt();
    }
}
