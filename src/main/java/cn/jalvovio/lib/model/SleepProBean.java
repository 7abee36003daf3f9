/*
 * Measurement bean with more detail than SleepBean. It adds apnea_duration and apnea_times,
 * avg_breath and avg_heart_rate, breath_times and movement_times, and paired _duration and
 * _percent ints for four states. It also holds duration, effect_duration, device_sn, device_no and
 * data_source. Every getter has a setter.
 */
package cn.jalvovio.lib.model;


/**
 * Public view of SleepProBean (see SleepBeanProImpl in cn.jalvovio.core.lib.model).
 * A measurement, so it travels as a DataBean.
 */
public interface SleepProBean extends DataBean {

    int getApnea_duration();

    int getApnea_times();

    int getAvg_breath();

    int getAvg_heart_rate();

    /**
     * awake, deep, light and moderate each have a _duration and a _percent int, and this interface
     * does not tie either value to duration.
     */
    int getAwake_duration();

    int getAwake_percent();

    int getBreath_times();

    String getData_source();

    /**
     * Unlike SleepBean, there is no long measure_time or open_profile_id. date_time, start_at and
     * end_at are the only time fields, and all are strings.
     */
    String getDate_time();

    int getDeep_duration();

    int getDeep_percent();

    String getDevice_no();

    String getDevice_sn();

    int getDuration();

    int getEffect_duration();

    String getEnd_at();

    int getLight_duration();

    int getLight_percent();

    int getModerate_duration();

    int getModerate_percent();

    int getMovement_times();

    String getStart_at();

    void setApnea_duration(int apnea_duration);

    void setApnea_times(int apnea_times);

    void setAvg_breath(int avg_breath);

    void setAvg_heart_rate(int avg_heart_rate);

    void setAwake_duration(int awake_duration);

    void setAwake_percent(int awake_percent);

    void setBreath_times(int breath_times);

    void setData_source(String data_source);

    void setDate_time(String date_time);

    void setDeep_duration(int deep_duration);

    void setDeep_percent(int deep_percent);

    void setDevice_no(String device_no);

    void setDevice_sn(String device_sn);

    void setDuration(int duration);

    void setEffect_duration(int effect_duration);

    void setEnd_at(String end_at);

    void setLight_duration(int light_duration);

    void setLight_percent(int light_percent);

    void setModerate_duration(int moderate_duration);

    void setModerate_percent(int moderate_percent);

    void setMovement_times(int movement_times);

    void setStart_at(String start_at);
}
