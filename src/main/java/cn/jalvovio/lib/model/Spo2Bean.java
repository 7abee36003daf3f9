package cn.jalvovio.lib.model;


/**
 * Public view of Spo2Bean (see SPO2BeanImpl in cn.jalvovio.core.lib.model).
 * A measurement, so it travels as a DataBean.
 */
public interface Spo2Bean extends DataBean {

    /**
     * blood_oxygen is an int, so it cannot hold a fractional reading.
     */
    int getBlood_oxygen();

    String getData_source();

    String getDevice_no();

    String getDevice_sn();

    /**
     * This heart_rate belongs to this bean alone and is set independently of HeartBean.
     */
    int getHeart_rate();

    long getMeasure_time();

    int getOpen_profile_id();

    void setBlood_oxygen(int blood_oxygen);

    void setData_source(String data_source);

    void setDevice_no(String device_no);

    void setDevice_sn(String device_sn);

    void setHeart_rate(int heart_rate);

    void setMeasure_time(long measure_time);

    void setOpen_profile_id(int open_profile_id);
}
