/*
 * Measurement bean with date_time, start_at and end_at strings, a long measure_time, int duration,
 * effect_duration, deep_time and light_time, and device_sn, device_no and data_source. Every
 * getter has a setter.
 */
package cn.jalvovio.lib.model;


/**
 * Public view of SleepBean (see SleepBeanImpl in cn.jalvovio.core.lib.model).
 * A measurement, so it travels as a DataBean.
 */
public interface SleepBean extends DataBean {

    String getData_source();

    String getDate_time();

    /**
     * Named deep_time and light_time here, while SleepProBean uses deep_duration and
     * light_duration.
     */
    int getDeep_time();

    String getDevice_no();

    String getDevice_sn();

    int getDuration();

    int getEffect_duration();

    String getEnd_at();

    int getLight_time();

    long getMeasure_time();

    String getStart_at();

    void setData_source(String data_source);

    void setDate_time(String date_time);

    void setDeep_time(int deep_time);

    void setDevice_no(String device_no);

    void setDevice_sn(String device_sn);

    void setDuration(int duration);

    void setEffect_duration(int effect_duration);

    void setEnd_at(String end_at);

    void setLight_time(int light_time);

    void setMeasure_time(long measure_time);

    void setStart_at(String start_at);
}
