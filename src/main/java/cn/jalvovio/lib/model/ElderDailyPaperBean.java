/*
 * Daily summary of seven int values: liveness, point_today, sit_long, sleep_time, step_freq,
 * step_sum and valid_wear. Each has a getter and setter, and this interface fixes no units or
 * ranges for them.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;


/**
 * Public view of ElderDailyPaperBean (see ElderDailyPaperImpl in cn.jalvovio.core.lib.model).
 */
public interface ElderDailyPaperBean extends Parcelable {

    int getLiveness();

    int getPoint_today();

    int getSit_long();

    int getSleep_time();

    int getStep_freq();

    int getStep_sum();

    int getValid_wear();

    void setLiveness(int liveness);

    void setPoint_today(int point_today);

    void setSit_long(int sit_long);

    void setSleep_time(int sleep_time);

    void setStep_freq(int step_freq);

    void setStep_sum(int step_sum);

    void setValid_wear(int valid_wear);
}
