/*
 * Measurement bean with long begin_time and end_time, int avg_hr, gender, age, height and weight,
 * device_sn, device_no, data_source and an ecg_img_url string. Every getter has a setter.
 */
package cn.jalvovio.lib.model;


/**
 * Public view of ECGBean (see ECGBeanImpl in cn.jalvovio.core.lib.model).
 * A measurement, so it travels as a DataBean.
 */
public interface ECGBean extends DataBean {

    int getAvg_hr();

    void setAvg_hr(int avg_hr);

    String getDevice_sn();

    void setDevice_sn(String device_sn);

    String getDevice_no();

    void setDevice_no(String device_no);

    int getGender();

    void setGender(int gender);

    long getEnd_time();

    void setEnd_time(long end_time);

    long getBegin_time();

    void setBegin_time(long begin_time);

    /**
     * weight is an int here, while SlimmingBean holds weight as a double.
     */
    int getWeight();

    void setWeight(int weight);

    int getAge();

    void setAge(int age);

    int getHeight();

    void setHeight(int height);

    String getEcg_img_url();

    void setEcg_img_url(String ecg_img_url);

    String getData_source();

    void setData_source(String data_source);
}
