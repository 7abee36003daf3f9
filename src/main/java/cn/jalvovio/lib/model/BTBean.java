/*
 * Measurement bean with four float values, three of which have an int symbol companion, plus
 * device_sn, device_no, data_source, a long measure_time and an int open_profile_id. Every getter
 * has a matching setter.
 */
package cn.jalvovio.lib.model;


/**
 * Public view of BTBean (see BTBeanImpl in cn.jalvovio.core.lib.model).
 * A measurement, so it travels as a DataBean.
 */
public interface BTBean extends DataBean {

    String getData_source();

    String getDevice_no();

    String getDevice_sn();

    float getHdl_c();

    int getHdlc_symbol();

    /**
     * Unlike hdl_c, this float has no companion symbol field.
     */
    float getLdl_c();

    long getMeasure_time();

    int getOpen_profile_id();

    float getTc();

    int getTc_symbol();

    float getTg();

    int getTg_symbol();

    void setData_source(String data_source);

    void setDevice_no(String device_no);

    void setDevice_sn(String device_sn);

    void setHdl_c(float hdl_c);

    void setHdlc_symbol(int hdlc_symbol);

    void setLdl_c(float ldl_c);

    void setMeasure_time(long measure_time);

    void setOpen_profile_id(int open_profile_id);

    void setTc(float tc);

    void setTc_symbol(int tc_symbol);

    void setTg(float tg);

    void setTg_symbol(int tg_symbol);
}
