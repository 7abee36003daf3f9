package cn.jalvovio.lib.model;


/**
 * Public view of BloodPressureBean (see BloodPressureBeanImpl in cn.jalvovio.core.lib.model).
 * A measurement, so it travels as a DataBean.
 */
public interface BloodPressureBean extends DataBean {

    String getData_source();

    String getDevice_no();

    String getDevice_sn();

    /**
     * This bean carries a heart_rate of its own, separate from HeartBean; the two are set
     * independently.
     */
    int getHeart_rate();

    int getHigh_press();

    int getLow_press();

    long getMeasure_time();

    int getOpen_profile_id();

    void setData_source(String data_source);

    void setDevice_no(String device_no);

    void setDevice_sn(String device_sn);

    void setHeart_rate(int heart_rate);

    void setHigh_press(int high_press);

    void setLow_press(int low_press);

    void setMeasure_time(long measure_time);

    void setOpen_profile_id(int open_profile_id);
}
