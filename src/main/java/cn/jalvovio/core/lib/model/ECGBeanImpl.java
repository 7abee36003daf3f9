/*
 * Stores the values of one ECG record named by its fields: average heart rate, two device
 * identifiers, the person's gender, weight, age and height, a begin and end time, an image URL and
 * a data source. It copies these values through an Android Parcel. writeToParcel and the protected
 * constructor serialize the eleven fields by position in one shared order, so a change to either
 * must be copied to the other. CREATOR connects the Parcel framework to that constructor.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.ECGBean;

public class ECGBeanImpl implements ECGBean {

    private int    avg_hr;
    private String device_sn;
    private String device_no;
    private int    gender; //  int型			性别
    private long   end_time; //   Long型		 结束时间
    private long   begin_time;//   Long型	     开始时间
    private int    weight;// int型			体重
    private int    age;//  int型					年龄
    private int    height;// int型				身高
    private String ecg_img_url;//  	String型  信息图片URL
    private String data_source;

    @Override
    public int getAvg_hr() {
        return avg_hr;
    }

    @Override
    public void setAvg_hr(int avg_hr) {
        this.avg_hr = avg_hr;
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
    public String getDevice_no() {
        return device_no;
    }

    @Override
    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }

    @Override
    public int getGender() {
        return gender;
    }

    @Override
    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    public long getEnd_time() {
        return end_time;
    }

    @Override
    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    @Override
    public long getBegin_time() {
        return begin_time;
    }

    @Override
    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }

    @Override
    public int getWeight() {
        return weight;
    }

    @Override
    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public int getAge() {
        return age;
    }

    @Override
    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String getEcg_img_url() {
        return ecg_img_url;
    }

    @Override
    public void setEcg_img_url(String ecg_img_url) {
        this.ecg_img_url = ecg_img_url;
    }

    @Override
    public String getData_source() {
        return data_source;
    }

    @Override
    public void setData_source(String data_source) {
        this.data_source = data_source;
    }

    /**
     * Android finds this field by name when unparceling; createFromParcel only forwards to the
     * protected constructor.
     */
    public static final Creator<ECGBeanImpl> CREATOR = new Creator<ECGBeanImpl>() {

        @Override
        public ECGBeanImpl createFromParcel(Parcel source) {
            return new ECGBeanImpl(source);
        }

        @Override
        public ECGBeanImpl[] newArray(int size) {
            return new ECGBeanImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is avg_hr, device_sn, device_no, gender, end_time, begin_time, weight, age,
        // height, ecg_img_url, data_source. end_time comes before begin_time, and the constructor
        // follows that same sequence.
        dest.writeInt(this.avg_hr);
        dest.writeString(this.device_sn);
        dest.writeString(this.device_no);
        dest.writeInt(this.gender);
        // The two times are longs and use writeLong. Writing them as ints would drop their upper
        // 32 bits and misalign every later read.
        dest.writeLong(this.end_time);
        dest.writeLong(this.begin_time);
        dest.writeInt(this.weight);
        dest.writeInt(this.age);
        dest.writeInt(this.height);
        dest.writeString(this.ecg_img_url);
        dest.writeString(this.data_source);
    }

    /**
     * All numbers start at 0 and all strings at null.
     */
    public ECGBeanImpl() {
    }

    /**
     * Reads the fields in writeToParcel order. A reordered read would silently put end_time's
     * value into begin_time, because Parcel checks no names or types.
     */
    protected ECGBeanImpl(Parcel in) {
        this.avg_hr = in.readInt();
        this.device_sn = in.readString();
        this.device_no = in.readString();
        this.gender = in.readInt();
        this.end_time = in.readLong();
        this.begin_time = in.readLong();
        this.weight = in.readInt();
        this.age = in.readInt();
        this.height = in.readInt();
        this.ecg_img_url = in.readString();
        this.data_source = in.readString();
    }
}
