/*
 * Describes one kind of device as a set of display strings, counters and flags, a list of
 * FunctionInfoBeanImpl entries and several integer type fields, and moves it across a Parcel.
 * Apart from plain accessors, getDevcieId derives an identifier from connect_type alone by
 * prefixing DeviceType.DEVICE_ID_PREFIX and passing the UTF-8 bytes through DeviceHex.encodeHex.
 * writeToParcel flattens the eighteen fields in declaration order, writing the function list as a
 * Parcel list. The Parcel constructor reads them back in the same order, placing the list entries
 * into a fresh ArrayList.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.core.lib.utils.DeviceHex;
import cn.jalvovio.core.lib.utils.DeviceType;
import cn.jalvovio.lib.model.DeviceBean;

import java.util.ArrayList;

/**
 * 设备
 */
public class DeviceBeanImpl implements DeviceBean {

    private String device_sn;
    private String device_name;
    private String device_des;
    private String des_url;
    private String device_name_en;
    private String device_des_en;
    private String buy_url;
    private int bindnum;
    private int isbind;
    private int ishot;
    private int connect_type;
    private String connect_name;
    private String logo;
    private int sort_no;
    /**
     * Declared with FunctionInfoBeanImpl elements, but the setter accepts a raw ArrayList and the
     * getter returns this same list object. Whatever the caller puts in the list, or changes in it
     * later, is exactly what gets parcelled.
     */
    private ArrayList<FunctionInfoBeanImpl> function_info;
    private int link_type;
    private int type_id;
    private int bind_status;

    public DeviceBeanImpl() {
    }

    @Override
    public int getBind_status() {
        return bind_status;
    }

    @Override
    public int getBindnum() {
        return bindnum;
    }

    @Override
    public String getBuy_url() {
        return buy_url;
    }

    @Override
    public String getConnect_name() {
        return connect_name;
    }

    @Override
    public int getConnect_type() {
        return connect_type;
    }

    @Override
    public String getDes_url() {
        return des_url;
    }

    /**
     * Builds the id from connect_type alone, so every device with the same connect_type value gets
     * the same string; device_sn and type_id play no part. For example, with connect_type 12 the
     * prefix is followed by the decimal text "12", and the UTF-8 bytes of that combined string go
     * to DeviceHex.encodeHex.
     */
    @Override
    public String getDevcieId() {
        String id = DeviceType.DEVICE_ID_PREFIX + connect_type;
        // If getBytes or the encoding call throws, the method returns the unencoded
        // prefix-plus-number string instead of passing the failure to the caller.
        try {
            byte[] input = id.getBytes("utf-8");
            return new String(DeviceHex.encodeHex(input));
        } catch (Exception e) {
            return id;
        }
    }

    @Override
    public String getDevice_des() {
        return device_des;
    }

    @Override
    public String getDevice_des_en() {
        return device_des_en;
    }

    @Override
    public String getDevice_name() {
        return device_name;
    }

    @Override
    public String getDevice_name_en() {
        return device_name_en;
    }

    @Override
    public String getDevice_sn() {
        return device_sn;
    }

    @Override
    public ArrayList getFunction_info() {
        return function_info;
    }

    @Override
    public int getIsbind() {
        return isbind;
    }

    @Override
    public int getIshot() {
        return ishot;
    }

    @Override
    public int getLink_type() {
        return link_type;
    }

    @Override
    public String getLogo() {
        return logo;
    }

    @Override
    public int getSort_no() {
        return sort_no;
    }

    @Override
    public int getType_id() {
        return type_id;
    }

    @Override
    public void setBind_status(int bind_status) {
        this.bind_status = bind_status;
    }

    @Override
    public void setBindnum(int bindnum) {
        this.bindnum = bindnum;
    }

    @Override
    public void setBuy_url(String buy_url) {
        this.buy_url = buy_url;
    }

    @Override
    public void setConnect_name(String connect_name) {
        this.connect_name = connect_name;
    }

    @Override
    public void setConnect_type(int connect_type) {
        this.connect_type = connect_type;
    }

    @Override
    public void setDes_url(String des_url) {
        this.des_url = des_url;
    }

    @Override
    public void setDevice_des(String device_des) {
        this.device_des = device_des;
    }

    @Override
    public void setDevice_des_en(String device_des_en) {
        this.device_des_en = device_des_en;
    }

    @Override
    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    @Override
    public void setDevice_name_en(String device_name_en) {
        this.device_name_en = device_name_en;
    }

    @Override
    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    @Override
    public void setFunction_info(ArrayList function_info) {
        this.function_info = function_info;
    }

    @Override
    public void setIsbind(int isbind) {
        this.isbind = isbind;
    }

    @Override
    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    @Override
    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }

    @Override
    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Override
    public void setSort_no(int sort_no) {
        this.sort_no = sort_no;
    }

    @Override
    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.device_sn);
        dest.writeString(this.device_name);
        dest.writeString(this.device_des);
        dest.writeString(this.des_url);
        dest.writeString(this.device_name_en);
        dest.writeString(this.device_des_en);
        dest.writeString(this.buy_url);
        dest.writeInt(this.bindnum);
        dest.writeInt(this.isbind);
        dest.writeInt(this.ishot);
        dest.writeInt(this.connect_type);
        dest.writeString(this.connect_name);
        dest.writeString(this.logo);
        dest.writeInt(this.sort_no);
        // writeList stores the element count and then each element with its class, so every
        // FunctionInfoBeanImpl entry must itself be writable by Parcel. This call's position
        // between sort_no and link_type must match the read side.
        dest.writeList(this.function_info);
        dest.writeInt(this.link_type);
        dest.writeInt(this.type_id);
        dest.writeInt(this.bind_status);
    }

    /**
     * Mirrors writeToParcel one field at a time; reordering any of the eighteen reads shifts every
     * later value.
     */
    protected DeviceBeanImpl(Parcel in) {
        this.device_sn = in.readString();
        this.device_name = in.readString();
        this.device_des = in.readString();
        this.des_url = in.readString();
        this.device_name_en = in.readString();
        this.device_des_en = in.readString();
        this.buy_url = in.readString();
        this.bindnum = in.readInt();
        this.isbind = in.readInt();
        this.ishot = in.readInt();
        this.connect_type = in.readInt();
        this.connect_name = in.readString();
        this.logo = in.readString();
        this.sort_no = in.readInt();
        // The list is created before readList runs because readList appends into an existing list.
        // As a result, a null list written by writeList comes back as an empty list, not null.
        this.function_info = new ArrayList<FunctionInfoBeanImpl>();
        in.readList(this.function_info, FunctionInfoBeanImpl.class.getClassLoader());
        this.link_type = in.readInt();
        this.type_id = in.readInt();
        this.bind_status = in.readInt();
    }

    /**
     * The framework uses this to rebuild a DeviceBeanImpl from a Parcel or to allocate a typed
     * array of them.
     */
    public static final Parcelable.Creator<DeviceBeanImpl> CREATOR = new Parcelable.Creator<DeviceBeanImpl>() {
        public DeviceBeanImpl createFromParcel(Parcel source) {
            return new DeviceBeanImpl(source);
        }

        public DeviceBeanImpl[] newArray(int size) {
            return new DeviceBeanImpl[size];
        }
    };
}
