package cn.jalvovio.lib.model;


/**
 * Public view of TemperatureBean (see TemperatureBeanImpl in cn.jalvovio.core.lib.model).
 * A measurement, so it travels as a DataBean.
 */
public interface TemperatureBean extends DataBean {

    String getData_source();

    String getDevice_no();

    String getDevice_sn();

    long getMeasure_time();

    int getOpen_profile_id();

    /**
     * temperature is a float with no unit fixed by this interface, so readers and writers must
     * agree on one.
     */
    float getTemperature();

    void setData_source(String data_source);

    void setDevice_no(String device_no);

    void setDevice_sn(String device_sn);

    void setMeasure_time(long measure_time);

    void setOpen_profile_id(int open_profile_id);

    void setTemperature(float temperature);
}
