package cn.jalvovio.lib.model;


/**
 * Public view of FetalHeartBean (see FetalBeanImpl in cn.jalvovio.core.lib.model).
 * A measurement, so it travels as a DataBean.
 */
public interface FetalHeartBean extends DataBean {

    /**
     * Unlike most measurement beans here, this one has no open_profile_id.
     */
    String getData_source();

    String getDevice_no();

    String getDevice_sn();

    int getHeart_rate();

    long getMeasure_time();

    void setData_source(String data_source);

    void setDevice_no(String device_no);

    void setDevice_sn(String device_sn);

    void setHeart_rate(int heart_rate);

    void setMeasure_time(long measure_time);
}
