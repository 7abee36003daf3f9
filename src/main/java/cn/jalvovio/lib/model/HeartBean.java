package cn.jalvovio.lib.model;


/**
 * Public view of HeartBean (see HeartBeanImpl in cn.jalvovio.core.lib.model).
 * A measurement, so it travels as a DataBean.
 */
public interface HeartBean extends DataBean {

    /**
     * Besides heart_rate, this bean carries breath_times; SleepProBean has a field of the same
     * name.
     */
    int getBreath_times();

    String getData_source();

    String getDevice_no();

    String getDevice_sn();

    int getHeart_rate();

    long getMeasure_time();

    int getOpen_profile_id();

    void setBreath_times(int breath_times);

    void setData_source(String data_source);

    void setDevice_no(String device_no);

    void setDevice_sn(String device_sn);

    void setHeart_rate(int heart_rate);

    void setMeasure_time(long measure_time);

    void setOpen_profile_id(int open_profile_id);
}
