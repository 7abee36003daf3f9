/*
 * Stores the details of one device as plain fields with getters and setters, and copies them
 * through an Android Parcel. writeToParcel writes each field in a fixed order, and the protected
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so the two must
 * always change together. Four nested bean lists travel with writeList and readList. getDevcieId
 * does not return a stored field; it builds its value from connect_type each time it is called.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.core.lib.utils.DeviceHex;
import cn.jalvovio.core.lib.utils.DeviceType;
import cn.jalvovio.lib.model.DeviceDetailBean;

import java.util.ArrayList;

public class DeviceDetailBeanImpl implements DeviceDetailBean {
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
    /**
     * Besides being a stored value, connect_type is the only input to getDevcieId, so changing it
     * changes the derived id.
     */
    private int connect_type;
    private String connect_name;
    private String logo;
    private int sort_no;
    /**
     * Declared for FunctionInfoBeanImpl elements, but the raw-ArrayList setter stores whatever
     * list it is given; the Parcel constructor reads the elements back with FunctionInfoBeanImpl's
     * class loader.
     */
    private ArrayList<FunctionInfoBeanImpl> function_info;
    private int link_type;
    private int type_id;
    private ArrayList<MeasureGuideBeanImpl> measure_guide;
    private ArrayList<ProcDetailBeanImpl> proc_details;
    private ArrayList<BindGuideBeanImpl> bind_guide;

    @Override
    public String getDevice_name_en() {
        return device_name_en;
    }

    @Override
    public void setDevice_name_en(String device_name_en) {
        this.device_name_en = device_name_en;
    }

    @Override
    public String getDevice_des_en() {
        return device_des_en;
    }

    @Override
    public void setDevice_des_en(String device_des_en) {
        this.device_des_en = device_des_en;
    }

    @Override
    public String getBuy_url() {
        return buy_url;
    }

    @Override
    public void setBuy_url(String buy_url) {
        this.buy_url = buy_url;
    }

    @Override
    public String getDevice_sn() {
        return device_sn;
    }

    @Override
    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    @Override
    public String getDevice_name() {
        return device_name;
    }

    @Override
    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    @Override
    public String getDevice_des() {
        return device_des;
    }

    @Override
    public void setDevice_des(String device_des) {
        this.device_des = device_des;
    }

    @Override
    public String getDes_url() {
        return des_url;
    }

    @Override
    public void setDes_url(String des_url) {
        this.des_url = des_url;
    }

    @Override
    public int getBindnum() {
        return bindnum;
    }

    @Override
    public void setBindnum(int bindnum) {
        this.bindnum = bindnum;
    }

    @Override
    public int getIsbind() {
        return isbind;
    }

    @Override
    public void setIsbind(int isbind) {
        this.isbind = isbind;
    }

    @Override
    public int getIshot() {
        return ishot;
    }

    @Override
    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    @Override
    public int getConnect_type() {
        return connect_type;
    }

    @Override
    public void setConnect_type(int connect_type) {
        this.connect_type = connect_type;
    }

    @Override
    public String getConnect_name() {
        return connect_name;
    }

    @Override
    public void setConnect_name(String connect_name) {
        this.connect_name = connect_name;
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
    public int getSort_no() {
        return sort_no;
    }

    @Override
    public void setSort_no(int sort_no) {
        this.sort_no = sort_no;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds to it changes this bean;
     * it is null on a bean made with the no-argument constructor until a setter runs.
     */
    @Override
    public ArrayList getFunction_info() {
        return function_info;
    }

    @Override
    public void setFunction_info(ArrayList function_info) {
        this.function_info = function_info;
    }

    @Override
    public int getLink_type() {
        return link_type;
    }

    @Override
    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }

    @Override
    public int getType_id() {
        return type_id;
    }

    @Override
    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    /**
     * Reads the measure_guide field even though the accessor names end in _info; the proc_details
     * and bind_guide accessors below follow the same pattern.
     */
    @Override
    public ArrayList getMeasureGuide_info() {
        return measure_guide;
    }

    @Override
    public void setMeasureGuide_info(ArrayList measure_guide) {
        this.measure_guide = measure_guide;
    }

    @Override
    public ArrayList getProcDetail_info() {
        return proc_details;
    }

    @Override
    public void setProcDetail_info(ArrayList proc_details) {
        this.proc_details = proc_details;
    }

    @Override
    public ArrayList getBindGuide_info() {
        return bind_guide;
    }

    @Override
    public void setBindGuide_info(ArrayList bind_guide) {
        this.bind_guide = bind_guide;
    }

    /**
     * Builds the id from DeviceType.DEVICE_ID_PREFIX and connect_type, takes its UTF-8 bytes, and
     * wraps the result of DeviceHex.encodeHex in a new String.
     */
    @Override
    public String getDevcieId() {
        // Int concatenation gives decimal digits. For example, connect_type 7 yields the prefix
        // followed by "7", and a negative value keeps its minus sign.
        String id = DeviceType.DEVICE_ID_PREFIX + connect_type;
        try {
            // getBytes with a charset name declares UnsupportedEncodingException, which is why the
            // call sits inside the try.
            byte[] strTemp = id.getBytes("utf-8");
            return new String(DeviceHex.encodeHex(strTemp));
        } catch (Exception e) {
            // Any exception, whether from the encoding step or from DeviceHex, falls back to the
            // plain unencoded id, so callers can receive either of two formats.
            return id;
        }
    }

    /**
     * Android looks up this static field by name when unparceling. createFromParcel delegates to
     * the protected Parcel constructor, and newArray returns an array of nulls of the requested
     * size.
     */
    public static final Parcelable.Creator<DeviceDetailBeanImpl> CREATOR = new Parcelable.Creator<DeviceDetailBeanImpl>() {

        @Override
        public DeviceDetailBeanImpl createFromParcel(Parcel source) {
            return new DeviceDetailBeanImpl(source);
        }

        @Override
        public DeviceDetailBeanImpl[] newArray(int size) {
            return new DeviceDetailBeanImpl[size];
        }
    };

    /**
     * A return of 0 flags no special objects, such as file descriptors, in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is seven strings, four ints ending with connect_type, two strings, sort_no,
     * function_info, link_type and type_id, then three lists. A Parcel carries no field names, so
     * the constructor below must read exactly this sequence; adding a field here alone would shift
     * every later read.
     */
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
        // writeList tags each element with its own type, which is why the reader supplies a class
        // loader for each list instead of a CREATOR.
        dest.writeList(function_info);
        dest.writeInt(this.link_type);
        dest.writeInt(this.type_id);
        dest.writeList(measure_guide);
        dest.writeList(proc_details);
        dest.writeList(bind_guide);
    }

    /**
     * Leaves every string and list null and every int 0.
     */
    public DeviceDetailBeanImpl() {
    }

    /**
     * Mirrors writeToParcel step for step. Each list is created empty before readList fills it, so
     * after unparceling none of the four list fields is null.
     */
    protected DeviceDetailBeanImpl(Parcel in) {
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
        ArrayList<FunctionInfoBeanImpl> function_info = new ArrayList<FunctionInfoBeanImpl>();
        // The class loader lets the Parcel resolve FunctionInfoBeanImpl elements; the same pattern
        // repeats for measure_guide, proc_details and bind_guide.
        in.readList(function_info, FunctionInfoBeanImpl.class.getClassLoader());
        this.function_info = function_info;
        this.link_type = in.readInt();
        this.type_id = in.readInt();
        ArrayList<MeasureGuideBeanImpl> measure_guide = new ArrayList<MeasureGuideBeanImpl>();
        in.readList(measure_guide, MeasureGuideBeanImpl.class.getClassLoader());
        this.measure_guide = measure_guide;
        ArrayList<ProcDetailBeanImpl> proc_details = new ArrayList<ProcDetailBeanImpl>();
        in.readList(proc_details, ProcDetailBeanImpl.class.getClassLoader());
        this.proc_details = proc_details;
        ArrayList<BindGuideBeanImpl> bind_guide = new ArrayList<BindGuideBeanImpl>();
        in.readList(bind_guide, BindGuideBeanImpl.class.getClassLoader());
        this.bind_guide = bind_guide;
    }
}
