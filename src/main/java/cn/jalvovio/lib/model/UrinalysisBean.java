/*
 * Measurement bean mixing double, int and String result fields with a long measure_time, an int
 * open_profile_id and device identifiers. Every getter has a setter.
 */
package cn.jalvovio.lib.model;


/**
 * Public view of UrinalysisBean (see UrinalysisBeanImpl in cn.jalvovio.core.lib.model).
 * A measurement, so it travels as a DataBean.
 */
public interface UrinalysisBean extends DataBean {

    double getAcr();

    /**
     * bld and pro are the only String result fields, so they are not numeric like acr.
     */
    String getBld();

    double getCr();

    String getData_source();

    String getDevice_no();

    String getDevice_sn();

    int getMa();

    long getMeasure_time();

    int getOpen_profile_id();

    int getPh();

    String getPro();

    double getSg();

    void setAcr(double acr);

    void setBld(String bld);

    void setCr(double cr);

    void setData_source(String data_source);

    void setDevice_no(String device_no);

    void setDevice_sn(String device_sn);

    void setMa(int ma);

    void setMeasure_time(long measure_time);

    void setOpen_profile_id(int open_profile_id);

    void setPh(int ph);

    void setPro(String pro);

    void setSg(double sg);
}
