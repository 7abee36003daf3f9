package cn.jalvovio.lib.model;


/**
 * Public view of BloodGlucoseBean (see BloodGlucoseBeanImpl in cn.jalvovio.core.lib.model).
 * A measurement, so it travels as a DataBean.
 */
public interface BloodGlucoseBean extends DataBean {

    /**
     * data_source is a String here, unlike the int data_source of FunctionInfoBean; the two do not
     * compare without conversion.
     */
    String getData_source();

    String getDevice_no();

    String getDevice_sn();

    float getGlucose_value();

    int getLevel();

    long getMeasure_time();

    int getOpen_profile_id();

    int getPart_of_day();

    void setData_source(String data_source);

    void setDevice_no(String device_no);

    void setDevice_sn(String device_sn);

    void setGlucose_value(float glucose_value);

    void setLevel(int level);

    void setMeasure_time(long measure_time);

    void setOpen_profile_id(int open_profile_id);

    void setPart_of_day(int part_of_day);
}
