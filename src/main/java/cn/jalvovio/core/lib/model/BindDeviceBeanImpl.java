/*
 * A Parcelable bean for one device record. It holds identity fields, device_name and
 * device_name_en, a logo, connection and link settings, several timestamps and a list of function
 * entries. Getters and setters only read and assign, except getDevcieId, which builds an id from
 * DeviceType.DEVICE_ID_PREFIX and connect_type and hex-encodes it with DeviceHex. The function
 * list is kept as FunctionInfoBeanImpl items and parcelled with that class's CREATOR.
 * writeToParcel and the Parcel constructor keep the other nineteen fields in one shared order.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.core.lib.utils.DeviceHex;
import cn.jalvovio.core.lib.utils.DeviceType;
import cn.jalvovio.lib.model.BindDeviceBean;

import java.util.ArrayList;

public class BindDeviceBeanImpl implements BindDeviceBean {


    /**
     * Leaves every field at its default, so function_info stays null, and getFunction_info returns
     * null, until setFunction_info is called.
     */
    public BindDeviceBeanImpl() {
    }

    private String device_sn;

    private long create_time;

    private int type_id;

    private String device_no;

    private int link_type;

    private String device_name;

    private String connect_name;

    private long update_time;

    private String logo;

    private int connect_type;

    private int id;

    private long current_time;

    /**
     * Declared with the element type FunctionInfoBeanImpl, but the raw-typed setter accepts any
     * list; the parcel code depends on that element type.
     */
    private ArrayList<FunctionInfoBeanImpl> function_info;

    private String tips;

    private long validity_date_sim;

    private int plat;

    private String device_name_en;

    private String device_des_en;

    private String buy_url;

    private long expire_time;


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
    public long getCreate_time() {
        return create_time;
    }

    @Override
    public long getCurrent_time() {
        return current_time;
    }

    // hex of "MiaoHealth_<connect_type>", or the plain text if encoding fails
    @Override
    public String getDevcieId() {
        // The id depends only on connect_type, so two beans with the same connect_type get the
        // same id.
        String str= DeviceType.DEVICE_ID_PREFIX+connect_type;
        try {
            // Example: for connect_type 12 the suffix "12" becomes the UTF-8 bytes 0x31 0x32,
            // which are the last bytes passed to DeviceHex.encodeHex.
            byte[] data = str.getBytes("utf-8");
            return new String(DeviceHex.encodeHex(data));
        }catch (Exception e){
            return str;
        }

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
    public String getDevice_no() {
        return device_no;
    }

    @Override
    public String getDevice_sn() {
        return device_sn;
    }

    @Override
    public long getExpireTime() {
        return expire_time;
    }

    /**
     * Returns the stored list itself, raw-typed. Its elements are FunctionInfoBeanImpl when the
     * bean was read from a parcel.
     */
    @Override
    public ArrayList getFunction_info() {
        return function_info;
    }

    @Override
    public int getId() {
        return id;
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
    public int getPlat() {
        return plat;
    }

    @Override
    public String getTips() {
        return tips;
    }

    @Override
    public int getType_id() {
        return type_id;
    }

    @Override
    public long getUpdate_time() {
        return update_time;
    }

    @Override
    public long getValidity_date_sim() {
        return validity_date_sim;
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
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    @Override
    public void setCurrent_time(long current_time) {
        this.current_time = current_time;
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
    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }

    @Override
    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    @Override
    public void setExpireTime(long expire_time) {
        this.expire_time = expire_time;
    }

    /**
     * Takes any list without checks. For writeToParcel to succeed its elements must be Parcelable,
     * and for a parcel round trip to return the same data they must be FunctionInfoBeanImpl,
     * because the reader uses that class's CREATOR.
     */
    @Override
    public void setFunction_info(ArrayList function_info) {
        this.function_info = function_info;
    }

    @Override
    public void setId(int id) {
        this.id = id;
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
    public void setPlat(int plat) {
        this.plat = plat;
    }

    @Override
    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    @Override
    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    @Override
    public void setValidity_date_sim(long validity_date_sim) {
        this.validity_date_sim = validity_date_sim;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor repeats the order and types of these twenty writes, so a new
        // field has to be added at the same position in both.
        dest.writeString(this.device_sn);
        dest.writeLong(this.create_time);
        dest.writeInt(this.type_id);
        dest.writeString(this.device_no);
        dest.writeInt(this.link_type);
        dest.writeString(this.device_name);
        dest.writeString(this.connect_name);
        dest.writeLong(this.update_time);
        dest.writeString(this.logo);
        dest.writeInt(this.connect_type);
        dest.writeInt(this.id);
        dest.writeLong(this.current_time);
        // writeTypedList writes a null list as -1, and createTypedArrayList then reads null, so a
        // null function_info stays null across the parcel.
        dest.writeTypedList(this.function_info);
        dest.writeString(this.tips);
        dest.writeLong(this.validity_date_sim);
        dest.writeInt(this.plat);
        dest.writeString(this.device_name_en);
        dest.writeString(this.device_des_en);
        dest.writeString(this.buy_url);
        dest.writeLong(this.expire_time);
    }

    /**
     * Must read in exactly the order that writeToParcel writes.
     */
    protected BindDeviceBeanImpl(Parcel in) {
        this.device_sn = in.readString();
        this.create_time = in.readLong();
        this.type_id = in.readInt();
        this.device_no = in.readString();
        this.link_type = in.readInt();
        this.device_name = in.readString();
        this.connect_name = in.readString();
        this.update_time = in.readLong();
        this.logo = in.readString();
        this.connect_type = in.readInt();
        this.id = in.readInt();
        this.current_time = in.readLong();
        this.function_info = in.createTypedArrayList(FunctionInfoBeanImpl.CREATOR);
        this.tips = in.readString();
        this.validity_date_sim = in.readLong();
        this.plat = in.readInt();
        this.device_name_en = in.readString();
        this.device_des_en = in.readString();
        this.buy_url = in.readString();
        this.expire_time = in.readLong();
    }

    /**
     * Android uses this to rebuild the bean from a parcel, including when it is an element of
     * BindDeviceListBeanImpl's typed list.
     */
    public static final Parcelable.Creator<BindDeviceBeanImpl> CREATOR = new Parcelable.Creator<BindDeviceBeanImpl>() {
        @Override
        public BindDeviceBeanImpl createFromParcel(Parcel source) {
            return new BindDeviceBeanImpl(source);
        }

        @Override
        public BindDeviceBeanImpl[] newArray(int size) {
            return new BindDeviceBeanImpl[size];
        }
    };
}
