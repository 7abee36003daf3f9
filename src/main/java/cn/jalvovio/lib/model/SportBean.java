package cn.jalvovio.lib.model;


/**
 * Public view of SportBean (see SportBeanImpl in cn.jalvovio.core.lib.model).
 * A measurement, so it travels as a DataBean.
 */
public interface SportBean extends DataBean {

    /**
     * calories and distance are doubles, while steps is an int.
     */
    double getCalories();

    String getData_source();

    /**
     * date_time is a String kept alongside the long measure_time; nothing here keeps the two
     * consistent.
     */
    String getDate_time();

    String getDevice_no();

    String getDevice_sn();

    double getDistance();

    long getMeasure_time();

    int getOpen_profile_id();

    int getSteps();

    void setCalories(double calories);

    void setData_source(String data_source);

    void setDate_time(String date_time);

    void setDevice_no(String device_no);

    void setDevice_sn(String device_sn);

    void setDistance(double distance);

    void setMeasure_time(long measure_time);

    void setOpen_profile_id(int open_profile_id);

    void setSteps(int steps);
}
