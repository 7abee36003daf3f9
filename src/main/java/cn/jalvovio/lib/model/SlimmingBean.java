/*
 * Measurement bean with weight as a double, float bmi, bone_mass, fat_ratio, metabolism, moisture
 * and muscle, int fat_scale, operationType and open_profile_id, a long measure_time and device
 * identifiers.
 */
package cn.jalvovio.lib.model;


/**
 * Public view of SlimmingBean (see SlimmingBeanImpl in cn.jalvovio.core.lib.model).
 * A measurement, so it travels as a DataBean.
 */
public interface SlimmingBean extends DataBean {

    /**
     * operationType is an int, and this interface fixes no set of values for it.
     */
    int getOperationType();

    float getBmi();

    float getBone_mass();

    String getData_source();

    String getDevice_no();

    String getDevice_sn();

    float getFat_ratio();

    int getFat_scale();

    long getMeasure_time();

    float getMetabolism();

    float getMoisture();

    float getMuscle();

    int getOpen_profile_id();

    /**
     * weight alone is a double, while the other fractional values are floats.
     */
    double getWeight();

    void setBmi(float bmi);

    void setBone_mass(float bone_mass);

    void setData_source(String data_source);

    void setDevice_no(String device_no);

    void setDevice_sn(String device_sn);

    void setFat_ratio(float fat_ratio);

    void setFat_scale(int fat_scale);

    void setMeasure_time(long measure_time);

    void setMetabolism(float metabolism);

    void setMoisture(float moisture);

    void setMuscle(float muscle);

    void setOpen_profile_id(int open_profile_id);

    void setOperationType(int operationType);

    void setWeight(double weight);
}
